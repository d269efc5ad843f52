package app;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane whose sides can be hidden by moving the divider to an end and shown again
 * at the divider's last position.
 */
public class SplitPane extends JSplitPane {

	private int lastLocation = -1;
	private boolean userControlled;
	/** A proportional location asked for before the pane had a size; applied at its first layout. */
	private double pendingLocation = -1;

	public SplitPane() {
		super();
	}

	public SplitPane(int orientation) {
		super(orientation);
	}

	/**
	 * Also records whether the user moved the divider and the last location at which both
	 * sides were visible.
	 */
	@Override
	public void setDividerLocation(int location) {
		userControlled = isUserEvent(EventQueue.getCurrentEvent());
		super.setDividerLocation(location);
		if (isDividerVisible()) {
			lastLocation = location;
		}
	}

	/** Keeps a proportional location until the pane has a size to apply it to. */
	@Override
	public void setDividerLocation(double proportionalLocation) {
		if ((getOrientation() == VERTICAL_SPLIT ? getHeight() : getWidth()) == 0) {
			pendingLocation = proportionalLocation;
		} else {
			pendingLocation = -1;
			super.setDividerLocation(proportionalLocation);
		}
	}

	/** A pending location is applied before the sides are laid out, so they get their first size from it. */
	@Override
	public void doLayout() {
		if (pendingLocation >= 0 && (getOrientation() == VERTICAL_SPLIT ? getHeight() : getWidth()) > 0) {
			setDividerLocation(pendingLocation);
		}
		super.doLayout();
	}

	/** True when the last divider move came from the user (the divider or the keyboard). */
	public boolean isUserControlled() {
		return userControlled;
	}

	private boolean isUserEvent(AWTEvent event) {
		if (!(event instanceof InputEvent) || !(event.getSource() instanceof Component)) {
			return false;
		}
		Component source = (Component) event.getSource();
		return source == this || (getUI() instanceof BasicSplitPaneUI
				&& SwingUtilities.isDescendingFrom(source, ((BasicSplitPaneUI) getUI()).getDivider()));
	}

	/** True when the divider is between its limits, so both sides are shown. */
	public boolean isDividerVisible() {
		int location = getDividerLocation();
		return location >= getMinimumDividerLocation() && location <= getMaximumDividerLocation();
	}

	public boolean isVisibleDivider() {
		return isDividerVisible();
	}

	/** Shows a hidden side again, at the divider's last position (at first in the middle). */
	public void restoreDivider() {
		if (isDividerVisible()) {
			return;
		}
		if (lastLocation < 0) {
			setDividerLocation(0.5);
		} else {
			setDividerLocation(lastLocation);
		}
	}

	public void expand() {
		restoreDivider();
	}
}
