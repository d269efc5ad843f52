package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.event.MenuListener;

import app.AppUtils;
import app.BaseWindow;
import app.EditorOptions;
import app.ObjectList;
import app.TextArea;

// Main window of the program: opens the program's windows and dialogs and shows the shareware prompt.
public final class BibleDiscovery extends BaseWindow implements ActionListener, ComponentListener, MenuListener {
	Container container;

	private JMenuBar menuBar;
	private JMenu bibleMenu;
	private JMenu dictionaryMenu;
	private JMenu displayMenu;
	private JMenu helpMenu;

	private JMenu bibleMenu2;
	private JMenu dictionaryWindowMenu;
	private JMenu fontsSubMenu;

	private JMenuItem aboutItem2;

	private JCheckBoxMenuItem bibleHebrewTransliterationOn;
	private JCheckBoxMenuItem bibleHebrewTransliterationOff;
	private JCheckBoxMenuItem showStrongItem;
	private JCheckBoxMenuItem dictHebrewTransliterationOn;
	private JCheckBoxMenuItem dictGreekTransliterationOff;
	private JCheckBoxMenuItem dictWordInNewLineOn;
	private JCheckBoxMenuItem dictWordInNewLineOff;
	private JCheckBoxMenuItem bibleHebrewTransliterationLatin;
	private JCheckBoxMenuItem bibleGreekTransliterationTypeLatin;
	private JCheckBoxMenuItem bibleGreekTransliterationTypeHungarian;
	private JCheckBoxMenuItem dictHebrewTransliterationLatin;
	private JCheckBoxMenuItem dictGreekTransliterationLatin;
	
	MainWindowListener2 mainWindowListener;
	
	public static VerseListPanel analyzerWindow;
	public static NoteWindow noteManagerWindow;
	public static CompareDialog notesWindow;
	public static BibleListFrame bibleListWindow;
	private static VerseSelectionFrame dictionaryListWindow;
	private static MainFrame creditsWindow;
	public static HelpWindow helpWindow;

	public static ObjectList dictionaryWindows = new ObjectList();
	public static SearchWindow searchWindow;
	public static EtymologyWindow etymologyWindow;
	private static ModuleDownloadFrame settingsWindow;

	AppUtils messages;
	App settings;
	Controller appContext;

	public final void updateTitle()
	{
		String title = "";

		title += BuildInfo.getBuildVersion();

		if (BuildInfo.cdEdition) {
			title += "  -  " + messages.localize("CD version");
		}

		setTitle(App.getAppName() + " " + title);
	}

	private static void showUpdateDialog(ObjectList records) {
		try {
			SharewarePluginDialog dialog = new SharewarePluginDialog(App.AppState, records);

			if (!dialog.ready) {
				return;
			}

			dialog.showCentered();
        } catch (Throwable e) {
            // Throwable is caught so any failure while building the dialog is reported instead of
            // propagating.
            AppUtils.utils.showError(e);
        }
    }

	private boolean sharewareHintShown = false;

	public final boolean showSharewareMessage(String message, boolean customText) {
		if (message == null) {
			message = "";
		}
		
		// Line breaks are removed because the message is used as the dialog title and is also
		// quoted inside the body text.
		message = AppUtils.replace(message, "\n", "");

		// In shareware mode the caller may go on at once. In every other case this returns false,
		// even after the user accepts the trial, so the action that raised the prompt is not
		// carried out this time.
		if (UiHelper.isSwMode()) {
			return true;

		} else {
			WordRecord lastVerse = UiHelper.loadCurrentSession();
			// A positive difficulty on the current session offers the trial. Otherwise the
			// purchase details are shown as HTML.
			if (lastVerse.difficulty > 0) {
				String text = "";

				if (!AppUtils.isEmpty(message)) {
					text += "\"" + message + "\"" + "\n\n";
				}

				text += AppUtils.utils.localize("Would you also like to use the program's convenient features and Bible-study functions?");
				text += "\n\n";
				text += AppUtils.utils.localize("These functions can be used for 15 days without any restrictions.");
				text += " ";
				text += AppUtils.utils.localize("After the trial period the program returns to the free mode.");

				int result;

				// 0 is yes and 1 is no. Any other result, such as closing the dialog, changes
				// nothing and falls through to return false.
				result = messages.askChoice(message, text, this);

				if (result == 0) {
					// IGEN
					UiHelper.setSwMode();

					// Components are made visible before the update dialog opens, so the shareware
					// features are already shown behind it.
					updateComponentVisibility();

					ObjectList records = new ObjectList();
					records.add(lastVerse);

					showUpdateDialog(records);
					
					// An exception from saving is dropped so the menus are still refreshed below.
					try {
						settings.saveSettings();
					} catch(Exception e) {
					}

					refreshFrameMenus();

					return false;

				} else if (result == 1) {
					// NEM
					boolean showHint = true;

					if (!customText) {
						showHint = false;
					}

					final boolean fbuEnabled = UiHelper.isFbuEnabled();
					if (!fbuEnabled) {
						showHint = false;
					}

					if (sharewareHintShown) {
						showHint = false;
					}

					if (showHint) {
						sharewareHintShown = true;

						AppUtils.utils.showMessage("", (Object) AppUtils.utils.localize("You can turn off the display of the shareware buttons in the settings menu."));
					}
				}

			} else {
				String text = "";

				if (!AppUtils.isEmpty(message)) {
					text += "\"" + message + "\"" + "\n\n";
				}

				final String url = SharewarePluginDialog.getPurchaseUrl();

				text += "\n" + "<b>" + messages.localize("Shareware module type:") + "</b> " + App.getAppName() + "\n";
				text += messages.localize("Completion of the program with convenient features and Bible study functions") + "\n\n";
				text += settings.buildInfo.getDescription() + "\n\n";
				text += settings.buildInfo.getWebsite() + "\n";

				text += "<a href=\"" + url + "\">" + url + "</a>\n\n";
				// Newlines become <br> only after the whole text is built, because the body is
				// rendered as HTML.
				text = AppUtils.replace(text, "\n", "<br>");

				text = "<html><body>" + text + "</body></html>";

				messages.showMessage(message, (Object) text);
			}
		}

		return false;
	}

	public static void openBookmarkDialog() {
		try {
			BuyDialog dialog = new BuyDialog(App.AppState);

			if (!dialog.initialized) {
				return;
			}

			dialog.show();
		} catch (Exception e) {
			AppUtils.utils.showError(e);
		}
	}

	public static void openNoteDialog() {
		try {
			RegistrationDialog dialog = new RegistrationDialog(App.AppState);

			if (!dialog.initialized) {
				return;
			}

			dialog.show();
		} catch (Exception e) {
			AppUtils.utils.showError(e);
		}
	}

	private static void openDocumentation() {
		final String fileName = "DOC/Bible-Discovery-Dokumentacio.pdf";
		AppUtils.openFile(fileName, false);
	}

	private void showLicense() {
		try {
			String fileName;

			// "hu" in any letter case selects the Hungarian license, and every other language gets
			// the English one.
			if (settings.getLanguage().equalsIgnoreCase("hu")) {
				fileName = "license_hu.txt";
			} else {
				fileName = "license_en.txt";
			}

			JLabel label = new JLabel(messages.localize("License") + ":");
			label.setFont(new Font("SansSerif", Font.ITALIC, 18));
			label.setForeground(Color.red);

			StringBuilder buffer = messages.loadText(fileName);

			// A missing license text ends the method without showing anything.
			if (buffer == null) {
				return;
			}

			TextArea editor = new TextArea(new EditorOptions());
			editor.setEditable(false);
			editor.setFont(messages.deriveFont(editor.getFont(), "Monospaced", null, -1));
			editor.setText(buffer.toString());
			editor.select(0, 0);
			// The editor and scroll pane are sized to the main window width minus 200, at a fixed
			// height of 260. For a 1000-pixel window that gives 800×260.
			editor.setPreferredSize(new Dimension(App.AppState.getWidth() - 200, 260));
			editor.setMinimumSize(new Dimension(App.AppState.getWidth() - 200, 260));
			editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), editor.getBorder()));

			JScrollPane scrollPane = new JScrollPane(editor);
			scrollPane.setPreferredSize(new Dimension(App.AppState.getWidth() - 200, 260));
			scrollPane.setMinimumSize(new Dimension(App.AppState.getWidth() - 200, 260));

			Object[] objects = new Object[] {label, " ", scrollPane, " "};

			messages.showMessage("", objects);

		} catch (Exception e) {
			messages.showError(e);
		}
	}

	private static BibleInfo openEmptyBibleWindow() {
		return openBibleWindow(null);
	}

	/**
	 * A null ref opens an empty window. Returns null if the shareware prompt declines or creation
	 * fails.
	 */
	public static BibleInfo openBibleWindow(VerseRef newRef) {
		try {
			if (!App.AppState.showSharewareMessage(AppUtils.utils.localize("New Bible window"), false)) {
				return null;
			}

			final BibleInfo newWindow = new BibleInfo(true);
			newWindow.initialize();

			App.AppState.updateComponentVisibility();

			if (newRef != null) {
				newWindow.viewer.showRef(newRef.book, newRef.chapter, newRef.verse, newRef.label, null);
			}

			newWindow.toFront();

			return newWindow;

		} catch (Exception e) {
			// If reporting the error throws as well, it is only logged, so the method still
			// returns null.
			try {
				AppUtils.utils.showError(e);
			} catch (Exception ex) {
				AppUtils.logError(ex);
			}

			return null;
		}
	}

	private BibleInfo newDictionaryWindow() {
		try {
			if (!App.AppState.showSharewareMessage(AppUtils.utils.localize("New dictionary window"), false)) {
				return null;
			}

			final BibleInfo newWindow = new BibleInfo(false);
			newWindow.initialize();

			App.AppState.updateComponentVisibility();

			newWindow.toFront();

			return newWindow;

		} catch (Exception e) {
			try {
				messages.showError(e);
			} catch (Exception ex) {
				AppUtils.logError(ex);
			}

			return null;
		}
	}

	/**
	 * One settings window is reused. On later calls only the tab is switched, so page must be a
	 * valid tab index.
	 */
	public static void showSettings(int page) {
		if (settingsWindow == null) {
			settingsWindow = new ModuleDownloadFrame(page);
			settingsWindow.setLocationRelativeTo(App.AppState);
			settingsWindow.setVisible(true);

		} else {
			settingsWindow.tabbedPane.setSelectedIndex(page);
			settingsWindow.setVisible(true);
		}

		settingsWindow.toFront();
	}

	private void showConcordance() {
		// The analyzer window is a static single instance, created on first use and centred on the
		// main window only then.
		if (analyzerWindow == null) {
			if (analyzerWindow == null) {
				analyzerWindow = new VerseListPanel();
				App.AppState.updateComponentVisibility();
			}

			analyzerWindow.setLocationRelativeTo(App.AppState);
			analyzerWindow.setVisible(true);

		} else {
			analyzerWindow.setVisible(true);
		}
	}

	public final void showStudyWindow() {
		if (noteManagerWindow == null) {
			if (noteManagerWindow == null) {
				noteManagerWindow = new NoteWindow();
				App.AppState.updateComponentVisibility();
			}

			noteManagerWindow.setLocationRelativeTo(App.AppState);
			noteManagerWindow.setVisible(true);

		} else {
			noteManagerWindow.setVisible(true);
		}

		noteManagerWindow.toFront();
	}

	private void showNotesWindow() {
		if (notesWindow == null) {
			// The notes window is created once from the current Bible registry and reused
			// afterwards.
			notesWindow = new CompareDialog(appContext.bibleRegistry, false);
			notesWindow.setLocationRelativeTo(App.AppState);
			notesWindow.setVisible(true);

		} else {
			notesWindow.setVisible(true);
		}

		notesWindow.toFront();
	}

	public static void showSearchResult(ResultSet searchWords) {
		if (searchWindow == null) {
			searchWindow = new SearchWindow();
			searchWindow.setLocationRelativeTo(App.AppState);
			searchWindow.setVisible(true);

		} else {
			searchWindow.setVisible(true);
		}

		final SearchWindow window = searchWindow;
		final Verse verse = (Verse) searchWords.verse;

		window.searchPanel.bibleCombo.setSelectedItem(verse.getName());

		// The other two trees take over the data of the first one
		window.resultTree.load(searchWords, true);
		window.groupTree.entries = window.resultTree.entries;
		window.detailTree.entries = window.resultTree.entries;
		window.groupTree.totals = window.resultTree.totals;
		window.detailTree.totals = window.resultTree.totals;
		window.groupTree.load(searchWords, false);
		window.detailTree.load(searchWords, false);

		window.resultTree.clearSelection();
		window.groupTree.clearSelection();
		window.detailTree.clearSelection();
		window.resultTree.scrollRowToVisible(0);
		window.groupTree.scrollRowToVisible(0);
		window.detailTree.scrollRowToVisible(0);

		window.statusLabel.setText(" ");
		window.searchPanel.resultPanel.refresh();
		window.expressionLabel.setText(window.messages.localize("Expression:") + " " + searchWords.expression);

		searchWindow.toFront();
	}

	public final void searchExpression(String expression) {
		final Verse verse = appContext.bibleRegistry.getCurrentBible();
		// Without a current Bible the search is skipped silently.
		if (verse != null) {
			final SearchOptions options = appContext.bibleRegistry.searchController.searchOptions;
			ResultSet searchWords = new ResultSet(true, verse, expression, options);
			showSearchResult(searchWords);
		}
	}

	public final void showEtymology(String dictione) {
		ModuleInfo currentDict = appContext.dictionaryPanel.lookupController.getCurrent();

		// Without a valid current dictionary, the STRONG dictionary is looked up instead. If that
		// returns null, no window is opened.
		if (!currentDict.isValid()) {
			// Nincs betöltve valódi szótár; ekkor betöltjük a Strong szótárt
			currentDict = appContext.dictionaryPanel.lookup("STRONG", dictione, true);
		}

		if (currentDict != null) {
			if (etymologyWindow == null) {
				etymologyWindow = new EtymologyWindow();
				etymologyWindow.setLocationRelativeTo(App.AppState);
				etymologyWindow.setVisible(true);
				// The under-development notice is shown only when the window is first created.
				etymologyWindow.messenger.showQuestion("", etymologyWindow.messages.localize("This function is under development."), "QUESTION_ETYMOLOGY_UNDER_DEVELPMENT", true, false, etymologyWindow);

			} else {
				etymologyWindow.setVisible(true);
			}

			etymologyWindow.showEntry(currentDict, dictione);
			etymologyWindow.toFront();
		}
	}

	private static void showHelpWindow() {
		if (helpWindow == null) {
			// A new help window is shown through initialize(). Only an existing one needs
			// setVisible.
			helpWindow = new HelpWindow();
			helpWindow.initialize();

		} else {
			helpWindow.setVisible(true);
		}

		helpWindow.toFront();
	}

	private void showBibleList() {
		try {
			// An existing list window is reused only if it is initialized. Otherwise a new one
			// replaces it, and it is reloaded only when its own setup succeeded.
			if (bibleListWindow != null && (bibleListWindow == null || bibleListWindow.initialized)) {
				bibleListWindow.setVisible(true);

			} else {
				bibleListWindow = new BibleListFrame();

				if (bibleListWindow.initialized) {
					bibleListWindow.reload();
				}
			}

			bibleListWindow.toFront();

		} catch (Exception e) {
			try {
				messages.showError(e);
			} catch (Exception ex) {
				AppUtils.logError(ex);
			}
		}
	}

	private void showDictionaryList() {
		try {
			// Same reuse rule as the Bible list: an uninitialized window is rebuilt rather than
			// shown.
			if (dictionaryListWindow != null && (dictionaryListWindow == null || dictionaryListWindow.initialized)) {
				dictionaryListWindow.setVisible(true);

			} else {
				dictionaryListWindow = new VerseSelectionFrame();

				if (dictionaryListWindow.initialized) {
					dictionaryListWindow.show();
				}
			}

			dictionaryListWindow.toFront();

		} catch (Exception e) {
			try {
				messages.showError(e);
			} catch (Exception ex) {
				AppUtils.logError(ex);
			}
		}
	}

	private static void showCredits() {
		if (creditsWindow == null) {
			creditsWindow = new MainFrame();
		}

		creditsWindow.setVisible(true);
		creditsWindow.toFront();
	}

	@Override
	public final void onLoadComplete() {
	}

}
