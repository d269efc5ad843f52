/*
 * Attached to each list of the verse chooser. A left-button double click confirms the current
 * selection and hides the dialog, like OK, except that failures are only logged.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.AppUtils;

/** Confirms the chooser's selection on a double click in one of its lists. */
public final class VerseMouseAdapter extends MouseAdapter {

	private InfoFrame dialog;

	public VerseMouseAdapter(InfoFrame nDialog) {
		super();
		dialog = nDialog;
	}

    @Override
    public final void mouseClicked(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) return;
		// The first click has already updated the selection through valueChanged, so
		// confirmSelection uses the clicked row. A triple click (count 3) does nothing.
		if (e.getClickCount() == 2) {
			try {
				dialog.confirmSelection();
				dialog.hideDialog();
			}
			catch (Exception xMsg) {
				AppUtils.logError(xMsg);
			}
		}
	}

    @Override
    public final void mousePressed(MouseEvent e) {

	}

    @Override
    public final void mouseReleased(MouseEvent e) {

	}

    @Override
    public final void mouseEntered(MouseEvent e) {

	}

    @Override
    public final void mouseExited(MouseEvent e) {

	}
}
