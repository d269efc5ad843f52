package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program once per test run, as a user starts it, on a fresh user data
 * folder, and runs code on the event thread.
 */
final class Program {

	static Path home;

	private Program() {
	}

	/** The main window of the running program, started on first use. */
	static BibleDiscovery start() throws Exception {
		if (App.AppState == null || !App.AppState.isDisplayable()) {
			home = Files.createTempDirectory("bible-home");
			System.setProperty("bible.home", home.toString());
			System.setProperty("bible.server", "http://127.0.0.1:9/");
			// The exit question has been answered with "No" and "Do not ask again".
			Files.writeString(home.resolve("settings.properties"), "QUESTION_SAVE_SCREEN_POSITIONS=NO\n");
			BibleDiscovery.main(new String[0]);
			onEdt(() -> { });
		}
		return App.AppState;
	}

	/** Runs the code on the event thread and waits for it; an exception it throws is thrown here. */
	static void onEdt(ThrowingRunnable code) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				code.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Runs the code on the event thread, waits for it and returns its value. */
	static <T> T onEdtGet(Callable<T> code) throws Exception {
		List<T> made = new ArrayList<>();
		onEdt(() -> made.add(code.call()));
		return made.get(0);
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
