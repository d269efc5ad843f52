package unnamed;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Runs one comparison of the compare dialog off the event thread. While it runs, the status line
 * shows the elapsed time and the verse reached every second. Afterwards it clears the Stop
 * request, so the next run starts afresh, and enables the controls again.
 */
final class CompareWorker extends Thread {

	private final CompareDialog dialog;
	private final long start = System.currentTimeMillis();

	CompareWorker(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		setPriority(Thread.MIN_PRIORITY);
		Timer timer = new Timer(1000, e -> showTime());
		timer.start();
		try {
			dialog.compare();
		} catch (Exception e) {
			dialog.translator.reportError(e);
		} finally {
			timer.stop();
			dialog.stopRequested = false;
			SwingUtilities.invokeLater(() -> {
				showTime();
				dialog.setControlsEnabled(true);
			});
		}
	}

	/**
	 * Runs a change of the shown result pane on the event thread and waits for it: a shown
	 * document changed from another thread can deadlock with the painting of its pane.
	 */
	static void show(Runnable change) throws IOException {
		try {
			SwingUtilities.invokeAndWait(change);
		} catch (InterruptedException | InvocationTargetException e) {
			throw new IOException(e);
		}
	}

	/** Appends HTML to the shown result document on the event thread. */
	static void insert(HTMLEditorKit kit, HTMLDocument document, String html) throws IOException {
		show(() -> {
			try {
				kit.insertHTML(document, document.getLength(), html, 0, 0, null);
			} catch (IOException | BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Shows the time since the start as days, hours and minutes. */
	private void showTime() {
		long minutes = (System.currentTimeMillis() - start) / 60000;
		dialog.showStatus(minutes / 1440, minutes / 60 % 24, minutes % 60);
	}
}
