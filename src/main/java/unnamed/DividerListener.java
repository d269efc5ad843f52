package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

import app.AppUtils;

/**
 * Keeps the Bible pane's side divider position for this run when the user moves it, and the
 * results button in step with it. listening is off while the layout is rebuilt.
 */
public final class DividerListener implements PropertyChangeListener {
	boolean listening = true;
	private final BiblePanel owner;

	public DividerListener(BiblePanel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (!JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(e.getPropertyName())) {
			return;
		}
		if (listening && owner.contentSplit.isUserControlled()) {
			App.AppContext.session.put(owner.dividerKey(),
					AppUtils.formatDividerLocation(owner.contentSplit.getDividerLocation()));
		}
		owner.updateSidebarIcon();
	}
}
