package unnamed;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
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
import app.ResultTable;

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
	 * Loads the translations of the user interface language, then the modules and the note books.
	 * The settings file is read when this object is created.
	 */
	public void loadSettings() {
		languageTable = AppUtils.loadLanguage(AppUtils.getLanguageFile());
		loadModules();
		loadNoteBooks();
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
		int chapter = part[1] == null ? 1 : number(part[1]);
		int verse = part[2] == null ? 1 : number(part[2]);
		VerseRef ref = new VerseRef(book, chapter, verse, null);
		if (part[4] != null) {
			ref.endChapter = number(part[3]);
			ref.endVerse = number(part[4]);
		} else if (part[3] != null && part[2] != null) {
			ref.endChapter = chapter;
			ref.endVerse = number(part[3]);
		} else if (part[3] != null) {
			ref.endChapter = number(part[3]);
		}
		return ref;
	}

	/** The value of a run of digits, the largest int when it is too large for one. */
	private static int number(String digits) {
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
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

	/**
	 * The registry of module records: the licence records ({@link WordRecord}) of the program and
	 * its shareware plug-ins, one settings key each. A trial counts its days while it runs (the
	 * program's in shareware mode, a plug-in's once turned on); its days left only go down. This
	 * build registers nothing, so no record is ever registered.
	 */
	public static final class Registry {

		/** The module versions whose records count. */
		public ObjectList enabledVersions;

		/** The same registry, under the names the code reaches it by. */
		public final Registry store = this, licenseManager = this, container = this, state = this,
				versionChecker = this;

		/** Records were changed since the settings file was last written. */
		public boolean needsSave;

		/** The trial length when the product names none. */
		private static final int TRIAL_DAYS = 15;

		/** The records read so far, by settings key. */
		private final java.util.Map<String, WordRecord> records = new java.util.HashMap<>();

		/**
		 * @param create add a new record when there is none
		 * @return the record of a product, null if there is none (the program's own always exists)
		 */
		public WordRecord find(String word, String version, boolean create) {
			String key = "LICENCE_" + word + "_" + VersionFormat.normalize(version);
			WordRecord record = records.get(key);
			if (record == null) {
				String stored = App.AppContext.preferences.get(key);
				boolean program = App.getProductCode().equals(word);
				if (stored != null) {
					record = new WordRecord(word, VersionFormat.normalize(version));
					String[] f = stored.split("\t", -1);
					record.count = Integer.parseInt(f[0]);
					record.difficulty = Integer.parseInt(f[1]);
					record.rating = Integer.parseInt(f[2]);
					record.day = Long.parseLong(f[3]);
					record.starred = Boolean.parseBoolean(f[4]);
					record.label = f[5];
					record.note = f[6];
					record.detail = f[7];
				} else if (create || program) {
					record = new WordRecord(word, VersionFormat.normalize(version));
					ObjectList parts = App.AppContext.getModules(word, version);
					record.rating = record.difficulty = program || parts.isEmpty() ? TRIAL_DAYS
							: ((DataSource) parts.get(0)).getModuleDays();
					record.starred = !program;
					write(record);
				} else {
					return null;
				}
				records.put(key, record);
			}
			countDays(record);
			flush();
			return record;
		}

		public WordRecord find(String word, String version) {
			return find(word, version, false);
		}

		/** Takes the days since they were last counted off a running trial. */
		private void countDays(WordRecord record) {
			long today = java.time.LocalDate.now().toEpochDay();
			if (isRunning(record) && record.day < today) {
				if (record.day > 0) {
					record.difficulty = (int) Math.max(0, record.difficulty - (today - record.day));
				}
				record.day = today;
				write(record);
			}
		}

		/** The program's trial runs in shareware mode, a plug-in's once it is turned on. */
		private static boolean isRunning(WordRecord record) {
			return App.getProductCode().equals(record.word) ? UiHelper.isSwMode() : !record.starred;
		}

		/** Puts a record into the settings. */
		private void write(WordRecord r) {
			App.AppContext.preferences.put("LICENCE_" + r.word + "_" + r.version, r.count + "\t" + r.difficulty
					+ "\t" + r.rating + "\t" + r.day + "\t" + r.starred + "\t" + r.label + "\t" + r.note + "\t" + r.detail);
			needsSave = true;
		}

		/** Writes the settings file if records changed. */
		private void flush() {
			if (needsSave) {
				needsSave = false;
				App.AppContext.preferences.save();
			}
		}

		/** Adds the record of a product if there is none. */
		public void register(String word, String version) {
			find(word, version, true);
		}

		public void storeProductInfo(String word, String version) {
			register(word, version);
		}

		/** Writes the record of a product (after a change of its fields) into the settings file. */
		public void save(String word, String version) {
			WordRecord record = find(word, version, false);
			if (record != null) {
				write(record);
				flush();
			}
		}

		public void saveWordRecord(String word, String version) {
			save(word, version);
		}

		/** No product is registered: this build has no registration. */
		public boolean isRegistered(String word, String version) {
			return false;
		}

		/** The product has a record and may be used: registered, or its trial runs with days left. */
		public boolean contains(String word, String version) {
			WordRecord record = find(word, version, false);
			return record != null && (isRegistered(word, version) || isRunning(record) && record.difficulty > 0);
		}

		/** The product is used on trial: its trial runs with days left. */
		public boolean isModified(String word, String version) {
			return contains(word, version) && !isRegistered(word, version);
		}

		/** The trial of the plug-in has not been turned on. */
		public boolean isHidden(String word, String version) {
			WordRecord record = find(word, version, false);
			return record != null && record.starred;
		}

		/** The product has no record, or is a plug-in none of whose modules is installed. */
		public boolean isDisabled(String word, String version) {
			return find(word, version, false) == null
					|| !App.getProductCode().equals(word) && App.AppContext.getModules(word, version).isEmpty();
		}

		/** The trial has no days left. */
		public boolean isTrialOver(String word, String version) {
			WordRecord record = find(word, version, false);
			return record != null && record.difficulty <= 0;
		}

		/** The trial of the plug-in can be turned on: not turned on yet, days left. */
		public boolean isTrialAvailable(String word, String version) {
			WordRecord record = find(word, version, false);
			return record != null && record.starred && record.difficulty > 0;
		}

		/** The caption of the days left. */
		public String getTitle() {
			return BuildInfo.getBuildText();
		}

		/** A module can be shown: a plain one (no shareware type) always, a plug-in while usable. */
		public boolean isCompatible(String moduleType, String version) {
			return "".equals(moduleType) || contains(moduleType, version);
		}

		/** The plug-in of a module that cannot be shown must be bought: its trial is over. */
		public boolean needsUpdate(String moduleType, String version) {
			return isTrialOver(moduleType, version);
		}

		public String upgradeNotice() {
			return AppUtils.translate("The trial period of this shareware plug-in is over.");
		}

		public String currentNotice() {
			return AppUtils.translate("This shareware plug-in is not turned on.");
		}

		/** The program name and version. */
		public String version() {
			return App.getAppName() + " " + BuildInfo.getBuildVersion();
		}

		/** A line about the program, for the purchase information. */
		public String getDescription() {
			return AppUtils.translate("A program for reading and studying the Bible.");
		}

		public String getWebsite() {
			return App.getWebsite();
		}
	}

	// ---- TOOLS & COLOURS ----
	/** The Greek paradigm tables of the Greek inflection menu. */
	public static final GreekDeclension declension = new GreekDeclension();
	// ---- DOWNLOAD & MODULE SERVER ----

	/** Lays out the main window again, after another window was opened over it. */
	public static void updateLayout() {
		AppState.revalidate();
		AppState.repaint();
	}
	// ---- NOTES & USER DATABASE ----
	/** The user database (bookmarks, highlights, audio Bibles), under every name the code uses for it. */
	public final NoteBook database = new NoteBook("Bookmarks", false), audioBibles = database, bibleStore = database;

	/** Adds the note books of the study window, MyNote and MyCommentary (by verse), to the dictionary pane's modules. */
	public void loadNoteBooks() {
		if (names.contains("MyNote")) return;
		for (NoteBook book : new NoteBook[] { new NoteBook("MyNote", false), new NoteBook("MyCommentary", true) }) {
			put(names, sources, null, book.getName(), book);
			if (put(dictNames, dictionaries, moduleVisible, book.getName(), book)) languageCodes.add(book.getLanguage());
		}
	}
	// ---- MODULES ----
	/**
	 * Reads the module files of {@code <data folder>/modules} into the module lists, in file name
	 * order. On a first start, when that folder holds no Bible, the sample modules shipped in
	 * ./modules are copied into it first. The property CATEGORY of a file's first section decides
	 * its kind: BIBLE, REF (cross references), AUDIO (audio index), else a dictionary pane module.
	 */
	public void loadModules() {
		File dir = new File(AppState.getDataDir(), "modules");
		File[] samples = new File("modules").listFiles(File::isFile);
		if (!Arrays.stream(moduleFiles(dir)).anyMatch(f -> "BIBLE".equals(category(f))) && samples != null) {
			dir.mkdirs();
			for (File sample : samples) {
				File target = new File(dir, sample.getName());
				try {
					if (!target.exists()) Files.copy(sample.toPath(), target.toPath());
				} catch (IOException e) {
					AppUtils.logError(e);
				}
			}
		}
		for (File file : moduleFiles(dir)) {
			// loadSettings runs twice at start-up; a module read already is not read again.
			if (!names.contains(AppUtils.stripExtension(file.getName()))) loadModule(file);
		}
	}

	/**
	 * Reads a module file into the module lists; a module of the same name is replaced.
	 * @return the module, null if the file is no module or cannot be read
	 */
	public DataSource loadModule(File file) {
		String category = category(file), name = AppUtils.stripExtension(file.getName());
		DataSource module = null;
		try {
			module = category == null ? null : category.equals("BIBLE") ? new Verse(file.getPath())
					: category.equals("REF") ? new WordDictionary(file.getPath())
					: category.equals("AUDIO") ? new AudioIndex(file.getPath()) : new ModuleInfo(file.getPath());
		} catch (RuntimeException e) {
			AppUtils.logError(e);
		}
		if (module == null) {
			return null;
		}
		put(names, sources, null, name, module);
		if (module instanceof Verse) {
			put(bibleNames, modules, activeFlags, name, module);
		} else if (module instanceof ModuleInfo) {
			if (put(dictNames, dictionaries, moduleVisible, name, module)) languageCodes.add(module.getLanguage());
			if (category.equals("EBOOK") && !maps.contains(name)) maps.add(name);
		} else {
			ObjectList kind = module instanceof WordDictionary ? crossRefs : audioIndexes;
			int old = otherNames.indexOf(module.getDataName());
			if (old >= 0) {
				kind.set(kind.indexOf(otherModules.get(old)), module);
			}
			if (put(otherNames, otherModules, null, module.getDataName(), module)) {
				kind.add(module);
				if (kind == crossRefs) dictionaryVisibility.add(isShown(module));
				else audios.add(name);
			}
		}
		return module;
	}

	/**
	 * Puts a module into a list under its name, replacing a module of that name; a new one also
	 * gets its shown flag. @return whether it was new
	 */
	private boolean put(ObjectList names, ObjectList list, ObjectList flags, String name, Object module) {
		int i = names.indexOf(name);
		if (i >= 0) {
			list.set(i, module);
			return false;
		}
		names.add(name);
		list.add(module);
		if (flags != null) flags.add(isShown((DataSource) module));
		return true;
	}

	/** The files of a folder, sorted by name; none if it does not exist. */
	private static File[] moduleFiles(File dir) {
		File[] files = dir.listFiles(File::isFile);
		files = files == null ? new File[0] : files;
		Arrays.sort(files);
		return files;
	}

	/** The CATEGORY property of a module file, null if it has none or cannot be read. */
	static String category(File file) {
		try {
			ResultTable head = new ResultTable();
			head.open(file.getPath(), 0);
			return (String) head.getProperty("CATEGORY");
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Whether a module is shown: false only when its setting (see {@link #setShown}) is NO. */
	private Boolean isShown(DataSource module) {
		String prefix = module instanceof Verse ? "BIBLE_VISIBLE_" : module instanceof ModuleInfo ? "DICT_VISIBLE_" : "REF_VISIBLE_";
		return !"NO".equals(preferences.get(prefix + module.getDataName()));
	}

	/** The module of a list whose name (or full name) this is, null if none. */
	private static Object find(ObjectList list, String name) {
		for (Object m : list) {
			if (m != null && name != null && (name.equals(((DataSource) m).getDataName()) || name.equals(((DataSource) m).getModuleName()))) {
				return m;
			}
		}
		return null;
	}

	/** @return the module with this name, or full name, of any kind; null if none */
	@SuppressWarnings("unchecked")
	public <T extends DataSource> T findModule(String name) {
		Object m = find(modules, name);
		m = m != null ? m : find(dictionaries, name);
		return (T) (m != null ? m : find(otherModules, name));
	}

	public DataSource getModule(String name) {
		return findModule(name);
	}

	public boolean isLoaded(String name) {
		return findModule(name) != null;
	}

	/** @return the Bible with this name, or full name; null if none */
	public Verse findBible(String name) {
		return (Verse) find(modules, name);
	}

	public Verse findVerse(String name) {
		return findBible(name);
	}

	public Verse getTranslation(String name) {
		return findBible(name);
	}

	/** @return the Bible last shown (setting LAST_BIBLE_TYPE), else the first one; null if none */
	public Verse defaultBible() {
		Verse bible = findBible(preferences.get("LAST_BIBLE_TYPE", "KJV"));
		for (int i = 0; bible == null && i < modules.size(); i++) {
			bible = (Verse) modules.get(i);
		}
		return bible;
	}

	/** @return the dictionary pane module with this name, or full name; null if none */
	public ModuleInfo getModuleInfo(String name) {
		return (ModuleInfo) find(dictionaries, name);
	}

	public ModuleInfo findDictionary(String name) {
		return getModuleInfo(name);
	}

	public ModuleInfo getDictionary(String name) {
		return getModuleInfo(name);
	}

	/** @return the audio index of this audio type (AUDIO_TYPE), null if none */
	public AudioIndex getAudioIndex(String type) {
		for (Object index : audioIndexes) {
			if (type != null && type.equals(((AudioIndex) index).getAudioType())) return (AudioIndex) index;
		}
		return null;
	}

	/** @return the loaded modules of every kind */
	public ObjectList getModuleList() {
		return sources;
	}

	/** Whether the module of a list is shown, by the flag at its index. */
	private static boolean isOn(ObjectList list, ObjectList flags, String name) {
		Object m = find(list, name);
		return m != null && (Boolean) flags.get(list.indexOf(m));
	}

	public boolean isModuleEnabled(String name) {
		return isOn(modules, activeFlags, name);
	}

	public boolean isDictEnabled(String name) {
		return isOn(dictionaries, moduleVisible, name);
	}

	public boolean isDictionaryActive(String refType) {
		return isOn(crossRefs, dictionaryVisibility, refType);
	}

	/** Shows or hides a module of a list and stores the choice as {@code <prefix><name>}=YES/NO. */
	private void setShown(ObjectList list, ObjectList flags, String prefix, String name, boolean visible) {
		Object m = find(list, name);
		if (m != null) {
			flags.set(list.indexOf(m), visible);
			preferences.put(prefix + ((DataSource) m).getDataName(), visible ? "YES" : "NO");
		}
	}

	public void setModuleVisible(String name, boolean visible) {
		setShown(modules, activeFlags, "BIBLE_VISIBLE_", name, visible);
	}

	public void setVisible(String name, boolean visible) {
		setModuleVisible(name, visible);
	}

	public void setDatabaseVisible(String name, boolean visible) {
		setShown(dictionaries, moduleVisible, "DICT_VISIBLE_", name, visible);
	}

	public void setDictionaryVisible(String name, boolean visible) {
		setDatabaseVisible(name, visible);
	}
	// ---- REGISTRATION & SHAREWARE ----
	/** The licence registry of {@link ModuleList#registry}, under the names the code reaches it by. */
	public final Registry shareware = modules.registry, pluginRegistry = shareware, analyzerWindow = shareware,
			buildInfo = shareware;

	/** The installed products' records ({@link #getBibleRows}); clearing any of the names forgets them. */
	public ObjectList pluginCache, sharewareCache, productCache;

	/** The product code of the program itself; a plug-in is named by its module type. */
	public static String getProductCode() {
		return "PRG";
	}

	public static String getProductId() {
		return getProductCode();
	}

	public static String getOriginalWord() {
		return getProductCode();
	}

	public static String getSelectedWord() {
		return getProductCode();
	}

	public static String currentModule() {
		return getProductCode();
	}

	/** The version of the program's licence: its major version, which updates keep. */
	public static String getProductVersion() {
		return BuildInfo.getVersion().replaceAll("\\..*", "");
	}

	public static String getOriginalVersion() {
		return getProductVersion();
	}

	public static String currentBook() {
		return getProductVersion();
	}

	public static String getProductName() {
		return getAppName();
	}

	/** The text of a module's purchase link when the module names none. */
	public static String defaultPurchaseUrlText() {
		return AppUtils.translate("Purchase shareware plug-ins");
	}

	/**
	 * The records of the installed products: the program and each plug-in (the type and version of
	 * a module with a shareware type); new ones are added to the registry.
	 */
	public ObjectList getBibleRows() {
		if (bibleCache == null || pluginCache == null || sharewareCache == null || productCache == null) {
			ObjectList rows = new ObjectList();
			rows.add(modules.registry.find(getProductCode(), getProductVersion(), true));
			for (Object m : getModuleList()) {
				DataSource module = (DataSource) m;
				if (module != null && module.hasModuleType()) {
					WordRecord record = modules.registry.find(module.getModuleType(), module.getVersion(), true);
					if (!rows.contains(record)) {
						rows.add(record);
					}
				}
			}
			bibleCache = pluginCache = sharewareCache = productCache = rows;
		}
		return bibleCache;
	}

	public ObjectList loadPlugins() {
		return getBibleRows();
	}

	public ObjectList getInstalledPlugins() {
		return getBibleRows();
	}

	public ObjectList getWordRecords() {
		return getBibleRows();
	}

	public ObjectList getProducts() {
		return getBibleRows();
	}

	/** Forgets the installed products' records, so they are read again; save also writes the settings. */
	public void refreshShareware(boolean save) {
		bibleCache = pluginCache = sharewareCache = productCache = null;
		if (save) {
			save();
		}
	}

	/** The loaded modules of a product: a plug-in's of its type and version, the program's plain ones. */
	public ObjectList getModules(String word, String version) {
		ObjectList parts = new ObjectList();
		for (Object m : getModuleList()) {
			DataSource module = (DataSource) m;
			if (module != null && (getProductCode().equals(word) ? !module.hasModuleType()
					: word.equals(module.getModuleType())
							&& VersionFormat.normalize(version).equals(VersionFormat.normalize(module.getVersion())))) {
				parts.add(module);
			}
		}
		return parts;
	}

	public ObjectList getPluginParts(String word, String version) {
		return getModules(word, version);
	}

	public ObjectList getPurchaseList(String word, String version) {
		return getModules(word, version);
	}

	/** The name of a product: the program's, else the title of the plug-in's first module, else its key. */
	public String getPluginTitle(String word, String version) {
		ObjectList parts = getModules(word, version);
		return getProductCode().equals(word) ? getAppName()
				: parts.isEmpty() ? word : ((DataSource) parts.get(0)).getModuleTitle();
	}

	public String pluginTitle(String word, String version) {
		return getPluginTitle(word, version);
	}

	public String getProductName(String word, String version) {
		return getPluginTitle(word, version);
	}

	/** The description of a product: the program's, else that of the plug-in's first module. */
	public String getPluginDescription(String word, String version) {
		ObjectList parts = getModules(word, version);
		return getProductCode().equals(word) ? modules.registry.getDescription()
				: parts.isEmpty() ? "" : ((DataSource) parts.get(0)).getModuleDescription();
	}

	/**
	 * Checks only the form of a product number (after UiHelper.normalizeCode): a known two-letter
	 * prefix, then groups of two digits and a letter, e.g. "PS12A34B". The server decides on it.
	 */
	public static boolean isValidProductNumber(String code) {
		return code != null && code.matches("[A-Z]{2}(\\d\\d[A-Z])+") && UiHelper.getFeaturesForCode(code).length > 0;
	}

	public static boolean isValidNumber(String code) {
		return isValidProductNumber(code);
	}

	/** A registration code typed in for a product number: this build accepts none. */
	public static boolean isValidRegistration(String productNumber, String verification, String code) {
		return false;
	}

	/** The activation code the registration server sent: this build accepts none. */
	public static boolean activateProduct(String productNumber, String checksum, String code) {
		return false;
	}

	/** Registers the modules of a product number; this build registers none, so it reports false. */
	public static boolean registerModules(String productNumber, boolean onlyForMe) {
		return false;
	}

	public static boolean registerModule(String productNumber, boolean onlyForMe) {
		return registerModules(productNumber, onlyForMe);
	}

	/** Modules can be installed for all users: their folder can be written to. */
	public static boolean canInstallForAllUsers() {
		return isWritableDir(instance.getAllUsersDir());
	}

	public static boolean isAllUsersAllowed() {
		return canInstallForAllUsers();
	}
	// ---- BIBLE PANE ----
	/**
	 * Splits a text into the Bible references in it (see {@link #parseReferences}) and the text
	 * around them. Each VerseRef keeps its own text as source: it runs to the text that follows it,
	 * which cannot start with a digit, because the reference ends with its numbers.
	 */
	public ObjectList tokenize(String text) {
		ObjectList parts = parseReferences(text, false);
		int at = 0;
		for (int i = 0; i < parts.size(); i++) {
			if (parts.get(i) instanceof String) {
				at += ((String) parts.get(i)).length();
				continue;
			}
			String next = i + 1 < parts.size() && parts.get(i + 1) instanceof String ? (String) parts.get(i + 1) : null;
			int end = next == null ? text.length() : at + 1;
			while (next != null && end < text.length()
					&& !(text.startsWith(next, end) && Character.isDigit(text.charAt(end - 1)))) {
				end++;
			}
			((VerseRef) parts.get(i)).source = text.substring(at, end);
			at = end;
		}
		return parts;
	}

	/** Puts text on the system clipboard. */
	public static void copyToClipboard(ClipboardData data) {
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, null);
	}

	// ---- MAIN WINDOW ----
	/** Describes the morphology codes of the Bible text. */
	public static final MorphologyFormatter textFormatter = new MorphologyFormatter();

	/**
	 * The copy limit of a Bible module: a text longer than its COPY_FROM_LENGTH words, or with more
	 * than its COPY_STRONG_MAX_COUNT Strong's numbers, may not be copied (-1: no limit).
	 * @param tell whether a refusal is told to the user
	 */
	public boolean canCopy(String text, boolean tell, Verse module) {
		int words = AppUtils.wordCount(text), strongs = text.split("\\b[GH]\\d+", -1).length - 1;
		boolean allowed = module == null || ((module.getCopyFromLength() < 0 || words <= module.getCopyFromLength())
				&& (module.getCopyStrongMaxCount() < 0 || strongs <= module.getCopyStrongMaxCount()));
		if (!allowed && tell) {
			AppUtils.showMessage(AppUtils.translate("The licence of this translation does not permit copying this much text."));
		}
		return allowed;
	}

	/** The Bible and the dictionary module shown when the main window opened. */
	public Verse currentVerse;
	public DataSource module;
	/** A listener of the program's state; cleared when the main window closes. */
	public Object listener;

	public void setCurrentVerse(Verse verse) {
		currentVerse = verse;
	}

	public void setModule(DataSource module) {
		this.module = module;
	}

	/** Writes the settings file; the properties are the settings. */
	public void saveProperties() {
		save();
	}

	/**
	 * Asks a question, or shows a message, that the user may silence. Where an answer is stored under
	 * the key, it is given without asking.
	 * @param canSilence whether a "Do not ask again" box is offered
	 * @param yesNo a Yes/No question; otherwise a message with OK
	 * @return the JOptionPane option chosen or stored
	 */
	public int showQuestion(String title, String message, String key, boolean canSilence, boolean yesNo,
			java.awt.Component parent) {
		String stored = preferences.get(key);
		if ("YES".equals(stored) || "NO".equals(stored)) {
			return "YES".equals(stored) ? javax.swing.JOptionPane.YES_OPTION : javax.swing.JOptionPane.NO_OPTION;
		}
		javax.swing.JCheckBox silence = new javax.swing.JCheckBox(AppUtils.translate("Do not ask again"));
		Object content = canSilence ? new Object[] { message, silence } : message;
		int answer = yesNo
				? javax.swing.JOptionPane.showConfirmDialog(parent, content, title, javax.swing.JOptionPane.YES_NO_OPTION)
				: javax.swing.JOptionPane.showOptionDialog(parent, content, title, javax.swing.JOptionPane.DEFAULT_OPTION,
						javax.swing.JOptionPane.INFORMATION_MESSAGE, null, null, null);
		if (silence.isSelected() && answer != javax.swing.JOptionPane.CLOSED_OPTION) {
			preferences.put(key, answer == javax.swing.JOptionPane.NO_OPTION ? "NO" : "YES");
		}
		return answer;
	}
}
