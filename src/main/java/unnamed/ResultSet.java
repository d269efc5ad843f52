/*
 * Runs a boolean keyword search over a Bible or dictionary source and keeps the matching rows as a
 * result table. The constructor parses the query with an ExpressionEvaluator and rewrites its
 * tokens. It splits phrases into #WORD#(...) calls, moves tags onto operators and inserts implicit
 * & operators. It then builds one SearchPattern per term, has each source load pattern rows, and
 * evaluates the expression. During evaluation the evaluator calls back matchPattern for tagged
 * operators and matchWordTokens for phrases, both reading patterns stored on token payloads. The
 * sorted ids fill a table laid out by createColumns, and the finished set is stored per mode so
 * release can deactivate it.
 */
package unnamed;

import app.FunctionCatalog;
import app.IntSet;
import app.MatchFilter;
import app.MatchResult;
import app.ObjectList;
import app.Operand;
import app.QueryToken;
import app.ResultTable;
import app.RowMap;
import app.Term;
import app.TokenReader;
import app.AppUtils;
import app.ExpressionEvaluator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Search result and listener
 */
public final class ResultSet implements FunctionCatalog, MatchFilter {
	/** True, if Bible search. */
	public boolean bibleMode;
	/** Keywords and boolean operators. */
	public String searchText;
	/** Query terms. */
	public SearchPattern[] patterns;
	/** Search options. */
	SearchOptions options;
	/** Row hash map. */
	private RowMap rowMap;
	/* ========= result ========== */
	/** Values from Bible. */
	public ResultTable resultTable;
	/**
	 * Translator for the basic-version message; the constructor sets it to
	 * AppUtils.defaultInstance.
	 */
	private AppUtils language;
	/**
	 * Context whose parallel names and sources lists let a query tag choose another source for a
	 * term.
	 */
	private AppContext lexicon;
	/**
	 * The searched source: a Verse in Bible mode, a ModuleInfo otherwise; matchWordTokens reads
	 * verse text or dictionary positions from it.
	 */
	public DataSource source;
	/** True, if search words are valid. */
	public boolean valid = true;
	/** True while the results can be used: from the end of the search until close() or release(). */
	public boolean active;
	/** The last finished result set of each mode: Bible, dictionary. */
	private static final ResultSet[] latest = new ResultSet[2];
	/**
	 * Release resources.
	 */
  public final void dispose() throws Throwable {
		searchText = null;
		patterns = null;
		options = null;
		// The null checks let dispose run on a set whose constructor returned early, where rowMap
		// and resultTable were never created.
		if (rowMap != null) rowMap.clear();
		rowMap = null;
		if (resultTable != null) resultTable.finalize();
		resultTable = null;
		language = null;
		lexicon = null;
		source = null;
		super.finalize();
	}
/**
 * Release resources, as dispose does; the set is no longer active.
 */
public final void close() {
	active = false;
	try {
		// dispose declares Throwable, so any failure is only logged and close itself does not
		// throw.
		dispose();
		}
	catch (Throwable e) {
		AppUtils.logError(e);
		}
}
/**
 * End the last finished result set of a mode: it is no longer active, so its users start a new one.
 * @param bibleSearch true for the Bible mode, false for the dictionary mode
 */
public static void release(boolean bibleSearch) {
	// Index 0 is the Bible slot and 1 the dictionary slot, the same indexing the constructor uses
	// when it stores a finished set.
	ResultSet r = latest[bibleSearch ? 0 : 1];
	// The slot is cleared before deactivation, so a second call for the same mode finds null and
	// does nothing.
	latest[bibleSearch ? 0 : 1] = null;
	if (r != null) {
		r.active = false;
		}
}
/**
 * Create an empty search.
 * @param m <code>DataSource</code> object reference
 */
public ResultSet(boolean bibleSearch, DataSource m) {
	// With an empty query the expression is not evaluated, so a non-null source gives an empty
	// result table that is still marked active.
	this(bibleSearch, m, "", new SearchOptions());
}
/**
 * Run a search.
 * @param m <code>DataSource</code> object reference
 * @param searchText Query expression
 * @param options <code>SearchOptions</code> object reference
 */
public ResultSet(boolean bibleSearch, 
	DataSource m, String searchText, SearchOptions options) {
	this.bibleMode = bibleSearch;
	this.searchText = searchText;
	this.options = options;
	// A null source leaves source, rowMap, patterns and resultTable unset and active false.
	if (m == null) {
		// Bible or resource missing
		return;
		}
	// Stores the query and module in the shared options object. The cast requires a Verse
	// for Bible searches and a ModuleInfo otherwise.
	options.searchText = searchText;
	if (bibleSearch) {
		options.bibleId = ((Verse) m).getModuleId();
		}
	else {
		options.dictionaryName = ((ModuleInfo) m).getName();
		}
	source = m;
	Verse bible = null;
	if (m instanceof Verse) {
		bible = (Verse) m;
		}
	// Query options
	int fromChapter = 0;
	// The default range is chapters 0 to getChapterCount(); only a Bible search with scope OLD or
	// NEW narrows it.
	int toChapter = m.getChapterCount();
	int count = 0;
	language = AppUtils.defaultInstance;
	lexicon = AppContext.defaultContext;
	// Set location
	if (bible != null) {
		// Entire Bible or group
		int pos = ((Verse) m).findEntry(40, 1);
		// pos splits the range: OLD ends at pos - 1 and NEW starts at pos, while ENTIRE or any
		// other scope keeps it whole. When findEntry returns -1 the range also stays whole.
		// Example: pos 929 gives OLD chapters 0..928 and NEW 929..count.
		if (!"ENTIRE".equals(options.scope)) {
			if ("OLD".equals(options.scope)) {
				if (pos != -1) {
					toChapter = pos - 1;
					}
				}
			else if ("NEW".equals(options.scope)) {
				if (pos != -1) {
					fromChapter = pos;
					}
				}
			}
		}
	this.rowMap = new RowMap();
	// This map is handed to the source with the chosen range, and it later becomes the owner of
	// every term's row map and of the phrase results.
	m.setLocation(this.rowMap, fromChapter, toChapter);
	// The evaluator gets this object as owner and handler; that is how matchPattern and
	// matchWordTokens are called during evaluate().
	ExpressionEvaluator b = new ExpressionEvaluator(null);
	b.owner = this;
	b.operatorChars = "<>=*?+[].\\$^{,}";
	b.logicalOps = "&|!";
	b.maxTokens = 65;
	b.stripDiacritics = false;
	b.ignoreCase = false;
	b.keepAll = false;
	b.mergeTerms = false;
	b.useWildcards = true;
	b.handler = this;
	b.verbose = false;
	b.trimSpaces = false;
	b.allowEmpty = false;
	b.wordOperators = true;
	b.andWord = "\u00c9S";
	b.orWord = "VAGY";
	b.notWord = "NEM";
	// Parse expression
	b.parseText(searchText, -1);
	// Full separator set; the single-character phrase check below and the dictionary phrase scan
	// in matchWordTokens list the same characters.
	String delimiters = " ,.;/\\+%=|$#&@*\r\n\t\u00a0-\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387";
	// Word separators without wildcard, bracket and quote characters
	String wordDelimiters = delimiters;
	// Wildcard, bracket, dollar and quote characters are removed from the word separators so that
	// pattern terms such as A?B or [AB] stay in one piece when split.
	wordDelimiters = AppUtils.replace(wordDelimiters, "*", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "?", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "+", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, ".", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "[", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "]", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "$", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "'", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "\"", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "\u2018", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "\u0314", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "\u2019", "");
	wordDelimiters = AppUtils.replace(wordDelimiters, "\u0313", "");
	ObjectList tags = new ObjectList();
	ObjectList terms = new ObjectList();
	ObjectList databases = new ObjectList();
	databases.add(m);
	// The loop edits b.tokens while walking it. After a replacement, i is decremented so the new
	// tokens are processed on the next passes. After an implicit & is inserted before i, i is
	// incremented so the current token is not seen twice.
	for (int i = 0; i < b.tokens.size(); i++) {
		QueryToken t = (QueryToken) b.tokens.get(i);
		// A phrase token is replaced by #WORD# ( w1 , w2 ... ), so the evaluator hands the word
		// terms to matchWordTokens. Example: a two-word phrase A B becomes the six tokens #WORD# (
		// A , B ).
		if (t.isMultiWord()) {
			// Replace term token
			ObjectList items = AppUtils.tokenize(t.getWordText(), wordDelimiters);
			// A phrase that is just one separator character becomes a single literal item; ? and {
			// are put in brackets so they match as characters, not as pattern operators.
			if (t.toString().length() == 1 && "-\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387".indexOf(t.toString()) != -1) {
				items.reset();
				String s = t.toString();
				if (s.equals("?")) {
					s = "[?]";
					}
				else if (s.equals("{")) {
					s = "[{]";
					}
				items.add("" + s);
				}
			b.tokens.remove(i);
			int k = i;
			QueryToken t2 = new QueryToken(b);
			t2.asText("#WORD#");
			b.tokens.add(k++, t2);
			t2 = new QueryToken(b);
			t2.asOperator("(");
			b.tokens.add(k++, t2);
			for (int j = 0; j < items.size(); j++) {
				if (j != 0) {
					t2 = new QueryToken(b);
					t2.asSeparator(",");
					b.tokens.add(k++, t2);
					}
				String s = (String) items.get(j);
				t2 = new QueryToken(b);
				t2.asText(s);
				b.tokens.add(k++, t2);
				}
			t2 = new QueryToken(b);
			t2.asOperator(")");
			b.tokens.add(k, t2);
			// Revisits index i, now the #WORD# token, so the inserted word tokens are turned into
			// terms on the following passes.
			i--;
			continue;
			}
		// Tags are collected and removed from the stream; they attach to the next operator as its
		// payload, or to the next term. A verse or vers tag not already followed by & gets one
		// inserted, so after the removal that & sits at i and takes the tag.
		if (t.isTag()) {
			// Store tag
			tags.add(t.getText());
			if ((t.getText().toLowerCase().startsWith("<verse ") || t.getText().toLowerCase().startsWith("<vers ")) && 
				i + 1 <= b.tokens.size() - 1) {
				QueryToken s2 = (QueryToken) b.tokens.get(i + 1);
				if (!s2.isOperator() || !s2.getValue().equals("&")) {
					QueryToken t2 = new QueryToken(b);
					t2.asOperator("&");
					b.tokens.add(i + 1, t2);
					}
				}
			// Remove tag token
			b.tokens.remove(i);
			i--;
			continue;
			}
		if (t.isOperator()) {
			// Store tags
			if (tags.size() > 0) {
				// A non-null payload on & is what matchPattern treats as a proximity request.
				t.payload = tags;
				tags = new ObjectList();
				}
			// A trailing ! has no operand after it, so it is turned into the literal text ! and
			// searched as a term.
			if (t.getValue().equals("!") && i == b.tokens.size() - 1) {
				t.clear();
				t.asText("!");
				}
			}
		// Terms containing separators are split into several terms, and each piece that is a lone
		// basic separator is skipped. The adjacent pieces later get implicit & operators between
		// them. A lone ? or { is bracketed instead of split.
		if (t.isTerm() && !t.getText().equals("#WORD#")) {
			// Split up tokens
			String s = t.getText();
			ObjectList items = AppUtils.splitTokens(s, wordDelimiters, false);
			if (s.equals("?")) {
				s = "[?]";
				t.asText(s);
				}
			else if (s.equals("{")) {
				s = "[{]";
				t.asText(s);
				}
			if (items.size() != 1 && !s.equals("[?]") && !s.equals("[{]")) {
				b.tokens.remove(i);
				int k = i;
				for (int j = 0; j < items.size(); j++) {
					s = (String) items.get(j);
					if (" ,.;/\\+%=|$#&@*\r\n\t\u00a0".indexOf(s) != -1) {
						continue;
						}
					QueryToken t2 = new QueryToken(b);
					t2.asText(s);
					b.tokens.add(k++, t2);
					}
				i--;
				continue;
				}
			}
		if (t.isTerm() && !t.getText().equals("#WORD#")) {
			// Create search term
			String s = t.getText();
			// Upper-cases the term and drops commas, periods, semicolons and colons.
			s = s.toUpperCase();
			s = AppUtils.replace(s, ",", "");
			s = AppUtils.replace(s, ".", "");
			s = AppUtils.replace(s, ";", "");
			s = AppUtils.replace(s, ":", "");
			SearchPattern term = new SearchPattern(s);
			term.source = m;
			// The token text becomes @ plus the term index padded to width 3 plus @. Patterns are
			// added in the same order, which the attach loop relies on.
			s = "@" + AppUtils.pad(count, 3) + "@";
			// Replace term with its index
			t.asText(s);
			// Create row hash maps
			term.rows = new RowMap();
			term.numberRows = new RowMap();
			// Use Bible map
			term.rows.owner = this.rowMap;
			// Search tags
			if (tags.size() > 0) {
				term.tags = tags;
				// Only the first tag selects the source
				String tag = (String) tags.get(0);
				tag = tag.substring(1, tag.length() - 1);
				boolean matched = false;
				if (tag.indexOf(" ") == -1) {
					int j2 = 0;
					while (j2 < lexicon.names.size()) {
						String s2 = (String) lexicon.names.get(j2);
						if (s2 != null && s2.equalsIgnoreCase(tag)) {
							break;
							}
						j2++;
						}
					if (j2 < lexicon.names.size()) {
						term.source = (DataSource) lexicon.sources.get(j2);
						if (!databases.contains(term.source)) {
							databases.add(term.source);
							}
						matched = true;
						}
					}
				if (!matched) {
					throw new IllegalArgumentException(b.getErrorText());
					}
				}
			// Strong's and morphology support come from the term's own source when it is a Verse,
			// else from the searched Bible; in a dictionary search both stay false.
			Verse bible2 = bible;
			if (bible2 != null) {
				if (term.source != null && term.source instanceof Verse) {
					bible2 = (Verse) term.source;
					}
				}
			boolean strongs = false;
			boolean morphTags = false;
			if (bible2 != null) {
				strongs = bible2.hasStrongNumbers();
				morphTags = bible2.hasMorphology();
				}
			int pos = 0;
			// Check if number
			term.isNumber = false;
			term.prefix = "";
			s = term.term;
			// An optional H or G prefix is stripped and kept, and the rest counts as a number when
			// parseInt is nonzero or the text is exactly 0. Example: G25 gives prefix G and number
			// 25.
			if (s.toUpperCase().startsWith("H")) {
				s = s.substring(1);
				term.prefix = "H";
				}
			else if (s.toUpperCase().startsWith("G")) {
				s = s.substring(1);
				term.prefix = "G";
				}
			pos = AppUtils.parseInt(s);
			if (pos != 0 || "0".equals(s)) {
				term.isNumber = true;
				term.number = pos;
				}
			if (!term.isNumber) {
				term.term = SearchPattern.normalize(options, term.term, strongs, morphTags);
				// A term that normalizes to empty is removed from the stream; it gets no pattern
				// and no index, and count is not advanced.
				if (term.term.length() == 0) {
					b.tokens.remove(i);
					i--;
					continue;
					}
				}
			// Exact and numeric terms match as given, word-start appends .*, and portion wraps the
			// term in .* on both sides; a trailing $ stops the appended .*. Example: LOV gives
			// LOV.* for word-start and .*LOV.* for portion. If none of the three modes is set,
			// regex is left unset.
			if (options.isWordExact() || term.isNumber) {
				// Whole word
				String pattern = term.term;
				term.regex = AppUtils.toPattern(pattern);
				}
			else if (options.isWordStart()) {
				// Starts with
				String pattern = term.term;
				if (!pattern.endsWith("$")) {
					// Add anywhere symbol
					pattern = pattern + ".*";
					}
				term.regex = AppUtils.toPattern(pattern);
				}
			else if (options.isWordPortion()) {
				// Anywhere in word
				String pattern = ".*" + term.term;
				if (!pattern.endsWith("$")) {
					// Add match to word end
					pattern = pattern + ".*";
					}
				term.regex = AppUtils.toPattern(pattern);
				}
			term.hasRegex = false;
			// Any of these characters in the normalized term marks it as a pattern term, which the
			// basic-version check counts.
			for (int j = 0; j < "*?+[].\\$^{,}".length(); j++) {
				if (term.term.indexOf("*?+[].\\$^{,}".charAt(j)) != -1) {
					term.hasRegex = true;
					break;
					}
				}
			// Add pattern
			terms.add(term);
			// Tags belong to one term only, so the next term starts with none.
			tags = new ObjectList();
			count++;
			}
		// Inserts & between adjacent operands: term-term, term-(, term-!, )-term, )-( and )-!. The
		// ( after #WORD# is excluded so phrase calls stay intact. Example: tokens A B become A &
		// B.
		if (i > 0) {
			QueryToken t2 = (QueryToken) b.tokens.get(i - 1);
			if (t.isTerm() && t2.isTerm() || 
				t.getValue().equals("(") && t2.isTerm() && !t2.getText().equals("#WORD#") || 
				t.getValue().equals("!") && t2.isTerm() || 
				t.isTerm() && t2.getValue().equals(")") || 
				t.getValue().equals("(") && t2.getValue().equals(")") || 
				t.getValue().equals("!") && t2.getValue().equals(")")) {
				t2 = new QueryToken(b);
				t2.asOperator("&");
				b.tokens.add(i, t2);
				i++;
				}
			}
		}
	// Columns must exist before rows are added at the end.
	this.resultTable = ResultSet.createColumns(bibleSearch);
	int termCount = terms.size();
	this.patterns = new SearchPattern[termCount];
	for (int k = 0; k < termCount; k++) {
		SearchPattern term = (SearchPattern) terms.get(k);
		this.patterns[k] = term;
		}
	this.valid = true;
	// Check for free version limitations
	boolean premium = false;
	// More than one pattern, or any numeric or pattern term, needs the full version. When
	// showSharewareMessage returns false, the set is left invalid with no rows loaded and active
	// false.
	if (this.patterns.length > 1) {
		premium = true;
		}
	for (int i = 0; i < this.patterns.length; i++) {
		SearchPattern term = this.patterns[i];
		if (term.isNumber) {
			premium = true;
			}
		if (term.hasRegex) {
			premium = true;
			}
		}
	if (premium && !AppContext.state.showSharewareMessage(
		language.translate("Only simple searches are permitted in the basic version"), false)) {
		this.valid = false;
		return;
		}
	// Load term rows from each source
	for (int i = 0; i < databases.size(); i++) {
		// Each distinct source, the searched one first and then any picked by tags, receives all
		// patterns to load matching rows.
		DataSource m2 = (DataSource) databases.get(i);
		m2.loadEntries(options, this.patterns);
		}
	// Combine results
	if (bible != null) {
		for (int i = 0; i < termCount; i++) {
			SearchPattern term = this.patterns[i];
			if (term.source != null) {
				if (term.source != m) {
					RowMap map = new RowMap();
					map.owner = term.rows.owner;
					for (Map.Entry entry : (Set<Map.Entry>) term.rows.entrySet()) {
						Integer originalId = (Integer) entry.getKey();
						int mappedId = ((Verse) term.source).mapVerse(
							originalId.intValue(), bible);
						Integer intValue = new Integer(mappedId);
						if (!map.containsKey(intValue)) {
							map.put(intValue, entry.getValue());
							}
						}
					term.rows = map;
					}
				}
			}
		}
	// Attach term rows to tokens
	int termIndex = 0;
	for (int i = 0; i < b.tokens.size(); i++) {
		QueryToken t = (QueryToken) b.tokens.get(i);
		if (t.isTerm() && !t.getText().equals("#WORD#")) {
			t.setRows(this.patterns[termIndex].rows);
			t.payload = this.patterns[termIndex];
			termIndex++;
			}
		}
	// Run boolean search
	RowMap idMap = new RowMap();
	// An empty query or token list skips evaluation and leaves idMap empty.
	if ("".equals(searchText) || b.tokens.size() == 0) {
		// Skip empty expression
		}
	else {
		Object e = b.evaluate();
		// A RowMap result, tested here as HashMap, is the id map; anything else means evaluation
		// failed and is reported with the evaluator's error text.
		if (e instanceof HashMap) {
			// Set result
			idMap = (RowMap) e;
			}
		else {
			// Missing result
			throw new IllegalArgumentException(b.getErrorText());
			}
		}
	// Each key and every id in its list are merged into one set, so verses joined in by a
	// proximity match also become result rows.
	IntSet rowIds = new IntSet();
	for (Map.Entry entry : (Set<Map.Entry>) idMap.entrySet()) {
		Integer bibleId = (Integer) entry.getKey();
		rowIds.add(bibleId);
		ObjectList list = (ObjectList) entry.getValue();
		if (list == null) {
			continue;
			}
		// Add new row id
		for (int i = 0; i < list.size(); i++) {
			Integer rowId = (Integer) list.get(i);
			rowIds.add(rowId);
			}
		}
	// Sort result
	Object[] idList = rowIds.toArray();
	// Ids are sorted ascending, so result rows follow source order.
	Arrays.sort(idList);
	// Copy Bible columns
	int bookField = -1;
	int chapterField = -1;
	int verseField = -1;
	if (bible != null) {
		bookField = bible.columns.findColumn("BOOK");
		chapterField = bible.columns.findColumn("CHAPTER");
		verseField = bible.columns.findColumn("VERSE");
		}
	String moduleName = null;
	// In Bible mode the cast at the top already required a Verse, so bible is non-null in the
	// Bible branch below.
	if (bibleMode) {
		moduleName = ((Verse) m).getModuleId();
		}
	// Add result rows
	this.resultTable.rows.ensureCapacity(idList.length);
	for (int i = 0; i < idList.length; i++) {
		int id = ((Integer) idList[i]).intValue();
		if (bibleMode) {
			Integer bookValue = bible.columns.getVerseValue(id, bookField);
			Integer chapterValue = bible.columns.getVerseValue(id, chapterField);
			Integer verseValue = bible.columns.getVerseValue(id, verseField);
			// Copy row
			ObjectList destRow = new ObjectList(6);
			destRow.add(bookValue);
			destRow.add(chapterValue);
			destRow.add(verseValue);
			destRow.add(null);
			destRow.add(new Integer(id));
			destRow.add(moduleName);
			// Add new row
			this.resultTable.addRow(destRow);
			}
		else {
			// Copy row
			ObjectList destRow = new ObjectList(5);
			// The dictionary row is ROWID, TEXT left null, and DICTTYPE holding the dictionary
			// name.
			destRow.add(new Integer(id));
			destRow.add(null);
			destRow.add(((ModuleInfo) m).getName());
			// Add new row
			this.resultTable.addRow(destRow);
			}
		}
	// The search is done: its results can be used until they are closed or released.
	this.active = true;
	// Replaces this mode's slot without deactivating the earlier set; release does that.
	latest[bibleMode ? 0 : 1] = this;
	}
/**
 * Create result columns.
 * @return <code>ResultTable</code> object reference
 */
public static ResultTable createColumns(boolean bibleSearch) {
	// Column order fixes the layout that the row builders in the constructor and in
	// buildResultTable fill by position.
	ResultTable destTable = new ResultTable();
	if (bibleSearch) {
		destTable.addColumn("BOOK", "BOOK", Integer.class, 
			new Integer(2), new Integer(12));
		destTable.addColumn("CHAPTER", "CHAPTER", Integer.class, 
			new Integer(2), new Integer(12));
		destTable.addColumn("VERSE", "VERSE", Integer.class, 
			new Integer(2), new Integer(12));
		destTable.addColumn("TEXT", "TEXT", String.class, 
			new Integer(12), new Integer(12));
		// Normal verse id
		destTable.addColumn("ROWID", "ROWID", Integer.class, 
			new Integer(2), new Integer(12));
		destTable.addColumn("BIBLETYPE", "BIBLETYPE", String.class);
		}
	else {
		// Normal verse id
		destTable.addColumn("ROWID", "ROWID", Integer.class, 
			new Integer(2), new Integer(12));
		destTable.addColumn("TEXT", "TEXT", String.class, 
			new Integer(12), new Integer(12));
		destTable.addColumn("DICTTYPE", "DICTTYPE", String.class);
		}
	return destTable;
}
/**
 * Create a result table from a list of verse references.
 * @param input Input list of verses
 * @return Result table with book, chapter and verse values
 */
public static ResultTable buildResultTable(ObjectList input) {
	// Create table
	ResultTable destTable = ResultSet.createColumns(true);
	// Only BOOK, CHAPTER and VERSE are filled; TEXT, ROWID and BIBLETYPE stay null.
	int count = input.size();
	for (int i = 0; i < count; i++) {
		VerseRef verse = (VerseRef) input.get(i);
		ObjectList destRow = new ObjectList(6);
		destRow.add(new Integer(verse.book));
		destRow.add(new Integer(verse.chapter));
		destRow.add(new Integer(verse.verse));
		destRow.add(null);
		destRow.add(null);
		destRow.add(null);
		destTable.addRow(destRow);
		}
	return destTable;
}
/**
 * Match query terms.
 * @param b the expression evaluator
 * @param t1 previous token
 * @param t2 the operator token
 * @param t3 next token
 * @param h1 match result
 */
@Override
public final void matchPattern(ExpressionEvaluator b, 
	QueryToken t1, QueryToken t2, QueryToken t3, MatchResult h1) {
	// Only a binary operator with operands on both sides is handled; otherwise h1 is left
	// untouched.
	if (t1 == null || t2 == null || t3 == null) {
		return;
		}
	String op = t2.getValue();
	if (!t1.isOperand() || !t3.isOperand()) {
		return;
		}
	h1.handled = true;
	RowMap rows1 = null;
	RowMap rows2 = null;
	if (t1.isOperand() || t3.isOperand()) {
		rows1 = t1.getRows();
		rows2 = t3.getRows();
		}
	// Untagged operators end handled with hasResult false.
	if (t2.payload != null) {
		// Search tags
		boolean hasTags = false;
		if (op.equals("&")) {
			ObjectList tags = (ObjectList) t2.payload;
			int expand = 0;
			String direction = "";
			// Looks for a non-negated verse or vers term with an operand. Its value gives a
			// distance and a direction: + forward, - backward, none both ways. The break only
			// leaves the current tag, so a later tag can override. Example: value +2 gives
			// direction + and expand 2.
			for (int k = 0; k < tags.size(); k++) {
				TokenReader tokenizer = new TokenReader();
				String s = (String) tags.get(k);
				tokenizer.feed(s);
				while (tokenizer.hasNext()) {
					// Check next token
					Term z = tokenizer.next();
					if (!z.isNegated && (z.name.equalsIgnoreCase("verse") || z.name.equalsIgnoreCase("vers"))) {
						if (z.operands.size() > 0) {
							Operand o = (Operand) z.operands.get(0);
							s = o.value;
							if (s.indexOf("+") != -1) {
								// Find the next verse
								direction = "+";
								s = AppUtils.replace(s, "+", "");
								}
							if (s.indexOf("-") != -1) {
								// Find the previous verse
								direction = "-";
								s = AppUtils.replace(s, "-", "");
								}
							// Convert value
							int number = AppUtils.parseInt(s);
							expand = Math.abs(number);
							hasTags = true;
							break;
							}
						}
					}
				}
			// Each left row is checked against the right rows with getTagMatches. Each match list
			// then adds its first id not yet in rows3 as a key, with the rest of that list as its
			// value, or null if nothing is left. A distance of 0 finds tags but sets no result.
			if (expand != 0) {
				RowMap rows3 = new RowMap();
				rows3.owner = rows1.owner;
				// Scan original rows
				for (Map.Entry entry : (Set<Map.Entry>) rows1.entrySet()) {
					Integer rowId = (Integer) entry.getKey();
					ObjectList subtokens1 = (ObjectList) entry.getValue();
					ObjectList items = getTagMatches(rows2, rowId.intValue(), subtokens1, direction, expand);
					for (int k = 0; k < items.size(); k++) {
						ObjectList subtokens = (ObjectList) items.get(k);
						// Add subtokens
						for (int k2 = 0; k2 < subtokens.size(); k2++) {
							Integer num = (Integer) subtokens.get(k2);
							if (!rows3.containsKey(num)) {
								// Add first id not yet in the result
								subtokens.remove(num);
								if (subtokens.size() == 0) {
									subtokens = null;
									}
								rows3.put(num, subtokens);
								break;
								}
							}
						}
					}
				h1.hasResult = true;
				h1.payload = rows3;
				}
			}
		// A tagged & without a usable verse distance is rejected with the evaluator's error text,
		// and so is any tagged operator other than &.
		if (!hasTags) {
			throw new IllegalArgumentException(b.getErrorText());
			}
		}
	else {
		h1.hasResult = false;
		}
}
/**
 * Find rows near a verse that match the other operand.
 * @param rows2 Rows of the other operand
 * @param rowId Verse id
 * @param tags Original verses of the row
 * @param direction Search direction
 * @param expand Expand limit
 * @return List of matching id lists
 */
private ObjectList getTagMatches(RowMap rows2, 
	int rowId, ObjectList tags, String direction, int expand) {
	ObjectList subtokens2 = null;
	ObjectList matches = new ObjectList();
	// The window is rowId - expand to rowId + expand, with the side opposite the direction left at
	// rowId, and clamped at 0. Example: rowId 100, expand 2 and direction + give 100..102.
	int pos = rowId;
	int start = pos;
	int finish = pos;
	if ("".equals(direction) || "-".equals(direction)) {
		start = start - expand;
		}
	if ("".equals(direction) || "+".equals(direction)) {
		finish = finish + expand;
		}
	if (start < 0) {
		start = 0;
		}
	// Limit range by the original verses
	if (tags != null) {
		for (int k2 = 0; k2 < tags.size(); k2++) {
			int num = ((Integer) tags.get(k2)).intValue();
			if (num + expand < finish) {
				finish = num + expand;
				}
			if (num - expand > start) {
				start = num - expand;
				}
			}
		}
	// Add new row ids
	ObjectList nums = new ObjectList(1 + (expand << 1));
	// Candidate ids run ascending through the window; the capacity is the full two-sided width.
	for (int k = start; k <= finish; k++) {
		nums.add(new Integer(k));
		}
	for (int k = 0; k < nums.size(); k++) {
		Integer num = (Integer) nums.get(k);
		// A right row counts only if all its own joined ids also lie inside the window.
		if (rows2.containsKey(num)) {
			// Id found
			subtokens2 = (ObjectList) rows2.get(num);
			boolean include = true;
			// Check that all ids are in range
			if (subtokens2 != null) {
				for (int k2 = 0; k2 < subtokens2.size(); k2++) {
					int num2 = ((Integer) subtokens2.get(k2)).intValue();
					if (num2 <= finish && num2 >= start) {
						continue;
						}
					include = false;
					break;
					}
				}
			if (include) {
				ObjectList subtokens = subtokens2;
				if (subtokens == null) {
					subtokens = new ObjectList();
					}
				else {
					// The list is copied because matchPattern removes an id from it, and rows2
					// must stay unchanged.
					subtokens = (ObjectList) subtokens.clone();
					}
				if (!subtokens.contains(num)) {
					// Add matching verse id
					subtokens.add(num);
					}
				if (!subtokens.contains(new Integer(pos))) {
					// Add this verse
					subtokens.add(new Integer(pos));
					}
				// Add original verses
				if (tags != null) {
					for (int k2 = 0; k2 < tags.size(); k2++) {
						if (!subtokens.contains(tags.get(k2))) {
							subtokens.add(tags.get(k2));
							}
						}
					}
				matches.add(subtokens);
				}
			}
		}
	return matches;
}
/**
 * Create an empty list.
 * @return Object instance
 */
@Override
public final ObjectList getFunctions() {
	return new ObjectList();
}
/**
 * Create an empty list.
 * @return Object instance 
 */
@Override
public final ObjectList getOperators() {
	return new ObjectList();
}
/**
 * Create an empty list.
 * @return Object instance 
 */
@Override
public final ObjectList getConstants() {
	return new ObjectList();
}
/**
 * Create an empty list.
 * @return Object instance 
 */
@Override
public final ObjectList getVariables() {
	return new ObjectList();
}
/**
 * Search for select keywords in a dictionary.
 * @param op Operator
 * @param tokens List of operands
 * @param h1 Search result
 */
@Override
public final void matchWordTokens(String op, QueryToken[] tokens, MatchResult h1) {
	// Only the #WORD# phrase call is handled; other operators leave h1 untouched.
	if (op.equals("#WORD#")) {
		if (this.source instanceof Verse && tokens.length != 0) {
			// A Bible keeps no word positions: the words of each verse that has every word of the
			// phrase are compared with the phrase's terms in order.
			RowMap rows = new RowMap();
			rows.owner = this.rowMap;
			// Only verses containing every word can match, so the row maps of all tokens are
			// intersected first.
			RowMap rows2 = tokens[0].getRows();
			for (int i = 1; i < tokens.length; i++) {
				rows2 = tokens[i].getRows().intersect(rows2);
				}
			for (Object entryId : rows2.keySet()) {
				// The verse text is split with the source's delimiters, and each start where the
				// whole phrase fits is tried until the first hit. Example: three tokens over eight
				// words try starts 0 to 5.
				ObjectList words = DictionaryBase.words(this.source.getTextAt(((Integer) entryId).intValue(), -1), this.source.getAllDelims());
				for (int i = 0; i + tokens.length <= words.size() && !rows.containsKey(entryId); i++) {
					int j = 0;
					while (j < tokens.length && DictionaryBase.matches((SearchPattern) tokens[j].payload, options, (String) words.get(i + j))) {
						j++;
						}
					if (j == tokens.length) {
						rows.put(entryId, null);
						}
					}
				}
			h1.handled = true;
			h1.payload = rows;
			h1.hasResult = true;
			return;
			}
		if (!(this.source instanceof DictionaryBase)) {
			return;
			}
		RowMap rows = new RowMap();
		rows.owner = this.rowMap;
		// Intersect rows
		if (tokens.length != 0) {
			// Same intersection as the Bible path. Then each candidate entry's word positions are
			// scanned for the phrase in order.
			RowMap rows2 = tokens[0].getRows();
			for (int i = 1; i < tokens.length; i++) {
				rows2 = tokens[i].getRows().intersect(rows2);
				}
			for (Map.Entry entry : (Set<Map.Entry>) rows2.entrySet()) {
				// Get entry id
				Integer entryId = (Integer) entry.getKey();
				int pos2 = entryId.intValue();
				// Get entry positions
				ObjectList positions = ((DictionaryBase) this.source).getPositions(pos2);
				// Scan positions
				int subCount = positions.size();
				// A start position must be in the first token's numberRows. The following
				// positions must match the next tokens in turn, where position 0 reads as a space
				// and single-character separator labels are skipped. Example: positions 5, 0, 9
				// match tokens A, B when 5 is in A's rows and 9 in B's. Running out of positions
				// before the last token means no match.
				for (int i = 0; i < subCount; i++) {
					int pos = ((Integer) positions.get(i)).intValue();
					boolean found = false;
					// Test match
					if (((SearchPattern) tokens[0].payload).numberRows.containsKey(
						new Integer(pos))) {
						int k = i + 1;
						int j = 1;
						while (j < tokens.length && k < subCount) {
							Locator pos3;
							String s;
							int num = ((Integer) positions.get(k)).intValue();
							if (num == 0) {
								// Invisible
								s = " ";
								}
							else {
								pos3 = ((DictionaryBase) this.source).getLocator(num);
								s = pos3.label;
								}
							if (s.length() == 1 && " ,.;/\\+%=|$#&@*\r\n\t\u00a0-\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387".indexOf(
								s) != -1) {
								// Skip separators
								k++;
								continue;
								}
							if (!((SearchPattern) tokens[j].payload).numberRows.containsKey(
								new Integer(num))) {
								break;
								}
							k++;
							j++;
							}
						if (j == tokens.length) {
							found = true;
							}
						}
					if (found) {
						// Skip remaining positions
						rows.put(entryId, null);
						break;
						}
					}
				}
			}
		// Set result
		h1.handled = true;
		h1.payload = rows;
		h1.hasResult = true;
		}
}
/**
 * Get verse row index.
 * @param bookId Book
 * @param chapterNum Chapter
 * @param verseNum Verse
 * @return Row index
 */
public final int findRowIndex(int bookId, int chapterNum, int verseNum) {
	// Linear scan: returns the first row whose BOOK, CHAPTER and VERSE all match, or -1.
	ResultTable m = resultTable;
	for (int i2 = 0; i2 < m.getRowCount(); i2++) {
		int id = m.getInt(i2, "BOOK");
		int num2 = m.getInt(i2, "CHAPTER");
		int num3 = m.getInt(i2, "VERSE");
		if (id == bookId && num2 == chapterNum && num3 == verseNum) {
			return i2;
			}
		}
	return -1;
}
/**
 * Replace accented letters with plain letters.
 * @param s Input text
 */
public static String stripAccents(String s) {
	StringBuilder sb = new StringBuilder(s);
		  sb = AppUtils.replace(AppUtils.replace(sb, "\u00e1", "a"), "\u00e1", "a");
					sb = AppUtils.replace(sb, "\u00c1", "A");
					sb = AppUtils.replace(sb, "\u00e9", "e");
					sb = AppUtils.replace(sb, "\u00c9", "E");
					sb = AppUtils.replace(sb, "\u00ed", "i");
					sb = AppUtils.replace(sb, "\u00cd", "I");
					sb = AppUtils.replace(sb, "\u00f3", "o");
					sb = AppUtils.replace(sb, "\u00d3", "O");
					sb = AppUtils.replace(sb, "\u00f6", "o");
					sb = AppUtils.replace(sb, "\u00d6", "O");
					sb = AppUtils.replace(sb, "\u0151", "o");
					sb = AppUtils.replace(sb, "\u00f4", "o");
					sb = AppUtils.replace(sb, "\u0150", "O");
					sb = AppUtils.replace(sb, "\u00fa", "u");
					sb = AppUtils.replace(sb, "\u00da", "U");
					sb = AppUtils.replace(sb, "\u00fc", "u");
					sb = AppUtils.replace(sb, "\u00dc", "U");
					sb = AppUtils.replace(sb, "\u0171", "u");
					sb = AppUtils.replace(sb, "\u0170", "U");
					sb = AppUtils.replace(sb, "\u00c0", "A");
					sb = AppUtils.replace(sb, "\u00c1", "A");
					sb = AppUtils.replace(sb, "\u00c2", "A");
					sb = AppUtils.replace(sb, "\u00c3", "A");
					sb = AppUtils.replace(sb, "\u00c4", "A");
					sb = AppUtils.replace(sb, "\u00c5", "A");
					sb = AppUtils.replace(sb, "\u00c6", "A");
					sb = AppUtils.replace(sb, "\u00c8", "E");
					sb = AppUtils.replace(sb, "\u00c9", "E");
					sb = AppUtils.replace(sb, "\u00ca", "E");
					sb = AppUtils.replace(sb, "\u00cb", "E");
					sb = AppUtils.replace(sb, "\u00cc", "I");
					sb = AppUtils.replace(sb, "\u00cd", "I");
					sb = AppUtils.replace(sb, "\u00ce", "I");
					sb = AppUtils.replace(sb, "\u00cf", "I");
					sb = AppUtils.replace(sb, "\u00d2", "O");
					sb = AppUtils.replace(sb, "\u00d3", "O");
					sb = AppUtils.replace(sb, "\u00d4", "O");
					sb = AppUtils.replace(sb, "\u00d5", "O");
					sb = AppUtils.replace(sb, "\u00d6", "O");
					sb = AppUtils.replace(sb, "\u00d9", "U");
					sb = AppUtils.replace(sb, "\u00da", "U");
					sb = AppUtils.replace(sb, "\u00db", "U");
					sb = AppUtils.replace(sb, "\u00dc", "U");
					sb = AppUtils.replace(sb, "\u00e0", "a");
					sb = AppUtils.replace(sb, "\u00e1", "a");
					sb = AppUtils.replace(sb, "\u00e2", "a");
					sb = AppUtils.replace(sb, "\u00e3", "a");
					sb = AppUtils.replace(sb, "\u00e4", "a");
					sb = AppUtils.replace(sb, "\u00e5", "a");
					sb = AppUtils.replace(sb, "\u00e6", "a");
					sb = AppUtils.replace(sb, "\u00e8", "e");
					sb = AppUtils.replace(sb, "\u00e9", "e");
					sb = AppUtils.replace(sb, "\u00ea", "e");
					sb = AppUtils.replace(sb, "\u00eb", "e");
					sb = AppUtils.replace(sb, "\u00ec", "i");
					sb = AppUtils.replace(sb, "\u00ed", "i");
					sb = AppUtils.replace(sb, "\u00ee", "i");
					sb = AppUtils.replace(sb, "\u00ef", "i");
					sb = AppUtils.replace(sb, "\u00f2", "o");
					sb = AppUtils.replace(sb, "\u00f3", "o");
					sb = AppUtils.replace(sb, "\u00f4", "o");
					sb = AppUtils.replace(sb, "\u00f5", "o");
					sb = AppUtils.replace(sb, "\u00f6", "o");
					sb = AppUtils.replace(sb, "\u00f9", "u");
					sb = AppUtils.replace(sb, "\u00fa", "u");
					sb = AppUtils.replace(sb, "\u00fb", "u");
					sb = AppUtils.replace(sb, "\u00fc", "u");
					sb = AppUtils.replace(sb, "\u0100", "A");
					sb = AppUtils.replace(sb, "\u0102", "A");
					sb = AppUtils.replace(sb, "\u0104", "A");
					sb = AppUtils.replace(sb, "\u0101", "a");
					sb = AppUtils.replace(sb, "\u0103", "a");
					sb = AppUtils.replace(sb, "\u0105", "a");
					sb = AppUtils.replace(sb, "\u0112", "E");
					sb = AppUtils.replace(sb, "\u0114", "E");
					sb = AppUtils.replace(sb, "\u0116", "E");
					sb = AppUtils.replace(sb, "\u0118", "E");
					sb = AppUtils.replace(sb, "\u011a", "E");
					sb = AppUtils.replace(sb, "\u0113", "e");
					sb = AppUtils.replace(sb, "\u0115", "e");
					sb = AppUtils.replace(sb, "\u0117", "e");
					sb = AppUtils.replace(sb, "\u0119", "e");
					sb = AppUtils.replace(sb, "\u011b", "e");
					sb = AppUtils.replace(sb, "\u0128", "I");
					sb = AppUtils.replace(sb, "\u012a", "I");
					sb = AppUtils.replace(sb, "\u012c", "I");
					sb = AppUtils.replace(sb, "\u012e", "I");
					sb = AppUtils.replace(sb, "\u0130", "I");
					sb = AppUtils.replace(sb, "\u0129", "i");
					sb = AppUtils.replace(sb, "\u012b", "i");
					sb = AppUtils.replace(sb, "\u012d", "i");
					sb = AppUtils.replace(sb, "\u012f", "i");
					sb = AppUtils.replace(sb, "\u0131", "i");
					sb = AppUtils.replace(sb, "\u014c", "O");
					sb = AppUtils.replace(sb, "\u014e", "O");
					sb = AppUtils.replace(sb, "\u0150", "O");
					sb = AppUtils.replace(sb, "\u014d", "o");
					sb = AppUtils.replace(sb, "\u014f", "o");
					sb = AppUtils.replace(sb, "\u0151", "o");
					sb = AppUtils.replace(sb, "\u0168", "U");
					sb = AppUtils.replace(sb, "\u016a", "U");
					sb = AppUtils.replace(sb, "\u016c", "U");
					sb = AppUtils.replace(sb, "\u016e", "U");
					sb = AppUtils.replace(sb, "\u0170", "U");
					sb = AppUtils.replace(sb, "\u0172", "U");
					sb = AppUtils.replace(sb, "\u0169", "u");
					sb = AppUtils.replace(sb, "\u016b", "u");
					sb = AppUtils.replace(sb, "\u016d", "u");
					sb = AppUtils.replace(sb, "\u016f", "u");
					sb = AppUtils.replace(sb, "\u0171", "u");
					sb = AppUtils.replace(sb, "\u0173", "u");
					sb = AppUtils.replace(sb, "\u0259", "e");
					sb = AppUtils.replace(sb, "\u1ec7", "e");
					sb = AppUtils.replace(sb, "\u1e07", "b");
					sb = AppUtils.replace(sb, "\u1e21", "g");
					sb = AppUtils.replace(sb, "\u1e25", "h");
					sb = AppUtils.replace(sb, "\u1e6d", "t");
					// These characters are deleted rather than replaced, so the result can be
					// shorter than the input.
					sb = AppUtils.replace(sb, "\u02bf", "");
					sb = AppUtils.replace(sb, "'", "");
					sb = AppUtils.replace(sb, "\u1e35", "k");
					sb = AppUtils.replace(sb, "\u1e0f", "d");
					sb = AppUtils.replace(sb, "\u0304", "");
					sb = AppUtils.replace(sb, "\u015b", "s");
					sb = AppUtils.replace(sb, "\u0161", "s");
					sb = AppUtils.replace(sb, "\u1e6f", "t");
	return sb.toString();
}
}
