package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program once per test run, as a user starts it, on a fresh user data
 * folder, runs code on the event thread and ends the trial.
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

	/** Ends the trial through the start-up check if it runs (its days run out), keeping its days. */
	static void leaveTrial() throws Exception {
		if (UiHelper.isSwMode()) {
			WordRecord record = UiHelper.loadCurrentSession();
			int days = record.difficulty;
			record.day -= days;
			onEdt(() -> App.AppState.updateTranslations(false));
			record.difficulty = days;
			App.AppContext.shareware.save(record.word, record.version);
		}
		assertFalse(UiHelper.isSwMode());
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
