package unnamed;

import java.text.Normalizer;

/**
 * Writes Hebrew and Greek words in Latin letters, with the Latin (default) or the Hungarian
 * spelling. The use methods choose the spelling of a script; the named methods choose it and
 * transliterate. Hebrew vowel points are read when present, a silent aleph or yod is left out,
 * and so are accents and cantillation marks.
 */
public final class Transliterator {

	/** Hebrew letters U+05D0 to U+05EA: Latin and Hungarian spelling; "/" separates the forms with and without dagesh. */
	private static final String[] HEBREW = { "'", "b/v", "g", "d", "h", "v", "z", "ch", "t", "y", "k/kh", "k/kh", "l",
			"m", "m", "n", "n", "s", "'", "p/f", "p/f", "ts", "ts", "q", "r", "sh", "t" };
	private static final String[] HEBREW_HU = { "'", "b/v", "g", "d", "h", "v", "z", "h", "t", "j", "k/h", "k/h", "l",
			"m", "m", "n", "n", "sz", "'", "p/f", "p/f", "c", "c", "k", "r", "s", "t" };
	/** Hebrew points U+05B0 to U+05BB. */
	private static final String[] POINTS = { "e", "e", "a", "o", "i", "e", "e", "a", "a", "o", "o", "u" };

	/** Greek letters U+03B1 (alpha) to U+03C9 (omega); index 17 is final sigma. */
	private static final String[] GREEK = { "a", "b", "g", "d", "e", "z", "ē", "th", "i", "k", "l", "m", "n", "x", "o",
			"p", "r", "s", "s", "t", "y", "ph", "ch", "ps", "ō" };
	private static final String[] GREEK_HU = { "a", "b", "g", "d", "e", "dz", "é", "th", "i", "k", "l", "m", "n", "ksz",
			"o", "p", "r", "sz", "sz", "t", "ü", "f", "kh", "psz", "ó" };

	private String[] hebrew = HEBREW;
	private String[] greek = GREEK;

	public void useHungarianHebrew() {
		hebrew = HEBREW_HU;
	}

	public void useDefaultHebrew() {
		hebrew = HEBREW;
	}

	public void useHungarianGreek() {
		greek = GREEK_HU;
	}

	public void useDefaultGreek() {
		greek = GREEK;
	}

	public String hungarianHebrew(String text) {
		useHungarianHebrew();
		return hebrew(text);
	}

	public String defaultHebrew(String text) {
		useDefaultHebrew();
		return hebrew(text);
	}

	public String hungarianGreek(String text) {
		useHungarianGreek();
		return greek(text);
	}

	public String defaultGreek(String text) {
		useDefaultGreek();
		return greek(text);
	}

	/** Transliterates the Hebrew letters and points of a text; other characters are kept. */
	private String hebrew(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\u05D0' && c <= '\u05EA') {
				String letter = hebrew[c - '\u05D0'];
				boolean dagesh = text.indexOf('\u05BC', i + 1) == i + 1 || (i + 2 < text.length()
						&& text.charAt(i + 2) == '\u05BC' && isPoint(text.charAt(i + 1)));
				int slash = letter.indexOf('/');
				if (slash != -1) {
					letter = dagesh ? letter.substring(0, slash) : letter.substring(slash + 1);
				}
				if (c == '\u05E9' && text.indexOf('\u05C2', i + 1) > i && text.indexOf('\u05C2', i + 1) <= i + 3) {
					letter = hebrew == HEBREW ? "s" : "sz";
				}
				if (c == '\u05D5' && i + 1 < text.length() && (text.charAt(i + 1) == '\u05B9' || text.charAt(i + 1) == '\u05BC')
						&& (i == 0 || !isLetter(text.charAt(i - 1)) || !hasPoint(text, i - 1))) {
					letter = text.charAt(i + 1) == '\u05B9' ? "o" : "u";
					i++;
				}
				boolean silent = !hasPoint(text, i) && (c == '\u05D0' || c == '\u05D9' && out.length() > 0
						&& "ie".indexOf(out.charAt(out.length() - 1)) != -1);
				out.append(silent ? "" : letter);
			} else if (isPoint(c)) {
				out.append(POINTS[c - '\u05B0']);
			} else if (c == '\u05BE') {
				out.append('-');
			} else if (c == '\u05C3') {
				out.append('.');
			} else if (c < '\u0591' || c > '\u05C7') {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static boolean isPoint(char c) {
		return c >= '\u05B0' && c <= '\u05BB';
	}

	private static boolean isLetter(char c) {
		return c >= '\u05D0' && c <= '\u05EA';
	}

	/** True when the letter at the index carries a vowel point. */
	private static boolean hasPoint(String text, int index) {
		for (int i = index + 1; i < text.length() && !isLetter(text.charAt(i)); i++) {
			if (isPoint(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Transliterates the Greek letters of a text; other characters are kept. A rough breathing
	 * gives an h before the word (after an initial rho), gamma before a velar an n, and upsilon in
	 * a diphthong a u.
	 */
	private String greek(String text) {
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD);
		StringBuilder out = new StringBuilder();
		char previous = ' ';
		int word = 0;
		for (int i = 0; i < plain.length(); i++) {
			char c = plain.charAt(i);
			char lower = Character.toLowerCase(c);
			if (lower < '\u03B1' || lower > '\u03C9') {
				if (c < '\u0300' || c > '\u036F') {
					out.append(c);
					previous = ' ';
					word = out.length();
				}
				continue;
			}
			String letter = greek[lower - '\u03B1'];
			char next = i + 1 < plain.length() ? Character.toLowerCase(plain.charAt(i + 1)) : ' ';
			if (lower == '\u03B3' && "γκξχ".indexOf(next) != -1) {
				letter = "n";
			} else if (lower == '\u03C5' && ("αεηο".indexOf(previous) != -1 || next == '\u03B9')) {
				letter = "u";
			}
			if (c != lower) {
				letter = Character.toUpperCase(letter.charAt(0)) + letter.substring(1);
			}
			out.append(letter);
			for (int mark = i + 1; mark < plain.length() && plain.charAt(mark) >= '\u0300' && plain.charAt(mark) <= '\u036F'; mark++) {
				if (plain.charAt(mark) == '\u0314') {
					if (lower == '\u03C1') {
						out.append('h');
					} else {
						boolean capital = Character.isUpperCase(out.charAt(word));
						out.insert(word, capital ? "H" : "h");
						if (capital) {
							out.setCharAt(word + 1, Character.toLowerCase(out.charAt(word + 1)));
						}
					}
				}
			}
			previous = lower;
		}
		return out.toString();
	}
}
