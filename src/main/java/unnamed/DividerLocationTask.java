package unnamed;

/** Places the content split divider next to the Bible tab pane. */
final class DividerLocationTask implements Runnable {

   private BiblePanel owner;

   /** Creates a divider placement task for the given panel. */
   DividerLocationTask(BiblePanel p) {
      owner = p;
   }

   /** Gives the tab pane its current width, at most 250 pixels, at the right side. */
   @Override
   public final void run() {
      int splitWidth = owner.contentSplit.getWidth();
      int tabWidth = owner.bibleTabPane.getWidth();
      // Caps the tab pane at 250 pixels. Example: split 900 and tab 300 place the divider at 650.
      if (tabWidth > 250) // limit the width to reasonable value
         tabWidth = 250;
      owner.contentSplit.setDividerLocation(splitWidth - tabWidth);
      // Toolbars are refitted after the divider moves.
      owner.fitToolbars();
   }
}
