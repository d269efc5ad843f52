package app;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * An HTML document that can parse inserted HTML on its own (it carries its parser), so text
 * can be inserted without an editor kit at hand.
 */
public class HtmlDocumentModel extends HTMLDocument {

	public HtmlDocumentModel() {
		this(new StyleSheet());
	}

	public HtmlDocumentModel(StyleSheet styles) {
		super(styles);
		setParser(new ParserDelegator());
	}
}
