package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of the search expression field. In GREEK or HEBREW mode typed Latin keys become
 * the letters of the Greek or the Israeli keyboard layout; in any other mode text is kept.
 */
public final class CharModeState extends PlainDocument {
	String mode = "";

	/** Keys a to z and then ";,." and their Greek and Hebrew letters on the two layouts. */
	private static final String KEYS = "abcdefghijklmnopqrstuvwxyz;,.";
	private static final String GREEK = "\u03b1\u03b2\u03c8\u03b4\u03b5\u03c6\u03b3\u03b7\u03b9\u03be\u03ba\u03bb\u03bc"
			+ "\u03bd\u03bf\u03c0;\u03c1\u03c3\u03c4\u03b8\u03c9\u03c2\u03c7\u03c5\u03b6;,.";
	private static final String HEBREW = "\u05e9\u05e0\u05d1\u05d2\u05e7\u05db\u05e2\u05d9\u05df\u05d7\u05dc\u05da"
			+ "\u05e6\u05de\u05dd\u05e4/\u05e8\u05d3\u05d0\u05d5\u05d4'\u05e1\u05d8\u05d6\u05e3\u05ea\u05e5";

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		String letters = "GREEK".equals(mode) ? GREEK : "HEBREW".equals(mode) ? HEBREW : null;
		if (letters != null && text != null) {
			StringBuilder converted = new StringBuilder(text.length());
			for (char c : text.toCharArray()) {
				int i = KEYS.indexOf(Character.toLowerCase(c));
				converted.append(i == -1 ? c : letters.charAt(i));
			}
			text = converted.toString();
		}
		super.insertString(offset, text, attributes);
	}
}
