package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Reacts to double clicks on the tree.
 */
public final class DoubleClickHandler extends MouseAdapter {
   private IconPickerDialog dialog;
   
   /**
    * Constructs this handler.
    */
   public DoubleClickHandler(IconPickerDialog dialog) {
      this.dialog = dialog;
   }
   
   /**
    * Does nothing.
    */
   @Override
   public final void mouseEntered(final MouseEvent event) {
   }

   /**
    * Does nothing.
    */
   @Override
   public final void mouseExited(final MouseEvent event) {
   }

   /**
    * Called when the mouse is clicked.
    */
   @Override
   public final void mouseClicked(final MouseEvent event) {
      // Only a left-button double click counts.
      if (event.getButton() != MouseEvent.BUTTON1) return;
      if (event.getClickCount() != 2) return;
      // The OK button as source makes the click follow the OK path, so it does nothing unless a
      // node is selected. The id and command are not read there.
      ActionEvent ae = new ActionEvent(dialog.okButton, -1, "");
      dialog.actionPerformed(ae);
   }

}
