package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/** Tooltip display mouse listener for overriding the default Swing tooltip
  * display behavior.
  */
public final class TooltipDelayListener extends MouseAdapter {

   private BibleTextPane owner;

   /** Creates tooltip display mouse listener for the given parent. */
   public TooltipDelayListener(BibleTextPane e) {
      owner = e;
   }

   /**
    * Captured from the shared manager when this listener is built. These are the values
    * mouseExited restores, even if other code changed them later.
    */
   private int
      initialDelay = ToolTipManager.sharedInstance().getInitialDelay(),
      dismissDelay = ToolTipManager.sharedInstance().getDismissDelay(),
      reshowDelay = ToolTipManager.sharedInstance().getReshowDelay();

   /**
    * Sets short show delays and a long dismiss delay for tooltips.
    *
    * @param event the mouse event
    */
   @Override
   public final void mouseEntered(MouseEvent event) {
      // The manager is shared by the whole application, so these delays apply everywhere until the
      // mouse leaves: 350 ms to show or reshow, 600000 ms (ten minutes) before dismissal.
      ToolTipManager.sharedInstance().setInitialDelay(350);
      ToolTipManager.sharedInstance().setDismissDelay(600000);
      ToolTipManager.sharedInstance().setReshowDelay(350);
   }

   /**
    * Restores the tooltip display delay values to the original ones.
    *
    * @param event the mouse event
    */
   @Override
   public final void mouseExited(MouseEvent event) {
      ToolTipManager.sharedInstance().setInitialDelay(initialDelay);
      ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
      ToolTipManager.sharedInstance().setReshowDelay(reshowDelay);
   }

   /**
    * Hides popups when references are enabled and passes the click
    * to the mouse handler.
    *
    * @param event the mouse event
    */
   @Override
   public final void mouseClicked(MouseEvent event) {
      // Popups are hidden only when references are enabled and a context exists; the click is
      // always forwarded.
      if (owner.referencesEnabled)
         if (owner.context != null)
            owner.context.hidePopups();
      owner.mouseHandler.handleMouseClick(event);
   }
}
