package unnamed;

/** Saves the application state and reflows the dictionary toolbars in a delayed manner. */
final class DividerSaveTask implements Runnable {
    DividerSaveTask(DividerChangeListener owner) {
        this.listener = owner;
    }

    private DividerChangeListener listener;

    @Override
    public final void run() {
        try {
            // User control is checked again when the task runs, and state is saved only then. The
            // toolbar reflow always happens.
            if (listener.owner.mainSplit.isUserControlled())
                App.AppContext.saveState();
            listener.owner.dictionaryView.reflowToolBars();
        }
        catch (Exception xMsg) {
            listener.owner.ui.showError(xMsg);
        }
    }
}
