/*
 * Shows on the progress label, as two HTML lines, the search text and the name of the module being
 * searched. It reads the thread's module when it runs, not when it was queued, and ignores any
 * exception.
 */
package unnamed;

final class SearchStatusUpdater implements Runnable
{
    private SearchThread2 thread;
    SearchStatusUpdater (SearchThread2 thread) { this.thread = thread; }

    @Override
    public final void run()
    {
        try
        {
            StringBuilder d = new StringBuilder();
            d.append ("<html><body>").append(thread.owner.messages.translate("Search")).append(": ").append(thread.searchText)
             .append("<br>").append(thread.owner.messages.translate("Database")).append(": ").append(thread.module.getDataName()).append("</body></html>");
            thread.owner.progressLabel.setText (d.toString());
        }
        catch (Exception e)
        {
        }
    }

}
