package unnamed;

import java.text.Normalizer;

/**
 * Splits accented letters into the base letter followed by its combining marks (Unicode
 * decomposition), so that the caller can drop the marks by their code points: Greek accents
 * and breathings become U+0300-U+036F, the pointed Hebrew presentation forms become letters
 * followed by points U+05B0-U+05C7.
 */
public final class AccentStripper {

	private Normalizer.Form form = Normalizer.Form.NFD;

	/** Canonical decomposition only, the default. */
	public void prepare() {
		configure(false);
	}

	public void reset() {
		configure(false);
	}

	/**
	 * @param compatibility also decompose compatibility characters, such as the wide Hebrew
	 * letters and the alef-lamed ligature.
	 */
	public void configure(boolean compatibility) {
		form = compatibility ? Normalizer.Form.NFKD : Normalizer.Form.NFD;
	}

	/** The text decomposed. */
	public String strip(String text) {
		return Normalizer.normalize(text, form);
	}
}
