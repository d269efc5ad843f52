package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Closes the popup window of a text pane after a click on one of its references; the pane of
 * the popup follows the reference itself.
 */
public final class PopupMouseListener extends MouseAdapter {

	private final HtmlPopupPanel panel;

	public PopupMouseListener(HtmlPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int offset = panel.editor.viewToModel2D(e.getPoint());
		if (offset >= 0 && BibleTextPane.getAttributeValues(
				panel.editor.getStyledDocument().getCharacterElement(offset).getAttributes(), "BIBLEREF").size() > 0) {
			panel.owner.hideTooltip();
		}
	}
}
