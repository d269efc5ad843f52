/*
 * Reacts to the main window opening and closing. On open it refreshes translations, copies the
 * current verse and dictionary module into settings, and starts a discovery thread. On close it
 * saves word records, the current reference, parallel tab titles, and the dictionary and note
 * names, then flushes settings. It then asks whether to save window positions and exits the JVM.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import app.AppUtils;
import app.ObjectList;

public final class MainWindowListener2 extends WindowAdapter {

	private BibleDiscovery owner;

	MainWindowListener2(BibleDiscovery owner) {
		this.owner = owner;
	}

	@Override
public final void windowOpened(WindowEvent e) {
		try {

			owner.updateTranslations(true);

			// update current verse to the one selected
			Verse currentVerse = owner.appContext.bibleView.currentBible();
			owner.settings.setCurrentVerse(currentVerse);

			// get dictionary module selected
			ModuleInfo module = owner.appContext.dictionaryView.currentModule();
			// The module is cast to DataSource, so a module of another type throws
			// ClassCastException, which the catch logs, and the discovery thread is then not
			// started.
			owner.settings.setModule((DataSource) module);

			// start discovery thread
			DiscoveryThread discoveryThread = new DiscoveryThread(owner);
			discoveryThread.start();

		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
	}

	@Override
public final void windowClosing(WindowEvent e) {

		try {

			owner.settings.listener = null;

			// save the word records
			try {
				ObjectList v = owner.settings.getWordRecords();

				for (int index = 0; index < v.size(); index++) {
					WordRecord wi = (WordRecord) v.get(index);

					// A record is skipped only when its word equals the selected word and sw mode
					// is off; every other record is saved.
					boolean addWordInfo1 = true;
					boolean addWordInfo2 = false;
					if (App.getSelectedWord().equals(wi.word)) {
						addWordInfo2 = true;
					}
					// the selected word is only saved in sw mode
					if (addWordInfo2 && !UiHelper.isSwMode()) {
						addWordInfo1 = false;
					}

					if (addWordInfo1) {
						owner.settings.analyzerWindow.container.saveWordRecord(wi.word, wi.version);
					}
				}

			} catch (Throwable tEx) {
				owner.messages.logError(tEx);
			}

			// save latest bible reference (book, chapter, verse)
			owner.settings.preferences.putString("LAST_BOOK",
					owner.appContext.bibleView.bibleTextPane.currentRef.book + "");
			owner.settings.preferences.putString("LAST_CHAPTER",
					owner.appContext.bibleView.bibleTextPane.currentRef.chapter + "");
			owner.settings.preferences.putString("LAST_VERSE",
					owner.appContext.bibleView.bibleTextPane.currentRef.verse + "");
			owner.settings.preferences.putString("LAST_BIBLE_TYPE",
					owner.appContext.bibleView.bibleTextPane.currentRef.label + "");

			if (UiHelper.isSwMode()) { // sw mode
				// Joins with a pipe the titles of visible tabs whose mode is nonzero, e.g. two
				// such tabs titled A and B give A|B; with none, an empty string is stored.
				String parallelSt = "";

				for (int i = 0; i < owner.appContext.bibleView.bibleTabPane.getTabCount(); i++) {

					BiblePanel2 currentTab = owner.appContext.bibleView.tabAt(i);

					if (currentTab != null && currentTab.mode != 0 && !currentTab.isHidden()) {
						if (!"".equals(parallelSt))
							parallelSt += "|";
						parallelSt += currentTab.getTitle();
					}
				}

				owner.settings.preferences.putString("LAST_BIBLE_PARALLEL", parallelSt);
			}

			ModuleInfo currentDict = owner.appContext.dictionaryView.currentModule();
			if (currentDict != null)
				owner.settings.preferences.putString("LAST_DICT_TYPE", currentDict.getName() + "");

			ModuleInfo currentNote = null;
			// The assignment inside the condition fetches the note dictionary only when the window
			// exists, and its name is saved and it is closed only when it is non-null.
			if (BibleDiscovery.noteManagerWindow != null
					&& (currentNote = BibleDiscovery.noteManagerWindow.noteContainer.getNoteDictionary()) != null) {
				owner.settings.preferences.putString("LAST_NOTE_TYPE", currentNote.getName() + "");
				BibleDiscovery.noteManagerWindow.noteContainer.noteDictionaryPane.closeNoteDictionary();
			}

			// flush and save the settings
			owner.settings.flush();
			// Settings are flushed in every case, but properties are written only when not running
			// from a jar.
			if (!owner.isRunningFromJar())
				owner.settings.saveProperties();
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}

		// Ask confirmation to save screen positions
		int optReply = owner.settings.showQuestion("",
				owner.messages.getMessage("Would you like to save screen positions before exit?"),
				"QUESTION_SAVE_SCREEN_POSITIONS", true, true, owner);

		// Save screen positions
		if (optReply == JOptionPane.YES_OPTION) {
			// An exception while saving positions is swallowed, and the exit below still follows.
			try {
				// Save all bible discovery position windows on exit
				owner.saveAllSettings(false);
			} catch (Exception ex) {
			}
		}

		// exit with code 0
		System.exit(0);
	}

	@Override
	public final void windowClosed(WindowEvent e) {
	}

	@Override
	public final void windowIconified(WindowEvent e) {
	}

	@Override
	public final void windowDeiconified(WindowEvent e) {
	}

	@Override
	public final void windowActivated(WindowEvent e) {
	}

	@Override
	public final void windowDeactivated(WindowEvent e) {
	}

	@Override
	public final void windowStateChanged(WindowEvent e) {
	}

	@Override
	public final void windowGainedFocus(WindowEvent e) {
	}

	@Override
	public final void windowLostFocus(WindowEvent e) {
	}

}
