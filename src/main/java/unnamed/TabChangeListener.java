package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.AppUtils;

/**
 * Follows the selection of the Bible pane's tabs: sets the combos from the new tab, shows the
 * current place again with its Bibles and updates the buttons. suspended is false while code
 * changes the tabs, which mutes the listener.
 */
public final class TabChangeListener implements ChangeListener {
	boolean suspended = true;
	private final BiblePanel owner;

	public TabChangeListener(BiblePanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (!suspended || owner.selectedTab() == null) {
			return;
		}
		try {
			owner.applyTabSettings(owner.selectedTab());
			owner.bibleTextPane.forceRender = true;
			owner.rerender();
			owner.refreshAllIcons();
		} catch (Exception ex) {
			AppUtils.logError(ex);
		}
	}
}
