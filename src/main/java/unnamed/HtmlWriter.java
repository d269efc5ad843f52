package unnamed;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.ObjectList;

/**
 * Writes the verses of a Bible as styled runs ({@link #fragments}) and as HTML ({@link #html},
 * also called output), with the styles of its Bible panel. The verse text uses GBF tags: after a
 * word {@code <WG25>}/{@code <WH430>} is its Strong's number and {@code <WTcode>} its morphology;
 * {@code <RF>key<Rf>} is a footnote; {@code <FI>}, {@code <FB>}, {@code <FU>}, {@code <FR>} (words
 * of Jesus), {@code <FS>}, {@code <FV>} and {@code <TS>} (title) start a format that the same tag
 * in lower case ends; {@code <CM>}, {@code <CL>} and a line break end a line; i, b and u work as in
 * HTML. Every word is a fragment of its own, carrying its STRONG and MORPH attributes; the verse
 * number carries VERSENAME (Bible name and row) and, for the indexed column, SECTION.
 * The switches below are set by the callers; the Strong's synonyms must all be on to show them.
 */
public final class HtmlWriter extends AttributeWriter {

	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final Pattern WORD = Pattern.compile("\\s*\\S+|\\s+");
	private static final Color JESUS = new Color(0xB0, 0x00, 0x00);
	private static final Transliterator TRANSLITERATOR = new Transliterator();

	public final BiblePanel owner;
	public final Verse bible;
	public StringBuilder html = new StringBuilder(), output = html;
	/** The runs of the last verse, as {@link VerseFragment}s. */
	public ObjectList fragments = new ObjectList();
	/** Attributes under the text style of every word; null for none. */
	public SimpleAttributeSet baseAttributes;

	public boolean showStrongNumbers = true, showStrong = true, showStrongs = true, includeStrongs = true;
	public boolean showMorph, showNotes, showTransliteration;
	/** Choices of the copy dialog that it acts on itself. */
	public boolean showDictionary, noLimit;
	public boolean showHeader = true, singleColumn, plainText, includeRefs = true, includeNumbers = true;
	/** False for text that leaves the program: no link attributes in the HTML. */
	public boolean interactive = true;
	public boolean highlightMatches = true, showVerseText = true, lineBreakAfterVerse, showStrongsLinks = true;
	public boolean showTransliterationLinks = true, showVerseNumbers = true, abbreviateBookNames = true;
	public boolean verseNumberBeforeText = true, verseNumberOnNewLine, showTranslationName, characterFormatting = true;
	/** A short verse number is the verse alone; used where interactive is off. */
	public boolean shortVerseNumber = true;
	public String linkPrefix = "", linkSuffix = "", delimiterBefore = "", delimiterAfter = "";

	/** State of the verse being written. */
	private boolean italic, bold, underline, red, superscript, subscript, title;

	public HtmlWriter(BiblePanel owner, Verse bible, ResultSet resultSet) {
		this.owner = owner;
		this.bible = bible;
		this.resultSet = resultSet;
		filters = resultSet == null ? null : resultSet.patterns;
		if (owner != null && bible != null) {
			showNotes = owner.showFootnote;
			showTransliteration = bible.isHebrew() ? owner.showTranslit : owner.showGreekTranslit;
		}
	}

	@Override
	protected StringBuilder out() {
		return output;
	}

	public void appendVerse(boolean numbersOnly, int row, boolean indexed) {
		writeVerse(numbersOnly, row, indexed);
	}

	/**
	 * Writes the verse of a row: its fragments, and unless numbersOnly its HTML.
	 * @param indexed the verse is a navigation stop of the pane (SECTION) and may get a heading
	 */
	public void writeVerse(boolean numbersOnly, int row, boolean indexed) {
		fragments = new ObjectList();
		if (bible != null && row >= 0 && row < bible.rowTotal()) {
			VerseRef ref = bible.refAt(row);
			if (showHeader && indexed && ref.verse == 1) {
				SimpleAttributeSet heading = style(owner.bookStyle);
				StyleConstants.setBold(heading, true);
				StyleConstants.setFontSize(heading, StyleConstants.getFontSize(heading) + 4);
				add(App.AppContext.formatReferenceLong(ref.book, ref.chapter, -1, true, "") + "\n", heading);
			}
			String label = verseLabel(ref);
			SimpleAttributeSet number = style(owner.bookStyle);
			number.addAttribute("VERSENAME", bible.getName() + "\t" + row);
			if (indexed) {
				number.addAttribute("SECTION", "Y");
			}
			if (label != null && verseNumberBeforeText) {
				add(label + (verseNumberOnNewLine ? "\n" : " "), number);
			}
			if (showVerseText) {
				writeText(bible.getTextAt(row, -1), ref);
				writeCrossReferences(ref);
			}
			if (label != null && !verseNumberBeforeText) {
				add((verseNumberOnNewLine ? "\n" : " ") + label, number);
			}
			if (lineBreakAfterVerse) {
				add("\n", null);
			}
		}
		writeAll(numbersOnly);
	}

	/** The verse number or reference, with the delimiters; null when numbers are off. */
	private String verseLabel(VerseRef ref) {
		if (!showVerseNumbers || !includeNumbers) {
			return null;
		}
		boolean shortNumber = interactive ? owner.allowNavigation && owner.chapterMode : shortVerseNumber;
		String label = shortNumber ? String.valueOf(ref.verse)
				: App.AppContext.formatReference(ref.book, ref.chapter, ref.verse, abbreviateBookNames, "");
		if (showTranslationName || singleColumn) {
			label += " " + bible.getName();
		}
		return delimiterBefore + label + delimiterAfter;
	}

	/** Writes the fragments of a verse text. */
	private void writeText(String text, VerseRef ref) {
		italic = bold = underline = red = superscript = subscript = title = false;
		if (bible.isHebrew() && !owner.showCantillations) {
			text = text.replaceAll("[\\u0591-\\u05AF]", "");
		}
		boolean strongs = showStrongNumbers && showStrong && showStrongs && includeStrongs;
		boolean morph = showMorph && includeStrongs;
		VerseFragment word = null, latin = null;
		StringBuilder words = new StringBuilder(), note = null;
		Matcher tags = TAG.matcher(text);
		int at = 0;
		while (at < text.length()) {
			boolean found = tags.find(at);
			String run = text.substring(at, found ? tags.start() : text.length());
			if (note != null) {
				note.append(run);
			} else {
				for (Matcher m = WORD.matcher(run); m.find();) {
					word = add(m.group(), wordStyle());
					if (!m.group().isBlank()) {
						words.append(words.length() == 0 ? "" : " ").append(m.group().trim());
						latin = transliterate(m.group(), false);
						highlight(word, m.group().trim(), strongs, morph);
					}
				}
			}
			if (!found) {
				break;
			}
			String tag = tags.group();
			at = tags.end();
			String name = tag.substring(1, tag.length() - 1);
			if (name.matches("W[GH]0*\\d+") && word != null) {
				String key = name.charAt(1) + name.substring(2).replaceFirst("^0+", "");
				join(word, "STRONG", key, "\t");
				if (latin != null && showTransliterationLinks) {
					join(latin, "STRONG", key, "\t");
				}
				if (strongs) {
					SimpleAttributeSet a = style(owner.strongStyle);
					if (showStrongsLinks) {
						a.addAttribute("STRONG", key);
					}
					highlight(add(" " + linkPrefix + key.substring(1) + linkSuffix, a), key, strongs, morph);
				}
			} else if (name.startsWith("WT") && word != null) {
				join(word, "MORPH", name.substring(2), "|");
				if (morph) {
					SimpleAttributeSet a = style(owner.morphStyle);
					a.addAttribute("MORPH", name.substring(2));
					add(" " + linkPrefix + name.substring(2) + linkSuffix, a);
				}
			} else if (name.equals("RF")) {
				note = new StringBuilder();
			} else if (name.equals("Rf") && note != null) {
				String key = note.toString().trim();
				note = null;
				if (showNotes && includeRefs && !key.isEmpty()) {
					SimpleAttributeSet a = style(owner.morphStyle);
					StyleConstants.setSuperscript(a, true);
					a.addAttribute("FOOTNOTE", key);
					add(linkPrefix + (key.length() <= 3 ? key : "*") + linkSuffix, a);
				}
			} else if (plainText && !name.startsWith("W")) {
				add(tag, wordStyle());
			} else {
				format(name);
			}
		}
		if (showTransliteration && words.length() > 0 && !(bible.isGreek() && owner.showGreekTranslitWords)) {
			transliterate(words.toString(), true);
		}
	}

	/**
	 * Applies a formatting tag to the state: a GBF tag {@code <FI>} starts and {@code <Fi>} ends a
	 * format, an HTML tag i, b or u starts it and its closing tag ends it.
	 */
	private void format(String name) {
		String upper = name.toUpperCase();
		boolean on = name.length() == 2 ? Character.isUpperCase(name.charAt(1)) : !name.startsWith("/");
		switch (upper.startsWith("F") && upper.length() == 2 ? upper.substring(1) : upper.replace("/", "")) {
			case "I" -> italic = on;
			case "B" -> bold = on;
			case "U" -> underline = on;
			case "R" -> red = on;
			case "S" -> superscript = on;
			case "V" -> subscript = on;
			case "TS" -> {
				title = on;
				add("\n", null);
			}
			case "CM", "CL", "BR" -> add("\n", null);
			default -> {
			}
		}
	}

	/** The style of a word in the current state. */
	private SimpleAttributeSet wordStyle() {
		SimpleAttributeSet a = style(bible.isHebrew() ? owner.hebrewStyle : bible.isGreek() ? owner.greekStyle
				: owner.bibleTextStyle);
		if (baseAttributes != null) {
			a.addAttributes(baseAttributes);
		}
		StyleConstants.setItalic(a, italic || StyleConstants.isItalic(a));
		StyleConstants.setBold(a, bold || title || StyleConstants.isBold(a));
		StyleConstants.setUnderline(a, underline);
		StyleConstants.setSuperscript(a, superscript);
		StyleConstants.setSubscript(a, subscript);
		if (red) {
			StyleConstants.setForeground(a, JESUS);
		}
		return a;
	}

	/**
	 * Adds the transliteration of a word after it, or of the whole verse on a line of its own.
	 * @return the fragment of a word's transliteration, null when none is added
	 */
	private VerseFragment transliterate(String text, boolean verse) {
		if (!showTransliteration || !verse && !(bible.isGreek() && owner.showGreekTranslitWords)) {
			return null;
		}
		String latin;
		if (bible.isHebrew()) {
			latin = "HUNGARIAN".equals(owner.hebrewTranslitType) ? TRANSLITERATOR.hungarianHebrew(text)
					: TRANSLITERATOR.defaultHebrew(text);
		} else if (bible.isGreek()) {
			latin = "HUNGARIAN".equals(owner.greekTranslitType) ? TRANSLITERATOR.hungarianGreek(text)
					: TRANSLITERATOR.defaultGreek(text);
		} else {
			return null;
		}
		SimpleAttributeSet a = style(bible.isHebrew() ? owner.hebrewTranslitStyle : owner.greekTranslitStyle);
		if (verse) {
			add("\n", null);
			add(latin.trim(), a);
			return null;
		}
		return add(" (" + latin.trim() + ")", a);
	}

	/** Gives a word or Strong's number the search style when a term of the search accepts it. */
	private void highlight(VerseFragment fragment, String text, boolean strongs, boolean morph) {
		if (!highlightMatches || filters == null || resultSet.options == null) {
			return;
		}
		String key = SearchPattern.normalize(resultSet.options, text, strongs, morph);
		for (SearchPattern filter : filters) {
			if (filter.accept(key)) {
				SimpleAttributeSet search = StyleConstants.isSuperscript(fragment.attributes) ? owner.strongSearchStyle
						: bible.isHebrew() ? owner.hebrewSearchStyle : bible.isGreek() ? owner.greekSearchStyle
						: owner.searchStyle;
				if (search != null) {
					StyleConstants.setBackground(fragment.attributes, StyleConstants.getBackground(search));
				}
				return;
			}
		}
	}

	/** Adds the cross references of the verse, one link per active cross-reference module. */
	private void writeCrossReferences(VerseRef ref) {
		if (!interactive || !includeRefs || !owner.showCrossRef) {
			return;
		}
		ObjectList crossRefs = App.AppContext.crossRefs;
		for (int i = 0; i < crossRefs.size(); i++) {
			WordDictionary module = (WordDictionary) crossRefs.get(i);
			if (!Boolean.TRUE.equals(App.AppContext.dictionaryVisibility.get(i))) {
				continue;
			}
			ObjectList refs = module.lookup(ref);
			StringBuilder value = new StringBuilder("#b");
			for (Object r : refs) {
				value.append(value.length() == 2 ? "" : "|").append(((VerseRef) r).formatNumeric());
			}
			if (!refs.isEmpty()) {
				SimpleAttributeSet a = style(owner.underlineStyle);
				a.addAttribute("BIBLEREFEXTENDED", value.toString());
				add(" " + linkPrefix + module.getRefType() + linkSuffix, a);
			}
		}
	}

	/** Adds a value to a list attribute of a fragment. */
	private static void join(VerseFragment fragment, String key, String value, String separator) {
		Object old = fragment.attributes.getAttribute(key);
		fragment.attributes.addAttribute(key, old == null ? value : old + separator + value);
	}

	private VerseFragment add(String text, SimpleAttributeSet attributes) {
		VerseFragment fragment = new VerseFragment(text, attributes);
		fragments.add(fragment);
		return fragment;
	}

	/** A copy of a style of the panel, an empty set when it has none. */
	private static SimpleAttributeSet style(SimpleAttributeSet style) {
		return style == null ? new SimpleAttributeSet() : new SimpleAttributeSet(style);
	}

	/**
	 * Writes the HTML of the fragments, joining neighbours of equal attributes, unless
	 * numbersOnly. Without interactive, the link attributes are left out.
	 */
	public void writeAll(boolean numbersOnly) {
		html = output = new StringBuilder();
		if (numbersOnly) {
			return;
		}
		StringBuilder text = new StringBuilder();
		SimpleAttributeSet style = null;
		for (int i = 0; i <= fragments.size(); i++) {
			VerseFragment fragment = i < fragments.size() ? (VerseFragment) fragments.get(i) : null;
			SimpleAttributeSet a = fragment == null ? null : shown(fragment.attributes);
			if (i > 0 && (fragment == null || (a == null ? style != null : style == null || !a.isEqual(style)))) {
				write(html, text.toString(), style, null, true, characterFormatting, characterFormatting,
						characterFormatting);
				text.setLength(0);
			}
			if (fragment != null) {
				text.append(fragment.text);
				style = a;
			}
		}
	}

	/** The attributes a fragment is written with: without link attributes unless interactive. */
	private SimpleAttributeSet shown(SimpleAttributeSet attributes) {
		if (interactive || attributes == null) {
			return attributes;
		}
		SimpleAttributeSet a = new SimpleAttributeSet(attributes);
		for (Object key : java.util.Collections.list(attributes.getAttributeNames())) {
			if (key instanceof String) {
				a.removeAttribute(key);
			}
		}
		return a;
	}
}
