package app;

import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

/**
 * A text area for information text, whose caret can be hidden.
 */
public class InfoTextArea extends JTextArea {

	private boolean showCaret = true;

	public InfoTextArea(int rows, int columns) {
		super(rows, columns);
		setCaret(new DefaultCaret() {
			@Override
			public void setVisible(boolean visible) {
				super.setVisible(visible && showCaret);
			}
		});
	}

	/** Shows or hides the caret; a hidden caret stays hidden when the area gets the focus. */
	public void setShowCaret(boolean show) {
		showCaret = show;
		if (!show) {
			getCaret().setVisible(false);
		}
	}
}
