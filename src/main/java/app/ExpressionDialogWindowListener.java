package app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the {@link ExpressionDialog}'s window (its close button or Esc) cancels it: the dialog
 * is hidden and {@link ExpressionDialog#getAccepted()} stays false.
 */
public class ExpressionDialogWindowListener extends WindowAdapter {

	private final ExpressionDialog dialog;

	public ExpressionDialogWindowListener(ExpressionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
	}
}
