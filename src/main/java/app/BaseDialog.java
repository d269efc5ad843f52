package app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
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

	/** Puts OK and Cancel, in the order the settings choose, at the bottom of the dialog. */
	protected void addOkCancel(TextButton ok, TextButton cancel, ActionListener listener) {
		ok.addActionListener(listener);
		cancel.addActionListener(listener);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		buttons.add(AppUtils.isOkFirst() ? ok : cancel);
		buttons.add(AppUtils.isOkFirst() ? cancel : ok);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void open() {
		display();
	}
}
