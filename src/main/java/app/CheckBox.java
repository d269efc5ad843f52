package app;

import javax.swing.JCheckBox;

/**
 * A check box of a dialog.
 */
public class CheckBox extends JCheckBox {

	public CheckBox() {
		super();
	}

	public CheckBox(String text) {
		super(text);
	}

	public CheckBox(String text, boolean selected) {
		super(text, selected);
	}
}
