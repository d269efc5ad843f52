package app;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A dialog button with a caption and an optional icon.
 */
public class TextButton extends JButton {

	public TextButton(String text) {
		super(text);
	}

	public TextButton(String text, Icon icon) {
		super(text, icon);
	}

	public TextButton(String text, Icon icon, String actionCommand) {
		super(text, icon);
		setActionCommand(actionCommand);
	}
}
