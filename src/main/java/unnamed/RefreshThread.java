package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import app.AppUtils;

/**
 * Starts the waiting downloads of a download frame: once a second, until the frame closes, it asks
 * the frame on the event thread to start the next one.
 */
final class RefreshThread extends Thread {
	private final ModuleDownloadFrame frame;

	RefreshThread(ModuleDownloadFrame frame) {
		this.frame = frame;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (!frame.closing) {
				try {
					SwingUtilities.invokeAndWait(frame::startNextDownload);
				}
				catch (InvocationTargetException ex) {
					AppUtils.logError(ex.getCause());
				}
				sleep(1000);
			}
		}
		catch (InterruptedException ex) {
			// stopped
		}
	}
}
