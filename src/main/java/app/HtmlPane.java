package app;

import javax.swing.JEditorPane;

/**
 * A read-only pane that shows an HTML text.
 */
public class HtmlPane extends JEditorPane {

	public HtmlPane() {
		setContentType("text/html");
		setEditable(false);
	}
}
