package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Starts the program as a user does: the main window shows Matthew 1 and the Strong dictionary,
 * the chapter buttons move through the sample text, and closing the window keeps the place for
 * the next start.
 */
class StartTest {

	/** Thrown instead of ending the test run when the program exits. */
	static final class ExitCalled extends SecurityException {
	}

	@Test
	@SuppressWarnings("removal")
	void startNavigateCloseAndReopen() throws Exception {
		Path home = Files.createTempDirectory("bible-home");
		System.setProperty("bible.home", home.toString());
		System.setProperty("bible.server", "http://127.0.0.1:9/");
		// The user has answered the exit question with "No" and "Do not ask again".
		Files.writeString(home.resolve("settings.properties"), "QUESTION_SAVE_SCREEN_POSITIONS=NO\n");

		BibleDiscovery.main(new String[0]);
		BibleDiscovery window = App.AppState;
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(window.isShowing());
		assertTrue(new File(home.toFile(), "modules/KJV.mod").isFile());
		assertEquals("Strong", window.appContext.dictionaryView.currentModule().getName());
		assertTrue(text(window).contains("Matthew 1"));
		assertTrue(text(window).contains("1 The record of the family line of Jesus Christ"));

		SwingUtilities.invokeAndWait(() -> window.appContext.bibleView.nextChapterButton.doClick());
		assertEquals(43, window.appContext.bibleView.bibleTextPane.currentRef.book);
		assertTrue(text(window).contains("At the start was the Word"));
		SwingUtilities.invokeAndWait(() -> window.appContext.bibleView.prevChapterButton.doClick());
		assertEquals(40, window.appContext.bibleView.bibleTextPane.currentRef.book);
		SwingUtilities.invokeAndWait(() -> window.appContext.bibleView.nextChapterButton.doClick());

		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitCalled();
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			SwingUtilities.invokeAndWait(() -> assertThrows(ExitCalled.class,
					() -> window.mainWindowListener.windowClosing(null)));
		} finally {
			System.setSecurityManager(null);
		}
		window.dispose();

		BibleDiscovery.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> { });
		assertNotSame(window, App.AppState);
		assertEquals(43, App.AppState.appContext.bibleView.bibleTextPane.currentRef.book);
		assertTrue(text(App.AppState).contains("At the start was the Word"));
		App.AppState.dispose();
	}

	private static String text(BibleDiscovery window) throws Exception {
		javax.swing.text.Document doc = window.appContext.bibleView.bibleTextPane.getDocument();
		return doc.getText(0, doc.getLength());
	}
}
