package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Focus change listener for the popup window. */
public final class PopupFocusListener extends FocusAdapter {

   private HtmlPopupPanel panel;

   /** Creates focus listener for given popup panel. */
   public PopupFocusListener(HtmlPopupPanel h) {
      panel = h;
   }

   /** Does nothing. */
   @Override
   public final void focusGained(FocusEvent event) {}

   /**
    * When focus is lost, hides the popup window.
    *
    * @param event the focus event
    */
   @Override
   public final void focusLost(FocusEvent event) {
      // Hides the owning pane's popup, not just this panel, on any loss of focus.
      panel.owner.popup.setVisible(false);
   }
}
