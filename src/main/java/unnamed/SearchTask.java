/*
 * Starts a search for a word. It first records a non-blank word in the bible or dictionary search
 * history, chosen by the owner's bibleMode, and saves it. It then resets the progress display and
 * launches a SearchThread2 with the given searcher and mode, keeping it in the owner's
 * searchThread field.
 */
package unnamed;

import app.AppUtils;

final class SearchTask implements Runnable {
   private SearchPanel owner;
   private final String word;
   private final DataSource searcher;
   private final String mode;

   SearchTask(SearchPanel owner, String word, DataSource searcher, String mode) {
      this.owner = owner;
      this.word = word;
      this.searcher = searcher;
      this.mode = mode;
   }

   public final void run() {
      try {
         // Each history branch has its own catch, so a failed history write is logged and the
         // search still starts.
         if (this.owner.bibleMode) {
            try {
               if (!AppUtils.isBlank(this.word)) {
                  // The word is added twice, once with the plain call and once with the false
                  // flag, before save writes the history.
                  this.owner.bibleSearchHistory.addEntry("FINDBIBLEHISTOTY", this.word);
                  this.owner.bibleSearchHistory.addEntry("FINDBIBLEHISTOTY", this.word, false);
                  this.owner.bibleSearchHistory.save();
               }
            } catch (Exception historyError) {
               this.owner.messages.logError(historyError);
            }
         } else {
            try {
               if (!AppUtils.isBlank(this.word)) {
                  this.owner.dictSearchHistory.addEntry("FINDDICTHISTOTY", this.word);
                  this.owner.dictSearchHistory.addEntry("FINDDICTHISTOTY", this.word, false);
                  this.owner.dictSearchHistory.save();
               }
            } catch (Exception historyError) {
               this.owner.messages.logError(historyError);
            }
         }

         // The label is cleared and the panel shown before the new thread starts, so text from a
         // previous run is gone.
         this.owner.progressLabel.setText("");
         this.owner.progressPanel.setVisible(true);
         this.owner.searchThread = new SearchThread2(this.owner, this.searcher, this.mode, this.word);
         this.owner.searchThread.start();
      } catch (Exception ex) {
         // Any other failure, including creating or starting the thread, is only logged.
         AppUtils.instance.logError(ex);
      }

   }
}
