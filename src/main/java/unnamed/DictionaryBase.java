package unnamed;

import java.io.File;
import java.util.HashMap;

import app.AppUtils;
import app.ObjectList;
import app.Position;
import app.ResultTable;

/**
 * A module read from a module file (see {@link ResultTable} for the syntax) whose rows are
 * entries: the section with {@code DATASTORE_TYPE=ITEM} holds the module's properties, the other
 * section the rows. Entry ids are row indexes, and the word list shows the rows in file order.
 * {@link #load()} builds an index of the words of the texts: word ids are rows of {@link #entries}
 * (row 0 stands for no word), and each entry keeps the ids of its words in order.
 */
public class DictionaryBase extends DataSource {
	/** The module file. */
	public File file;
	/** The properties (ITEM section) and the entry rows. */
	public ResultTable itemStore, table;
	/** The object that formats entry cells: this module. */
	public final DictionaryBase formatter = this;
	/** Columns of the entry code (KEY), the headword (WORD) and the text (TEXT); -1 if absent. */
	public int contentColumn = -1, referenceKey = -1, textColumn = -1;
	/** The words of the texts with their number of occurrences (columns WORD, COUNT). */
	public final ResultTable entries = new ResultTable(), counts = entries;
	/** The word ids of each entry, by entry id. */
	private final ObjectList positions = new ObjectList();

	/** Reads the sections of a module file, then {@link #load()}. */
	protected void read(String path) {
		this.path = path;
		long offset = 0;
		while (offset >= 0) {
			ResultTable section = new ResultTable();
			section.open(path, offset);
			if ("ITEM".equals(section.getProperty("DATASTORE_TYPE"))) {
				itemStore = section;
			} else {
				table = section;
			}
			offset = section.storage.file.offset;
		}
		load();
	}

	/** Finds the columns and builds the word index of the texts. */
	public void load() {
		file = new File(path);
		entries.addColumn("WORD", "WORD", String.class);
		entries.addColumn("COUNT", "COUNT", Integer.class);
		entries.addRow(row("", 0));
		if (table == null) {
			return;
		}
		contentColumn = table.columnIndex("KEY");
		referenceKey = table.columnIndex("WORD");
		textColumn = table.columnIndex("TEXT");
		HashMap<String, Integer> ids = new HashMap<>();
		for (int r = 0; r < table.rowCount(); r++) {
			ObjectList ids2 = new ObjectList();
			for (Object word : words(getTextAt(r, -1), getAllDelims())) {
				Integer id = ids.get(word.toString().toUpperCase());
				if (id == null) {
					id = entries.addRow(row(word, 0));
					ids.put(word.toString().toUpperCase(), id);
				}
				entries.setValue(entries.getInt(id, 1) + 1, id, 1);
				ids2.add(id);
			}
			positions.add(ids2);
		}
	}

	private static ObjectList row(Object word, int count) {
		ObjectList row = new ObjectList(2);
		row.add(word);
		row.add(count);
		return row;
	}

	/** The words of a text: tags removed, split at the delimiters. */
	static ObjectList words(String text, String delims) {
		ObjectList words = new ObjectList();
		StringBuilder word = new StringBuilder();
		String plain = text == null ? "" : text.replaceAll("<[^>]*>", " ");
		for (int i = 0; i <= plain.length(); i++) {
			if (i < plain.length() && delims.indexOf(plain.charAt(i)) < 0) {
				word.append(plain.charAt(i));
			} else if (word.length() > 0) {
				words.add(word.toString());
				word.setLength(0);
			}
		}
		return words;
	}

	/** Whether a word matches a search term, made a key the way the term was. */
	static boolean matches(SearchPattern term, SearchOptions options, String word) {
		return term.accept(SearchPattern.normalize(options, word, false, false));
	}

	/** @return a property of the module (ITEM section), or null */
	public Object getValue(String key) {
		return itemStore == null ? null : itemStore.getProperty(key);
	}

	@Override
	public Object getProperty(String key) {
		return getValue(key);
	}

	/** Releases the rows and properties. */
	public void close() {
		if (itemStore != null) itemStore.close();
		if (table != null) table.close();
	}

	/** The name of the module: its file name without the extension. */
	public String getFileName() {
		return AppUtils.stripExtension(new File(path).getName());
	}

	/** The data is read when the module is created. */
	@Override
	public void ensureOpen() {
	}

	/** @return the number of entries */
	@Override
	public int getBookCount() {
		return table == null ? 0 : table.rowCount();
	}

	@Override
	public int getChapterCount() {
		return getBookCount();
	}

	/** @return the entry id shown at a row of the word list (the same number) */
	@Override
	public int getVerseCount(int row) {
		return row;
	}

	@Override
	public int getChapterOffset(int row) {
		return row;
	}

	/** @return a cell as text, or null */
	String cell(int row, int col) {
		return col < 0 ? null : table.getString(row, col);
	}

	/** @return the entry's TEXT, cut to maxLen characters unless maxLen is negative */
	@Override
	public String getTextAt(int row, int maxLen) {
		String text = cell(row, textColumn);
		return text == null ? null : AppUtils.firstChars(text, maxLen);
	}

	/** @return a cell of an entry (the content column: its code) */
	public Object content(int row, int col) {
		return table.getValue(row, col);
	}

	/** @return the entry's headword from the given column, "" if there is none */
	public String reference(int row, int col) {
		String word = cell(row, col);
		return word == null ? "" : word;
	}

	/** @return an etymology column of an entry, or null */
	public String etymology(int row, String col) {
		return cell(row, table.columnIndex(col));
	}

	@Override
	public ReadableEntry getEntry(int row) {
		SearchResultEntry entry = new SearchResultEntry();
		entry.bind(this, row);
		return entry;
	}

	/** @return the word ids of an entry's text, in order */
	public ObjectList getPositions(int row) {
		return (ObjectList) positions.get(row);
	}

	/** @return the word with the given id */
	public Locator locate(int id) {
		Locator locator = new Locator();
		locator.number = id;
		locator.index = id;
		locator.label = entries.getString(id, 0);
		return locator;
	}

	public Locator getLocator(int id) {
		return locate(id);
	}

	/** Puts the entries from..to into the rows a search covers. */
	@Override
	public void setLocation(Position pos, int from, int to) {
		for (int r = Math.max(from, 0); r <= Math.min(to, getBookCount() - 1); r++) {
			pos.put(r, null);
		}
	}

	public boolean isHebrewEntry(int id) {
		return reference(id, contentColumn).startsWith("H");
	}

	/** The headword in Latin letters, in the spelling that the dictionary pane shows. */
	private String transliteration(int row) {
		DictionaryPanel shown = App.AppState.appContext.dictionaryView;
		Transliterator latin = new Transliterator();
		String word = reference(row, referenceKey);
		if (isHebrewEntry(row)) {
			return "HUNGARIAN".equals(shown.hebrewTranslitType) ? latin.hungarianHebrew(word) : latin.defaultHebrew(word);
		}
		return "HUNGARIAN".equals(shown.greekTranslitType) ? latin.hungarianGreek(word) : latin.defaultGreek(word);
	}

	/**
	 * Fills the rows of the terms that search this module: the words that match go into
	 * {@code numberRows}, the entries that hold one into {@code rows}. Searching in codes matches
	 * the entry codes and headwords instead.
	 */
	@Override
	public void loadEntries(SearchOptions options, SearchPattern[] terms) {
		boolean codes = options.isWhereCode() || options.isWhereTransliteration();
		for (SearchPattern term : terms) {
			if (term.source != this) continue;
			for (int w = 1; w < entries.rowCount(); w++) {
				if (!codes && matches(term, options, entries.getString(w, 0))) term.numberRows.put(w, null);
			}
			for (int r = 0; r < getBookCount(); r++) {
				boolean hit = options.isWhereTransliteration() ? matches(term, options, transliteration(r))
						: codes && (matches(term, options, reference(r, contentColumn))
						|| matches(term, options, reference(r, referenceKey)));
				for (Object id : getPositions(r)) {
					hit |= term.numberRows.containsKey(id);
				}
				if (hit) term.rows.put(r, null);
			}
		}
	}
}
