package app;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A plain text area on a given document.
 */
public class TextArea extends JTextArea {

	public TextArea(Document doc) {
		super(doc);
	}
}
