package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on an operation of the {@link ExpressionDialog} pastes it, as its Paste button does. */
public class OperationListMouseListener extends MouseAdapter {

	private final ExpressionDialog dialog;

	public OperationListMouseListener(ExpressionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			dialog.pasteButton.doClick();
		}
	}
}
