package app;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * A text field whose text can be limited to a number of characters. A limit of 0 leaves the
 * length free.
 */
public class LimitedTextField extends JTextField {

	public LimitedTextField() {
		super();
	}

	public LimitedTextField(int columns, byte limit) {
		this(null, columns, limit);
	}

	/**
	 * A field on the given document (a new one when null), columns wide. Typing or pasting
	 * beyond the limit keeps only the characters that still fit.
	 */
	public LimitedTextField(Document doc, int columns, byte limit) {
		super(doc, null, columns);
		if (limit > 0 && getDocument() instanceof AbstractDocument) {
			((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
				@Override
				public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
						throws BadLocationException {
					replace(fb, offset, 0, text, attrs);
				}

				@Override
				public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
						throws BadLocationException {
					int room = Math.max(0, limit - fb.getDocument().getLength() + length);
					if (text != null && text.length() > room) {
						text = text.substring(0, room);
					}
					super.replace(fb, offset, length, text, attrs);
				}
			});
		}
	}
}
