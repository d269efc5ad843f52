/*
 * Runs later on the event thread after applyOrientation has re-oriented the split panes. It first
 * turns the panels' divider listeners back on. Then, for the Bible content split and the
 * dictionary split, it takes the location from the session, else from preferences, else a default
 * fraction. Last, it refreshes the dictionary's tab height.
 */
package unnamed;

import app.AppUtils;

/** Restores the divider (splitter) positions on re-layout in a delayed manner so that visualization settles. */
final class DividerRestoreTask implements Runnable {
    DividerRestoreTask(Controller controller) {
        this.panel = controller;
    }

    private Controller panel;

    /** Restores the divider positions of the Bible and dictionary panels. */
    @Override
    public final void run() {
        // applyOrientation switched these off. Turning them on before the locations below are set
        // lets those changes reach the listeners.
        panel.bibleView.dividerListenerRef.listening = true;
        panel.dictionaryView.dividerListener.listening = true;
        String loc;
        String tmpS = panel.bibleView.dividerKey();
        loc = App.AppContext.session.get(tmpS);
        if (AppUtils.isNullOrEmpty(loc))
            loc = App.AppContext.preferences.getValue(tmpS);
        if (AppUtils.isNullOrEmpty(loc)) {
            panel.bibleView.contentSplit.setDividerLocation(0.8);
        }
        else {
            // A stored value is applied as a pixel position. The fraction (0.8 of the split here,
            // 0.3 for the dictionary) applies only when neither store holds a value.
            int tmpN = AppUtils.parseIntOrZero(loc);
            panel.bibleView.contentSplit.setDividerLocation(tmpN);
        }
        tmpS = panel.dictionaryView.dividerKey();
        loc = App.AppContext.session.get(tmpS);
        if (AppUtils.isNullOrEmpty(loc))
            loc = App.AppContext.preferences.getValue(tmpS);
        if (AppUtils.isNullOrEmpty(loc)) {
            panel.dictionaryView.splitPane.setDividerLocation(0.3);
        }
        else {
            int tmpN = AppUtils.parseIntOrZero(loc);
            panel.dictionaryView.splitPane.setDividerLocation(tmpN);
        }
        // Runs last, once both dividers have their restored positions.
        panel.dictionaryView.refreshTabHeight(false);
    }
}
