package unnamed;

/**
 * A place in a shown document: the document offset of a stored text position.
 */
public final class TextPosition {
	public int offset;

	public TextPosition(int offset) {
		this.offset = offset;
	}
}
