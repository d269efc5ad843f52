package unnamed;

import javax.swing.JPanel;

import app.AppUtils;
import app.ObjectList;

/**
 * The component of one tab in a tab strip. In the Bible pane it holds what the tab shows: in
 * mode 0 the one Bible bibleName, in mode 1 (one row per Bible) or mode 2 (Bibles side by side)
 * the Bibles of the four combos. The dictionary pane keeps the module name of its tab in key.
 */
public class BiblePanel2 extends JPanel {

	/** Separators of the Bible names in the title of a mode 1 and a mode 2 tab. */
	private static final String ROWS = " = ", COLUMNS = " + ";

	public int mode;
	public String bibleName, version2, version3, version4;
	/** The title last made by title(). */
	public String tabName = "";
	/** 0 when the tab's Bible can be turned off from the tab's menu. */
	public int visibility;
	/** The module name of a dictionary tab. */
	public String key;

	/**
	 * The tab title: the Bible name in mode 0, otherwise the chosen names joined by " = " (mode 1)
	 * or " + " (mode 2). It never contains "|", which separates saved titles.
	 */
	public String title() {
		if (mode == 0) {
			tabName = bibleName == null ? "" : bibleName;
			return tabName;
		}
		StringBuilder title = new StringBuilder();
		for (String name : new String[] { bibleName, version2, version3, version4 }) {
			if (!AppUtils.isBlank(name)) {
				title.append(title.length() == 0 ? "" : mode == 1 ? ROWS : COLUMNS).append(name);
			}
		}
		tabName = title.length() == 0 ? AppUtils.translate("Parallel") : title.toString();
		return tabName;
	}

	public String getTitle() {
		return title();
	}

	/** Sets a parallel tab from a title made by title(). */
	public void init(String title) {
		mode = title.contains(ROWS) ? 1 : 2;
		ObjectList names = AppUtils.split(title, mode == 1 ? ROWS.trim() : COLUMNS.trim(), true);
		String[] slots = new String[4];
		for (int i = 0, n = 0; i < names.size() && n < 4; i++) {
			String name = (String) names.get(i);
			if (AppContext.appContext.bibleNames.contains(name)) {
				slots[n++] = name;
			}
		}
		bibleName = slots[0] == null ? "" : slots[0];
		version2 = slots[1];
		version3 = slots[2];
		version4 = slots[3];
		title();
	}

	/** True when a Bible is chosen in any of the four slots. */
	public boolean hasContent() {
		return !AppUtils.isBlank(bibleName) || !AppUtils.isBlank(version2) || !AppUtils.isBlank(version3)
				|| !AppUtils.isBlank(version4);
	}

	/** True when the tab shows nothing, so there is nothing to restore of it. */
	public boolean isHidden() {
		return !hasContent();
	}
}
