package unnamed;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.ObjectList;
import app.ResultTable;

/**
 * The highlights that the user puts on module texts, kept in the user database: a highlight
 * marks the characters start to end (inclusive) of one item of a module (a verse row of a Bible,
 * an entry of a dictionary) with a kind (1 background, 2 foreground, 3 bold, 4 italic,
 * 5 underline) and a value (a colour "#rrggbb", or "true"/"false" for the three styles). Later
 * highlights override earlier ones.
 */
public final class HighlightSettings {

	private HighlightSettings() {
	}

	/** The book that keeps bookmarks and highlights, the user database; null while there is none. */
	public static NoteBook getDatabase() {
		return App.AppContext == null ? null : App.AppContext.database;
	}

	public static NoteBook getDefault() {
		return getDatabase();
	}

	public static NoteBook getBookmarkBook() {
		return getDatabase();
	}

	public static NoteBook getHighlightBook() {
		return getDatabase();
	}

	public static NoteBook current() {
		return getDatabase();
	}

	public static NoteBook currentNoteBook() {
		return getDatabase();
	}

	/** The colour that background highlighting starts with. */
	public static Color defaultBackground() {
		return Color.YELLOW;
	}

	/** The colour that foreground highlighting starts with. */
	public static Color defaultForeground() {
		return Color.RED;
	}

	/** The name a module's highlights are kept under: its file name, the same in every language. */
	private static String key(DataSource module) {
		return module instanceof Verse ? ((Verse) module).getName() : ((ModuleInfo) module).getName();
	}

	/** Stores a highlight of characters start to end of an item of a module. */
	public static void save(DataSource module, int item, int start, int end, int type, String value) {
		NoteBook book = getDatabase();
		book.execute("INSERT INTO item_highlight (module_id, module_item_id, start_pos, end_pos, highlight_type, "
				+ "highlight_value) VALUES (?, ?, ?, ?, ?, ?)", book.getModuleId(key(module), true), item,
				start, end, type, value);
	}

	/**
	 * The highlights of the items first to last of a module, as {@link HighlightRange}s.
	 * @param type only this kind, -1 for every kind
	 * @param byPosition sort by item and start, else in the order they were made
	 * @param ordered sort them at all
	 */
	public static ObjectList load(DataSource module, int first, int last, int type, boolean byPosition,
			boolean ordered) {
		ObjectList ranges = new ObjectList();
		NoteBook book = getDatabase();
		int moduleId = book == null ? -1 : book.getModuleId(key(module), false);
		if (moduleId == -1) {
			return ranges;
		}
		ResultTable rows = book.query("SELECT start_pos, end_pos, highlight_type, highlight_value FROM item_highlight "
				+ "WHERE module_id=? AND module_item_id BETWEEN ? AND ? AND (?=-1 OR highlight_type=?)"
				+ (ordered ? " ORDER BY " + (byPosition ? "module_item_id, start_pos" : "id") : ""), moduleId, first,
				last, type, type);
		for (int i = 0; i < rows.rowCount(); i++) {
			ranges.add(new HighlightRange(rows.getInt(i, 0), rows.getInt(i, 1), rows.getInt(i, 2), rows.getString(i, 3)));
		}
		return ranges;
	}

	/** The text attributes of a highlight, added to base (a new set when null). */
	public static SimpleAttributeSet attributesFor(SimpleAttributeSet base, int type, String value) {
		SimpleAttributeSet attributes = base == null ? new SimpleAttributeSet() : base;
		Color color = type == 1 || type == 2 ? ColorUtils.parseHex(value) : null;
		boolean on = "true".equals(value);
		if (type == 1 && color != null) {
			StyleConstants.setBackground(attributes, color);
		} else if (type == 2 && color != null) {
			StyleConstants.setForeground(attributes, color);
		} else if (type == 3) {
			StyleConstants.setBold(attributes, on);
		} else if (type == 4) {
			StyleConstants.setItalic(attributes, on);
		} else if (type == 5) {
			StyleConstants.setUnderline(attributes, on);
		}
		return attributes;
	}
}
