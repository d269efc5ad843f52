package unnamed;

import java.text.Normalizer;
import java.util.regex.Pattern;

import app.AppUtils;
import app.ObjectList;
import app.RowMap;

/**
 * One term of a search (see ResultSet): what to look for, where, and the rows found. The module
 * named by {@link #source} fills {@link #rows} (and {@link #numberRows}) in
 * {@code DataSource.loadEntries}, testing its words, made keys by {@link #normalize}, with
 * {@link #accept}.
 */
public final class SearchPattern {
	/** The term, upper-case and normalized. */
	public String term;
	/** The module to search. */
	public DataSource source;
	/** The ids of the entries or verses that contain the term; its owner is every id searched. */
	public RowMap rows;
	/** The position ids of the matching words, for phrase search. */
	public RowMap numberRows;
	/** The tags written before the term ({@code <KJV>}, {@code <VERSE 2>}), or null. */
	public ObjectList tags;
	/** The term is a number: a Strong's number ("H430", "G25") or a plain one ("430"). */
	public boolean isNumber;
	public int number;
	/** "H", "G" or "" before the number. */
	public String prefix;
	/** The pattern a word key must match. */
	public Pattern regex;
	/** The term holds pattern characters (wildcards). */
	public boolean hasRegex;

	public SearchPattern(String term) {
		this.term = term;
	}

	/**
	 * Makes the search key of a word or term: upper-case; without the GBF-style tags (such as
	 * {@code <WH430>}) that a module with Strong's numbers or morphology attaches to its words;
	 * without accents, vowel points and other combining marks when the options say so.
	 */
	public static String normalize(SearchOptions options, String word, boolean strongs, boolean morph) {
		String key = word.toUpperCase();
		if (strongs || morph) key = key.replaceAll("<[^>]*>", "");
		key = Normalizer.normalize(key, Normalizer.Form.NFD);
		if (options.isWithoutAccents()) key = key.replaceAll("\\p{M}+", "");
		return Normalizer.normalize(key, Normalizer.Form.NFC);
	}

	/**
	 * Whether a word key matches: a number term matches a key with the same number (and the same
	 * prefix, when the term has one), any other term a key that matches {@link #regex} as a whole.
	 */
	public boolean accept(String key) {
		if (isNumber) {
			String digits = key;
			if (key.startsWith("H") || key.startsWith("G")) {
				if (!prefix.isEmpty() && !key.startsWith(prefix)) return false;
				digits = key.substring(1);
			}
			return AppUtils.parseInt(digits, -1) == number;
		}
		return regex != null && regex.matcher(key).matches();
	}
}
