/*
 * DividerChangeListener queues this after each property change. It updates the Bible panel's
 * results icon and passes any exception to the error display.
 */
package unnamed;

/** Refreshes the Bible panel after a divider change. */
final class ReaderRefreshTask implements Runnable {
    ReaderRefreshTask(DividerChangeListener owner) {
        this.listener = owner;
    }

    private DividerChangeListener listener;

    @Override
    public final void run() {
        try {
            listener.owner.bibleView.updateResultsIcon();
        }
        catch (Exception xMsg) {
            listener.owner.ui.showError(xMsg);
        }
    }
}
