package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import app.ActionMenuItem;
import app.AppUtils;
import app.ObjectList;
import app.PopupMenuBase;

/**
 * The dictionary panel's module tabs. Outside study mode every module has a tab, added in the
 * order of the module list, so a module's index is also its tab's order index. The tab popup
 * offers the module information, hiding the tab and selecting any shown tab.
 */
public final class ResultTabs extends PopupMenuBase {
	private final DictionaryPanel owner;
	private final ObjectList keys = new ObjectList();

	public ResultTabs(DictionaryPanel owner, int tabPlacement) {
		super(tabPlacement);
		this.owner = owner;
	}

	/** Remembers the module name of every tab added, hidden tabs included, in their order. */
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		keys.add(((BiblePanel2) component).key);
	}

	public boolean hasTab(String key) {
		return keys.contains(key);
	}

	public int tabsAdded() {
		return keys.size();
	}

	public int computeTabHeight() {
		return getTabHeight();
	}

	public Component tabComponentAt(int index) {
		return tabComponent(index);
	}

	/** The index in the module list of the module shown by the tab at the index, or -1. */
	public int moduleIndexAt(int index) {
		BiblePanel2 tab = owner.tabAt(index);
		return tab == null ? -1 : App.AppContext.moduleNames.indexOf(tab.key);
	}

	/** The tab index of the module with the index in the module list, or -1 when not shown. */
	public int tabIndexOf(int moduleIndex) {
		for (int i = 0; moduleIndex != -1 && i < getTabCount(); i++) {
			if (moduleIndexAt(i) == moduleIndex) {
				return i;
			}
		}
		return -1;
	}

	public void setModuleVisible(int moduleIndex, boolean visible) {
		setTabVisible(moduleIndex, visible);
	}

	@Override
	public void build() {
		popup = new JPopupMenu();
		String key = owner.currentTabKey();
		popup.add(item(AppUtils.translate("Information about selected dictionary"), "DICT_INFORMATION", key));
		if (!owner.studyMode) {
			popup.add(item(AppUtils.translate("Hide"), "DICT_VISIBLE_OFF", key));
		}
		popup.addSeparator();
		for (int i = 0; i < getTabCount(); i++) {
			popup.add(item(getTitleAt(i).trim(), "SELECT_DICT", owner.tabAt(i).key));
		}
	}

	private ActionMenuItem item(String text, String command, String key) {
		ActionMenuItem item = new ActionMenuItem();
		item.setText(text);
		item.setActionCommand(command);
		item.value = key;
		item.addActionListener(owner);
		return item;
	}
}
