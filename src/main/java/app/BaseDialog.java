package app;

import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.border.Border;

/**
 * Base of the program's dialogs.
 */
public class BaseDialog extends JDialog {

	public BaseDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/** The border of a thin separator line between dialog sections. */
	public static Border separatorBorder() {
		return BorderFactory.createEtchedBorder();
	}

	/** Shows the dialog centred on its owner. */
	public void display() {
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public void open() {
		display();
	}
}
