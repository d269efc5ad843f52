package unnamed;

import app.AppUtils;
import app.ObjectList;
import app.ResultTable;

/**
 * A cross-reference module: rows BOOK, CHAPTER, VERSE and REFS, sorted by verse, where REFS holds
 * the references of that verse as {@code book.chapter.verse[.endChapter.endVerse]}, separated by
 * spaces. The property REF_TYPE names the reference system (default: the module name).
 */
public class WordDictionary extends DictionaryBase {
	/** The rows, sorted by verse, and the column their search key starts at. */
	public ResultTable indexDb;
	public int searchKeys;

	/** Reads the module file. */
	public WordDictionary(String path) {
		read(path);
		indexDb = table;
		searchKeys = table.columnIndex("BOOK");
	}

	/** @return the name of the reference system (REF_TYPE) */
	public String getRefType() {
		String type = (String) getProperty("REF_TYPE");
		return type == null ? getFileName() : type;
	}

	public String getKey() {
		return getFileName();
	}

	public String getModuleId() {
		return getFileName();
	}

	/** @return the references of a row, separated by "; " */
	@Override
	public String getTextAt(int row, int maxLen) {
		StringBuilder text = new StringBuilder();
		for (Object ref : refs(row)) {
			text.append(text.length() == 0 ? "" : "; ").append(((VerseRef) ref).toDisplayString());
		}
		return AppUtils.firstChars(text.toString(), maxLen);
	}

	private ObjectList refs(int row) {
		ObjectList refs = new ObjectList();
		for (String s : table.getString(row, "REFS").trim().split("\\s+")) {
			VerseRef ref = new VerseRef();
			ref.parseRef(s);
			if (ref.book > 0) refs.add(ref);
		}
		return refs;
	}

	/** @return the references (VerseRefs, ranges kept) of a verse */
	public ObjectList lookup(VerseRef verse) {
		ObjectList refs = new ObjectList();
		VerseRef key = new VerseRef(verse.book, verse.chapter, verse.verse, null);
		int row = AppUtils.binarySearch(indexDb, searchKeys, key, false, false, new VerseKeyMatcher(), 0, -1);
		for (; row >= 0 && row < table.rowCount() && key.compareWith(new VerseRef(table.getInt(row, "BOOK"),
				table.getInt(row, "CHAPTER"), table.getInt(row, "VERSE"), null)) == 0; row++) {
			refs.addAll(refs(row));
		}
		return refs;
	}

	/**
	 * @param refs references as text: "book.chapter.verse[.endChapter.endVerse]", "#b" forms with
	 * a "-" range, or extended references whose part before the first "/" joins references by "|"
	 * @return one VerseRef for each verse they cover
	 */
	public static ObjectList expandAll(ObjectList refs) {
		ObjectList verses = new ObjectList();
		for (Object text : refs) {
			String s = (String) text;
			for (String part : (s.indexOf('/') >= 0 ? new RefSpec(s).category : s).split("\\|")) {
				VerseRef ref = new VerseRef();
				ref.parseRef(part);
				if (ref.book > 0) verses.addAll(expandRange(ref));
			}
		}
		return verses;
	}

	/**
	 * @return one VerseRef for each verse of a range (verse 0: the whole chapter); chapter lengths
	 * come from the first loaded Bible that has the chapter
	 */
	public static ObjectList expandRange(VerseRef range) {
		ObjectList verses = new ObjectList();
		int endChapter = range.endChapter != 0 ? range.endChapter : range.chapter;
		for (int c = range.chapter; c <= endChapter; c++) {
			int first = c == range.chapter ? Math.max(range.verse, 1) : 1;
			int last = c < endChapter || range.endVerse == 0 && (range.endChapter != 0 || range.verse == 0)
					? chapterLength(range.book, c) : range.endVerse != 0 ? range.endVerse : range.verse;
			for (int v = first; v <= Math.max(last, first); v++) {
				verses.add(new VerseRef(range.book, c, v, range.label));
			}
		}
		return verses;
	}

	/** The number of verses of a chapter in the first loaded Bible that has it, else 0. */
	private static int chapterLength(int book, int chapter) {
		for (Object bible : App.AppContext.modules) {
			int count = bible == null ? 0 : ((Verse) bible).countOf(book, chapter);
			if (count > 0) return count;
		}
		return 0;
	}
}
