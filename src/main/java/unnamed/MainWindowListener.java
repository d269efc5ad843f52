package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener of the download frame. Closing only hides the frame (it is shown again later);
 * once the frame is disposed, its refresh thread ends.
 */
final class MainWindowListener extends WindowAdapter {
	private final ModuleDownloadFrame frame;

	MainWindowListener(ModuleDownloadFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		frame.closing = true;
	}
}
