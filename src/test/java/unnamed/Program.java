package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program once per test run, as a user starts it, on a fresh user data
 * folder, runs code on the event thread, finds its menu items and windows and ends the trial.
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

	/** Waits until a window of the class shows. */
	static <T extends Window> T showing(Class<T> type) throws Exception {
		for (int wait = 0; wait < 400; wait++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(25);
		}
		return fail("no " + type.getSimpleName() + " shows");
	}

	/** The menu items of the main window with that command. */
	static List<JMenuItem> menuItems(BibleDiscovery window, String command) {
		List<JMenuItem> found = new ArrayList<>();
		for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) collect(window.getJMenuBar().getMenu(i), command, found);
		return found;
	}

	/** Walks the menu; a submenu with the command (or, without one, the text) is found too. */
	static void collect(JMenu menu, String command, List<JMenuItem> found) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) found.add((JMenuItem) c);
			if (c instanceof JMenu) collect((JMenu) c, command, found);
		}
	}

	static JMenuItem menuItem(BibleDiscovery window, String command) {
		return menuItems(window, command).get(0);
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
