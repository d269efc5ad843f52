package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the shareware plug-in dialog from the window's close box, like its Close button: only
 * while that button is enabled.
 */
public class WindowCloseListener extends WindowAdapter {

	private final SharewarePluginDialog dialog;

	public WindowCloseListener(SharewarePluginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (dialog.closeButton.isEnabled()) {
			dialog.setVisible(false);
		}
	}
}
