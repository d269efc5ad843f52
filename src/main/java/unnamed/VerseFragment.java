package unnamed;

import javax.swing.text.SimpleAttributeSet;

/**
 * One run of a rendered verse: its text and the attributes it is written with. The Bible
 * renderer lists a verse as fragments; the comparison splits, restyles and rewrites them.
 */
public final class VerseFragment {

	public String text;
	/** The style and the link attributes (STRONG, MORPH ...) of the text; may be null. */
	public SimpleAttributeSet attributes;

	public VerseFragment(String text, SimpleAttributeSet attributes) {
		this.text = text;
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		return text;
	}
}
