/*
 * Sets the reader panel's vertical scroll bar to a value fixed when the task is built, so running
 * it later still applies that same position.
 */
package unnamed;

final class ScrollToValueTask implements Runnable {
   private SearchPanel owner;
   private final int scrollValue;

   ScrollToValueTask(SearchPanel owner, int scrollValue) {
      this.owner = owner;
      this.scrollValue = scrollValue;
   }

   public final void run() {
      this.owner.readerPanel.scrollPaneRef.getVerticalScrollBar().setValue(this.scrollValue);
   }
}
