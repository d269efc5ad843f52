package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

import app.AppUtils;

/**
 * Keeps the dictionary panel's divider position for this run when the user moves it, and the
 * result list button in step with it. listening is off while the layout is rebuilt.
 */
public final class DividerListener2 implements PropertyChangeListener {
	boolean listening = true;
	private final DictionaryPanel owner;

	public DividerListener2(DictionaryPanel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (!JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(e.getPropertyName())) {
			return;
		}
		if (listening && owner.splitPane.isUserControlled()) {
			App.AppContext.session.put(owner.dividerKey(),
					AppUtils.formatDividerLocation(owner.splitPane.getDividerLocation()));
		}
		owner.updateResultListIcon();
	}
}
