package app;

import java.io.IOException;
import javax.swing.SwingUtilities;

/**
 * Runs the export of an {@link ExportDialog} off the event thread, so that its Stop button can
 * end it; then flushes and closes the file, shows the time taken of a finished export and unlocks
 * the dialog.
 */
public class SaveWorker extends Thread {

	private final ExportDialog dialog;

	public SaveWorker(ExportDialog dialog) {
		super("SaveWorker");
		this.dialog = dialog;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		dialog.cancelled = false;
		boolean saved = false;
		try {
			saved = dialog.save();
		} finally {
			if (dialog.writer != null) {
				try {
					dialog.writer.close();
				} catch (IOException e) {
					dialog.util.showError(e);
					saved = false;
				}
			}
			long s = (System.currentTimeMillis() - start) / 1000;
			boolean done = saved;
			SwingUtilities.invokeLater(() -> {
				if (done) dialog.showTiming(s / 3600, s / 60 % 60, s % 60);
				dialog.setControlsEnabled(true);
			});
		}
	}
}
