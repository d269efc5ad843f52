package unnamed;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.AppUtils;
import app.Position;
import app.ResultTable;

/**
 * A Bible module, read from a module file (see {@link ResultTable}): the section with
 * {@code DATASTORE_TYPE=ITEM} holds the properties (CATEGORY=BIBLE, MODULE_NAME, LANGUAGE, ...),
 * the other one the verses with the columns BOOK, CHAPTER, VERSE and TEXT, sorted, each chapter
 * starting at verse 1 without gaps. A row index is a verse id. Verse texts use GBF tags: a word
 * may be followed by its Strong's number {@code <WG25>}/{@code <WH430>} and its morphology
 * {@code <WTV-PAI-3S>}; {@code <RF>note<Rf>} is a footnote, {@code <FI>..<Fi>} italics,
 * {@code <FR>..<Fr>} words of Jesus, {@code <CM>} a paragraph end.
 */
public class Verse extends DataSource {
	/** The verses, under the names the callers use. */
	public Table verseData, data, verses, source, columns;
	/** The properties. */
	private ResultTable item;
	private boolean fontWarned, strongs, morphs, footnotes;
	/** The rows of the last search range set on this module. */
	private Position location;
	private static final Pattern STRONG = Pattern.compile("<W([GH])0*(\\d+)>");

	/** The verse table, with the lookups of the search. */
	public static final class Table extends ResultTable {
		public int findColumn(String name) {
			return columnIndex(name);
		}

		public Integer getVerseValue(int row, int col) {
			return getInt(row, col);
		}
	}

	/** Reads the module file. */
	public Verse(String path) {
		this.path = path;
		for (long offset = 0; offset >= 0;) {
			Table section = new Table();
			section.open(path, offset);
			if ("ITEM".equals(section.getProperty("DATASTORE_TYPE"))) {
				item = section;
			} else {
				verseData = data = verses = source = columns = section;
			}
			offset = section.storage.file.offset;
		}
		for (int r = 0; r < rowTotal(); r++) {
			String text = getTextAt(r, -1);
			strongs |= STRONG.matcher(text).find();
			morphs |= text.contains("<WT");
			footnotes |= text.contains("<RF>");
		}
	}

	/**
	 * The module's unique name (its file name without the extension), e.g. "KJV": one String object
	 * per name, as VerseRef compares labels by reference.
	 */
	public String getName() {
		return AppUtils.stripExtension(new File(path).getName()).intern();
	}

	public String getPath() {
		return getName();
	}

	public String getText() {
		return getName();
	}

	public String getModuleId() {
		return getName();
	}

	public String getAbbreviation() {
		return getName();
	}

	public String getLabel() {
		return getName();
	}

	public String getLanguageCode() {
		return getName();
	}

	/** The category of the footnote dictionary of this Bible: its name. */
	public String getModuleKey() {
		return getName();
	}

	public String moduleName() {
		return getModuleName();
	}

	public String getDescription() {
		return getModuleName();
	}

	@Override
	public Object getProperty(String key) {
		return item == null ? null : item.getProperty(key);
	}

	@Override
	public String getTextAt(int row, int maxLen) {
		return AppUtils.firstChars(verseData.getString(row, "TEXT"), maxLen);
	}

	/** A verse text without footnotes and tags. */
	static String plainText(String text) {
		return text.replaceAll("<RF>.*?<Rf>", "").replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
	}

	private int book(int row) {
		return verseData.getInt(row, "BOOK");
	}

	private int chapter(int row) {
		return verseData.getInt(row, "CHAPTER");
	}

	/** @return the row of a verse, -1 if this Bible lacks it */
	public int indexOf(int book, int chapter, int verse) {
		return AppUtils.binarySearch(verseData, -1, new VerseRef(book, chapter, verse, null), false, false,
				new VerseKeyMatcher(), 0, -1);
	}

	public int getVerseIndex(int book, int chapter, int verse) {
		return indexOf(book, chapter, verse);
	}

	public int findRowId(int book, int chapter, int verse) {
		return indexOf(book, chapter, verse);
	}

	/** @return the first row of a chapter, -1 if this Bible lacks it */
	public int indexOfChapter(int book, int chapter) {
		int row = AppUtils.binarySearch(verseData, -1, new VerseRef(book, chapter, 0, null), false, true,
				new VerseKeyMatcher(), 0, -1);
		return row >= 0 && book(row) == book && chapter(row) == chapter ? row : -1;
	}

	public int firstRowOf(int book, int chapter) {
		return indexOfChapter(book, chapter);
	}

	public int findVerse(int book, int chapter) {
		return indexOfChapter(book, chapter);
	}

	public int findEntry(int book, int chapter) {
		return indexOfChapter(book, chapter);
	}

	/** @return the number of verses of a chapter, which is its last verse; 0 if it is missing */
	public int countOf(int book, int chapter) {
		int first = indexOfChapter(book, chapter);
		int row = first;
		while (row >= 0 && row < rowTotal() && book(row) == book && chapter(row) == chapter) {
			row++;
		}
		return first < 0 ? 0 : row - first;
	}

	public int verseCount(int book, int chapter) {
		return countOf(book, chapter);
	}

	public int lastVerseOf(int book, int chapter) {
		return countOf(book, chapter);
	}

	/** @return the last row of a chapter, -1 if it is missing */
	public int getChapterIndex(int book, int chapter) {
		int first = indexOfChapter(book, chapter);
		return first < 0 ? -1 : first + countOf(book, chapter) - 1;
	}

	/** @return the last chapter of a book in this Bible, 0 if the book is missing */
	public int chapterCount(int book) {
		int last = 0;
		for (int r = getChapterOffset(book); r >= 0 && r < rowTotal() && book(r) == book; r++) {
			last = chapter(r);
		}
		return last;
	}

	public int lastChapterOf(int book) {
		return chapterCount(book);
	}

	public int firstBook() {
		return rowTotal() == 0 ? 0 : book(0);
	}

	public int lastBook() {
		return rowTotal() == 0 ? 0 : book(rowTotal() - 1);
	}

	/** @return the number of verses */
	public int rowTotal() {
		return verseData.rowCount();
	}

	public int verseTotal() {
		return rowTotal();
	}

	public int verseCount() {
		return rowTotal();
	}

	@Override
	public int getBookCount() {
		return rowTotal();
	}

	@Override
	public int getChapterCount() {
		return rowTotal();
	}

	/** @return the first row of a book, -1 if it is missing */
	@Override
	public int getChapterOffset(int book) {
		int row = AppUtils.binarySearch(verseData, -1, new VerseRef(book, 0, 0, null), false, true,
				new VerseKeyMatcher(), 0, -1);
		return row >= 0 && book(row) == book ? row : -1;
	}

	/** @return the number of verses of a book */
	@Override
	public int getVerseCount(int book) {
		int first = getChapterOffset(book), row = first;
		while (row >= 0 && row < rowTotal() && book(row) == book) {
			row++;
		}
		return first < 0 ? 0 : row - first;
	}

	/** @return the reference of a row, labelled with this Bible's name */
	public VerseRef refAt(int row) {
		return new VerseRef(book(row), chapter(row), verseData.getInt(row, "VERSE"), getName());
	}

	public VerseRef getVerseAt(int row) {
		return refAt(row);
	}

	/** @return the reference of a verse name, which is a row index */
	public VerseRef toVerseRef(String verseName) {
		return refAt(AppUtils.parseInt(verseName));
	}

	/** @return the row of the same verse in another Bible, -1 if it lacks it */
	public int mapVerse(int row, Verse other) {
		return other.indexOf(book(row), chapter(row), verseData.getInt(row, "VERSE"));
	}

	/** @return the Strong's prefix of a book: H in the Old Testament, G in the New */
	public String strongsPrefix(int book) {
		return book < 40 ? "H" : "G";
	}

	public boolean hasVerseData() {
		return rowTotal() > 0;
	}

	public boolean hasStrongs() {
		return strongs;
	}

	public boolean hasStrongNumbers() {
		return strongs;
	}

	public boolean hasStrongsIndex() {
		return strongs;
	}

	/** A word is looked up by its Strong's number where the text has them. */
	public boolean hasEndChapter() {
		return strongs;
	}

	public boolean hasMorph() {
		return morphs;
	}

	public boolean hasMorphs() {
		return morphs;
	}

	public boolean hasMorphology() {
		return morphs;
	}

	public boolean isMorph() {
		return morphs;
	}

	public boolean hasFootnotes() {
		return footnotes;
	}

	/** Hebrew and Greek texts can be shown transliterated. */
	public boolean hasTranslit() {
		return isHebrew() || isGreek();
	}

	public boolean isHebrew() {
		return "he".equals(getLanguage()) || "hbo".equals(getLanguage());
	}

	public boolean isGreek() {
		return "grc".equals(getLanguage()) || "el".equals(getLanguage());
	}

	public boolean isRtl() {
		return isHebrew() || "ar".equals(getLanguage());
	}

	public boolean isRightToLeft() {
		return isRtl();
	}

	/** The font and colour category of the text: HEBREW_BIBLE, GREEK_BIBLE or BIBLE. */
	public String fontCategory() {
		return isHebrew() ? "HEBREW_BIBLE" : isGreek() ? "GREEK_BIBLE" : "BIBLE";
	}

	public String getScript() {
		return fontCategory();
	}

	/** @return the font the text needs (DEFAULT_FONT_NAME), "" if any will do */
	public String requiredFont() {
		return getDefaultFontName();
	}

	public boolean isFontWarned() {
		return fontWarned;
	}

	public void setFontWarned(boolean warned) {
		fontWarned = warned;
	}

	/** A shareware module (SW_MODULE_TYPE) stays locked: this build registers none. */
	public boolean isLocked() {
		return hasModuleType();
	}

	/** The characters left out when texts are compared without delimiters. */
	public String getStrippableChars() {
		return getAllDelims();
	}

	/** The data is read when the module is created. */
	@Override
	public void ensureOpen() {
	}

	/** Bibles have no dictionary entries. */
	@Override
	public ReadableEntry getEntry(int row) {
		return null;
	}

	/** Puts the verses from..to into the rows a search covers. */
	@Override
	public void setLocation(Position pos, int from, int to) {
		for (int r = Math.max(from, 0); r <= Math.min(to, rowTotal() - 1); r++) {
			pos.put(r, null);
		}
		location = pos;
	}

	/**
	 * Puts the verses that match a term searching this Bible into the term's rows: for a number,
	 * the verses with that Strong's number; otherwise the verses with a matching word. Only verses of the range set by {@link #setLocation} count.
	 */
	@Override
	public void loadEntries(SearchOptions options, SearchPattern[] terms) {
		for (SearchPattern term : terms) {
			if (term.source != this) continue;
			for (int r = 0; r < rowTotal(); r++) {
				if (term.rows.owner == location && !location.containsKey(r)) continue;
				String text = getTextAt(r, -1);
				boolean hit = false;
				if (term.isNumber && strongs) {
					for (Matcher m = STRONG.matcher(text); m.find();) {
						hit |= term.accept(m.group(1) + m.group(2));
					}
				} else {
					for (Object word : DictionaryBase.words(text, getAllDelims())) {
						hit |= DictionaryBase.matches(term, options, word.toString());
					}
				}
				if (hit) term.rows.put(r, null);
			}
		}
	}
}
