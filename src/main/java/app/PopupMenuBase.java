package app;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs can be hidden and shown again at their original position, with a
 * popup menu on the tabs. A tab's order index is its position among all tabs, hidden ones
 * included, in the order they were added; the tab index is its position among the shown tabs.
 */
public class PopupMenuBase extends JTabbedPane {

	/** The menu shown on a right click on a tab; build() fills it. */
	protected JPopupMenu popup;

	/** Every tab in order, hidden ones included. */
	private final ObjectList tabs = new ObjectList();

	/** One tab and what is needed to show it again. */
	private static final class Tab {
		Component component;
		String title;
		Icon icon;
		String tip;
		boolean shown = true;
	}

	public PopupMenuBase(int tabPlacement) {
		super(tabPlacement);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	/** Fills popup for the selected tab. */
	public void build() {
	}

	/** Selects the tab under the mouse and shows its popup menu. */
	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int index = indexAtLocation(e.getX(), e.getY());
		if (index == -1) {
			return;
		}
		setSelectedIndex(index);
		build();
		if (popup != null && popup.getComponentCount() > 0) {
			popup.show(this, e.getX(), e.getY());
		}
	}

	/** Records every added tab at its place in the order. */
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		Tab tab = new Tab();
		tab.component = component;
		int order = indexOfTabInOrder(index);
		tabs.add(order == -1 ? tabs.size() : order, tab);
		super.insertTab(title, icon, component, tip, index);
	}

	/** The order index of the tab at the given tab index, or -1. */
	public int indexOfTabInOrder(int index) {
		int shown = -1;
		for (int i = 0; i < tabs.size(); i++) {
			if (((Tab) tabs.get(i)).shown && ++shown == index) {
				return i;
			}
		}
		return -1;
	}

	/** The tab index of the tab with the given order index, or -1 when it is hidden or absent. */
	public int indexOfTab(int order) {
		if (order < 0 || order >= tabs.size() || !((Tab) tabs.get(order)).shown) {
			return -1;
		}
		int index = 0;
		for (int i = 0; i < order; i++) {
			if (((Tab) tabs.get(i)).shown) {
				index++;
			}
		}
		return index;
	}

	/** Hides or shows again the tab with the given order index. */
	public void setTabVisible(int order, boolean visible) {
		if (order < 0 || order >= tabs.size()) {
			return;
		}
		Tab tab = (Tab) tabs.get(order);
		if (tab.shown == visible) {
			return;
		}
		if (visible) {
			tab.shown = true;
			super.insertTab(tab.title, tab.icon, tab.component, tab.tip, indexOfTab(order));
		} else {
			int index = indexOfTab(order);
			tab.title = getTitleAt(index);
			tab.icon = getIconAt(index);
			tab.tip = getToolTipTextAt(index);
			tab.shown = false;
			removeTabAt(index);
		}
	}

	/** Hides or shows the tab at the given tab index. */
	public void showComponent(int index, boolean visible) {
		setTabVisible(indexOfTabInOrder(index), visible);
	}

	/** Forgets the tab at the given tab index, after the tab itself was removed. */
	public void removeTabState(int index) {
		int order = indexOfTabInOrder(index);
		if (order != -1) {
			tabs.remove(order);
		}
	}

	/** The component of the tab at the given tab index, or null. */
	public Component tabComponent(int index) {
		return index >= 0 && index < getTabCount() ? getComponentAt(index) : null;
	}

	public void setSelectedTab(int index) {
		setSelectedIndex(index);
	}

	/**
	 * The height the tab strip needs: the lowest tab's bottom edge plus 7 pixels, or 0
	 * without tabs.
	 */
	public int getTabHeight() {
		int bottom = 0;
		for (int i = 0; i < getTabCount(); i++) {
			Rectangle r = getUI().getTabBounds(this, i);
			bottom = Math.max(bottom, r.y + r.height);
		}
		return getTabCount() == 0 ? 0 : bottom + 7;
	}
}
