package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Opens the web page of a link (an HTML anchor) that is clicked in a read-only HTML text.
 */
public class LinkMouseListener extends MouseAdapter {

	private final JTextComponent pane;

	public LinkMouseListener(JTextComponent pane) {
		this.pane = pane;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (pane.getDocument() instanceof HTMLDocument document) {
			int offset = pane.viewToModel2D(e.getPoint());
			Object anchor = document.getCharacterElement(offset).getAttributes().getAttribute(HTML.Tag.A);
			Object href = anchor instanceof AttributeSet link ? link.getAttribute(HTML.Attribute.HREF) : null;
			if (href != null) {
				AppUtils.openUrl(href.toString(), true);
			}
		}
	}
}
