package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import app.ObjectList;
import app.Position;
import app.ResultTable;

/**
 * A book of the user database: note entries (items with a title, an HTML text and, in
 * verse-based books, a verse), categories that give entries an icon and a highlight style, and
 * bookmark lists (items whose verses are bookmarks). Every book lives in the same tables; the
 * module table gives each book its id. The user database book also keeps the audio Bibles.
 * In the dictionary pane a book is a module of HTML entries whose ids are the item ids; the
 * word list shows them by title, or by verse in verse-based books.
 */
public class NoteBook extends Database {

	private final String name;
	private final boolean verseBased;
	private int bookId;
	/** The entry ids in list order; null when they must be read again. */
	private ObjectList ids;
	/** The title, the verse and the word ids (rows of {@link #entries}) of each entry. */
	private final HashMap<Integer, String> titles = new HashMap<>();
	private final HashMap<Integer, VerseRef> verses = new HashMap<>();
	private final HashMap<Integer, ObjectList> words = new HashMap<>();

	/**
	 * @param name the book's name, e.g. "MyNote"
	 * @param verseBased each entry belongs to a verse (a commentary)
	 */
	public NoteBook(String name, boolean verseBased) {
		this.name = name;
		this.verseBased = verseBased;
		entries.addColumn("WORD", "WORD", String.class);
		entries.addColumn("COUNT", "COUNT", Integer.class);
	}

	@Override
	protected TableBuilder[] tables() {
		TableBuilder module = table("module", "id INTEGER PRIMARY KEY", "name TEXT NOT NULL");
		module.addIndex("UNIQUE INDEX", "module_name", columns("name"));
		TableBuilder item = table("item", "id INTEGER PRIMARY KEY", "module_id INTEGER", "name TEXT", "modified TEXT");
		item.addIndex("INDEX", "item_module", columns("module_id", "name"));
		TableBuilder commentary = table("commentary", "item_id INTEGER PRIMARY KEY", "book INTEGER", "chapter INTEGER",
				"verse INTEGER");
		commentary.addIndex("INDEX", "commentary_verse", columns("book", "chapter", "verse"));
		TableBuilder link = table("item_category", "item_id INTEGER", "slot INTEGER", "property_id INTEGER");
		link.addIndex("UNIQUE INDEX", "item_category_slot", columns("item_id", "slot"));
		TableBuilder verse = table("item_verse", "id INTEGER PRIMARY KEY", "item_id INTEGER", "position INTEGER",
				"module_id INTEGER", "book INTEGER", "chapter INTEGER", "verse INTEGER", "verse_end INTEGER",
				"start_pos INTEGER", "end_pos INTEGER", "is_internal INTEGER");
		verse.addIndex("INDEX", "item_verse_item", columns("item_id", "book", "chapter", "verse"));
		TableBuilder highlight = table("item_highlight", "id INTEGER PRIMARY KEY", "module_id INTEGER",
				"module_item_id INTEGER", "start_pos INTEGER", "end_pos INTEGER", "highlight_type INTEGER",
				"highlight_value TEXT");
		highlight.addIndex("INDEX", "item_highlight_item", columns("module_id", "module_item_id"));
		TableBuilder detail = table("audiobible_detail", "audiobible_id INTEGER", "verse INTEGER", "book INTEGER",
				"chapter INTEGER", "filename TEXT");
		detail.addIndex("INDEX", "audiobible_detail_chapter", columns("audiobible_id", "book", "chapter"));
		return new TableBuilder[] { module, item, table("item_content", "item_id INTEGER PRIMARY KEY", "data TEXT"),
				commentary, table("categories", "id INTEGER PRIMARY KEY", "module_id INTEGER", "name TEXT",
						"highlight_type1 INTEGER", "highlight_value1 TEXT", "highlight_type2 INTEGER",
						"highlight_value2 TEXT"),
				link, verse, highlight, table("image", "id INTEGER PRIMARY KEY", "path TEXT", "data BLOB"),
				table("audiobible", "id INTEGER PRIMARY KEY", "name TEXT", "bible_type TEXT", "directory TEXT",
						"audio_type TEXT", "verse_by_verse INTEGER"),
				detail, table("ndx", "book INTEGER", "chapter INTEGER", "verse INTEGER", "millisec_start INTEGER",
						"bytes_to_skip INTEGER", "millisec_to_skip INTEGER") };
	}

	/** A table of the columns given as "name TYPE [constraint]". */
	private static TableBuilder table(String name, String... columns) {
		TableBuilder table = new TableBuilder(name);
		for (String column : columns) {
			String[] part = column.split(" ", 3);
			table.addColumn(part[0], part[1], part.length > 2 ? part[2] : "");
		}
		return table;
	}

	private static ObjectList columns(String... names) {
		ObjectList list = new ObjectList();
		for (String name : names) {
			list.add(name);
		}
		return list;
	}

	/**
	 * The id of a module name (a book of this database, or a Bible or dictionary that bookmarks
	 * and highlights refer to). @param create add a missing name @return the id, -1 if missing
	 */
	public int getModuleId(String moduleName, boolean create) {
		int id = queryInt(-1, "SELECT id FROM module WHERE name=?", moduleName);
		return id == -1 && create ? insert("INSERT INTO module (name) VALUES (?)", moduleName) : id;
	}

	/** The id of this book; -1 as a module id means this book. */
	private int book(int moduleId) {
		if (moduleId != -1) {
			return moduleId;
		}
		if (bookId == 0) {
			bookId = getModuleId(name, true);
		}
		return bookId;
	}

	/** True when each entry belongs to a verse. */
	public boolean isVerseBased() {
		return verseBased;
	}

	public boolean hasVerseRefs() {
		return verseBased;
	}

	// ---- categories ----

	/**
	 * Creates (id 0) or changes a category. @param type1 6 when value1 is an icon name, else 0
	 * @param type2 the highlight style: 0 none, 1 background, 2 foreground (value2 a colour),
	 * 3 bold, 4 italic, 5 underline (value2 "true") @param moduleId -1 for this book @return its id
	 */
	public int saveCategory(int id, String categoryName, int type1, String value1, int type2, String value2,
			int moduleId) {
		if (id > 0) {
			execute("UPDATE categories SET name=?, highlight_type1=?, highlight_value1=?, highlight_type2=?, "
					+ "highlight_value2=? WHERE id=?", categoryName, type1, value1, type2, value2, id);
			return id;
		}
		return insert("INSERT INTO categories (module_id, name, highlight_type1, highlight_value1, highlight_type2, "
				+ "highlight_value2) VALUES (?, ?, ?, ?, ?, ?)", book(moduleId), categoryName, type1, value1, type2,
				value2);
	}

	public int addCategory(int id, String categoryName, int type1, String value1, int type2, String value2,
			int moduleId) {
		return saveCategory(id, categoryName, type1, value1, type2, value2, moduleId);
	}

	/** A category: id, name and highlight_type1/value1 (icon), highlight_type2/value2 (style). */
	public ResultTable queryBookmark(int id) {
		return query("SELECT * FROM categories WHERE id=?", id);
	}

	/** The categories of this book (id, name), by name. @param exceptId one to leave out, or -1 */
	public ResultTable queryCategories(int exceptId) {
		return query("SELECT id, name FROM categories WHERE module_id=? AND id<>? ORDER BY name", book(-1), exceptId);
	}

	public int getCategoryCount() {
		return queryInt(0, "SELECT count(*) FROM categories WHERE module_id=?", book(-1));
	}

	/** Puts an item (entry or bookmark list) into a category. @param slot the link's place, 0 the main one */
	public void linkCategory(int itemId, int slot, int categoryId) {
		execute("DELETE FROM item_category WHERE item_id=? AND slot=?", itemId, slot);
		execute("INSERT INTO item_category (item_id, slot, property_id) VALUES (?, ?, ?)", itemId, slot, categoryId);
	}

	public void setCategory(int itemId, int slot, int categoryId) {
		linkCategory(itemId, slot, categoryId);
	}

	/** An item (id, name) with the category of its main link in property_id (null if none). */
	public ResultTable queryCategory(int itemId) {
		return query("SELECT item.id, item.name, item_category.property_id FROM item LEFT JOIN item_category "
				+ "ON item_category.item_id=item.id AND item_category.slot=0 WHERE item.id=?", itemId);
	}

	public ResultTable queryEntry(int itemId) {
		return queryCategory(itemId);
	}

	/** The items of this book (id, name): its bookmark lists. @param byLastUse the last used first, else by name */
	public ResultTable queryCategories(boolean byLastUse) {
		return query("SELECT id, name FROM item WHERE module_id=? ORDER BY " + (byLastUse ? "modified DESC" : "name"),
				book(-1));
	}

	public ResultTable listBookmarks(boolean byLastUse) {
		return queryCategories(byLastUse);
	}

	/** Marks an item as used now. */
	public void touchCategory(int itemId) {
		execute("UPDATE item SET modified=? WHERE id=?", now(), itemId);
	}

	/**
	 * Deletes a category and its links; its items stay. @param list the id is a bookmark list
	 * instead: the list goes with its bookmarks and its category
	 */
	public void deleteCategory(int id, boolean list) {
		if (list) {
			ResultTable item = queryCategory(id);
			deleteEntry(id, true);
			if (item.rowCount() == 0 || item.getInt(0, "property_id") == null) {
				return;
			}
			id = item.getInt(0, "property_id");
		}
		execute("DELETE FROM item_category WHERE property_id=?", id);
		execute("DELETE FROM categories WHERE id=?", id);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- entries ----

	/**
	 * Creates (id 0) or renames an item: a note entry or a bookmark list. @param moduleId the
	 * book, -1 for this one @param touch mark it as used now @return its id
	 */
	public int saveEntry(int id, String title, int moduleId, boolean touch) {
		if (id > 0) {
			execute("UPDATE item SET name=? WHERE id=?", title, id);
		} else {
			id = insert("INSERT INTO item (module_id, name) VALUES (?, ?)", book(moduleId), title);
		}
		ids = null;
		if (touch) {
			touchCategory(id);
		}
		return id;
	}

	public int insertCategory(int id, String title, int moduleId, boolean touch) {
		return saveEntry(id, title, moduleId, touch);
	}

	/** Replaces an entry's HTML text. */
	public void setEntryText(int id, String html) {
		execute("DELETE FROM item_content WHERE item_id=?", id);
		execute("INSERT INTO item_content (item_id, data) VALUES (?, ?)", id, html);
		ids = null;
	}

	/** Sets the verse of an entry of a verse-based book. */
	public void setVerseRef(int id, int book, int chapter, int verse) {
		execute("DELETE FROM commentary WHERE item_id=?", id);
		execute("INSERT INTO commentary (item_id, book, chapter, verse) VALUES (?, ?, ?, ?)", id, book, chapter, verse);
		ids = null;
	}

	/** The verse of an entry, or null. */
	public VerseRef getVerseRef(int id) {
		ResultTable rows = query("SELECT book, chapter, verse FROM commentary WHERE item_id=?", id);
		return rows.rowCount() == 0 ? null : new VerseRef(rows.getInt(0, 0), rows.getInt(0, 1), rows.getInt(0, 2), null);
	}

	public VerseRef locateVerse(int id) {
		return getVerseRef(id);
	}

	/** The entry of this book that belongs to a verse, or -1. @param exceptId an entry to leave out */
	public int findVerseIndex(int book, int chapter, int verse, int exceptId) {
		return queryInt(-1, "SELECT item.id FROM item JOIN commentary ON commentary.item_id=item.id WHERE "
				+ "item.module_id=? AND book=? AND chapter=? AND verse=? AND item.id<>?", book(-1), book, chapter, verse,
				exceptId);
	}

	public int findEntry(int book, int chapter, int verse, int exceptId) {
		return findVerseIndex(book, chapter, verse, exceptId);
	}

	/** The entry of this book with this title, or -1. @param exceptId an entry to leave out */
	public int findTitleIndex(String title, int exceptId) {
		return queryInt(-1, "SELECT id FROM item WHERE module_id=? AND name=? AND id<>?", book(-1), title, exceptId);
	}

	public ReadableEntry getEntry(int id) {
		ItemEntry entry = new ItemEntry();
		entry.bind(this, id);
		return entry;
	}

	/** Deletes an item. @param withData also its text, verse, category links, bookmarks and highlights */
	public void deleteEntry(int id, boolean withData) {
		execute("DELETE FROM item WHERE id=?", id);
		ids = null;
		if (withData) {
			for (String table : new String[] { "item_content", "commentary", "item_category", "item_verse" }) {
				execute("DELETE FROM " + table + " WHERE item_id=?", id);
			}
			execute("DELETE FROM item_highlight WHERE module_id=? AND module_item_id=?", book(-1), id);
		}
	}

	/** Stores a picture for the entries' HTML ({@code myfile://<id>}). @param embed keep the file's bytes, else only its path */
	public int addImage(String path, boolean embed) throws IOException {
		return insert("INSERT INTO image (path, data) VALUES (?, ?)", path, embed ? Files.readAllBytes(Paths.get(path)) : null);
	}

	// ---- the book as a module of the dictionary pane ----

	/** The entry ids in list order, read again after a change together with titles and words. */
	private ObjectList ids() {
		if (ids == null) {
			ResultTable rows = query("SELECT item.id, item.name, item_content.data, book, chapter, verse FROM item "
					+ "LEFT JOIN item_content ON item_content.item_id=item.id LEFT JOIN commentary ON "
					+ "commentary.item_id=item.id WHERE item.module_id=? ORDER BY "
					+ (verseBased ? "book, chapter, verse" : "item.name COLLATE NOCASE"), book(-1));
			ObjectList list = new ObjectList();
			HashMap<String, Integer> wordIds = new HashMap<>();
			titles.clear();
			verses.clear();
			words.clear();
			entries.clear();
			entries.addRow(wordRow("", 0));
			for (int r = 0; r < rows.rowCount(); r++) {
				int id = rows.getInt(r, 0);
				String title = rows.getString(r, 1);
				if (rows.getInt(r, 3) != null) {
					VerseRef ref = new VerseRef(rows.getInt(r, 3), rows.getInt(r, 4), rows.getInt(r, 5), null);
					verses.put(id, ref);
					// The same text as ItemEntry.reference.
					title = App.context.getBookName(ref.book, true, true) + " " + ref.chapter + ":" + ref.verse;
				}
				ObjectList wordList = new ObjectList();
				for (Object word : words(rows.getString(r, 2), getAllDelims())) {
					String key = word.toString().toUpperCase();
					Integer wordId = wordIds.get(key);
					if (wordId == null) {
						wordIds.put(key, wordId = entries.addRow(wordRow(word, 0)));
					}
					entries.setValue(entries.getInt(wordId, 1) + 1, wordId, 1);
					wordList.add(wordId);
				}
				list.add(id);
				titles.put(id, title == null ? "" : title);
				words.put(id, wordList);
			}
			ids = list;
		}
		return ids;
	}

	private static ObjectList wordRow(Object word, int count) {
		ObjectList row = new ObjectList();
		row.add(word);
		row.add(count);
		return row;
	}

	@Override
	public String getFileName() {
		return name;
	}

	/** The name (MODULE_NAME), and FORMAT HTML; no other property. */
	@Override
	public Object getProperty(String key) {
		return key.startsWith("MODULE_NAME") ? name : "FORMAT".equals(key) ? "HTML" : null;
	}

	/** @return the number of entries */
	@Override
	public int getBookCount() {
		return ids().size();
	}

	/** @return the entry at a row of the word list */
	@Override
	public int getVerseCount(int row) {
		return (Integer) ids().get(row);
	}

	/** @return the word-list row of an entry, -1 if it is not in this book */
	@Override
	public int getListIndex(int id) {
		return ids().indexOf(id);
	}

	/** @return the entry's title, or for a verse-based book its verse as "Book c:v" */
	@Override
	public String getWord(int id) {
		ids();
		return titles.containsKey(id) ? titles.get(id) : "";
	}

	/** The title is also the entry's code. */
	@Override
	public Object content(int id, int col) {
		return getWord(id);
	}

	/** @return the entry's HTML text, cut to maxLen characters unless maxLen is negative */
	@Override
	public String getTextAt(int id, int maxLen) {
		return getEntry(id).textAt(maxLen);
	}

	/** @return the entry whose title is the key (any case), or in a verse-based book whose verse it names; -1 if none */
	@Override
	public int indexOf(String key) {
		VerseRef ref = new VerseRef();
		if (verseBased) {
			ref.parseRefList(key, false);
		}
		for (Object id : ids()) {
			VerseRef at = verses.get(id);
			if (getWord((Integer) id).equalsIgnoreCase(key) || ref.book > 0 && at != null && ref.matches(at, false)) {
				return (Integer) id;
			}
		}
		return -1;
	}

	/** @return the word ids of an entry's text, in order */
	@Override
	public ObjectList getPositions(int id) {
		ids();
		return words.containsKey(id) ? words.get(id) : new ObjectList();
	}

	/** Puts the entries at the word-list rows from..to into the rows a search covers. */
	@Override
	public void setLocation(Position pos, int from, int to) {
		for (int r = Math.max(from, 0); r <= Math.min(to, getBookCount() - 1); r++) {
			pos.put(ids().get(r), null);
		}
	}

	/**
	 * Fills the rows of the terms that search this book: the words that match go into
	 * {@code numberRows}, the entries that hold one into {@code rows}. Searching in codes
	 * matches the titles instead.
	 */
	@Override
	public void loadEntries(SearchOptions options, SearchPattern[] terms) {
		boolean codes = options.isWhereCode() || options.isWhereTransliteration();
		for (SearchPattern term : terms) {
			if (term.source != this) {
				continue;
			}
			for (int w = 1; w < entries.rowCount(); w++) {
				if (!codes && matches(term, options, entries.getString(w, 0))) {
					term.numberRows.put(w, null);
				}
			}
			for (Object id : ids()) {
				boolean hit = codes && matches(term, options, getWord((Integer) id));
				for (Object word : getPositions((Integer) id)) {
					hit |= term.numberRows.containsKey(word);
				}
				if (hit) {
					term.rows.put(id, null);
				}
			}
		}
	}

	// ---- bookmarks ----

	/** The bookmark of a verse in a bookmark list, or -1. */
	public int findBookmark(int listId, int book, int chapter, int verse) {
		return queryInt(-1, "SELECT id FROM item_verse WHERE item_id=? AND book=? AND chapter=? AND ? BETWEEN verse "
				+ "AND verse_end", listId, book, chapter, verse);
	}

	/** Deletes a bookmark; -1 (none) is ignored. */
	public void deleteBookmark(int id) {
		if (id != -1) {
			execute("DELETE FROM item_verse WHERE id=?", id);
		}
	}

	/**
	 * Adds verses to a bookmark list. @param position its place in the list @param moduleId the
	 * Bible, -1 for any @param start the first and end the last character marked, 0 and -1 for
	 * the whole verses @param internal kept by the program, not shown as a bookmark
	 * @return the bookmark's id
	 */
	public int addBookmark(int listId, int position, int moduleId, int book, int chapter, int verse, int verseEnd,
			int start, int end, boolean internal) {
		return insert("INSERT INTO item_verse (item_id, position, module_id, book, chapter, verse, verse_end, start_pos, "
				+ "end_pos, is_internal) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", listId, position, moduleId, book,
				chapter, verse, verseEnd, start, end, internal ? 1 : 0);
	}

	// ---- audio Bibles ----

	/** An audio Bible: name, bible_type, directory, audio_type, verse_by_verse. */
	public ResultTable getAudioBible(int id) {
		return query("SELECT * FROM audiobible WHERE id=?", id);
	}

	public ResultTable findBible(int id) {
		return getAudioBible(id);
	}

	public ResultTable loadAudioBible(int id) {
		return getAudioBible(id);
	}

	/** Every audio Bible, by name. */
	public ResultTable listBibles() {
		return query("SELECT * FROM audiobible ORDER BY name");
	}

	/**
	 * Creates (id 0) or changes an audio Bible. @param bibleType the Bible the recording reads
	 * @param audioType the audio index that times its verses, or null @return its id
	 */
	public int createModule(int id, String audioName, String bibleType, String directory, String audioType,
			boolean verseByVerse) {
		if (id > 0) {
			execute("UPDATE audiobible SET name=?, bible_type=?, directory=?, audio_type=?, verse_by_verse=? WHERE id=?",
					audioName, bibleType, directory, audioType, verseByVerse ? 1 : 0, id);
			return id;
		}
		return insert("INSERT INTO audiobible (name, bible_type, directory, audio_type, verse_by_verse) VALUES (?, ?, ?, "
				+ "?, ?)", audioName, bibleType, directory, audioType, verseByVerse ? 1 : 0);
	}

	/** Clears an audio Bible's files before they are added again. */
	public void finishModule(int id) {
		execute("DELETE FROM audiobible_detail WHERE audiobible_id=?", id);
	}

	/** Adds the file of a chapter (verse 0) or a verse to an audio Bible. */
	public void addChapter(int id, int verse, int book, int chapter, String filename) {
		execute("INSERT INTO audiobible_detail (audiobible_id, verse, book, chapter, filename) VALUES (?, ?, ?, ?, ?)", id,
				verse, book, chapter, filename);
	}
}
