package unnamed;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.AppUtils;
import app.ObjectList;
import app.Preferences;

/**
 * The program's shared state: the settings, the module lists, the user interface language and
 * the formatting of Bible references. Its one object is an {@link App}, which the main window
 * creates; the App constructor publishes it and the window under the static names below.
 */
public class AppContext {

	/** The {@link App} object, under every name the code uses for it. */
	public static App AppContext, appContext, context, instance, defaultContext, library, moduleManager,
			localization;

	/** The main window. */
	public static BibleDiscovery AppState, appState, state, mainFrame, mainWindow, display;

	/** The translator and dialog helper of the main window. */
	public static AppUtils texts;

	/** Folder of the translation files, {@code <language code>.properties}. */
	private static final String LANGUAGE_DIR = "lang";

	/** English names of the books of the Protestant canon, Genesis (1) to Revelation (66). */
	private static final String[] BOOKS = { "Genesis", "Exodus", "Leviticus", "Numbers", "Deuteronomy",
			"Joshua", "Judges", "Ruth", "1 Samuel", "2 Samuel", "1 Kings", "2 Kings", "1 Chronicles",
			"2 Chronicles", "Ezra", "Nehemiah", "Esther", "Job", "Psalms", "Proverbs", "Ecclesiastes",
			"Song of Solomon", "Isaiah", "Jeremiah", "Lamentations", "Ezekiel", "Daniel", "Hosea", "Joel",
			"Amos", "Obadiah", "Jonah", "Micah", "Nahum", "Habakkuk", "Zephaniah", "Haggai", "Zechariah",
			"Malachi", "Matthew", "Mark", "Luke", "John", "Acts", "Romans", "1 Corinthians",
			"2 Corinthians", "Galatians", "Ephesians", "Philippians", "Colossians", "1 Thessalonians",
			"2 Thessalonians", "1 Timothy", "2 Timothy", "Titus", "Philemon", "Hebrews", "James", "1 Peter",
			"2 Peter", "1 John", "2 John", "3 John", "Jude", "Revelation" };

	/** Number of chapters of each book, in the order of {@link #BOOKS}. */
	private static final int[] CHAPTERS = { 50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13,
			10, 42, 150, 31, 12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4, 28, 16, 24, 21,
			28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22 };

	/** Up to three words of letters, the first one may follow a book number 1-3. */
	private static final Pattern NAME = Pattern
			.compile("(?<![\\p{L}\\d])(?:[1-3]\\s?)?\\p{L}+(?:\\s+\\p{L}+){0,2}");

	/** What follows a book name: chapter[:verse][-[chapter:]verse]. */
	private static final Pattern NUMBERS = Pattern
			.compile("\\.?\\s*(\\d+)(?:\\s*:\\s*(\\d+))?(?:\\s*-\\s*(\\d+)(?:\\s*:\\s*(\\d+))?)?");

	/** The settings file, {@code settings.properties} in the data folder, under all its names. */
	public Preferences preferences, settings, prefs, config, configuration, frameSettings;

	/** The values of this run (divider positions). */
	public final Session session = new Session();

	/** The translations of the user interface language, or null when there are none. */
	public Preferences languageTable;

	/** The font and colour settings, under all their names. */
	public FontColorStyles colorDefaults, ColorDefaults, colors;

	/** The Bible modules, by the index of {@link #bibleNames}; a removed module leaves null. */
	public final ModuleList modules = new ModuleList();
	public final ObjectList bibles = modules, bibleModules = modules, installedBibles = modules;
	/** The names of the Bible modules. */
	public final ObjectList bibleNames = new ObjectList(), translations = bibleNames;
	/** Whether each Bible module is shown (Booleans, by the same index). */
	public final ObjectList activeFlags = new ObjectList(), visibilities = activeFlags,
			bibleEnabled = activeFlags;

	/** The modules of the dictionary pane, by the index of {@link #dictNames}. */
	public final ObjectList dictionaries = new ObjectList(), dictModules = dictionaries;
	/** The names of the dictionary pane's modules. */
	public final ObjectList dictNames = new ObjectList(), moduleNames = dictNames, books = dictNames;
	/** Whether each module of the dictionary pane is shown (Booleans, by the same index). */
	public final ObjectList moduleVisible = new ObjectList(), moduleFlags = moduleVisible;

	/** Other modules and their names, by the same index. */
	public final ObjectList otherModules = new ObjectList(), otherNames = new ObjectList();
	/** Further module lists, one per use. */
	public final ObjectList databases = new ObjectList(), visibleFlags = new ObjectList(),
			dictionaryVisibility = new ObjectList(), crossRefs = new ObjectList(),
			audioIndexes = new ObjectList(), maps = new ObjectList(), audios = new ObjectList(),
			languageCodes = new ObjectList(), names = new ObjectList(), sources = new ObjectList();

	/** Start-up is finished; the main window sets {@code enabled} once it is. */
	public boolean ready, panelsReady, enabled;

	/** The rows of the Bible table, null when they must be read again. */
	public ObjectList bibleCache;

	/**
	 * Loads the translations of the user interface language. The settings file is read when this
	 * object is created; the modules are read after the translations.
	 */
	public void loadSettings() {
		languageTable = AppUtils.loadLanguage(AppUtils.getLanguageFile());
	}

	/** Writes the settings file. */
	public void save() {
		preferences.save();
	}

	/** Writes the settings file; there is only one, so the flag changes nothing. */
	public void save(boolean all) {
		save();
	}

	public void saveSettings() {
		save();
	}

	public void saveState() {
		save();
	}

	public void flush() {
		save();
	}

	/** The user interface language: the setting {@code LANGUAGE}, "en" when unset. */
	public String getLanguage() {
		String code = preferences.get("LANGUAGE");
		return AppUtils.isBlank(code) ? "en" : code;
	}

	public String language() {
		return getLanguage();
	}

	public String languageCode() {
		return getLanguage();
	}

	public String getLanguageCode() {
		return getLanguage();
	}

	public String getUiLanguage() {
		return getLanguage();
	}

	public String getDefaultLanguage() {
		return getLanguage();
	}

	/** The user interface language, for code without the App object at hand. */
	public static String currentLanguage() {
		return instance.getLanguage();
	}

	/** The language of the operating system. */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getHostLanguage() {
		return getSystemLanguage();
	}

	/** The user interface languages: "en" and every language with a translation file. */
	public String[] getLanguageCodes() {
		String[] files = new File(LANGUAGE_DIR).list((dir, name) -> name.endsWith(".properties"));
		ObjectList codes = new ObjectList();
		codes.add("en");
		for (String file : files == null ? new String[0] : files) {
			String code = file.substring(0, file.length() - ".properties".length());
			if (!codes.contains(code)) {
				codes.add(code);
			}
		}
		return codes.toArray(new String[0]);
	}

	/** The names of {@link #getLanguageCodes()}, each in its own language. */
	public String[] getLanguageNames() {
		String[] codes = getLanguageCodes();
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			Locale locale = Locale.forLanguageTag(codes[i]);
			names[i] = locale.getDisplayLanguage(locale);
			if (names[i].isEmpty()) {
				names[i] = codes[i];
			}
		}
		return names;
	}

	/** The number of chapters of a book (1 = Genesis ... 66 = Revelation), 0 for other numbers. */
	public static int chapterCount(int book) {
		return book >= 1 && book <= CHAPTERS.length ? CHAPTERS[book - 1] : 0;
	}

	/** The full name of a book in the user interface language. */
	public String bookName(int book) {
		return getBookName(book, true, true);
	}

	public String bookName(int book, boolean full, boolean translated) {
		return getBookName(book, full, translated);
	}

	public String formatChapter(int book, boolean full, boolean translated) {
		return getBookName(book, full, translated);
	}

	/**
	 * The name of a book (1-66), or the number itself for other numbers.
	 * @param full the full name, else the shortest start of it (at least three letters) that no
	 * other book's name starts with, e.g. "Judg" and "Jude".
	 * @param translated in the user interface language, else in English.
	 */
	public String getBookName(int book, boolean full, boolean translated) {
		if (book < 1 || book > BOOKS.length) {
			return String.valueOf(book);
		}
		String[] names = bookNames(translated);
		String name = names[book - 1];
		for (int length = 1; !full && length < name.length(); length++) {
			String start = normal(name.substring(0, length));
			if (start.replaceAll("\\P{L}", "").length() >= 3
					&& Arrays.stream(names).filter(n -> normal(n).startsWith(start)).count() == 1) {
				return name.substring(0, length);
			}
		}
		return name;
	}

	/** A name without spaces, in lower case, for comparing names. */
	private static String normal(String name) {
		return name.replaceAll("\\s", "").toLowerCase();
	}

	/** The names of the 66 books, in English or in the user interface language. */
	private static String[] bookNames(boolean translated) {
		String[] names = BOOKS.clone();
		for (int i = 0; translated && i < names.length; i++) {
			names[i] = AppUtils.translate(names[i]);
		}
		return names;
	}

	/** A reference in short form, with abbreviated book name: "Gen 1:1". */
	public String formatReference(int book, int chapter, int verse) {
		return formatReference(book, chapter, verse, true, "");
	}

	public String formatRef(int book, int chapter, int verse) {
		return formatReference(book, chapter, verse);
	}

	public String format(int book, int chapter, int verse) {
		return formatReference(book, chapter, verse);
	}

	/**
	 * A reference such as "Genesis 1:1 KJV". A book, chapter or verse below 1 is left out, so
	 * (0, 3, 18) gives "3:18" and (1, 3, -1) "Genesis 3".
	 * @param label appended after a space unless empty.
	 */
	public String formatReference(int book, int chapter, int verse, boolean abbreviate, String label) {
		return reference(book < 1 ? "" : getBookName(book, !abbreviate, true), chapter, verse, label);
	}

	/** A reference with the full book name, in the user interface language if translated. */
	public String formatReferenceLong(int book, int chapter, int verse, boolean translated, String label) {
		return reference(book < 1 ? "" : getBookName(book, true, translated), chapter, verse, label);
	}

	private static String reference(String bookName, int chapter, int verse, String label) {
		StringBuilder text = new StringBuilder(bookName);
		if (chapter >= 1) {
			text.append(text.length() > 0 ? " " : "").append(chapter);
		}
		if (verse >= 1) {
			text.append(chapter >= 1 ? ":" : "").append(verse);
		}
		if (label != null && !label.isEmpty()) {
			text.append(' ').append(label);
		}
		return text.toString();
	}

	/** {@link #parseReferences(String, boolean)} that also takes a book name alone. */
	public ObjectList parseRefs(String text) {
		return parseReferences(text, true);
	}

	/**
	 * Finds the Bible references in a text: a book name (full, or the start of it, in the user
	 * interface language or in English), chapter, verse and range, e.g. "John 3:16", "1 Joh 3",
	 * "Gen 1:1-2:3", "Ps 23:1-4". A missing verse or chapter is 1.
	 * @param bookAlone also take a book name without a chapter, as its first verse.
	 * @return {@link VerseRef}s, and the text between them as Strings, in the order of the text.
	 */
	public ObjectList parseReferences(String text, boolean bookAlone) {
		ObjectList result = new ObjectList();
		String[][] names = { bookNames(true), BOOKS };
		Matcher name = NAME.matcher(text);
		Matcher numbers = NUMBERS.matcher(text);
		int done = 0;
		int from = 0;
		while (name.find(from)) {
			from = name.start() + 1;
			for (int end = name.end(); end > name.start(); end = text.lastIndexOf(' ', end - 1)) {
				String words = normal(text.substring(name.start(), end));
				boolean hasNumbers = numbers.region(end, text.length()).lookingAt();
				int book = findBook(words, names[0], hasNumbers ? 2 : 3);
				book = book != 0 ? book : findBook(words, names[1], hasNumbers ? 2 : 3);
				if (book != 0 && (hasNumbers || bookAlone)) {
					if (name.start() > done) {
						result.add(text.substring(done, name.start()));
					}
					result.add(verseRef(book, hasNumbers ? numbers : null));
					done = from = hasNumbers ? numbers.end() : end;
					break;
				}
			}
		}
		if (done < text.length()) {
			result.add(text.substring(done));
		}
		return result;
	}

	/** The reference that a book and the groups of {@link #NUMBERS} (null: none) stand for. */
	private static VerseRef verseRef(int book, Matcher numbers) {
		String[] part = new String[5];
		for (int i = 1; numbers != null && i <= 4; i++) {
			part[i] = numbers.group(i);
		}
		int chapter = part[1] == null ? 1 : Integer.parseInt(part[1]);
		int verse = part[2] == null ? 1 : Integer.parseInt(part[2]);
		VerseRef ref = new VerseRef(book, chapter, verse, null);
		if (part[4] != null) {
			ref.endChapter = Integer.parseInt(part[3]);
			ref.endVerse = Integer.parseInt(part[4]);
		} else if (part[3] != null && part[2] != null) {
			ref.endChapter = chapter;
			ref.endVerse = Integer.parseInt(part[3]);
		} else if (part[3] != null) {
			ref.endChapter = Integer.parseInt(part[3]);
		}
		return ref;
	}

	/**
	 * The first book (1-66) whose name (see {@link #normal}) is the given one, else the first
	 * whose name starts with it if it has at least minPrefix characters; 0 if none or shorter
	 * than two characters.
	 */
	private static int findBook(String wanted, String[] names, int minPrefix) {
		if (wanted.length() < 2) {
			return 0;
		}
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < names.length; i++) {
				String name = normal(names[i]);
				if (pass == 0 ? name.equals(wanted) : wanted.length() >= minPrefix && name.startsWith(wanted)) {
					return i + 1;
				}
			}
		}
		return 0;
	}

	/** Sets bold and italic from a {@link Font} style. */
	public static void applyFontStyle(SimpleAttributeSet attributes, int style) {
		StyleConstants.setBold(attributes, (style & Font.BOLD) != 0);
		StyleConstants.setItalic(attributes, (style & Font.ITALIC) != 0);
	}

	/** True if the text has a letter. */
	public static boolean containsWordChars(String text) {
		return text != null && text.codePoints().anyMatch(Character::isLetter);
	}

	/** True for a Strong's number: H or G and digits, e.g. "H430", "G25". */
	public static boolean isStrongNumber(String word) {
		return word != null && word.matches("[HhGg]\\d+");
	}

	public static String getProgramName() {
		return "Bible Reader";
	}

	public static String getAppName() {
		return getProgramName();
	}

	/** The web server: the system property {@code bible.server}, ending with "/". */
	public static String getBaseUrl() {
		String url = System.getProperty("bible.server", "http://www.modules.example/");
		return url.endsWith("/") ? url : url + "/";
	}

	public static String getWebsite() {
		return getBaseUrl();
	}

	/** The web page of a page key, e.g. "SOFTWAREUPDATE" gives {@code <server>/softwareupdate.php}. */
	public static String getPageUrl(String page) {
		return getBaseUrl() + page.toLowerCase() + ".php";
	}

	/** The data folder of the main window. */
	public static String getDefaultDirectory() {
		return AppState.getDataDir();
	}

	public static String getCustomDirectory() {
		return getDefaultDirectory();
	}

	public String getUserDir() {
		return getDefaultDirectory();
	}

	public String getUserDirectory() {
		return getDefaultDirectory();
	}

	public String getAllUsersDir() {
		return getDefaultDirectory();
	}

	public String getAllUsersDirectory() {
		return getDefaultDirectory();
	}

	/** True if the path is a folder that can be written to. */
	public static boolean isWritableDir(String path) {
		Path folder = new File(path).toPath();
		return Files.isDirectory(folder) && Files.isWritable(folder);
	}

	public static boolean isDirectoryWritable(String path) {
		return isWritableDir(path);
	}

	/**
	 * The values of this run that take precedence over the settings (divider positions); the main
	 * window copies them into the settings on exit.
	 */
	public static final class Session {

		/** The same store, read as records with the fields "KEY" and "VALUE". */
		public final Session entries = this;

		private final ObjectList keys = new ObjectList();
		private final ObjectList values = new ObjectList();

		/** The value of a key, null if absent. */
		public String get(String key) {
			int i = keys.indexOf(key);
			return i < 0 ? null : (String) values.get(i);
		}

		public void put(String key, String value) {
			int i = keys.indexOf(key);
			if (i < 0) {
				keys.add(key);
				values.add(value);
			} else {
				values.set(i, value);
			}
		}

		public int getRecordCount() {
			return keys.size();
		}

		/** The key ("KEY") or the value (any other field) of a record. */
		public String getField(int record, String field) {
			return (String) ("KEY".equals(field) ? keys : values).get(record);
		}

		/** Nothing to write: the session lives for one run. */
		public void save() {
		}
	}

	/** The module list, with the registry of module records and the module versions it reads. */
	public static final class ModuleList extends ObjectList {

		public final Registry registry = new Registry();

		/** The version tag of the modules that every edition reads. */
		public String getBaseVersion() {
			return "base";
		}

		/** The version tags of the modules that the editions with optional modules read. */
		public String getOptionalVersion() {
			return "optional";
		}

		public String getAdditionalVersion() {
			return "additional";
		}

		/** The version tag of the modules that the extended editions read. */
		public String getExtendedVersion() {
			return "extended";
		}
	}

	/** The registry of module records. */
	public static final class Registry {

		/** The module versions whose records count. */
		public ObjectList enabledVersions;
	}
}
