package app;

import javax.swing.JRadioButton;

/**
 * A radio button of an option group.
 */
public class RadioOption extends JRadioButton {

	public RadioOption(String text) {
		super(text);
	}

	public RadioOption(String text, boolean selected) {
		super(text, selected);
	}
}
