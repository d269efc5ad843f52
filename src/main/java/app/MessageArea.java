package app;

import javax.swing.JTextArea;

/**
 * A text area for the messages of a running task.
 */
public class MessageArea extends JTextArea {

	public MessageArea(int rows, int columns) {
		super(rows, columns);
	}
}
