/*
 * Runs on the Swing event thread once a search thread has finished, and moves that thread's
 * results into the owning search panel. It relies on the thread having stored currentResults on
 * the panel before queuing it. Results are shown first, and then buttons, hit count and font are
 * refreshed. In Bible mode the first hit is then selected. After that the frame is retitled, the
 * options are cached per mode and the results tab is brought up, with the progress display hidden
 * last.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import app.AppUtils;

final class SearchCompletion implements Runnable
{
    private SearchThread2 thread;
    SearchCompletion (SearchThread2 thread) { this.thread = thread; }

    @Override
    public final void run()
    {
        // Any exception ends the run quietly, and the steps after it are skipped, including hiding
        // the progress display.
        try
        {
            // After a failed search there is nothing to show; only the progress display goes.
            if (thread.owner.currentResults == null)
            {
                thread.owner.progressPanel.setVisible(false);
                return;
            }
            thread.owner.showResults(thread.owner.currentResults);

            thread.owner.updateButtonStates();
            thread.owner.updateHitCount();
            thread.owner.updateResultFont(thread.owner.bibleMode);

            if (thread.owner.bibleMode)
            {
                // Sends the panel its own find-next command, so a Bible search lands on its first
                // hit straight after the results are shown.
                ActionEvent event = new ActionEvent(this, 0, "SEARCH_FIND_NEXT");
                thread.owner.actionPerformed(event);
            }

            JFrame frame;
            if ((frame = AppUtils.findParentFrame(thread.owner.contentPanel)) != null)
            {
                ActionEvent event = new ActionEvent(this, 0, "CHANGE_TITLE");
                if (frame instanceof ActionListener)
                {
                    ((ActionListener)frame).actionPerformed(event);
                }
            }

            if (thread.owner.bibleMode)
            {
                SearchPanel.bibleCache.store(thread.owner.searchOptions);
                thread.owner.readerPanel.showResultsTab();
            }
            else
            {
                SearchPanel.dictCache.store(thread.owner.searchOptions);
                thread.owner.dictionaryPanel.showResultsTab();
            }

            thread.owner.progressPanel.setVisible(false);
        }
        catch (Exception e)
        {
        }
    }

}
