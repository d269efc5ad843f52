package unnamed;

import java.util.HashMap;

import app.ResultTable;

/**
 * A dictionary, commentary or e-book module: the rows have the columns KEY (the entry code, the
 * lookup key), WORD (the headword) and TEXT, and optionally BOOK, CHAPTER and VERSE (the verse an
 * entry belongs to), LEVEL (indent in a table of contents) and ETYMOLOGY_FROM/ETYMOLOGY_TO. The
 * property CATEGORY gives its type: STRONG, WORD, CMT, EBOOK, or another word such as the key of
 * a Bible's footnotes. FORMAT=HTML marks HTML texts, FORMAT=PLAIN texts without markup.
 */
public class ModuleInfo extends DictionaryBase {
	/** The entry rows, under the names the list and entry views use. */
	public ResultTable fields, levels, source;
	/** The column of the headwords, for word searches in translation dictionaries. */
	public int wordScript;
	/** Entry id by upper-case KEY. */
	private final HashMap<String, Integer> keys = new HashMap<>();

	/** Reads the module file. */
	public ModuleInfo(String path) {
		read(path);
	}

	/** A module that is not read from a module file. */
	protected ModuleInfo() {
	}

	@Override
	public void load() {
		super.load();
		fields = levels = source = table;
		wordScript = referenceKey;
		for (int r = 0; r < getBookCount(); r++) {
			keys.putIfAbsent(reference(r, contentColumn).toUpperCase(), r);
		}
	}

	/** The module's unique name, used as its key in tabs, settings and lookups. */
	public String getName() {
		return getFileName();
	}

	public String getKey() {
		return getName();
	}

	public String getCode() {
		return getName();
	}

	public String getDisplayName() {
		return getName();
	}

	/** @return the CATEGORY property: STRONG, WORD, CMT, EBOOK, ... */
	public String getType() {
		return (String) getProperty("CATEGORY");
	}

	/** True for a commentary (the publisher files it as CMT). */
	public boolean isVisible() {
		return "CMT".equals(getType());
	}

	/** True for an e-book (the publisher files it as EBOOK). */
	public boolean isEnabled() {
		return "EBOOK".equals(getType());
	}

	public boolean isStrongs() {
		return "STRONG".equals(getType());
	}

	public boolean isHtml() {
		return "HTML".equals(getProperty("FORMAT"));
	}

	public boolean isPlainText() {
		return "PLAIN".equals(getProperty("FORMAT"));
	}

	/** A module is valid when it has entries. */
	public boolean isValid() {
		return getBookCount() > 0;
	}

	/** Strong's modules hold Hebrew (H...) and Greek (G...) entries. */
	public boolean hasSplitEntries() {
		return isStrongs();
	}

	/** Whether the entry code is shown before the headword. */
	public boolean hasVerseNumbers() {
		return isStrongs();
	}

	/** @return the entry's code, shown as its label */
	public String getEntryForm(int id) {
		return reference(id, contentColumn);
	}

	/** True when the headwords are Hebrew (WORDLANGUAGE he), or for Strong's modules. */
	public boolean isHebrewWord() {
		return hasSplitEntries() || "he".equals(getProperty("WORDLANGUAGE"));
	}

	public boolean isHebrew() {
		return isHebrewWord();
	}

	/** True when the headwords are Greek (WORDLANGUAGE grc), or for Strong's modules. */
	public boolean isGreekWord() {
		return hasSplitEntries() || "grc".equals(getProperty("WORDLANGUAGE"));
	}

	public boolean isGreek() {
		return isGreekWord();
	}

	/** Whether entries are found by their code. */
	public boolean hasIndex() {
		return contentColumn >= 0;
	}

	/**
	 * @return the id of the entry with this code (any case); for modules with verses also the
	 * entry of a written reference such as "Mat 1:1"; -1 if there is none
	 */
	public int indexOf(String key) {
		Integer id = keys.get(key.toUpperCase());
		if (id == null && hasVerseRefs()) {
			VerseRef ref = new VerseRef();
			ref.parseRefList(key, false);
			for (int r = 0; r < getBookCount() && id == null; r++) {
				VerseRef at = getVerseRef(r);
				if (ref.book > 0 && at != null && ref.matches(at, false)) id = r;
			}
		}
		return id == null ? -1 : id;
	}

	public int indexOfEntry(String key) {
		return indexOf(key);
	}

	public int offsetOf(String key) {
		return indexOf(key);
	}

	public int numberOf(String key) {
		return indexOf(key);
	}

	/** @return the entry's code: the word it is looked up under (see {@link #indexOf}) */
	public String getWord(int id) {
		return reference(id, contentColumn);
	}

	public String getEntryText(int id) {
		return getWord(id);
	}

	public String getColumnValue(int id) {
		return getWord(id);
	}

	/** @return the current-entry record of an entry */
	public DictEntry entryAt(int id) {
		DictEntry entry = new DictEntry();
		entry.id = id;
		entry.code = content(id, contentColumn);
		entry.wordScript = reference(id, referenceKey);
		entry.dictType = getKey();
		return entry;
	}

	/** Whether the entries belong to verses (a BOOK column). */
	public boolean hasVerseRefs() {
		return table != null && table.hasColumn("BOOK");
	}

	public boolean hasVerseRef() {
		return hasVerseRefs();
	}

	/** @return the verse an entry belongs to, or null */
	public VerseRef getVerseRef(int id) {
		if (!hasVerseRefs() || table.getInt(id, "BOOK") == null) return null;
		return new VerseRef(table.getInt(id, "BOOK"), table.getInt(id, "CHAPTER"), table.getInt(id, "VERSE"), null);
	}

	/** Whether entries have a LEVEL (table of contents indent). */
	public boolean hasLevel() {
		return table != null && table.hasColumn("LEVEL");
	}

	/** @return how a word is compared with the headwords (WORD), which are sorted ignoring case */
	public Settings getSettings() {
		return new Settings(wordScript);
	}

	public boolean hasEtymology() {
		return table != null && table.hasColumn("ETYMOLOGY_FROM");
	}
}
