package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Chooser button mouse listener for selecting verses. */
final class VerseChooserMouseListener implements MouseListener {

   private BiblePanel owner;

   /** Creates button mouse listener for the given reader pane. */
   VerseChooserMouseListener(BiblePanel p) {
      owner = p;
   }

   /** Does nothing. */
   @Override
   public final void mouseReleased(MouseEvent event) {}

   /**
    * Sends the VERSE_CHOOSER action to the owner when the button is pressed.
    *
    * @param event the mouse event
    */
   @Override
   public final void mousePressed(MouseEvent event) {
      // Acts on press rather than click. The event source is this listener, not the button.
      ActionEvent ev = new ActionEvent(this, 0, "VERSE_CHOOSER");
      owner.actionPerformed(ev);
   }

   /** Does nothing. */
   @Override
   public final void mouseExited(MouseEvent event) {}

   /** Does nothing. */
   @Override
   public final void mouseEntered(MouseEvent event) {}

   /** Does nothing. */
   @Override
   public final void mouseClicked(MouseEvent event) {}
}
