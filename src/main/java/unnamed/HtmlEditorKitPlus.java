package unnamed;

import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import app.HtmlDocumentModel;

/**
 * The editor kit of HTML dictionary entries and notes: images with a relative source (such as a
 * note's own pictures) are resolved by the pane, and new documents are HtmlDocumentModels.
 */
public final class HtmlEditorKitPlus extends HTMLEditorKit {
	private final ViewFactory factory;

	public HtmlEditorKitPlus(BibleTextPane pane) {
		factory = new CustomHtmlViewFactory(pane);
	}

	@Override
	public ViewFactory getViewFactory() {
		return factory;
	}

	/** A new document with a copy of the kit's style sheet, as HTMLEditorKit makes them. */
	@Override
	public Document createDefaultDocument() {
		StyleSheet styles = new StyleSheet();
		styles.addStyleSheet(getStyleSheet());
		HtmlDocumentModel document = new HtmlDocumentModel(styles);
		document.setAsynchronousLoadPriority(4);
		document.setTokenThreshold(100);
		return document;
	}
}
