/*
 * Builds and runs the program's main frame: the constructor loads settings, sizes the frame from
 * stored preferences, creates the Controller whose bibleView and dictionaryView panes receive many
 * menu commands, and installs the menu bar. Menus refill their contents each time they open
 * through menuSelected, and actionPerformed dispatches the commands of items that list this window
 * as listener by comparing command strings. Static fields hold single sub-window instances that
 * the show methods create on first use and reuse afterwards. showSharewareMessage returns true
 * only when UiHelper.isSwMode() does, and the commands that open extra windows stop whenever it
 * returns false.
 */
package unnamed;

import app.AppUtils;
import app.BaseWindow;
import app.HtmlPane;
import app.IconButton;
import app.ObjectList;
import app.PopupMenuBase;
import app.Preferences;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;
import java.util.Date;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import app.ActionMenuItem;
import app.EditorOptions;
import app.TextArea;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;

/**
 * Main window of Bible-Discovery program.
 */
public final class BibleDiscovery 
		extends BaseWindow 
		implements ActionListener, ComponentListener, MenuListener {
	
	// Swing components. 
	Container container;
	/**
	 * Installed as Swing's current focus manager during construction; nothing in this class
	 * replaces it afterwards, so keyboard focus handling for the whole session goes through this
	 * one instance.
	 */
	KeyAwareFocusManager focusManager;
	
	// Menu items.
	private JMenuBar menuBar;
	/**
	 * The top-level Bible menu. menuSelected recognizes it by identity and, each time it opens,
	 * copies the enabled state of the Bible pane's reference buttons onto the two reference items
	 * of this menu.
	 */
	private JMenu bibleMenu;
	/**
	 * The top-level Dictionary/Commentary/E-book menu; on opening, menuSelected enables its
	 * previous and next reference items from the matching buttons of the dictionary view.
	 */
	private JMenu dictionaryMenu;	
	/**
	 * Holds the Settings menu. Opening it makes menuSelected copy the current Bible and dictionary
	 * view flags into every display check box and set the shareware button items from the Fbu
	 * flag.
	 */
	private JMenu displayMenu;
	/**
	 * Holds the Shareware plug-ins submenu of the Registration menu; it is created empty and
	 * menuSelected fills it with one submenu per loaded plug-in every time it opens.
	 */
	private JMenu helpMenu;
	/**
	 * Holds the Bible window submenu of the Bible menu; menuSelected empties it and rebuilds it
	 * from bibleWindows on every opening, so it lists the windows open at that moment.
	 */
	private JMenu bibleMenu2;
	/**
	 * Holds the Dictionary window submenu, emptied and rebuilt from dictionaryWindows each time it
	 * opens, in the same way as bibleMenu2.
	 */
	private JMenu dictionaryWindowMenu;
	/**
	 * Holds the Visibility of shareware buttons submenu in Settings; menuSelected hides it while
	 * UiHelper.isSwMode() is true and shows it otherwise.
	 */
	private JMenu fontsSubMenu;
	/**
	 * Holds the Bible menu's Next reference item, whose enabled state menuSelected copies from the
	 * Bible pane's nextRefButton when the Bible menu opens.
	 */
	private JMenuItem backItem;
	/**
	 * Holds the Bible menu's Previous reference item, enabled from the Bible pane's prevRefButton
	 * when the Bible menu opens.
	 */
	private JMenuItem aboutItem;
	/**
	 * Holds the dictionary menu's Next reference item; menuSelected enables it from the dictionary
	 * view's aboutButton2.
	 */
	private JMenuItem aboutItem2;
	/**
	 * The dictionary menu's Previous reference item, enabled from the dictionary view's
	 * previousReferenceButton when that menu opens.
	 */
	private JMenuItem dictionaryPreviousReferenceItem;
	/**
	 * This and the following check box fields are assigned only by createBiblePaneMenu or
	 * createDictionaryPaneMenu called with null; a later null call replaces them, so menuSelected
	 * updates only the most recently built items.
	 */
	private JCheckBoxMenuItem bibleHebrewTransliterationOn;
	private JCheckBoxMenuItem bibleHebrewTransliterationOff;
	/**
	 * The cantillation items send their commands to the Bible pane rather than to this window, but
	 * their check states are still set here from bibleView.showCantillations.
	 */
	private JCheckBoxMenuItem bibleCantillationOn;
	private JCheckBoxMenuItem bibleCantillationOff;
	private JCheckBoxMenuItem bibleGreekTransliterationOn;
	private JCheckBoxMenuItem bibleGreekTransliterationOff;	
	/**
	 * On item of the Greek transliteration after words pair; its Off partner is held in
	 * showStrongItem, not in a field of its own.
	 */
	private JCheckBoxMenuItem bibleGreekTransliterationWordsOn;
	/**
	 * Holds the Off item for Greek transliteration after words; menuSelected sets it to the
	 * negation of showGreekTranslitWords.
	 */
	private JCheckBoxMenuItem showStrongItem;
	private JCheckBoxMenuItem dictHebrewTransliterationOn;
	private JCheckBoxMenuItem dictHebrewTransliterationOff;	
	private JCheckBoxMenuItem dictGreekTransliterationOn;
	private JCheckBoxMenuItem dictGreekTransliterationOff;	
	private JCheckBoxMenuItem dictWordInNewLineOn;
	private JCheckBoxMenuItem dictWordInNewLineOff;
	/**
	 * The Latin and Hungarian pairs from here on are checked by comparing the view's type string
	 * with LATIN and HUNGARIAN, so a stored value matching neither leaves both items unchecked.
	 */
	private JCheckBoxMenuItem bibleHebrewTransliterationLatin;
	private JCheckBoxMenuItem bibleHebrewTransliterationHungarian;
	private JCheckBoxMenuItem bibleGreekTransliterationTypeLatin;
	private JCheckBoxMenuItem bibleGreekTransliterationTypeHungarian;
	private JCheckBoxMenuItem dictHebrewTransliterationLatin;
	private JCheckBoxMenuItem dictHebrewTransliterationHungarian;
	private JCheckBoxMenuItem dictGreekTransliterationLatin;
	private JCheckBoxMenuItem dictGreekTransliterationHungarian;	
	/**
	 * On item of the shareware buttons pair, created checked when the Fbu flag was set at menu
	 * build time and resynced from that flag whenever Settings opens.
	 */
	private JCheckBoxMenuItem sharewareOnItem;
	/**
	 * Off item of the same pair; menuSelected sets it to the opposite of the Fbu flag on each
	 * opening of the Settings menu.
	 */
	private JCheckBoxMenuItem falseItem;
	
	/**
	 * Handles window closing. EXIT in actionPerformed and the Download choice in checkForUpdate
	 * call its windowClosing with a null event, so that method has to accept null.
	 */
	MainWindowListener2 mainWindowListener;
	
	// Sub-windows of the application.
	// -----------------------------------------------------------------------
	public static boolean initialized = false;
	/** Set when a reference list window is first activated. */
	public boolean activated;
	/**
	 * Open Bible windows; refreshFrameMenus and the Bible window submenu cast each entry to
	 * BibleInfo and read its bibleView or title.
	 */
	public static ObjectList bibleWindows = new ObjectList();
	/**
	 * Open dictionary windows, also cast to BibleInfo when the dictionary window submenu is
	 * rebuilt.
	 */
	public static ObjectList dictionaryWindows = new ObjectList();
	/**
	 * The static window fields from here on each hold one instance: the matching show method
	 * creates it on first request and afterwards only shows and raises it, so its contents survive
	 * between openings.
	 */
	public static SearchWindow searchWindow;
	public static EtymologyWindow etymologyWindow;
	public static VerseListPanel analyzerWindow;
	public static NoteWindow noteManagerWindow;
	public static CompareDialog notesWindow;
	public static BibleListFrame bibleListWindow;
	private static VerseSelectionFrame dictionaryListWindow;
	private static MainFrame creditsWindow;
	public static FontDialog helpWindow;
	/**
	 * Created by showSettings on first use with the requested page; later calls reuse it and
	 * switch its tabbedPane to the page instead of building a new window.
	 */
	private static ModuleDownloadFrame settingsWindow;
	/** The audio player, created when a pane first plays; null until then. */
	public static AudioPlayerController audioController;
	/** Whether an audio Bible was chosen for the Bible pane and for the search pane. */
	public static boolean audioBibleChosen, audioBibleConfirmed;
	
	AppUtils messages;		// Message display utilities.
	/**
	 * Built right after messages in the constructor and used by nearly every later step, so
	 * nothing that reads settings may be moved before its creation.
	 */
	App settings;	// Manages the application settings.
	
	// Display a splash window when program starts.
	private JWindow splashWindow;
	
	/**
	 * Stays null when Controller construction fails; refreshFrameMenus checks for that, while
	 * handlers that use bibleView or dictionaryView directly rely on the catch blocks of
	 * menuSelected and actionPerformed.
	 */
	Controller appContext;	// MVC controller instance.
	
	
	/** 
	 * Program entry point.
	 */
	public static void main(String[] args) {  
		// Create and display the application's window. 
		BibleDiscovery mainForm = new BibleDiscovery();
		// setVisible(true) fires componentShown on this frame, which marks the panels ready,
		// schedules the divider refresh and may offer to download translations.
		mainForm.setVisible(true);
	} // end of method main.
	
	
	/**
	 * Called when window has been resized.
	 * @see java.awt.event.ComponentListener#componentResized(
	 * 	java.awt.event.ComponentEvent)
	 */
	public final void componentResized(ComponentEvent e) {
		// Resizing stores the new geometry and recomputes the reference combo widths through
		// updateFrameSettings.
		updateFrameSettings();
	}	
	
	
	/**
	 * Called when window has been moved.
	 * @see java.awt.event.ComponentListener#componentMoved(
	 * 	java.awt.event.ComponentEvent)
	 */
	public final void componentMoved(ComponentEvent e) {
		// Moving is handled like resizing, so the stored position follows each move while
		// framePositionEnabled is true and the window does not look maximized.
		updateFrameSettings();
	}	
	
	
	/**
	 * Called when window has been displayed.
	 * @see java.awt.event.ComponentListener#componentShown(
	 * 	java.awt.event.ComponentEvent)
	 */
	public final void componentShown(ComponentEvent e) {
		// The main window is built and shown, so the panels may now re-render themselves.
		settings.ready = settings.panelsReady = true;
		// Every step in this block reports its failure through messages.showError, so an
		// exception, such as one from a null appContext, does not escape the event handler.
		try {		
			// Updates width of combo boxes.
			appContext.bibleView.comboRef.updateWidth();
			
			// Update positions of split panes later on the event thread.
			SwingUtilities.invokeLater(new DividerRefresher(this));
			
			// If there are no available translations, 
			// ask to download them.
			if (settings.installedBibles.size() == 0) {
				// The prompt appears only when no Bible translation is installed; a YES answer
				// opens the download window on page 0, the same page the Bible translations item
				// of the Download menu passes.
				if (messages.confirm("", AppUtils.instance.translate("Would you like to download Bible translations?"), this) 
						== JOptionPane.YES_OPTION) {
					showSettings(0);
				}
			}
		} catch (Throwable ex) {
			// A failure here only produces a dialog; the ready flags set at the start of the
			// method stay true.
			messages.showError(ex);
		}		
	}	
	
	/**
	 * Called when window has been invisible.
	 * @see java.awt.event.ComponentListener#componentHidden(
	 * 	java.awt.event.ComponentEvent)
	 */
	public final void componentHidden(ComponentEvent e) {
		
	}	
	
	
	/**
	 * List of components that must be toggled 
	 * by a feature lock variable.
	 */
	public ObjectList toggledComponents = new ObjectList();
	/** The same list, under the names the panels add their components by. */
	public ObjectList shortcutComponents = toggledComponents, parallelItems = toggledComponents,
			toolbarItems = toggledComponents;
	
	
	/**
	 * Show or hide components 
	 * depending on feature lock condition.
	 */
	public final void updateComponentVisibility() {
		
		// True value shows the toggled components.
		boolean isFlagEnabled = UiHelper.isFbuEnabled();
		
		// In shareware mode, show all toggled components.
		if (UiHelper.isSwMode()) {
			// Either condition shows the toggled components. Example: with the Fbu flag off but
			// isSwMode true everything is still shown; only when both are false are the components
			// hidden.
			isFlagEnabled = true;
		}
		
		// toggledComponents is one list reachable under four field names, so components added
		// through shortcutComponents, parallelItems or toolbarItems are toggled here too. Each
		// non-null entry must be a JComponent, or the cast throws out of this method.
		for (int i = 0; i < toggledComponents.size(); i++) {
			JComponent component = (JComponent) toggledComponents.get(i);
			if (component == null) {
				// Null slots are tolerated and skipped rather than removed, so the list keeps its
				// size and positions.
				continue;
			}
			
			// Show or hide the JPanel or other component.
			if (isFlagEnabled) {
				
				// The scroll rate buttons are left as they are.
				if (component instanceof IconButton) {
					IconButton iconButton 
							= (IconButton) component;
					String a = iconButton.getActionCommand();
					if ("DISPLAY_BIBLE_SCROLL_MINUS".equals(a)
							|| "DISPLAY_BIBLE_SCROLL_PLUS"
							.equals(a)) {
						// The two scroll buttons are skipped only on the show path; the hide path
						// below hides them like any other component, so once hidden they are not
						// shown again by this method.
						continue;
					}
				}
				
				// If panel is in PopupMenuBase,
				// let the parent show it.
				if ((component instanceof JPanel)
						&& (component.getParent() 
								instanceof PopupMenuBase)) {
					// A panel held in a PopupMenuBase is switched through its parent's
					// showComponent with the panel's index rather than by calling setVisible on
					// the panel itself.
					PopupMenuBase popupMenu 
							= (PopupMenuBase) component.getParent();
					// indexOfComponent finds the panel's position in the parent, and that index is
					// what showComponent takes.
					int index = popupMenu.indexOfComponent(component);
					popupMenu.showComponent(index, true);
				} else {
				
					// When panel is not in PopupMenuBase,
					// just make the component visible as usual.
					component.setVisible(true);
				}
			} else		
			{

				// If panel is in PopupMenuBase,
				// let the parent hide it.
				if ((component instanceof JPanel)
						&& (component.getParent() 
						instanceof PopupMenuBase)) {
					PopupMenuBase popupMenu 
							= (PopupMenuBase) component.getParent();
					int index = popupMenu.indexOfComponent(component);
					// Same index lookup as on the show path, with false; a component in any other
					// parent is hidden with setVisible(false).
					popupMenu.showComponent(index, false);
				} else {
					
					// In any other cases, just hide the component.
					component.setVisible(false);
				}
			}
		}
	}	
	
	
	/**
	 * Registers the bible translations, fixes entries 
	 * stored by older versions and offers the modified 
	 * translations for update.
	 */
	public final void updateTranslations(boolean forceUpdate) {
		
		// Everything up to the update dialog sits in one try, so an exception in any row stops
		// processing of the remaining rows and skips the dialog, while the save below still runs.
		try {
			settings.bibleCache = null;
			
			// Get rows of bible table.
			ObjectList bibles = settings.getBibleRows();
			
			// Rows that have to be updated.
			ObjectList translatedBibles = new ObjectList();
			// Each row passes three steps in order: registration and modification counting, a
			// one-time fix gated by comparing its label with 3.1.1, and collection into
			// translatedBibles when the registry reports it modified.
			for (int i = 0; i < bibles.size(); i++) { // for-repeat-begin
				WordRecord row = (WordRecord) bibles.get(i);
				
				boolean originalBible = false;
				// A row counts as the original Bible when its word equals App.getOriginalWord();
				// the version is not compared here.
				if (App.getOriginalWord().equals(
						row.word))
				{
					originalBible = true;
				}
				
				boolean retrieveWoord = true;
				// The original Bible is registered and counted only when isSwMode is true; every
				// other row is always registered. Example: outside that mode the original row goes
				// straight to the fix step.
				if (originalBible && !UiHelper.isSwMode()) {
					retrieveWoord = false;
				}
				
				if (retrieveWoord) {
					
					// Register the bible.
					settings.modules.registry
							.register(row.word, row.version);
					
					// Count the modification and save the entry.
					String normalizedVersion = VersionFormat.normalize(row.version);
					// This lookup uses the normalized version while the fix lookup below uses
					// row.version as stored. The returned record must exist; a null here ends the
					// whole loop in the outer catch.
					WordRecord a_31 = settings.modules.registry
							.find(
							row.word,
							normalizedVersion, false);
					// count grows by one per run in which the registry reports the entry modified,
					// and the save is keyed by the word and the normalized version just looked up.
					if (settings.modules.registry.isModified(
							a_31.word, a_31.version)) {
						a_31.count++;
						settings.modules.registry.save(row.word, 
								normalizedVersion);
					}
				}
				

				// Process fix.
				boolean fixVerse = false;
				
				{
					// The fix is considered only for an entry that exists under the stored
					// version, is neither hidden nor disabled, has an empty note and a difficulty
					// of zero or more.
					WordRecord existingRow = settings.modules.registry
					.find(row.word, row.version, false);
					
					// Fix only a visible, enabled and valid entry.
					if (existingRow != null
							&& !settings.modules.registry.isHidden(
									row.word, row.version)
							&& !settings.modules.registry.isDisabled(
									row.word, row.version)
							&& "".equals(existingRow.note)
							&& existingRow.difficulty >= 0)
					{
						fixVerse = true;
					}
				}
					
				// Fix translations stored before version 3.1.1.
				{
					if (fixVerse) {
						String verseRowData = VersionFormat
								.normalize(row.label);
						// The fix runs only when AppUtils.compare returns a positive value for
						// normalized 3.1.1 against the normalized label; any other result leaves
						// the row as it is.
						int v = AppUtils.compare(
								VersionFormat.normalize("3.1.1"),verseRowData);
						
						if (v > 0) {
							
							// Applying a fix switches isSwMode and the Fbu flag on and refreshes
							// visibility through App.display rather than through this instance.
							UiHelper.setSwMode();
							UiHelper.enableFbu();
							App.display.updateComponentVisibility();
							
							// A zero rating is replaced by the rating of the first module returned
							// for the row's word and version; with no modules it stays zero.
							if (row.rating == 0) {
								ObjectList translationList 
										= settings.getModules(
												row.word, 
												row.version);
								
								if (translationList.size() > 0) {
									DataSource scrambledData 
											= (DataSource)
											translationList.get(0);
									
									row.rating 
											= scrambledData.getRating();
								}
							}
							
							// Example: rating 8 with difficulty 0 gives difficulty 7; rating 6
							// leaves difficulty 0; a non-zero difficulty is not changed here.
							if (row.difficulty == 0
									&& row.rating >= 7)
							{
								row.difficulty = 7;
							}
							// Writing 3.1.1 into the label means the next run compares normalized
							// 3.1.1 with itself before deciding whether to fix the row again.
							row.label = "3.1.1";
							settings.modules.registry.save(
									row.word, 
									row.version);
							
						}
					}
					
				}
				
				// Collect the modified translations.
				if (settings.modules.registry.isModified(
						row.word, row.version)) { // if-match-begin
					// Do not offer the original bible
					// if program will not use it. 
					boolean addToList = true;
					// The original Bible is left out of the update offer under the same condition
					// that kept it from being registered above.
					if (originalBible && !UiHelper.isSwMode()) {
						addToList = false;
					}
					
					if (addToList) {
						translatedBibles.add(row);
					}
				} // if-match-end
			}// for-repeat-end
			
			// The dialog is built only for a non-empty list; showUpdateDialog itself returns
			// quietly when the dialog reports it is not ready.
			if (translatedBibles.size() != 0) {
				showUpdateDialog(translatedBibles);
			}
			
			
		} catch (Throwable ex) {
			messages.showError(ex);
		}
				
		// Save changes.
		try {
			// Saved in its own try, so changes made to the rows processed before any failure above
			// are still written.
			settings.save(false);
		} catch (Throwable ex) {
			messages.showError(ex);
		}
		
		
		// If the original bible is missing, leave shareware mode.
		if (!settings.modules.registry.contains(
				App.getOriginalWord(), App.getOriginalVersion()) 
				&& UiHelper.isSwMode()) 
		{
			// The original Bible must be registered for isSwMode to stay on; without it the mode
			// is switched off and the toggled components are re-evaluated.
			UiHelper.setFwMode();
			updateComponentVisibility();
		}
		
		// Enable shareware mode when the session allows it.
		if (!UiHelper.isSwMode() && UiHelper.hasValidSession()) {
			// Runs after the check above, so a valid session switches the mode back on even right
			// after it was switched off for a missing original Bible.
			UiHelper.setSwMode();
			App.display.updateComponentVisibility();
		}
		
	} // end of method updateTranslations.	
	
	
	/**
	 * Checks that a newer version 
	 * of this program is released.
	 */
	public final void checkForUpdate(boolean force) {
	
		// Get the last check date.
		Date now = new Date();
		// fetchNewData starts true and is cleared by either of the two date checks below; only if
		// it survives both is a request made.
		boolean fetchNewData = true;
		String lastCheck = settings.preferences.get(
				"LASTCHECK", "");
		// First run: with no stored date, today is recorded and no request is made, so the first
		// query happens on a later start once at least seven days have passed.
		if (AppUtils.isEmpty(lastCheck)) {
			String dateAsString = AppUtils.formatDate(now);
			settings.preferences.put("LASTCHECK", 
					dateAsString);
			fetchNewData = false;
		}
		
		// If last check was less than 7 days ago, exit 
		// from this function.
		if (!AppUtils.isEmpty(lastCheck)) {
			// A stored date that parseDate cannot read gives null, which skips the age check and
			// lets the request go ahead.
			Date lastCheckDate 
					= AppUtils.parseDate(lastCheck);
			if (lastCheckDate != null) {
				int daysSinceLastCheck 
						= AppUtils.daysBetween(lastCheckDate, now);
				// Example: a check 3 days ago skips the request; 7 or more days since the last
				// check allows it.
				if (daysSinceLastCheck < 7) {
					fetchNewData = false;
				}
			}
		}
		
		// Exit from this method if does not 
		// download new version informations.
		if (!fetchNewData) {
			return;
		}
		
		// Query URL and save the results to variable.
		String urlResult = "";
		// Any exception from building the URL or fetching it leaves urlResult empty, so no dialog
		// appears and LASTCHECK keeps its old value.
		try {
			
			// Get platform used by the user.
			String productCode = BuildInfo.getPlatformCode();
			
			// Get language of host system.
			String hostCountry = App.getHostLanguage();
			
			// Get language used in the program.
			String programCountry = App.localization.getLanguage();
			
			// Build the URL and query results.
			StringBuilder urlBuilder = new StringBuilder();
			// The query parameters are appended without URL encoding, so each value goes into the
			// query string exactly as its getter returns it.
			urlBuilder.append("checkversion.php?ver=");
			urlBuilder.append(BuildInfo.getVersion());
			urlBuilder.append("&hostlang=");
			urlBuilder.append(hostCountry);
			urlBuilder.append("&prglang=");
			urlBuilder.append(programCountry);
			urlBuilder.append("&pc=");
			urlBuilder.append(productCode);
			
			// Perform different page call for
			// different languages.
			String urlString2 = urlBuilder.toString();
			// Both branches prefix the same App.getBaseUrl(), so the full address is always the
			// base URL followed by the query built above.
			if ("hu".equals(programCountry)) {
				urlString2 = new StringBuilder(
					App.getBaseUrl()).append(
							urlBuilder.toString()).toString();
			} else {
				urlString2 = new StringBuilder(
					App.getBaseUrl()).append(
							urlBuilder.toString()).toString();
			}
			urlResult = AppUtils.fetchUrl(
					urlString2);
			
			// Save the new check date.
			String dateAsString = AppUtils.formatDate(now);
			// Recorded only after fetchUrl returns, so after a failed request the next start tries
			// again instead of waiting another week.
			settings.preferences.put("LASTCHECK", 
					dateAsString);
		} catch (Exception ex) {
			
			// Update check is not a major feature of the program,
			// errors are ignored.
		}
		
		
		// If the trimmed result is shorter 
		// than 20 characters, ignore it.
		urlResult = urlResult.trim();
		// Example: an empty reply or a 15-character error text is dropped; only a trimmed reply of
		// 20 or more characters can reach the next test.
		if (urlResult.length() < 20) {
			urlResult = "";
		}
				

		// Search for '<a name' string in contents 
		// of the string, if not found
		// it is invalid and it will be ignored.
		if (urlResult.indexOf("<a name") == -1) {
			// A reply without the a name anchor marker is treated as no new version, so only an
			// HTML fragment containing it produces the dialog.
			urlResult = "";
		}
		
		
		// Ask the user to upgrade to the new version.
		boolean newVersionFound = 
				!AppUtils.isEmpty(urlResult);
		if (newVersionFound) {
			
			// Build an html section and display it to user.
			String html = urlResult;
			String htmlPrefix = "";
			// Prefix and suffix are added together and only when the reply does not already begin
			// with an html tag, so a full document is shown unchanged.
			if (!html.startsWith("<html>")) {
				htmlPrefix = "<html><body>";
			}		
			String htmlPostFix = "";
			if (!html.startsWith("<html>")) {
				htmlPostFix = "</body></html>";
			}	
			html = new StringBuilder(htmlPrefix).append(
					html).append(htmlPostFix).toString();
			
			// Create html control.
			HtmlPane htmlControl = new HtmlPane();
			// A fresh HTMLEditorKit and its default document are installed before setText, so the
			// reply is parsed as HTML rather than shown as plain text.
			HTMLEditorKit kit = new HTMLEditorKit();
			HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
			
			// Assign the editor kit to this control.
			htmlControl.setEditorKit(kit);
			
			htmlControl.setDocument(doc);
			htmlControl.setText(html);
			// Selecting 0 to 0 leaves the caret at the start, so the scroll pane opens at the top
			// of the text.
			htmlControl.select(0, 0);
			
			// Creates the scroll pane 
			// containing the html control to show up in the dialog.
			JScrollPane pane = new JScrollPane(htmlControl);
			// The pane's width follows the main frame minus 200 pixels with a fixed height of 260.
			// Example: a 1000-pixel-wide frame gives an 800 by 260 pane.
			pane.setPreferredSize(new Dimension(
					AppUtils.instance.mainFrame.getWidth() - 200, 260));
			pane.setMinimumSize(new Dimension(
					AppUtils.instance.mainFrame.getWidth() - 200, 260));
			JLabel title2 = new JLabel(messages.translate(
					"A newer version of Bible-Discovery program is available."));
			title2.setFont(messages.deriveFont(
					title2.getFont(),
					"", Font.BOLD,
					title2.getFont().getSize() + 4));
			// showOptionDialog lays out an Object array message top to bottom: the enlarged title
			// label, a spacer label and the HTML pane.
			Object dialogMessageData[] = new Object[3];
			dialogMessageData[0] = title2;
			dialogMessageData[1] = new JLabel("  ");
			dialogMessageData[2] = pane;		
			
			// Show message dialog with specified language.
			String btnTranslation[] = new String[2];
			btnTranslation[0] = messages.translate("Download");
			btnTranslation[1] = messages.translate("Cancel");
			// The result is the index of the chosen button, or -1 when the dialog is closed; index
			// 0, the Download button, equals YES_OPTION.
			int a_31 = JOptionPane.showOptionDialog(
					messages.mainFrame, 
					dialogMessageData,
							messages.translate(
								"A newer version of Bible-Discovery program is available."), 
							JOptionPane.DEFAULT_OPTION, 
							JOptionPane.PLAIN_MESSAGE,
							null,
							btnTranslation, btnTranslation[0]);
			// Choosing Download opens the update page and then closes the program through the
			// window listener, the same path the Exit item takes.
			if (a_31 == JOptionPane.YES_OPTION) {
				
				// Open the software update page.
				SharewarePluginDialog.openPage(
						"SOFTWAREUPDATE");
				
				// Close the program.
				mainWindowListener.windowClosing(null);
				
				return;
			}
		}
		
	} // end of method checkForUpdate.
	
	
	/**
	 * When false, updateFrameSettings stops storing geometry but still refreshes the combo widths
	 * at its end.
	 */
	private boolean framePositionEnabled = true;
	
	
	/**
	 * Stores the position and size of the window 
	 * in the settings.
	 */
	private void updateFrameSettings() {
		// Do not change settings if update is disabled.
		if (framePositionEnabled) {
			
			// Detect maximized window.
			boolean maxWindowMode = false;
			// Maximized is inferred from geometry: the frame starts above and left of the screen
			// origin and exceeds the screen in both dimensions. Example: on 1920 by 1080, bounds
			// of -4, -4, 1928, 1088 count as maximized.
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (getX() < 0 && getY() < 0 &&
				getWidth() > screenSize.width && 
				getHeight() > screenSize.height) {
				maxWindowMode = true;
			}
			
			// Save window position as settings
			// when the window is not maximized.
			if (!maxWindowMode)
			{
				// Bounds are written only in the normal state, so a maximized window does not
				// overwrite the stored normal position and size.
				String result = new Integer(
						getX()).toString();
				settings.frameSettings.put("FRAME_X", result);
				result = new Integer(
						getY()).toString();
				settings.frameSettings.put("FRAME_Y", result);
				result = new Integer(
						getWidth()).toString();
				settings.frameSettings.put("FRAME_WIDTH", result);
				result = new Integer(
						getHeight()).toString();
				settings.frameSettings.put("FRAME_HEIGHT", result);
			}

			// Set program settings 
			// for maximized window state.
			String result = maxWindowMode ? "YES" : "NO";		
			// The maximized flag is written on every call, as YES or NO, even when the bounds
			// above were not.
			settings.frameSettings.put("FRAME_ISMAXIMUM", result);
		}
		
		// Refresh frame menus. 
		refreshFrameMenus();
	}
	
	
	/**
	 * Updates or refreshes the combo boxes 
	 * of the main window and of the sub-windows.
	 */
	private void refreshFrameMenus() {
		
		// Resize and move events can arrive when the Controller was never created; this early
		// return keeps them from failing here.
		if ((appContext == null) 
				|| (appContext.bibleView == null))
		{
			return;
		}
		
		// The fixed-width flag is cleared before updateWidth so the combo width is recomputed for
		// the current frame size.
		appContext.bibleView.comboRef.setWidthFixed(false);
		appContext.bibleView.comboRef.updateWidth();
		
		// The same recomputation runs for every open Bible window; each entry must be a BibleInfo
		// whose bibleView has a comboRef.
		for (int i = 0; i < bibleWindows.size(); i++) {
			BibleInfo frameInstance 
					= (BibleInfo) bibleWindows.get(i);
			frameInstance.bibleView.comboRef.setWidthFixed(false);
			frameInstance.bibleView.comboRef.updateWidth();
		}
	}	
	
	
	/**
	 * Shows the splash window where users will see it.
	 */
	public final void showSplashWindow()
	{
		try {
			// Any failure in showing the splash is only logged, so startup continues. Once
			// hideSplashWindow has run the field is null, and a later call here only logs the
			// resulting exception.
			this.splashWindow.setVisible(true);
		} catch(Exception e) {
			AppUtils.logError(e);
		}
	}
	
	
	/**
	 * Hides and releases the splash window.
	 */
	public final void hideSplashWindow()
	{
		
		try {
			// A second call finds the field null and returns, so hiding twice does nothing more.
			if (this.splashWindow == null) {
				return;
			}
			this.splashWindow.setVisible(false);
			this.splashWindow = null;
		} catch(Exception e) {
			AppUtils.logError(e);
		}
	}	
	
	
	/**
	 * True if running in JAR file,
	 * otherwise false if running from class folder.
	 */
	private Boolean runningFromJar = null;

	
	/**
	 * True if running from jar, 
	 * otherwise false.
	 */
	@Override
	public final boolean isRunningFromJar() {
		// The answer is computed once and kept in runningFromJar for every later call.
		if (runningFromJar == null) {
			BibleDiscovery anObject = this;
			URL url 
					= anObject.getClass().getResource("BibleDiscovery.class");
			// When the class file cannot be found as a resource, the program is treated as running
			// from a JAR.
			if (url == null) {
				runningFromJar = new Boolean(true);
			} else {
				String urlStr = url.toString().toLowerCase();
				// Example: a resource URL of the form jar:file:...something.jar!/... contains jar!
				// and gives true; a plain file: URL into a class folder gives false.
				if (urlStr.indexOf("jar!") == -1) {
					runningFromJar = new Boolean(false);
				} else {
					runningFromJar = new Boolean(true);
				}
			}
		}
		return runningFromJar.booleanValue();
	} // end of method isRunningFromJar.

	
	/**
	 * Get access to preferences object.
	 */
	@Override
	public final Preferences getPreferences() {
		return settings.preferences;
	}
	
	
	/**
	 * Translates a message.
	 * @param message Message to translate.
	 * @return Translated string, or the message itself 
	 * when there is no translation.
	 */
	@Override
	public final String translate(String message) {
		// Before the language table is loaded every message is returned untranslated.
		if (settings.languageTable == null) {
			return message;
		}
		
		String translatedString = settings.languageTable.get(message, "");
			// A missing value, the @@ marker or an empty value all fall back to the original text.
			// Example: a table value of @@ for Exit still shows Exit.
			if ((translatedString == null) 
				|| ("@@".equals(translatedString))
				|| ("".equals(translatedString)))
			{
				translatedString = message;
			}
		return translatedString;
	} // end of method translate.
	
	
	/**
	 * Gets the version of this program.
	 */
	@Override
	public final String getVersion() {
		return BuildInfo.getVersion();
	}
	
	
	/**
	 * Program startup routine.
	 */
	@Override
	public final void onStartup() {
		
	}

	
	/**
	 * Return list of loaded modules.
	 */
	@Override
	public final ObjectList getLoadedModules() {
		return settings.getModuleList();
	}	
	
	
	/**
	 * Return the main Java class as the program class 
	 * file.
	 */
	@Override
	public final Class<?> getMainClass() {
		// Returns the runtime class of this instance, which for this final class is always
		// BibleDiscovery.
		return this.getClass();
	}
	
	
	/**
	 * Creates the main window.
	 * @see javax.swing.JFrame#JFrame()
	 */
	public BibleDiscovery() { 
		// The initial title is the program name, a space and the build version; updateTitle later
		// replaces it with its own format.
		super(new StringBuilder(String.valueOf(App.getProgramName())).append(" ")
				.append(BuildInfo.getVersion()).toString());
		
		// Try to initialize this application.
		try {
			
			// Initialize main variables.
			container = getContentPane();
			// The catch blocks below report through messages, so it and settings are created
			// before the other steps.
			messages = new AppUtils(this);
			settings = new App(this, messages);			
			
			// Enabled versions list.
			settings.modules.registry
			.enabledVersions = new ObjectList();
			// The enabled version list is rebuilt from scratch: the base version always, the
			// optional and additional versions only when optional versions are available, and the
			// extended version only when extended versions are.
			settings.modules.registry
			.enabledVersions.add(
					settings.modules.getBaseVersion());
			if (AppUtils.hasOptionalVersions()) {
				settings.modules.registry
				.enabledVersions.add(
						settings.modules.getOptionalVersion());
				settings.modules.registry
				.enabledVersions.add(
						settings.modules.getAdditionalVersion());
			}
			if (AppUtils.hasExtendedVersions()) {
				settings.modules.registry
				.enabledVersions.add(
						settings.modules.getExtendedVersion());
			}
			
			// 0 is DO_NOTHING_ON_CLOSE, so the close button does nothing by itself and closing is
			// left to mainWindowListener.
			setDefaultCloseOperation(0);
			
			// Initialize keyboard focus manager.
			focusManager = new KeyAwareFocusManager(this);
			// Set before the panes and menus are built, so all components are created while this
			// focus manager is current.
			FocusManager.setCurrentManager(focusManager);			
			
			// Listener handling the closing of the window.
			mainWindowListener = 
				new MainWindowListener2(this);
			// Registered before the frame is shown; its windowClosing is also the path the Exit
			// menu item uses.
			addWindowListener(
					mainWindowListener);
			
			// Listener for resize and move events.
			addComponentListener(this);
			
			// Create the splash window shown while the program loads.
			try {
				// The splash is a borderless JWindow holding the large logo; failures while
				// building it are logged and startup continues without it.
				JLabel image = new JLabel("");
				image.setIcon(UiHelper.getLogoBigIcon());			
				Font labelFont = new Font("SansSerif", Font.ITALIC, 10);
				image.setFont(labelFont);
				image.setFont(labelFont);
				
				this.splashWindow = new JWindow();
				this.splashWindow.getContentPane().add(image, BorderLayout.CENTER);
				this.splashWindow.pack();
				
				// Centers the splash window on the screen.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Centers the packed splash. Example: a 400 by 300 splash on a 1920 by 1080 screen
				// is placed at 760, 390.
				this.splashWindow.setLocation(((screenSize.width / 2) 
						- (this.splashWindow.getSize().width / 2)), 
						((screenSize.height / 2) 
						- (this.splashWindow.getSize().height / 2)));
			} catch(Exception e) {
				AppUtils.logError(e);
			}
			// Queued on the event thread, so it runs only after this constructor returns and the
			// current event finishes.
			SwingUtilities.invokeLater(new BibleRefreshTask(this));
			
			// Check the Java runtime version.
			if (AppUtils
					.getJavaVersion().compareTo("1.5.0") < 0) {
				SwingUtilities.invokeLater(new UpdateTask(this));
				
				// Notifies for JVM runtime requirement.
				messages.showMessage(
						messages
							.translate(
								"The minimum requirement is Java Runtime Environment version 1.6"));
				// Offers to open the Java download site in a browser; the program exits afterwards
				// whatever the answer.
				if (messages.askYesNo(
						messages
						.translate("Download from http://java.sun.com/"),
					messages.translate(
						"Do you wish download the new Java Runtime Environment?")) == 
						JOptionPane.YES_OPTION) {
					
					// Open the Java download page.
					AppUtils.openUrl(
							"http://www.java.com/", true);
				}
				// Exits without calling any save method, so no settings are written on an
				// unsupported runtime.
				System.exit(0);
			} else {
				
				// Assign an icon to this window.
				ImageIcon icon2
					= UiHelper.getLogo32Icon();
				// The 32-pixel logo is optional; a null icon leaves the platform default in place.
				if (icon2 != null) {
					this.setIconImage(icon2.getImage());
				}
				
				// Load settings.
				try {
					// Loading failures are shown but not fatal; the reads below then fall back to
					// their default values.
					settings.loadSettings();
				} catch (Exception ex) {
					messages.showError(ex);
				}
				
				// Update title of all forms.
				updateTitle();
				
				// Load translation list.
				messages.loadLanguage(
						messages.getLanguageFile());				
				
				// Fix and set main frame location and size by screen size.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// The stored geometry is clamped: a negative x or y becomes 0 and a width or
				// height larger than the screen is cut to the screen size.
				int x = AppUtils.parseInt(settings.preferences.get(
						"FRAME_X", "0"), 0);
				if (x < 0) { 
					x = 0; 
				}
				int y = AppUtils.parseInt(settings.preferences.get(
						"FRAME_Y", "0"), 0);
				if (y < 0) { 
					y = 0; 
				}
				int w = AppUtils.parseInt(settings.preferences.get(
						"FRAME_WIDTH", "0"), 0);
				// Only oversized values are reduced; a stored width smaller than the screen is
				// kept as it is.
				if (w > screenSize.width) { 
					w = screenSize.width; 
				}
				int h = AppUtils.parseInt(settings.preferences.get(
						"FRAME_HEIGHT", "0"), 0);
				if (h > screenSize.height) { 
					h = screenSize.height; 
				}
				
				// If the stored frame size is zero, use a margin
				// depending on the screen width.
				int minimalMargin = 30;
				// Margin by screen width: 1024 or wider gives 30, 800 to 1023 gives 10, anything
				// narrower gives 5.
				if (screenSize.width >= 1024) {
					minimalMargin = 30;
				} else if (screenSize.width >= 800) {
					minimalMargin = 10;
				} else {
					minimalMargin = 5;
				}
				
				// Stored bounds are used only when both width and height are non-zero; a zero in
				// either falls back to the margin layout.
				if ((w != 0) && (h != 0))
				{
					setBounds(x, y, w, h);
				} else
				{
					// Example: on a 1280 by 800 screen with no stored size the frame gets bounds
					// 30, 30, 1220, 740.
					setBounds(
							minimalMargin, 
							minimalMargin, 
							screenSize.width - (minimalMargin * 2), 
							screenSize.height - (minimalMargin * 2));
				}
				
				// Restore the maximized window state.
				String maximumStatus 
						= settings.preferences.get(
								"FRAME_ISMAXIMUM", "NO");
				// YES and TRUE are both accepted in any letter case; the default NO and any other
				// text leave the normal state.
				if (
						("YES".equalsIgnoreCase(maximumStatus)
								|| "TRUE".equalsIgnoreCase(maximumStatus))
						) {
					this.setExtendedState(JFrame.MAXIMIZED_BOTH);
				}	
			}
		} catch (Throwable ex) {
			// Any failure in the block above is reported, and construction continues so the
			// Controller and menus are still attempted.
			messages.showErrorDialog(
					"",
					"An error occurred during initialization!\n", ex);
		}
		
		
		try {
			// A valid session turns isSwMode on before the Controller and menu bar are created, so
			// the mode is already set while they are built.
			if (UiHelper.hasValidSession()) {
				UiHelper.setSwMode();
			}
		} catch (Throwable ex) {
			messages
			.showErrorDialog(
					"",
					"An error occurred during initialization!\n", ex);
		}			
		
		
		// Initialize MVC components.
		try {
			appContext = null;
			try {
				// A failing Controller is reported and appContext stays null; later steps that use
				// appContext then fail inside their own catch blocks.
				appContext = new Controller();
			} catch (Exception ex) {
				messages.showError(ex);
			}
		} catch (Exception ex) {
			// Reached only when reporting the inner failure itself throws; the program then exits.
			messages.showError(ex);
			
			// PROGRAM EXITING !
			System.exit(0);
		} finally {
			
			// Queued before the menus are built, but like every invokeLater task here it runs only
			// after the constructor finishes.
			SwingUtilities.invokeLater(new RedrawTask(this));
			
			try {
				// createMenuBar wires items to appContext.bibleView and dictionaryView, so when
				// the Controller is missing it throws and the error is shown instead.
				createMenuBar();				
			} catch (Exception ex) {
				messages.showError(ex);
			}
			
			// Installed even after a failure; menuBar is assigned at the start of createMenuBar,
			// so the bar holds whatever menus were added before the error.
			setJMenuBar(menuBar);
		} // end of finally block.
		
		
		try {
			
			// Runs after the menus and Controller exist, applying the initial visibility to every
			// component registered so far.
			updateComponentVisibility();
			
		} catch (Throwable ex) {
			messages.showErrorDialog(
					"",
					"An error occurred during initialization!\n", ex);
		}		
		
		// invokeLater runs tasks in queue order, so this runs after the refresh and redraw tasks
		// queued earlier by this constructor.
		SwingUtilities.invokeLater(new EnableFlagTask(this));
	} // ending of BibleDiscovery method.	
	
	
	// ---------------------------------------------------------------
	public final void updateTitle()
	{
		// The title is rebuilt from scratch on each call: app name, a space, the build version
		// and, for the CD edition, a localized suffix.
		String title = "";

		title += BuildInfo.getBuildVersion();

		if (BuildInfo.cdEdition) {
			title += "  -  " + messages.localize("CD version");
		}

		setTitle(App.getAppName() + " " + title);
	}

	private static void showUpdateDialog(ObjectList records) {
		try {
			// The dialog receives the records to offer, which may be null as from the ENTERREGCODE
			// command; it is shown only when it reports ready.
			SharewarePluginDialog dialog = new SharewarePluginDialog(App.AppState, records);

			if (!dialog.ready) {
				return;
			}

			dialog.showCentered();
        } catch (Throwable e) {
            AppUtils.utils.showError(e);
        }
    }

	/**
	 * Per-window flag that limits the settings hint in showSharewareMessage to one showing for the
	 * life of this instance.
	 */
	private boolean sharewareHintShown = false;

	/** The shareware gate under the name the panels call it by. */
	public final boolean confirm(String message, boolean customText) {
		// Same result as showSharewareMessage, under the name the panels call.
		return showSharewareMessage(message, customText);
	}

	/**
	 * Returns true only when isSwMode is on; every other path shows a dialog and returns false, so
	 * callers carry out their action only in that mode.
	 */
	public final boolean showSharewareMessage(String message, boolean customText) {
		if (message == null) {
			message = "";
		}
		
		// Line breaks are removed because the message is used as dialog title and quoted in the
		// body. Example: Compare, a newline and Bibles becomes CompareBibles.
		message = AppUtils.replace(message, "\n", "");

		if (UiHelper.isSwMode()) {
			return true;

		} else {
			// The session record decides which dialog appears: a positive difficulty offers the
			// trial choice, zero or less shows the purchase information.
			WordRecord lastVerse = UiHelper.loadCurrentSession();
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

				// askChoice gets the message as title and the built text as body; results 0 and 1
				// are handled below, and any other result does nothing.
				result = messages.askChoice(message, text, this);

				// Accepting switches the mode on, updates visibility, offers the session record in
				// the update dialog, saves settings and refreshes the combos, yet still returns
				// false, so the command that triggered the prompt is not carried out and has to be
				// repeated.
				if (result == 0) {
					// IGEN
					UiHelper.setSwMode();

					updateComponentVisibility();

					ObjectList records = new ObjectList();
					records.add(lastVerse);

					showUpdateDialog(records);
					
					// Save errors are swallowed here; the mode is already on in memory either way.
					try {
						settings.saveSettings();
					} catch(Exception e) {
					}

					refreshFrameMenus();

					return false;

				} else if (result == 1) {
					// NEM
					boolean showHint = true;

					// The hint appears only when the caller asked for custom text, the Fbu flag is
					// on and the hint has not been shown yet. Example: a second refusal in the
					// same session shows nothing.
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
						// Set before the message is shown, so the hint cannot be shown again by
						// this window instance.
						sharewareHintShown = true;

						AppUtils.utils.showMessage("", (Object) AppUtils.utils.localize("You can turn off the display of the shareware buttons in the settings menu."));
					}
				}

			} else {
				String text = "";

				if (!AppUtils.isEmpty(message)) {
					text += "\"" + message + "\"" + "\n\n";
				}

				// The purchase address goes into the HTML body both as visible text and as link
				// target.
				final String url = SharewarePluginDialog.getPurchaseUrl();

				text += "\n" + "<b>" + messages.localize("Shareware module type:") + "</b> " + App.getAppName() + "\n";
				text += messages.localize("Completion of the program with convenient features and Bible study functions") + "\n\n";
				text += settings.buildInfo.getDescription() + "\n\n";
				text += settings.buildInfo.getWebsite() + "\n";

				text += "<a href=\"" + url + "\">" + url + "</a>\n\n";
				// Newlines become HTML line breaks only after all parts are appended, so the
				// description and website lines break the same way as the fixed text.
				text = AppUtils.replace(text, "\n", "<br>");

				text = "<html><body>" + text + "</body></html>";

				messages.showMessage(message, (Object) text);
			}
		}

		return false;
	}

	public static void openBookmarkDialog() {
		try {
			// Created with the main window as owner; if construction leaves initialised false
			// nothing is shown, and any exception is reported instead of thrown.
			RegistrationDialog2 dialog = new RegistrationDialog2(App.AppState);

			if (!dialog.initialised) {
				return;
			}

			dialog.display();
		} catch (Exception e) {
			AppUtils.utils.showError(e);
		}
	}

	public static void openNoteDialog() {
		try {
			// Same pattern as openBookmarkDialog, with RegistrationDialog and its initialized
			// flag; show() displays it.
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
		// A relative path handed to AppUtils.openFile; the HELP command calls this, and the Help
		// item is built only for the hu language.
		final String fileName = "DOC/Bible-Discovery-Dokumentacio.pdf";
		AppUtils.openFile(fileName, false);
	}

	private void showLicense() {
		try {
			String fileName;

			// The license file is chosen by language code, case-insensitively: hu selects
			// license_hu.txt, every other language the English file.
			if (settings.getLanguage().equalsIgnoreCase("hu")) {
				fileName = "license_hu.txt";
			} else {
				fileName = "license_en.txt";
			}

			JLabel label = new JLabel(messages.localize("License") + ":");
			label.setFont(new Font("SansSerif", Font.ITALIC, 18));
			label.setForeground(Color.red);

			// A null buffer means the file could not be loaded; the method then returns without
			// any dialog.
			StringBuilder buffer = messages.loadText(fileName);

			if (buffer == null) {
				return;
			}

			// The license is shown read-only in a monospaced text area, caret at the start.
			TextArea editor = new TextArea(new EditorOptions());
			editor.setEditable(false);
			editor.setFont(messages.deriveFont(editor.getFont(), "Monospaced", null, -1));
			editor.setText(buffer.toString());
			editor.select(0, 0);
			// Sizes follow the App.AppState window width minus 200 with a height of 260, the same
			// proportions as the update dialog in checkForUpdate.
			editor.setPreferredSize(new Dimension(App.AppState.getWidth() - 200, 260));
			editor.setMinimumSize(new Dimension(App.AppState.getWidth() - 200, 260));
			editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), editor.getBorder()));

			JScrollPane scrollPane = new JScrollPane(editor);
			scrollPane.setPreferredSize(new Dimension(App.AppState.getWidth() - 200, 260));
			scrollPane.setMinimumSize(new Dimension(App.AppState.getWidth() - 200, 260));

			// The message array stacks the red title, a spacer, the scroll pane and another
			// spacer.
			Object[] objects = new Object[] {label, " ", scrollPane, " "};

			messages.showMessage("", objects);

		} catch (Exception e) {
			messages.showError(e);
		}
	}

	private static BibleInfo openEmptyBibleWindow() {
		// Opening an empty window is openBibleWindow with a null reference, so no goTo is done.
		return openBibleWindow(null);
	}

	public static BibleInfo openBibleWindow(VerseRef newRef) {
		try {
			// Outside isSwMode the gate shows its dialog and the method returns null; callers must
			// accept a null result.
			if (!App.AppState.showSharewareMessage(AppUtils.utils.localize("New Bible window"), false)) {
				return null;
			}

			// true builds a Bible window; newDictionaryWindow passes false to the same BibleInfo
			// constructor.
			final BibleInfo newWindow = new BibleInfo(true);
			newWindow.showWindow();

			// Re-applied after the window is shown, so every component in toggledComponents at
			// that point follows the current flags.
			App.AppState.updateComponentVisibility();

			if (newRef != null) {
				// A given reference is opened after the window is visible; book, chapter, verse
				// and label come straight from the VerseRef.
				newWindow.bibleView.goTo(newRef.book, newRef.chapter, newRef.verse, newRef.label, null);
			}

			newWindow.toFront();

			return newWindow;

		} catch (Exception e) {
			// Reporting is itself guarded; if showing the error fails it is logged, and null is
			// still returned.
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
			// Same gate as openBibleWindow with its own title text; no reference is opened
			// afterwards.
			if (!App.AppState.showSharewareMessage(AppUtils.utils.localize("New dictionary window"), false)) {
				return null;
			}

			final BibleInfo newWindow = new BibleInfo(false);
			newWindow.showWindow();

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

	public static void showSettings(int page) {
		// The first call creates the window with the page and centers it on the main window; later
		// calls only select the page on the existing tabbed pane, so the page must be a valid tab
		// index.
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
		if (analyzerWindow == null) {
			// Creation is followed by a visibility update, and the window is centered only on
			// first opening; afterwards it reappears where it was last placed.
			if (analyzerWindow == null) {
				analyzerWindow = new VerseListPanel();
				App.AppState.updateComponentVisibility();
			}

			analyzerWindow.setLocationRelativeTo(App.AppState);
			analyzerWindow.setVisible(true);

		} else {
			// An existing window is only made visible; toFront is not called on this path.
			analyzerWindow.setVisible(true);
		}
	}

	public final void showStudyWindow() {
		if (noteManagerWindow == null) {
			// Same lifecycle as showConcordance, but the note window is raised on every call.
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
			// Built once around the main Bible pane; later calls reuse that dialog.
			notesWindow = new CompareDialog(appContext.bibleView, false);
			notesWindow.setLocationRelativeTo(App.AppState);
			notesWindow.setVisible(true);

		} else {
			notesWindow.setVisible(true);
		}

		notesWindow.toFront();
	}

	public static void showSearchResult(ResultSet searchWords) {
		// One search window is reused for every result; its trees are reloaded on each call.
		if (searchWindow == null) {
			searchWindow = new SearchWindow();
			searchWindow.setLocationRelativeTo(App.AppState);
			searchWindow.setVisible(true);

		} else {
			searchWindow.setVisible(true);
		}

		final SearchWindow window = searchWindow;
		// The result set's source must be a Verse; its name selects the Bible in the search
		// panel's combo.
		final Verse verse = (Verse) searchWords.source;

		window.searchPanel.bibleCombo.setSelectedItem(verse.getName());

		// The other two trees take over the data of the first one
		window.resultTree.load(searchWords, true);
		// The other two trees share the result tree's entries and totals, so resultTree must be
		// loaded first and the others loaded afterwards with false.
		window.groupTree.entries = window.resultTree.entries;
		window.detailTree.entries = window.resultTree.entries;
		window.groupTree.totals = window.resultTree.totals;
		window.detailTree.totals = window.resultTree.totals;
		window.groupTree.load(searchWords, false);
		window.detailTree.load(searchWords, false);

		// All three trees start with no selection and scrolled to the first row.
		window.resultTree.clearSelection();
		window.groupTree.clearSelection();
		window.detailTree.clearSelection();
		window.resultTree.scrollRowToVisible(0);
		window.groupTree.scrollRowToVisible(0);
		window.detailTree.scrollRowToVisible(0);

		window.statusLabel.setText(" ");
		window.searchPanel.resultPanel.refresh();
		// The expression label shows the localized prefix followed by the searched text.
		window.expressionLabel.setText(window.messages.localize("Expression:") + " " + searchWords.searchText);

		searchWindow.toFront();
	}

	public final void searchExpression(String expression) {
		// Without a current Bible in the main pane nothing happens; otherwise a new result set is
		// built with the main pane's search options.
		final Verse verse = appContext.bibleView.currentBible();
		if (verse != null) {
			final SearchOptions options = appContext.bibleView.searchPanel.searchOptions;
			ResultSet searchWords = new ResultSet(true, verse, expression, options);
			showSearchResult(searchWords);
		}
	}

	public final void showEtymology(String dictione) {
		// The dictionary view's current module is tried first; an invalid one is replaced by a
		// STRONG lookup of the same term.
		ModuleInfo currentDict = appContext.dictionaryView.currentModule();

		if (!currentDict.isValid()) {
			// Nincs betöltve valódi szótár; ekkor betöltjük a Strong szótárt
			currentDict = appContext.dictionaryView.lookup("STRONG", dictione, true);
		}

		// A null lookup result ends the method without opening anything.
		if (currentDict != null) {
			if (etymologyWindow == null) {
				etymologyWindow = new EtymologyWindow();
				etymologyWindow.setLocationRelativeTo(App.AppState);
				etymologyWindow.setVisible(true);
				// Shown only when the window is first created, not on later calls.
				etymologyWindow.messenger.showQuestion("", etymologyWindow.messages.localize("This function is under development."), "QUESTION_ETYMOLOGY_UNDER_DEVELPMENT", true, false, etymologyWindow);

			} else {
				etymologyWindow.setVisible(true);
			}

			// The entry is shown on every call, whether the window was new or reused.
			etymologyWindow.showEntry(currentDict, dictione);
			etymologyWindow.toFront();
		}
	}

	private static void showHelpWindow() {
		if (helpWindow == null) {
			// A new help window is shown through showDialog(). Only an existing one needs
			// setVisible.
			helpWindow = new FontDialog();
			helpWindow.showDialog();

		} else {
			helpWindow.setVisible(true);
		}

		// Raised on every call, new or existing.
		helpWindow.toFront();
	}

	private void showBibleList() {
		try {
			// The existing window is reused only when it exists and reports initialized; otherwise
			// a new BibleListFrame replaces it, and reload runs only if the new one initialized.
			if (bibleListWindow != null && (bibleListWindow == null || bibleListWindow.initialized)) {
				bibleListWindow.setVisible(true);

			} else {
				bibleListWindow = new BibleListFrame();

				if (bibleListWindow.initialized) {
					bibleListWindow.reload();
				}
			}

			// toFront runs in both cases, even on a new window that did not initialize.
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
			// Same pattern with VerseSelectionFrame; a newly created, initialized frame is shown
			// through show().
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
		// Created once, then shown and raised on every call.
		if (creditsWindow == null) {
			creditsWindow = new MainFrame();
		}

		creditsWindow.setVisible(true);
		creditsWindow.toFront();
	}

	@Override
	public final void onLoadComplete() {
	}

	// ---------------------------------------------------------------

    @Override
    public final void menuSelected(MenuEvent evt)

    {

    // The source is cast to JMenuItem for its action command; the menus this class registers with
    // are JMenus, a JMenuItem subclass. A menu without an action command reports its text instead,
    // which matches none of the commands below, so such menus pass through untouched.
    JMenuItem mi = (JMenuItem)evt.getSource();

        try
        {

            // Identity checks and action command checks share one else-if chain, so only the first
            // matching branch runs for an opened menu.
            if(evt.getSource() == bibleMenu)
            {
                // backItem holds Next reference and aboutItem holds Previous reference, so each
                // mirrors the Bible pane button of the same direction.
                backItem.setEnabled(appContext.bibleView.nextRefButton.isEnabled());

                aboutItem.setEnabled(appContext.bibleView.prevRefButton.isEnabled());
            }

            else if(evt.getSource() == bibleMenu2)
            {

                BibleInfo bibleWindow = null;

                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                // The submenu is cleared and rebuilt on every opening, so windows closed since the
                // last opening disappear from it.
                menu.removeAll();

                /* - new bible search window */

                item = new ActionMenuItem();

                // The first entry opens a new Bible window: it sends SHOW_ADVANCED_SEARCH_IN_BIBLE
                // with its value left unset, and that handler opens an empty window for a null
                // value.
                item.setText(messages.translate("New Bible window"));

                item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");

                // extra carries the main pane's search options rather than a VerseRef, so the
                // handler does not call goTo for these items.
                item.extra = appContext.bibleView.searchPanel.searchOptions;

                item.addActionListener(this);

                menu.add(item);

                /* - */

                menu.add(new JPopupMenu.Separator());

                /* - bible windows */ 

                for(int t=0; t < bibleWindows.size(); t++)

                {

                    // Each entry is cast to BibleInfo; the window's title becomes the item text.
                    bibleWindow = (BibleInfo)bibleWindows.get(t);

                    item =  new ActionMenuItem();

                    /* title */ 

                    item.setText(bibleWindow.getTitle());

                    /* reference to the original bible window*/ 

                    item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");

                    // With value set to the window, clicking raises that existing window instead
                    // of opening a new one.
                    item.value = bibleWindow;

                    /* options */ 

		    item.extra = appContext.bibleView.searchPanel.searchOptions;


                    item.addActionListener(this);

                    /* add menu item to the window menu */ 

                    menu.add(item);

                 } /* bible windows */
		
            }

            else if(evt.getSource() == dictionaryMenu)
            {

                // aboutItem2 is the dictionary Next reference item; it follows aboutButton2 of the
                // dictionary view.
                aboutItem2.setEnabled(appContext.dictionaryView.aboutButton2.isEnabled());

                dictionaryPreviousReferenceItem.setEnabled(appContext.dictionaryView.previousReferenceButton.isEnabled());

            }

            else if(evt.getSource() == displayMenu)
            {

                // Each On and Off pair is set from a flag and its negation, so exactly one of the
                // two is checked after the Settings menu opens.
                bibleHebrewTransliterationOn.setState(appContext.bibleView.showTranslit);

                bibleHebrewTransliterationOff.setState(!appContext.bibleView.showTranslit);

                bibleCantillationOn.setState(appContext.bibleView.showCantillations);

                bibleCantillationOff.setState(!appContext.bibleView.showCantillations);

                bibleGreekTransliterationOn.setState(appContext.bibleView.showGreekTranslit);

                bibleGreekTransliterationOff.setState(!appContext.bibleView.showGreekTranslit);

                bibleGreekTransliterationWordsOn.setState(appContext.bibleView.showGreekTranslitWords);

                // showStrongItem is the Off item of Greek transliteration after words, so it
                // receives the negation.
                showStrongItem.setState(!appContext.bibleView.showGreekTranslitWords);

                dictHebrewTransliterationOn.setState(appContext.dictionaryView.transliterateHebrewEnabled);

                dictHebrewTransliterationOff.setState(!appContext.dictionaryView.transliterateHebrewEnabled);

                dictGreekTransliterationOn.setState(appContext.dictionaryView.transliterateGreekEnabled);

                dictGreekTransliterationOff.setState(!appContext.dictionaryView.transliterateGreekEnabled);

                dictWordInNewLineOn.setState(appContext.dictionaryView.wordInNewLineEnabled);

                dictWordInNewLineOff.setState(!appContext.dictionaryView.wordInNewLineEnabled);

                // Type pairs are set by string comparison with LATIN and HUNGARIAN; a stored type
                // matching neither leaves both items unchecked.
                bibleHebrewTransliterationLatin.setState("LATIN".equals(appContext.bibleView.hebrewTranslitType));

                bibleHebrewTransliterationHungarian.setState("HUNGARIAN".equals(appContext.bibleView.hebrewTranslitType));

                bibleGreekTransliterationTypeLatin.setState("LATIN".equals(appContext.bibleView.greekTranslitType));

                bibleGreekTransliterationTypeHungarian.setState("HUNGARIAN".equals(appContext.bibleView.greekTranslitType));

                dictHebrewTransliterationLatin.setState("LATIN".equals(appContext.dictionaryView.hebrewTranslitType));

                dictHebrewTransliterationHungarian.setState("HUNGARIAN".equals(appContext.dictionaryView.hebrewTranslitType));

                dictGreekTransliterationLatin.setState("LATIN".equals(appContext.dictionaryView.greekTranslitType));

                dictGreekTransliterationHungarian.setState("HUNGARIAN".equals(appContext.dictionaryView.greekTranslitType));

                // The shareware buttons submenu is hidden in isSwMode, where
                // updateComponentVisibility shows the toggled components whatever the Fbu flag is.
                if(UiHelper.isSwMode())

                    fontsSubMenu.setVisible(false);

                else

                    fontsSubMenu.setVisible(true);

                /* shareware */ 

                boolean fbuEnabled = UiHelper.isFbuEnabled();

                // Resynced here because a JCheckBoxMenuItem toggles itself on click and this pair
                // is not grouped; after clicking On, Off stays checked until this runs.
                sharewareOnItem.setState(fbuEnabled);

                falseItem.setState(!fbuEnabled);

            }

            else if(mi.getActionCommand().equals("BIBLEFONTCOLORMENU"))
            {
                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                // The top entry's value and each module item's name are the keys the FONTS_BIBLE
                // handler reads and saves under.
                item.value = "";

                // The caption suffix is two spaces, then the font name and size in parentheses.
                // Example: font Serif at size 14 gives a suffix reading (Serif, 14).
                String font = ("  ("+App.context.colors.getFontName("BIBLE", "")+", "+
                App.context.colors.getFontSize("BIBLE", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_BIBLE");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());
  
                // One item per module in settings.modules that is non-null, not locked and
                // enabled; null slots are skipped.
                for(int i=0;i < settings.modules.size(); i++)

                {

                    Verse v = (Verse)settings.modules.get(i);

                    if(v == null) continue;

                    String module = v.getName(); 

                    if (!v.isLocked()&&settings.isModuleEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        // A module's own font and size are appended only when it has a setting of
                        // its own; otherwise the item shows just the module name.
                        if (App.context.colors.hasSetting("BIBLE", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("BIBLE", module)+", "+
                                App.context.colors.getFontSize("BIBLE", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_BIBLE");

                        menu.add(item);

                        item.addActionListener(this);

                    } /* !v.isLocked*/ 

                } /* for i=0 */ 

                // The reset item closes every font menu; its command clears per-module settings
                // rather than opening a dialog.
                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // FONTS_BIBLE_RESET clears the BIBLE settings of every loaded Bible and redraws
                // the pane.
                item.setActionCommand("FONTS_BIBLE_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* BIBLEFONTCOLORMENU*/ 

            else if(mi.getActionCommand().equals("HEBREWBIBLEFONTCOLORMENU"))
            {

               ActionMenuItem item = null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                // Same layout as the Bible font menu, for HEBREW_BIBLE settings; it is rebuilt
                // from scratch on each opening.
                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.value = "";

                // The caption shows the HEBREW_BIBLE font that applies when a module has no
                // setting of its own.
                font = ("  ("+App.context.colors.getFontName("HEBREW_BIBLE", "")+", "+
                    App.context.colors.getFontSize("HEBREW_BIBLE", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_HEBREW_BIBLE");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for(int i=0;i < settings.modules.size(); i++)

                {

                    Verse v = (Verse)settings.modules.get(i);

                    if(v == null) continue;

                    String module = v.getName(); 

                    // isHebrew replaces the lock test of the plain Bible menu, so locked Hebrew
                    // modules are listed too.
                    if(v.isHebrew()&&settings.isModuleEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("HEBREW_BIBLE", module))

                        {

                           font = ("  ("+App.context.colors.getFontName("HEBREW_BIBLE", module)+", "+
                            App.context.colors.getFontSize("HEBREW_BIBLE", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_HEBREW_BIBLE");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Its handler clears the HEBREW_BIBLE settings of each loaded Bible in
                // settings.bibles.
                item.setActionCommand("FONTS_HEBREW_BIBLE_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*HEBREWBIBLEFONTCOLORMENU */

            /* GREEK */   

            else if(mi.getActionCommand().equals("GREEKBIBLEFONTCOLORMENU"))
            {
   
                ActionMenuItem item =  null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                // Greek counterpart, using GREEK_BIBLE settings and the same default, module and
                // reset layout.
                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.value = "";

                // The top entry shows the GREEK_BIBLE font used by modules without their own
                // setting.
                font = ("  ("+App.context.colors.getFontName("GREEK_BIBLE", "")+", "+
                    App.context.colors.getFontSize("GREEK_BIBLE", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_GREEK_BIBLE");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.modules.size(); i++)

                {
                    Verse v = (Verse)settings.modules.get(i);

                    if(v == null) continue;

                    String module = v.getName(); 

                    // Lists enabled modules whose isGreek is true, with no lock test.
                    if ((v.isGreek()&&settings.isModuleEnabled(module)))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("GREEK_BIBLE", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("GREEK_BIBLE", module)+", "+
                                App.context.colors.getFontSize("GREEK_BIBLE", module)+")");

                            capt = font;

                        }
                        item.setText(module+capt);

                        item.setActionCommand("FONTS_GREEK_BIBLE");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // FONTS_GREEK_BIBLE_RESET clears the GREEK_BIBLE settings of every loaded Bible.
                item.setActionCommand("FONTS_GREEK_BIBLE_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*GREEKBIBLEFONTCOLORMENU*/ 

            /* STRONG */ 

            else if(mi.getActionCommand().equals("BIBLESTRONGFONTCOLORMENU"))
            {

 
                ActionMenuItem item =  null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                // Strong's numbers menu, filled from BIBLE_STRONG settings.
                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.value = "";

                // The caption reflects the BIBLE_STRONG font that applies without a module
                // setting.
                font = ("  ("+App.context.colors.getFontName("BIBLE_STRONG", "")+", "+
                    App.context.colors.getFontSize("BIBLE_STRONG", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_BIBLE_STRONG");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.modules.size(); i++)

                {

                    Verse v = (Verse)settings.modules.get(i);

                    if(v == null) continue;

                    String module = v.getName(); 

                    // A module is listed when it has Strong's data either inline or through an
                    // index, and is enabled.
                    if ((v.hasStrongs() || v.hasStrongsIndex())&&settings.isModuleEnabled(module))

                    {

                            item = new ActionMenuItem();

                            item.value = module;

                            String capt = "";

                            if (App.context.colors.hasSetting("BIBLE_STRONG", module))

                            {

                                font = ("  ("+App.context.colors.getFontName("BIBLE_STRONG", module)+", "+
                                    App.context.colors.getFontSize("BIBLE_STRONG", module)+")");

                                capt = font;

                            }

                            item.setText(module+capt);

                            item.setActionCommand("FONTS_BIBLE_STRONG");

                            menu.add(item);

                            item.addActionListener(this);

                        }
                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Its handler clears the BIBLE_STRONG settings of each loaded Bible.
                item.setActionCommand("FONTS_BIBLE_STRONG_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*BIBLESTRONGFONTCOLORMENU */



            /* MORPH */ 

            else if(mi.getActionCommand().equals("BIBLEMORPHFONTCOLORMENU"))
            {

 
                ActionMenuItem item =  null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                // The morphology menu lists modules whose isMorph is true, while
                // createBiblePaneMenu decides whether to offer this menu from hasMorph.
                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.value = "";

                // The caption reflects the BIBLE_MORPH font for modules without their own setting.
                font = ("  ("+App.context.colors.getFontName("BIBLE_MORPH", "")+", "+
                    App.context.colors.getFontSize("BIBLE_MORPH", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_BIBLE_MORPH");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.modules.size(); i++)

                {

                    Verse v = (Verse)settings.modules.get(i);

                    if(v == null) continue;

                    String module = v.getName(); 

                    if (v.isMorph()&&settings.isModuleEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("BIBLE_MORPH", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("BIBLE_MORPH", module)+", "+
                                App.context.colors.getFontSize("BIBLE_MORPH", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_BIBLE_MORPH");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears the BIBLE_MORPH settings of each loaded Bible.
                item.setActionCommand("FONTS_BIBLE_MORPH_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*BIBLEMORPHFONTCOLORMENU */


            else if(mi.getActionCommand().equals("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU"))
            {
   
                ActionMenuItem item =  null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                // Hebrew transliteration menu, with the same isHebrew filter as the Hebrew text
                // menu but its own BIBLE_HEBREW_TRANSLITERATION settings.
                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.value = "";

                // The top entry shows the transliteration font used when a module has none of its
                // own.
                font = ("  ("+App.context.colors.getFontName("BIBLE_HEBREW_TRANSLITERATION", "")+", "+
                    App.context.colors.getFontSize("BIBLE_HEBREW_TRANSLITERATION", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.modules.size(); i++)

                {

                    Verse v = (Verse)settings.modules.get(i);

                    if(v == null) continue;

                    String module = v.getName(); 

                    if ((v.isHebrew())&&settings.isModuleEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("BIBLE_HEBREW_TRANSLITERATION", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("BIBLE_HEBREW_TRANSLITERATION", module)+", "+
                                App.context.colors.getFontSize("BIBLE_HEBREW_TRANSLITERATION", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears the BIBLE_HEBREW_TRANSLITERATION settings of each loaded Bible.
                item.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU */

            else if(mi.getActionCommand().equals("BIBLEGREEKTRANSLITERATIONFONTCOLORMENU"))
            {
   
                ActionMenuItem item =  null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                // Greek transliteration menu, filtered by isGreek and using
                // BIBLE_GREEK_TRANSLITERATION settings.
                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.value = "";

                // The caption shows the Greek transliteration font applied without a module
                // setting.
                font = ("  ("+App.context.colors.getFontName("BIBLE_GREEK_TRANSLITERATION", "")+", "+
                    App.context.colors.getFontSize("BIBLE_GREEK_TRANSLITERATION", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.modules.size(); i++)

                {

                    Verse v = (Verse)settings.modules.get(i);

                    if(v == null) continue;

                    String module = v.getName(); 

                    if (v.isGreek()&&settings.isModuleEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("BIBLE_GREEK_TRANSLITERATION", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("BIBLE_GREEK_TRANSLITERATION", module)+", "+
                                App.context.colors.getFontSize("BIBLE_GREEK_TRANSLITERATION", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears the BIBLE_GREEK_TRANSLITERATION settings of each loaded Bible.
                item.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*BIBLEGREEKTRANSLITERATIONFONTCOLORMENU */


			
            /* DICTIONARY */ 

            else if(evt.getSource() == dictionaryWindowMenu)

            {
    
                BibleInfo bibleWindow = null;

                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                // Rebuilt like the Bible window submenu; the first entry opens a new dictionary
                // window through SHOW_ADVANCED_SEARCH_IN_DICT.
                menu.removeAll();


                /* - advanced search  */

                item = new ActionMenuItem();

                item.setText(messages.translate("New dictionary window"));

                item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");

                // extra is the dictionary pane's search options, not a DictEntry, so the handler
                // only raises or opens a window.
                item.extra = appContext.dictionaryView.searchPanel.searchOptions;

                item.addActionListener(this);

                menu.add(item);

                /* - */

                menu.add(new JPopupMenu.Separator());

                /* - dictionary windows */ 

                for(int t=0; t < dictionaryWindows.size(); t++)

                {

                    // Entries of dictionaryWindows are cast to BibleInfo. Any other type throws
                    // ClassCastException, which ends the rebuild through the catch and leaves only
                    // the items added so far.
                    bibleWindow = (BibleInfo)dictionaryWindows.get(t);

                    item =  new ActionMenuItem();

                    /* title */ 

                    item.setText(bibleWindow.getTitle());

                    /* reference to the original dictionary window*/ 

                    item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");

                    // Setting value to the window makes the handler raise it instead of opening a
                    // new one.
                    item.value = bibleWindow;

                    /* options */ 

                    item.extra = appContext.dictionaryView.searchPanel.searchOptions;

                    item.addActionListener(this);

                    /* add menu item to the window menu */ 

                    menu.add(item);
                }
            }

            else if(mi.getActionCommand().equals("DICTSTRONGFONTCOLORMENU"))
            {

                ActionMenuItem item = null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                // The dictionary font menus walk settings.dictionaries filtered by isDictEnabled;
                // unlike the Bible menus they do not skip null entries.
                menu.removeAll();

                item = new ActionMenuItem();

                item.value = "";

                // The top entry shows the DICT_STRONG font applied to dictionaries without their
                // own setting.
                font = ("  ("+App.context.colors.getFontName("DICT_STRONG", "")+", "+
                    App.context.colors.getFontSize("DICT_STRONG", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_DICT_STRONG");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.dictionaries.size(); i++)

                {

                    ModuleInfo dict = (ModuleInfo)settings.dictionaries.get(i);

                    String module = dict.getName(); 

                    // Only Strong's dictionaries are listed for the ordinal numbers font.
                    if (dict.isStrongs()&&settings.isDictEnabled(module))

                    {


                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("DICT_STRONG", module))

                        {

                           font = ("  ("+App.context.colors.getFontName("DICT_STRONG", module)+", "+
                                App.context.colors.getFontSize("DICT_STRONG", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_DICT_STRONG");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // FONTS_DICT_STRONG_RESET clears DICT_STRONG for every dictionary and reloads the
                // dictionary pane.
                item.setActionCommand("FONTS_DICT_STRONG_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* DICTSTRONGFONTCOLORMENU */

            else if(mi.getActionCommand().equals("DICTWORDFONTCOLORMENU"))
            {

                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                item = new ActionMenuItem();

                item.value = "";

                // The top entry shows the DICT_WORD font for dictionaries without their own
                // setting.
                String font = ("  ("+App.context.colors.getFontName("DICT_WORD", "")+", "+
                    App.context.colors.getFontSize("DICT_WORD", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_DICT_WORD");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.dictionaries.size(); i++)

                {

                    ModuleInfo dict = (ModuleInfo)settings.dictionaries.get(i);

                    String module = dict.getName(); 

                    // The plain entry font applies to dictionaries that are neither Hebrew-word
                    // nor Greek-word ones.
                    if(!dict.isHebrewWord() && !dict.isGreekWord() && settings.isDictEnabled(module))

                    {
                   
                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("DICT_WORD", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("DICT_WORD", module)+", "+
                                App.context.colors.getFontSize("DICT_WORD", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_DICT_WORD");

                        menu.add(item);

                        item.addActionListener(this);

                    }
                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears DICT_WORD for every dictionary, loaded or not.
                item.setActionCommand("FONTS_DICT_WORD_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* DICTWORDFONTCOLORMENU */ 



            else if(mi.getActionCommand().equals("DICTHEBREWWORDFONTCOLORMENU"))
            {

                ActionMenuItem item = null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                item = new ActionMenuItem();

                item.value = "";

                // The caption reflects the DICT_HEBREW_WORD font used without a dictionary
                // setting.
                font = ("  ("+App.context.colors.getFontName("DICT_HEBREW_WORD", "")+", "+
                    App.context.colors.getFontSize("DICT_HEBREW_WORD", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_DICT_HEBREW_WORD");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.dictionaries.size(); i++)

                {

                    ModuleInfo dict = (ModuleInfo)settings.dictionaries.get(i);

                    String module = dict.getName(); 

                    // Lists only dictionaries whose isHebrewWord is true.
                    if (dict.isHebrewWord()&&settings.isDictEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("DICT_HEBREW_WORD", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("DICT_HEBREW_WORD", module)+", "+
                                App.context.colors.getFontSize("DICT_HEBREW_WORD", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_DICT_HEBREW_WORD");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears DICT_HEBREW_WORD for every dictionary.
                item.setActionCommand("FONTS_DICT_HEBREW_WORD_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* DICTHEBREWWORDFONTCOLORMENU */ 


            else if(mi.getActionCommand().equals("DICTGREEKWORDFONTCOLORMENU"))

            {

                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                item = new ActionMenuItem();

                item.value = "";

                // The caption reflects the DICT_GREEK_WORD font used without a dictionary setting.
                String font = ("  ("+App.context.colors.getFontName("DICT_GREEK_WORD", "")+", "+
                    App.context.colors.getFontSize("DICT_GREEK_WORD", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_DICT_GREEK_WORD");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.dictionaries.size(); i++)

                {

                    ModuleInfo dict = (ModuleInfo)settings.dictionaries.get(i);

                    String module = dict.getName(); 

                    // Lists only dictionaries whose isGreekWord is true.
                    if (dict.isGreekWord()&&settings.isDictEnabled(module))

                   {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("DICT_GREEK_WORD", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("DICT_GREEK_WORD", module)+", "+
                                App.context.colors.getFontSize("DICT_GREEK_WORD", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_DICT_GREEK_WORD");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears DICT_GREEK_WORD for every dictionary.
                item.setActionCommand("FONTS_DICT_GREEK_WORD_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* DICTGREEKWORDFONTCOLORMENU */



            else if(mi.getActionCommand().equals("DICTHEBREWTRANSLITERATIONFONTCOLORMENU"))
            {

                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                item = new ActionMenuItem();

                item.value = "";

                // Hebrew transliteration for dictionaries uses its own DICT_HEBREW_TRANSLITERATION
                // settings.
                String font = ("  ("+App.context.colors.getFontName("DICT_HEBREW_TRANSLITERATION", "")+", "+
                    App.context.colors.getFontSize("DICT_HEBREW_TRANSLITERATION", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.dictionaries.size(); i++)

                {

                    ModuleInfo dict = (ModuleInfo)settings.dictionaries.get(i);

                    String module = dict.getName(); 

                    // Same Hebrew-word filter as the Hebrew entry menu.
                    if (dict.isHebrewWord()&&settings.isDictEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("DICT_HEBREW_TRANSLITERATION", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("DICT_HEBREW_TRANSLITERATION", module)+", "+
                                App.context.colors.getFontSize("DICT_HEBREW_TRANSLITERATION", module)+")");

                           capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears DICT_HEBREW_TRANSLITERATION for every dictionary.
                item.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* DICTHEBREWTRANSLITERATIONFONTCOLORMENU */ 


            else if(mi.getActionCommand().equals("DICTGREEKTRANSLITERATIONFONTCOLORMENU"))

            {
    
                ActionMenuItem item =  null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                item = new ActionMenuItem();

                item.value = "";

                // Greek transliteration for dictionaries uses DICT_GREEK_TRANSLITERATION settings.
                font = ("  ("+App.context.colors.getFontName("DICT_GREEK_TRANSLITERATION", "")+", "+
                    App.context.colors.getFontSize("DICT_GREEK_TRANSLITERATION", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for(int i=0;i < settings.dictionaries.size(); i++)

                {

                    ModuleInfo dict = (ModuleInfo)settings.dictionaries.get(i);

                    String module = dict.getName(); 

                    // Same Greek-word filter as the Greek entry menu.
                    if (dict.isGreekWord()&&settings.isDictEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("DICT_GREEK_TRANSLITERATION", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("DICT_GREEK_TRANSLITERATION", module)+", "+
                                App.context.colors.getFontSize("DICT_GREEK_TRANSLITERATION", module)+")");

                           capt = font;

                        }
                        
                        item.setText(module+capt);

                        item.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears DICT_GREEK_TRANSLITERATION for every dictionary.
                item.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* DICTGREEKTRANSLITERATIONFONTCOLORMENU*/


            else if(mi.getActionCommand().equals("DICTDESCRIPTIONFONTCOLORMENU"))

            {


                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                item = new ActionMenuItem();

                item.value = "";

                // The caption reflects the DICT_DESCRIPTION font used without a dictionary
                // setting.
                String font = ("  ("+App.context.colors.getFontName("DICT_DESCRIPTION", "")+", "+
                    App.context.colors.getFontSize("DICT_DESCRIPTION", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_DICT_DESCRIPTION");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.dictionaries.size(); i++)

                {

                    ModuleInfo dict = (ModuleInfo)settings.dictionaries.get(i);

                    String module = dict.getName(); 

                    // Description fonts apply to every enabled dictionary, with no type filter.
                    if(settings.isDictEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.value = module;

                        String capt = "";

                        if (App.context.colors.hasSetting("DICT_DESCRIPTION", module))

                        {

                            font = ("  ("+App.context.colors.getFontName("DICT_DESCRIPTION", module)+", "+
                                App.context.colors.getFontSize("DICT_DESCRIPTION", module)+")");

                            capt = font;

                        }

                        item.setText(module+capt);

                        item.setActionCommand("FONTS_DICT_DESCRIPTION");

                        menu.add(item);

                        item.addActionListener(this);

                    }

                } /* for i=0 */ 

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // Reset clears DICT_DESCRIPTION for every dictionary.
                item.setActionCommand("FONTS_DICT_DESCRIPTION_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* DICTDESCRIPTIONFONTCOLORMENU */

            else if(evt.getSource() == helpMenu)

            {

                ActionMenuItem item = null;

                String version = "";

                JMenu menu = (JMenu)evt.getSource();

                // Rebuilt on every opening from the plug-ins loaded at that moment.
                menu.removeAll();

                    /* enumerate installed plugins */ 

		settings.sharewareCache = null;


                // loadPlugins runs right after sharewareCache is set to null; each record's word
                // and version identify one plug-in.
                ObjectList plugs = settings.loadPlugins();

                for(int i=0; i < plugs.size(); i++)

                {

                        WordRecord rec = (WordRecord)plugs.get(i);

                        String xslt = rec.word;

                        version = rec.version;

                        String title = settings.pluginTitle(xslt, version);

                        // Registration and trial state are read per plug-in; both feed the title
                        // note and the choice of items below.
                        boolean pluginReg = settings.pluginRegistry.licenseManager.isRegistered(xslt, version);

                        boolean trial = settings.pluginRegistry.licenseManager.isTrialOver(xslt, version);

                        String note = "";

                        // The note shows Registered or Unregistered after the plug-in title.
                        if(!pluginReg)

                        {

                            note="  ("+messages.translate("Unregistered")+")";

                            title = title + note;

                        }
                        else
                        {

                            note="  ("+messages.translate("Registered")+")";

                            title = title + note;

                        }

                        // Every plug-in gets its own submenu, even one that ends up with no items.
                        // Example: a registered plug-in with no trial available gets an empty
                        // submenu.
                        JMenu submenu = new JMenu();

                        submenu.setText(title);

                        menu.add(submenu);


                        // Turn on appears only while a trial is available; its handler clears the
                        // starred flag of the plug-in's record.
                        boolean enabled = settings.pluginRegistry.licenseManager.isTrialAvailable(xslt, version);

                        if(enabled)

                        {

                            item = new ActionMenuItem();

                            item.setText(messages.translate("Turn on"));

                            item.setActionCommand("SHAREWARE_TURN_ON");

                            item.value = xslt;

                            item.extra = version;

                            item.addActionListener(this);

                            submenu.add(item);
                        }

                        // The SHOW_SHAREWARE item needs the trial not over and the plug-in
                        // unregistered; its text is the registry title followed by the record's
                        // difficulty value.
                        if ((!trial)&&(!pluginReg))

                        {

                            item = new ActionMenuItem();

                            item.setText(App.context.pluginRegistry.getTitle() + " "+rec.difficulty);

                            item.setActionCommand("SHOW_SHAREWARE");

                            item.value = xslt;

                            item.extra = version;

                            item.addActionListener(this);

                            submenu.add(item);
                        }

                       

                        // Every unregistered plug-in gets a purchase item carrying its word and
                        // version for the PURCHASE handler.
                        if(!pluginReg)

                        {

                            item = new ActionMenuItem();

                            item.setText(messages.translate("Purchase shareware plug-ins")+" ("+messages.translate("Internet")+")");

			    item.setActionCommand("PURCHASE");

                            item.value = xslt;

                            item.extra = version;

                            item.addActionListener(this);

                            submenu.add(item);

                        }

                 } /* plugins */ 

            } /* help menu */
        }
        catch(Exception e) { messages.showError(e); }
    }

	// ---------------------------------------------------------------
	@Override
	public final void menuDeselected(MenuEvent event) {}

	@Override
	public final void menuCanceled(MenuEvent event) {}

	/**
	 * Creates the settings menu of a Bible pane.
	 * 
	 * @param verse the verse. If it is null, the menu has all possible menu items.
	 * @return a menu.
	 */
	public final JMenu createBiblePaneMenu(Verse verse) {
		// For a non-null verse only the font menus that fit its text are added; a null verse, as
		// passed from createMenuBar, gives every menu plus the global display toggles.
		boolean isVerseHebrew = false, isVerseGreek = false, isVerseStrong = false, isVerseMorph = false;

		JMenu biblePaneMenu = new JMenu();
		biblePaneMenu.setText(messages.getMessage("Bible pane settings"));
		
		if (verse !=  null){
			isVerseHebrew = verse.isHebrew();
			isVerseGreek = verse.isGreek();
			isVerseStrong = verse.hasStrongs();
			isVerseMorph = verse.hasMorph();
		}
		// The plain Bible font menu is offered only for a verse that is neither Hebrew nor Greek.
		// Example: a Greek verse with Strong's numbers and morphology gets Greek, Strong's,
		// morphology, Greek transliteration and Other color menus, but no plain font menu.
		if ((verse == null) || !(isVerseHebrew || isVerseGreek)) {
			// Menu to set Bible text font
			JMenu biblePaneFontMenu = new JMenu();
			biblePaneFontMenu.setText(messages.getMessage("Bible text font and color"));
			biblePaneMenu.add(biblePaneFontMenu);
			// This action command is what menuSelected matches to fill the menu; the menu stays
			// empty until opened.
			biblePaneFontMenu.setActionCommand("BIBLEFONTCOLORMENU");
			biblePaneFontMenu.addMenuListener(this);
		}
		if ((verse == null) || isVerseHebrew) {
			// Bible Hebrew font menu
			JMenu bibleHebrewPaneFontMenu = new JMenu();
			bibleHebrewPaneFontMenu.setText(messages.getMessage("Hebrew Bible text font and color"));
			biblePaneMenu.add(bibleHebrewPaneFontMenu);
			bibleHebrewPaneFontMenu.setActionCommand("HEBREWBIBLEFONTCOLORMENU");
			bibleHebrewPaneFontMenu.addMenuListener(this);
		}			
		if ((verse == null) || isVerseGreek) {
			// Bible Greek font menu 
			JMenu bibleGreekPaneFontMenu = new JMenu();
			bibleGreekPaneFontMenu.setText(messages.getMessage("Greek Bible text font and color"));
			biblePaneMenu.add(bibleGreekPaneFontMenu);
			bibleGreekPaneFontMenu.setActionCommand("GREEKBIBLEFONTCOLORMENU");
			bibleGreekPaneFontMenu.addMenuListener(this);
		}
		biblePaneMenu.add(new JPopupMenu.Separator());
		if ((verse == null) || isVerseStrong) {
			// create Strong's numbers font/color menu item
			JMenu bibleStrongNumbersPaneFontMenu = new JMenu();
			bibleStrongNumbersPaneFontMenu.setText(messages.getMessage("Strong's numbers font and color"));
			biblePaneMenu.add(bibleStrongNumbersPaneFontMenu);
			bibleStrongNumbersPaneFontMenu.setActionCommand("BIBLESTRONGFONTCOLORMENU");
			bibleStrongNumbersPaneFontMenu.addMenuListener(this);
		}
		if ((verse == null) || isVerseMorph) {
			// Morph tags font/color menu item 
			JMenu bibleMorphPaneFontMenu = new JMenu();
			bibleMorphPaneFontMenu.setText(messages.getMessage("Morphological tags font and color"));
			biblePaneMenu.add(bibleMorphPaneFontMenu);
			bibleMorphPaneFontMenu.setActionCommand("BIBLEMORPHFONTCOLORMENU");
			bibleMorphPaneFontMenu.addMenuListener(this);
		}
		if ((verse == null) || isVerseHebrew) {
			// create Hebrew transliteration font/color menu item
			JMenu bibleHebrewTransliterationFontMenu = new JMenu();
			bibleHebrewTransliterationFontMenu.setText(messages.getMessage("Hebrew transliteration font and color"));
			biblePaneMenu.add(bibleHebrewTransliterationFontMenu);
			bibleHebrewTransliterationFontMenu.setActionCommand("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU");
			bibleHebrewTransliterationFontMenu.addMenuListener(this);
		}
		if ((verse == null) || isVerseGreek) {
			// create Greek transliteration font/color menu item
			JMenu bibleGreekTransliterationFontMenu = new JMenu();
			bibleGreekTransliterationFontMenu.setText(messages.getMessage("Greek transliteration font and color"));
			biblePaneMenu.add(bibleGreekTransliterationFontMenu);
			bibleGreekTransliterationFontMenu.setActionCommand("BIBLEGREEKTRANSLITERATIONFONTCOLORMENU");
			bibleGreekTransliterationFontMenu.addMenuListener(this);
		}
		
		// Other color settings appear for every verse; their plain items are handled in
		// actionPerformed with a color chooser.
		JMenu bibleOtherColorMenu = new JMenu();
		bibleOtherColorMenu.setText(messages.getMessage("Other color settings"));
		JMenuItem bibleVerseNumberColorItem = new JMenuItem();
		bibleVerseNumberColorItem.setText(messages.getMessage("Verse numbers color"));
		bibleVerseNumberColorItem.setActionCommand("COLOR_BIBLE_VERSE_NUMBER");
		bibleVerseNumberColorItem.addActionListener(this);
		bibleOtherColorMenu.add(bibleVerseNumberColorItem);
		JMenuItem bibleCurrentVerseNumberColorItem = new JMenuItem();
		bibleCurrentVerseNumberColorItem.setText(messages.getMessage("Color of current verse number"));
		bibleCurrentVerseNumberColorItem.setActionCommand("COLOR_BIBLE_CURRENT_VERSE_NUMBER");
		bibleCurrentVerseNumberColorItem.addActionListener(this);
		bibleOtherColorMenu.add(bibleCurrentVerseNumberColorItem);
		JMenuItem searchColorItem = new JMenuItem();
		searchColorItem.setText(messages.getMessage("Search results background color"));
		searchColorItem.setActionCommand("COLOR_SEARCH_RESULT");
		searchColorItem.addActionListener(this);
		bibleOtherColorMenu.add(searchColorItem);
		biblePaneMenu.add(bibleOtherColorMenu);

		// General items, not referring to a specific verse pane:
		if (verse == null) {
			// The global toggles below exist only on the null-verse menu, and only this branch
			// assigns the check box fields read by menuSelected.
			biblePaneMenu.add(new JPopupMenu.Separator());
			
			// Cantillation on/off
			JMenu bibleCantillationsMenu = new JMenu();
			bibleCantillationsMenu.setText(messages.getMessage("Display Hebrew Bible with cantillations"));
			JCheckBoxMenuItem bibleCantillationOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			bibleCantillationOnItem.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON");
			// Cantillation items report to appContext.bibleView instead of this object, so their
			// commands are handled there. Every other check box item in both menus reports to this
			// object.
			bibleCantillationOnItem.addActionListener(appContext.bibleView);
			bibleCantillationsMenu.add(bibleCantillationOnItem);
			this.bibleCantillationOn = bibleCantillationOnItem;
			
			JCheckBoxMenuItem bibleCantillationOffItem = new JCheckBoxMenuItem(messages.getMessage("Off"));
			bibleCantillationOffItem.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF");
			bibleCantillationOffItem.addActionListener(appContext.bibleView);
			bibleCantillationsMenu.add(bibleCantillationOffItem);
			this.bibleCantillationOff = bibleCantillationOffItem;
			
			biblePaneMenu.add(bibleCantillationsMenu);
			
			// Hebrew transliteration on/off
			JMenu bibleHebrewTransliterationMenu = new JMenu();
			bibleHebrewTransliterationMenu.setText(messages.getMessage("Display Hebrew transliteration after verses"));
			JCheckBoxMenuItem bibleHebrewTransliterationOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			bibleHebrewTransliterationOnItem.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON");
			// Every toggle except cantillation reports to this window, which stores the flag in
			// the Bible view and in preferences.
			bibleHebrewTransliterationOnItem.addActionListener(this);
			bibleHebrewTransliterationMenu.add(bibleHebrewTransliterationOnItem);
			this.bibleHebrewTransliterationOn = bibleHebrewTransliterationOnItem;
			JCheckBoxMenuItem bibleHebrewTransliterationOffItem = new JCheckBoxMenuItem(messages.getMessage("Off"));
			bibleHebrewTransliterationOffItem.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF");
			bibleHebrewTransliterationOffItem.addActionListener(this);
			bibleHebrewTransliterationMenu.add(bibleHebrewTransliterationOffItem);
			this.bibleHebrewTransliterationOff = bibleHebrewTransliterationOffItem;
			biblePaneMenu.add(bibleHebrewTransliterationMenu);

			
			// Latin or Hungarian transliteration of Hebrew words
			JMenu bibleHebrewTransliterationTypeMenu = new JMenu();
			bibleHebrewTransliterationTypeMenu.setText(messages.getMessage("Hebrew transliteration type"));
			JCheckBoxMenuItem bibleHebrewTransliterationTypeLatinItem = new JCheckBoxMenuItem(messages.getMessage("Latin transliteration"));
			bibleHebrewTransliterationTypeLatinItem.setActionCommand("BIBLE_HEBREW_TRANSLITERATION_TYPE_LATIN");
			bibleHebrewTransliterationTypeLatinItem.addActionListener(this);
			bibleHebrewTransliterationTypeMenu.add(bibleHebrewTransliterationTypeLatinItem);
			// The Latin and Hungarian items are independent check boxes; menuSelected decides
			// which one shows a check.
			this.bibleHebrewTransliterationLatin = bibleHebrewTransliterationTypeLatinItem;
			JCheckBoxMenuItem bibleHebrewTransliterationTypeHungarianItem = new JCheckBoxMenuItem(messages.getMessage("Hungarian pronunciation"));
			bibleHebrewTransliterationTypeHungarianItem.setActionCommand("BIBLE_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
			bibleHebrewTransliterationTypeHungarianItem.addActionListener(this);
			bibleHebrewTransliterationTypeMenu.add(bibleHebrewTransliterationTypeHungarianItem);
			this.bibleHebrewTransliterationHungarian = bibleHebrewTransliterationTypeHungarianItem;
			biblePaneMenu.add(bibleHebrewTransliterationTypeMenu);			
			
			// Greek transliteration on/off after verses
			JMenu bibleGreekTransliterationMenu = new JMenu();
			bibleGreekTransliterationMenu.setText(messages.getMessage("Display greek transliteration after verses"));
			JCheckBoxMenuItem bibleGreekTransliterationOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			bibleGreekTransliterationOnItem.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON");
			bibleGreekTransliterationOnItem.addActionListener(this);
			bibleGreekTransliterationMenu.add(bibleGreekTransliterationOnItem);
			this.bibleGreekTransliterationOn = bibleGreekTransliterationOnItem;
			JCheckBoxMenuItem bibleGreekTransliterationOffItem = new JCheckBoxMenuItem(messages.getMessage("Off"));
			bibleGreekTransliterationOffItem.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF");
			bibleGreekTransliterationOffItem.addActionListener(this);
			bibleGreekTransliterationMenu.add(bibleGreekTransliterationOffItem);
			this.bibleGreekTransliterationOff = bibleGreekTransliterationOffItem;
			biblePaneMenu.add(bibleGreekTransliterationMenu);	

			// Greek transliteration on/off after words
			JMenu bibleGreekTransliterationWordsMenu = new JMenu();
			bibleGreekTransliterationWordsMenu.setText(messages.getMessage("Display greek transliteration after words"));
			JCheckBoxMenuItem bibleGreekTransliterationWordsOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			bibleGreekTransliterationWordsOnItem.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON");
			bibleGreekTransliterationWordsOnItem.addActionListener(this);
			bibleGreekTransliterationWordsMenu.add(bibleGreekTransliterationWordsOnItem);
			this.bibleGreekTransliterationWordsOn = bibleGreekTransliterationWordsOnItem;
			JCheckBoxMenuItem bibleGreekTransliterationWordsOffItem = new JCheckBoxMenuItem(messages.getMessage("Off"));
			bibleGreekTransliterationWordsOffItem.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF");
			bibleGreekTransliterationWordsOffItem.addActionListener(this);
			bibleGreekTransliterationWordsMenu.add(bibleGreekTransliterationWordsOffItem);
			// The Off item of this pair is stored in showStrongItem; there is no separate Off
			// field.
			this.showStrongItem = bibleGreekTransliterationWordsOffItem;
			biblePaneMenu.add(bibleGreekTransliterationWordsMenu);	

			// Latin or Hungarian transliteration of Greek words
			JMenu bibleGreekTransliterationTypeMenu = new JMenu();
			bibleGreekTransliterationTypeMenu.setText(messages.getMessage("Greek transliteration type"));
			JCheckBoxMenuItem bibleGreekTransliterationTypeLatinItem = new JCheckBoxMenuItem(messages.getMessage("Latin transliteration"));
			bibleGreekTransliterationTypeLatinItem.setActionCommand("BIBLE_GREEK_TRANSLITERATION_TYPE_LATIN");
			bibleGreekTransliterationTypeLatinItem.addActionListener(this);
			bibleGreekTransliterationTypeMenu.add(bibleGreekTransliterationTypeLatinItem);
			this.bibleGreekTransliterationTypeLatin = bibleGreekTransliterationTypeLatinItem;
			JCheckBoxMenuItem bibleGreekTransliterationTypeHungarianItem = new JCheckBoxMenuItem(messages.getMessage("Hungarian transliteration"));
			bibleGreekTransliterationTypeHungarianItem.setActionCommand("BIBLE_GREEK_TRANSLITERATION_TYPE_HUNGARIAN");
			bibleGreekTransliterationTypeHungarianItem.addActionListener(this);
			bibleGreekTransliterationTypeMenu.add(bibleGreekTransliterationTypeHungarianItem);
			this.bibleGreekTransliterationTypeHungarian = bibleGreekTransliterationTypeHungarianItem;
			biblePaneMenu.add(bibleGreekTransliterationTypeMenu);	
		}
		return biblePaneMenu;
	}

	/**
	 * Creates the settings menu of a dictionary pane.
	 * 
	 * @param m the module info. If it is null, the menu has all possible menu items.
	 * @return a menu.
	 */
	public final JMenu createDictionaryPaneMenu(ModuleInfo m) {
		// Only m.isHebrew and m.isGreek steer this menu; a null module gives every font menu and
		// the global toggles.
		boolean isDictHebrew = false, isDictGreek = false;

		if (m != null){
			isDictHebrew = m.isHebrew();
			isDictGreek = m.isGreek();
		}
		JMenu dictMainMenu = new JMenu();
		dictMainMenu.setText(messages.getMessage("Dictionary pane settings"));
		
		// Ordinal numbers menu
		JMenu dictionaryStrongNumbersPaneFontMenu = new JMenu();
		// The ordinal numbers menu is added for every dictionary, whatever its language.
		dictionaryStrongNumbersPaneFontMenu.setText(messages.getMessage("Ordinal numbers font and color"));
		dictMainMenu.add(dictionaryStrongNumbersPaneFontMenu);
		dictionaryStrongNumbersPaneFontMenu.setActionCommand("DICTSTRONGFONTCOLORMENU");
		dictionaryStrongNumbersPaneFontMenu.addMenuListener(this);

		dictMainMenu.add(new JPopupMenu.Separator());

		// Entry menu
		if ((m == null) || !(isDictHebrew || isDictGreek)) {
			// The plain entry menu appears for a dictionary that is neither Hebrew nor Greek, or
			// for null.
			JMenu dictionaryWordPaneFontMenu = new JMenu();
			dictionaryWordPaneFontMenu.setText(messages.getMessage("Entry font and color"));
			dictMainMenu.add(dictionaryWordPaneFontMenu);
			dictionaryWordPaneFontMenu.setActionCommand("DICTWORDFONTCOLORMENU");
			dictionaryWordPaneFontMenu.addMenuListener(this);
		}
		
		// Hebrew menu
		if ((m == null) || isDictHebrew) {
			// Hebrew entry fonts are offered for a Hebrew dictionary or for null.
			JMenu dictionaryHebrewWordPaneFontMenu = new JMenu();
			dictionaryHebrewWordPaneFontMenu.setText(messages.getMessage("Hebrew entry font and color"));
			dictMainMenu.add(dictionaryHebrewWordPaneFontMenu);
			dictionaryHebrewWordPaneFontMenu.setActionCommand("DICTHEBREWWORDFONTCOLORMENU");
			dictionaryHebrewWordPaneFontMenu.addMenuListener(this);
		}
		
		// Greek menu
		if ((m == null) || isDictGreek) {
			// Greek entry fonts are offered for a Greek dictionary or for null.
			JMenu dictionaryGreekWordPaneFontMenu = new JMenu();
			dictionaryGreekWordPaneFontMenu.setText(messages.getMessage("Greek entry font and color"));
			dictMainMenu.add(dictionaryGreekWordPaneFontMenu);
			dictionaryGreekWordPaneFontMenu.setActionCommand("DICTGREEKWORDFONTCOLORMENU");
			dictionaryGreekWordPaneFontMenu.addMenuListener(this);
		}
		
		dictMainMenu.add(new JPopupMenu.Separator());
		
		// Hebrew transliteration menu
		if ((m == null) || isDictHebrew) {
			JMenu dictionaryHebrewTransliterationPaneFontMenu = new JMenu();
			dictionaryHebrewTransliterationPaneFontMenu.setText(messages.getMessage("Hebrew transliteration font and color"));
			dictMainMenu.add(dictionaryHebrewTransliterationPaneFontMenu);
			dictionaryHebrewTransliterationPaneFontMenu.setActionCommand("DICTHEBREWTRANSLITERATIONFONTCOLORMENU");
			dictionaryHebrewTransliterationPaneFontMenu.addMenuListener(this);
		}
		// Greek transliteration menu
		if ((m == null) || isDictGreek) {
			JMenu dictionaryGreekTransliterationPaneFontMenu = new JMenu();
			dictionaryGreekTransliterationPaneFontMenu.setText(messages.getMessage("Greek transliteration font and color"));
			dictMainMenu.add(dictionaryGreekTransliterationPaneFontMenu);
			dictionaryGreekTransliterationPaneFontMenu.setActionCommand("DICTGREEKTRANSLITERATIONFONTCOLORMENU");
			dictionaryGreekTransliterationPaneFontMenu.addMenuListener(this);
		}
		
		// "Description" menu
		JMenu dictionaryDescriptionPaneFontMenu = new JMenu();
		// The description font menu is offered for every dictionary.
		dictionaryDescriptionPaneFontMenu.setText(messages.getMessage("Description font and color"));
		dictMainMenu.add(dictionaryDescriptionPaneFontMenu);
		dictionaryDescriptionPaneFontMenu.setActionCommand("DICTDESCRIPTIONFONTCOLORMENU");
		dictionaryDescriptionPaneFontMenu.addMenuListener(this);
		
		// General items, not referring to a specific dictionary pane:
		if (m == null) {
			// Only the null-module menu builds the transliteration and new-line toggles and
			// assigns their fields.
			dictMainMenu.add(new JPopupMenu.Separator());
			// Hebrew transliteration on/off menu item
			JMenu dictHebrewTransliterationMenu = new JMenu();
			dictHebrewTransliterationMenu.setText(messages.getMessage("Display Hebrew transliteration"));
			JCheckBoxMenuItem dictHebrewTransliterationOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			dictHebrewTransliterationOnItem.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON");
			dictHebrewTransliterationOnItem.addActionListener(this);
			dictHebrewTransliterationMenu.add(dictHebrewTransliterationOnItem);
			this.dictHebrewTransliterationOn = dictHebrewTransliterationOnItem;
			JCheckBoxMenuItem dictHebrewTransliterationOffItem = new JCheckBoxMenuItem(messages.getMessage("Off"));
			dictHebrewTransliterationOffItem.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF");
			dictHebrewTransliterationOffItem.addActionListener(this);
			dictHebrewTransliterationMenu.add(dictHebrewTransliterationOffItem);
			this.dictHebrewTransliterationOff = dictHebrewTransliterationOffItem;
			dictMainMenu.add(dictHebrewTransliterationMenu);
			
			// Hebrew transliteration type
			JMenu dictHebrewTransliterationTypeMenu = new JMenu();
			dictHebrewTransliterationTypeMenu.setText(messages.getMessage("Hebrew transliteration type"));
			JCheckBoxMenuItem dictHebrewTransliterationTypeLatinItem = new JCheckBoxMenuItem(messages.getMessage("Latin transliteration"));
			dictHebrewTransliterationTypeLatinItem.setActionCommand("DICT_HEBREW_TRANSLITERATION_TYPE_LATIN");
			dictHebrewTransliterationTypeLatinItem.addActionListener(this);
			dictHebrewTransliterationTypeMenu.add(dictHebrewTransliterationTypeLatinItem);
			this.dictHebrewTransliterationLatin = dictHebrewTransliterationTypeLatinItem;
			JCheckBoxMenuItem dictHebrewTransliterationTypeHungarianItem = new JCheckBoxMenuItem(messages.getMessage("Hungarian pronunciation"));
			dictHebrewTransliterationTypeHungarianItem.setActionCommand("DICT_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
			dictHebrewTransliterationTypeHungarianItem.addActionListener(this);
			dictHebrewTransliterationTypeMenu.add(dictHebrewTransliterationTypeHungarianItem);
			this.dictHebrewTransliterationHungarian = dictHebrewTransliterationTypeHungarianItem;
			dictMainMenu.add(dictHebrewTransliterationTypeMenu);

			// Greek transliteration on/off menu item
			JMenu dictGreekTransliterationMenu = new JMenu();
			dictGreekTransliterationMenu.setText(messages.getMessage("Display greek transliteration"));
			JCheckBoxMenuItem dictGreekTransliterationOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			dictGreekTransliterationOnItem.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_ON");
			dictGreekTransliterationOnItem.addActionListener(this);
			dictGreekTransliterationMenu.add(dictGreekTransliterationOnItem);
			this.dictGreekTransliterationOn = dictGreekTransliterationOnItem;
			JCheckBoxMenuItem dictGreekTransliterationOffItem = new JCheckBoxMenuItem(messages.getMessage("Off"));
			dictGreekTransliterationOffItem.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF");
			dictGreekTransliterationOffItem.addActionListener(this);
			dictGreekTransliterationMenu.add(dictGreekTransliterationOffItem);
			this.dictGreekTransliterationOff = dictGreekTransliterationOffItem;
			dictMainMenu.add(dictGreekTransliterationMenu);
			
			// Greek transliteration type
			JMenu dictGreekTransliterationTypeMenu = new JMenu();
			dictGreekTransliterationTypeMenu.setText(messages.getMessage("Greek transliteration type"));
			JCheckBoxMenuItem dictGreekTransliterationTypeLatinItem = new JCheckBoxMenuItem(messages.getMessage("Latin transliteration"));
			dictGreekTransliterationTypeLatinItem.setActionCommand("DICT_GREEK_TRANSLITERATION_TYPE_LATIN");
			dictGreekTransliterationTypeLatinItem.addActionListener(this);
			dictGreekTransliterationTypeMenu.add(dictGreekTransliterationTypeLatinItem);
			this.dictGreekTransliterationLatin = dictGreekTransliterationTypeLatinItem;
			JCheckBoxMenuItem dictGreekTransliterationTypeHungarianItem = new JCheckBoxMenuItem(messages.getMessage("Hungarian transliteration"));
			dictGreekTransliterationTypeHungarianItem.setActionCommand("DICT_GREEK_TRANSLITERATION_TYPE_HUNGARIAN");
			dictGreekTransliterationTypeHungarianItem.addActionListener(this);
			dictGreekTransliterationTypeMenu.add(dictGreekTransliterationTypeHungarianItem);
			this.dictGreekTransliterationHungarian = dictGreekTransliterationTypeHungarianItem;
			dictMainMenu.add(dictGreekTransliterationTypeMenu);
			// "In a new line" on/off for the entry of the main dictionary
			dictMainMenu.add(new JPopupMenu.Separator());
			// The new-line pair sets wordInNewLineEnabled in the dictionary view and stores the
			// choice in preferences.
			JMenu dictWordInNewLineMenu = new JMenu();
			dictWordInNewLineMenu.setText(messages.getMessage("Display entry in a new line"));		
			JCheckBoxMenuItem dictWordInNewLineOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			dictWordInNewLineOnItem.setActionCommand("DISPLAY_DICT_WORD_IN_NEW_LINE_ON");
			dictWordInNewLineOnItem.addActionListener(this);
			dictWordInNewLineMenu.add(dictWordInNewLineOnItem);
			this.dictWordInNewLineOn = dictWordInNewLineOnItem;
			JCheckBoxMenuItem dictWordInNewLineOffItem = new JCheckBoxMenuItem(messages.getMessage("Off"));
			dictWordInNewLineOffItem.setActionCommand("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF");
			dictWordInNewLineOffItem.addActionListener(this);
			dictWordInNewLineMenu.add(dictWordInNewLineOffItem);
			this.dictWordInNewLineOff = dictWordInNewLineOffItem;
			dictMainMenu.add(dictWordInNewLineMenu);
		}
		return dictMainMenu;
	}
	// ---------------------------------------------------------------
    /**
     * Creates the menu bar.
     */
    private void createMenuBar() {
        // Items send their commands to one of three listeners: this window,
        // appContext.bibleView for Bible text actions, or appContext.dictionaryView for
        // dictionary actions. A command only reaches the listener registered on its own item, so
        // moving a command means moving its listener too.
        JMenuBar menu;
        JMenu submenu;
        JMenu windowMenu;
        JMenuItem menuItem;
        //
        // Create menu bar
        //
        menu = new JMenuBar();
        // Assigned before anything can fail, so the constructor installs this bar even when a
        // later step throws.
        this.menuBar = menu;
        //
        // BIBLE MENU [begin]
        //
        submenu = new JMenu();
        submenu.setText(this.messages.translate("Bible"));
        // Both branches set B, so the Bible menu has mnemonic B for en and hu and none for other
        // languages.
        if (this.settings.getLanguage().equals("en")) {
            submenu.setMnemonic(KeyEvent.VK_B);
        }
        else if (this.settings.getLanguage().equals("hu")) {
            submenu.setMnemonic(KeyEvent.VK_B);
        }
        // Opening the Bible menu triggers the reference-button resync in menuSelected.
        submenu.addMenuListener(this);
        this.bibleMenu = submenu;
        //
        // Bookmarks
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("Bookmarks"));
        menuItem.setIcon(UiHelper.getBookmarkWindow16Icon());
        menuItem.addActionListener(this);
        // BOOKMARK_LIST_MANAGER is handled here by showConcordance, which opens the VerseListPanel
        // window.
        menuItem.setActionCommand("BOOKMARK_LIST_MANAGER");
        submenu.add(menuItem);
        //
        // Add current verse to bookmark
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Bookmark") + "/" + this.messages.translate("Add verse"));
        menuItem.setIcon(UiHelper.getBookmarkNew16Icon());
        // Unlike the Bookmarks entry above, which goes to this window, this entry goes to
        // appContext.bibleView; a plain item, so the pane takes its current verse.
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("ADD_TO_BOOKMARK");
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Bible Window
        //
        windowMenu = new JMenu();
        windowMenu.setText(this.messages.translate("Bible window"));
        windowMenu.setIcon(UiHelper.getBibleSearch16Icon());
        windowMenu.addMenuListener(this);
        // Stored in bibleMenu2 so menuSelected can recognize and rebuild it by identity.
        this.bibleMenu2 = windowMenu;
        submenu.add(windowMenu);
        //
        // Verse Chooser
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Verse chooser"));
        menuItem.setIcon(UiHelper.getVerseChooser16Icon());
        // Handled here: switches to the Bible tab, focuses the reference field and shows the verse
        // chooser.
        menuItem.setActionCommand("BIBLE_LOOKUP_TABPAGE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Search Bible
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Search"));
        menuItem.setIcon(UiHelper.getFind16Icon());
        menuItem.setActionCommand("BIBLE_SEARCH_TABPAGE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Copy verses
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Copy verses"));
        menuItem.setIcon(AppUtils.getCopyIcon());
        // From here to the end of the Bible menu the items report to the Bible pane;
        // actionPerformed in this class has no branch for their commands.
        menuItem.setActionCommand("COPYVERSES");
        menuItem.addActionListener(this.appContext.bibleView);
        submenu.add(menuItem);
        //
        // Bible History Window
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Verse history window"));
        menuItem.setIcon(UiHelper.getHistory16Icon());
        menuItem.setActionCommand("BIBLE_HISTORY");
        menuItem.addActionListener(this.appContext.bibleView);
        submenu.add(menuItem);
        //
        // Revert Layout Change
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("Window layout"));
        menuItem.setActionCommand("DISPLAY_BIBLE_PLACE_ORIGINAL");
        menuItem.setIcon(UiHelper.getHorizontal16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Previous (Back) Reference
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Previous reference"));
        menuItem.setIcon(UiHelper.getPrevRef16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("BIBLE_PREVIOUS_REFERENCE");
        submenu.add(menuItem);
        // Previous reference is stored in aboutItem for the enable sync in menuSelected.
        this.aboutItem = menuItem;
        //
        // Next Reference
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Next reference"));
        menuItem.setIcon(UiHelper.getNextRef16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("BIBLE_NEXT_REFERENCE");
        submenu.add(menuItem);
        // Next reference is stored in backItem.
        this.backItem = menuItem;
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Go to Previous Chapter
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Move to previous chapter"));
        menuItem.setIcon(UiHelper.getPrevChapter16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("MOVE_TO_PREVIOUS_CHAPTER");
        submenu.add(menuItem);
        //
        // Go to Previous Verse
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Move to previous verse"));
        menuItem.setIcon(UiHelper.getPrevVerse16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("MOVE_TO_PREVIOUS_VERSE");
        submenu.add(menuItem);
        //
        // Go to Next Verse
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Move to next verse"));
        menuItem.setIcon(UiHelper.getNextVerse16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("MOVE_TO_NEXT_VERSE");
        submenu.add(menuItem);
        //
        // Go to Next Chapter
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Move to next chapter"));
        menuItem.setIcon(UiHelper.getNextChapter16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("MOVE_TO_NEXT_CHAPTER");
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Increase the fonts
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Increase fonts size"));
        menuItem.setIcon(UiHelper.getZoomIn16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("BIBLE_ZOOM_IN");
        submenu.add(menuItem);
        //
        // Decrease the fonts
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Decrease fonts size"));
        menuItem.setIcon(UiHelper.getZoomOut16Icon());
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("BIBLE_ZOOM_OUT");
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Information about selected bible
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Information about selected Bible"));
        menuItem.addActionListener(this.appContext.bibleView);
        menuItem.setActionCommand("BIBLE_INFORMATION");
        submenu.add(menuItem);
        //
        // BIBLE MENU [end]
        //
        menu.add(submenu);
        //
        // DICTIONARY MENU [begin]
        //
        submenu = new JMenu();
        submenu.setText(
            this.messages.translate("Dictionary") + "/" +
                this.messages.translate("Commentary") + "/" +
                this.messages.translate("E-book")
        );
        // Mnemonic D in English and S in Hungarian; other languages get none.
        if (this.settings.getLanguage().equals("en")) {
            submenu.setMnemonic(KeyEvent.VK_D);
        }
        else if (this.settings.getLanguage().equals("hu")) {
            submenu.setMnemonic(KeyEvent.VK_S);
        }
        // Stored for the identity check that resyncs the dictionary reference items.
        this.dictionaryMenu = submenu;
        submenu.addMenuListener(this);
        //
        // Dictionary Window
        //
        windowMenu = new JMenu();
        windowMenu.setText(
            this.messages.translate("Dictionary window") +
            " (" +
            this.messages.translate("Dictionary") +
            ", " +
            this.messages.translate("Commentary") +
            ", " +
            this.messages.translate("E-book") +
            ")");
        windowMenu.setIcon(UiHelper.getDictSearch16Icon());
        windowMenu.addMenuListener(this);
        this.dictionaryWindowMenu = windowMenu;
        submenu.add(windowMenu);
        //
        // Word Lookup panel
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Lookup"));
        menuItem.setIcon(UiHelper.getDictLookup16Icon());
        // The lookup tab is opened through this window. The other dictionary entries go to
        // appContext.dictionaryView.
        menuItem.addActionListener(this);
        menuItem.setActionCommand("DICT_LOOKUP_TABPAGE");
        submenu.add(menuItem);
        //
        // Dictionary History Window
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Word history window"));
        menuItem.setIcon(UiHelper.getHistory16Icon());
        menuItem.addActionListener(this.appContext.dictionaryView);
        menuItem.setActionCommand("DICT_HISTORY");
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Previous (Back) Reference
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Previous reference"));
        menuItem.setIcon(UiHelper.getPrevRef16Icon());
        menuItem.addActionListener(this.appContext.dictionaryView);
        menuItem.setActionCommand("DICT_PREVIOUS_REFERENCE");
        submenu.add(menuItem);
        // Kept so menuSelected can enable it from previousReferenceButton.
        this.dictionaryPreviousReferenceItem = menuItem;
        //
        // Next Reference
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Next reference"));
        menuItem.setIcon(UiHelper.getNextRef16Icon());
        menuItem.addActionListener(this.appContext.dictionaryView);
        menuItem.setActionCommand("DICT_NEXT_REFERENCE");
        submenu.add(menuItem);
        // Next reference of the dictionary menu is stored in aboutItem2.
        this.aboutItem2 = menuItem;
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Increase the fonts
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Increase fonts size"));
        menuItem.setIcon(UiHelper.getZoomIn16Icon());
        menuItem.addActionListener(this.appContext.dictionaryView);
        menuItem.setActionCommand("DICT_ZOOM_IN");
        submenu.add(menuItem);
        //
        // Decrease the fonts
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Decrease fonts size"));
        menuItem.setIcon(UiHelper.getZoomOut16Icon());
        menuItem.addActionListener(this.appContext.dictionaryView);
        menuItem.setActionCommand("DICT_ZOOM_OUT");
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Information about selected dictionary
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Information about selected dictionary"));
        menuItem.addActionListener(this.appContext.dictionaryView);
        menuItem.setActionCommand("DICT_INFORMATION");
        submenu.add(menuItem);
        //
        // DICTIONARY MENU [end]
        //
        menu.add(submenu);
        //
        // NOTE [begin]
        //
        submenu = new JMenu();
        // The Note menu gets mnemonic N in English and J in Hungarian.
        submenu.setText(this.messages.translate("Note"));
        if (this.settings.getLanguage().equals("en")) {
            submenu.setMnemonic(KeyEvent.VK_N);
        }
        else if (this.settings.getLanguage().equals("hu")) {
            submenu.setMnemonic(KeyEvent.VK_J);
        }
        submenu.addMenuListener(this);
        //
        // Note Manager: Editor
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("Note window"));
        menuItem.setIcon(UiHelper.getNote16Icon());
        menuItem.addActionListener(this);
        // The note items report to this window; the three after the separator forward to the note
        // window's editor only when it is already open.
        menuItem.setActionCommand("NOTE_MANAGER");
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Note Manager: New
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("New"));
        menuItem.setIcon(AppUtils.getNewIcon());
        menuItem.addActionListener(this);
        menuItem.setActionCommand("NOTE_MANAGER_NEW");
        submenu.add(menuItem);
        //
        // Note Manager: Properties
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("Properties"));
        menuItem.setIcon(UiHelper.getProperties16Icon());
        menuItem.addActionListener(this);
        menuItem.setActionCommand("NOTE_MANAGER_PROPERTIES");
        submenu.add(menuItem);
        //
        // Note Manager: Save
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("Save"));
        menuItem.setIcon(AppUtils.getSaveIcon());
        menuItem.addActionListener(this);
        menuItem.setActionCommand("NOTE_MANAGER_SAVE");
        submenu.add(menuItem);
        //
        menu.add(submenu);
        //
        // DOWNLOAD
        //
        submenu = new JMenu();
        submenu.setText(this.messages.translate("Download"));
        if (this.settings.getLanguage().equals("en")) {
        }
        else if (this.settings.getLanguage().equals("hu")) {
        }
        // Like the Note, Registration, Tools and Window menus, Download has this window as menu
        // listener but no action command, so menuSelected passes over it.
        submenu.addMenuListener(this);
        //
        // Module grouping and download
        //
        // Bible
        //
        ActionMenuItem moi;
        moi = new ActionMenuItem();
        moi.setText(this.messages.translate("Bible translations"));
        moi.setIcon(UiHelper.getBible16Icon());
        // Values 0 to 6 are the page passed to showSettings. Example: Dictionaries carries 1, so
        // an already open download window switches to its second tab.
        moi.value = new Integer(0);
        moi.setActionCommand("DOWNLOAD_WINDOW");
        moi.addActionListener(this);
        submenu.add(moi);
        //
        // Dictionaries
        //
        moi = new ActionMenuItem();
        moi.setText(this.messages.translate("Dictionaries"));
        moi.setIcon(UiHelper.getDict16Icon());
        moi.value = new Integer(1);
        moi.setActionCommand("DOWNLOAD_WINDOW");
        moi.addActionListener(this);
        submenu.add(moi);
        //
        // Commentaries
        //
        moi = new ActionMenuItem();
        moi.setText(this.messages.translate("Commentaries"));
        moi.setIcon(UiHelper.getComment16Icon());
        moi.value = new Integer(2);
        moi.setActionCommand("DOWNLOAD_WINDOW");
        moi.addActionListener(this);
        submenu.add(moi);
        //
        // E-Books
        //
        moi = new ActionMenuItem();
        moi.setText(this.messages.translate("E-books"));
        moi.setIcon(UiHelper.getEbook16Icon());
        moi.value = new Integer(3);
        moi.setActionCommand("DOWNLOAD_WINDOW");
        moi.addActionListener(this);
        submenu.add(moi);
        //
        // Cross References
        //
        moi = new ActionMenuItem();
        moi.setText(this.messages.translate("Cross references"));
        moi.setIcon(UiHelper.getReferenceOn16Icon());
        moi.value = new Integer(4);
        moi.setActionCommand("DOWNLOAD_WINDOW");
        moi.addActionListener(this);
        submenu.add(moi);
        //
        // Audio-Bible Import
        //
        moi = new ActionMenuItem();
        moi.setText(this.messages.translate("Audio-Bible import"));
        moi.setIcon(UiHelper.getReadingStart16Icon());
        // This item opens page 5 of the download window; the Tools item of the same name opens an
        // ImportDialog instead.
        moi.value = new Integer(5);
        moi.setActionCommand("DOWNLOAD_WINDOW");
        moi.addActionListener(this);
        submenu.add(moi);
        //
        // Translate
        //
        moi = new ActionMenuItem();
        moi.setText(this.messages.translate("Translate"));
        moi.setIcon(UiHelper.getTranslate16Icon());
        moi.value = new Integer(6);
        moi.setActionCommand("DOWNLOAD_WINDOW");
        moi.addActionListener(this);
        submenu.add(moi);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Software Update
        //
        moi = new ActionMenuItem();
        moi.setText(this.messages.translate("Software update") + "  (" + this.messages.translate("Internet") +
                    ")");
        // Its value names the page SharewarePluginDialog.openPage opens, the same name
        // checkForUpdate passes.
        moi.value = "SOFTWAREUPDATE";
        moi.setActionCommand("INTERNETDOWNLOAD");
        moi.addActionListener(this);
        submenu.add(moi);
        //
        menu.add(submenu);
        //
        // REGISTRATION
        //
        submenu = new JMenu();
        submenu.setText(this.messages.translate("Registration (and activation)"));
        if (this.settings.getLanguage().equals("en")) {
        }
        else if (this.settings.getLanguage().equals("hu")) {
        }
        submenu.addMenuListener(this);
        //
        // Shareware plug-ins
        //
        JMenu buySome;
        // This submenu is also created empty. It is kept in helpMenu with this window as its
        // menu listener.
        buySome = new JMenu();
        buySome.setText(this.messages.translate("Shareware plug-ins"));
        buySome.setIcon(UiHelper.getBuy16Icon());
        // Stored in helpMenu; menuSelected fills it when it opens.
        this.helpMenu = buySome;
        buySome.addMenuListener(this);
        submenu.add(buySome);
        //
        // Enter registration code:
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Registration (and activation)"));
        menuItem.setIcon(UiHelper.getRegistration16Icon());
        // ENTERREGCODE opens the update dialog with a null record list.
        menuItem.setActionCommand("ENTERREGCODE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        menu.add(submenu);
        //
        // SETTINGS
        //
        submenu = new JMenu();
        submenu.setText(this.messages.translate("Settings"));
        if (this.settings.getLanguage().equals("en")) {
        }
        else if (this.settings.getLanguage().equals("hu")) {
        }
        // Stored in displayMenu, so opening Settings resyncs every check box built below.
        this.displayMenu = submenu;
        //
        submenu.addMenuListener(this);
        //
        // General settings.
        //
        JMenu general;
        JMenu generalSub;
        ActionMenuItem lafMenuItem;
        //
        // Language
        //
        generalSub = new JMenu();
        generalSub.setText(this.messages.translate("Language"));
        //
        String[] languageNames = this.settings.getLanguageNames();
        String[] languageCodes = this.settings.getLanguageCodes();
        ActionMenuItem languageMenuItem;
        // Names and codes are parallel arrays; languageNames must be at least as long as
        // languageCodes.
        for (int i = 0; i < languageCodes.length; i++) {
            languageMenuItem = new ActionMenuItem();
            languageMenuItem.setText(languageNames[i]);
            languageMenuItem.setActionCommand("LANGUAGE");
            languageMenuItem.value = languageCodes[i];
            languageMenuItem.addActionListener(this);
            generalSub.add(languageMenuItem);
        }
        generalSub.add(new JPopupMenu.Separator());
        languageMenuItem = new ActionMenuItem();
        languageMenuItem.setText(this.messages.translate("Other"));
        languageMenuItem.setActionCommand("LANGUAGE");
        // OTHER only shows a message; it does not change the stored language.
        languageMenuItem.value = "OTHER";
        languageMenuItem.addActionListener(this);
        generalSub.add(languageMenuItem);
        submenu.add(generalSub);
        submenu.add(new JPopupMenu.Separator());
        //
        // Look and feel
        //
        general = new JMenu();
        general.setText(this.messages.translate("Look and feel"));
        general.addMenuListener(this);
        //
        UIManager.LookAndFeelInfo[] plaf = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < plaf.length; i++) {
            lafMenuItem = new ActionMenuItem();
            lafMenuItem.setText(plaf[i].getName());
            lafMenuItem.setActionCommand("PLAF");
            // The look and feel's display name is stored as value and passed to setLookAndFeel on
            // click.
            lafMenuItem.value = plaf[i].getName();
            lafMenuItem.addActionListener(this);
            general.add(lafMenuItem);
        }
        submenu.add(general);
        //
        // Font Size
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Commonly used font size"));
        menuItem.setActionCommand("GENERAL_FONT_SIZE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Shareware Buttons: True or False
        //
        {
            JCheckBoxMenuItem checkBoxMenuItem;
            JMenu sharewareButtonsSubMenu;
            // Initial check states come from the Fbu flag at build time; later changes are picked
            // up by menuSelected.
            boolean isFbuEnabled = UiHelper.isFbuEnabled();
            sharewareButtonsSubMenu = new JMenu();
            sharewareButtonsSubMenu.setText(this.messages.translate("Visibility of shareware buttons"));
            // fontsSubMenu holds this submenu so menuSelected can hide it in isSwMode.
            this.fontsSubMenu = sharewareButtonsSubMenu;
            checkBoxMenuItem = new JCheckBoxMenuItem(this.messages.translate("On"), isFbuEnabled);
            checkBoxMenuItem.setActionCommand("SHAREWARE_BUTTONS_ON");
            checkBoxMenuItem.addActionListener(this);
            this.sharewareOnItem = checkBoxMenuItem;
            sharewareButtonsSubMenu.add(checkBoxMenuItem);
            checkBoxMenuItem = new JCheckBoxMenuItem(this.messages.translate("Off"), !isFbuEnabled);
            checkBoxMenuItem.setActionCommand("SHAREWARE_BUTTONS_OFF");
            checkBoxMenuItem.addActionListener(this);
            this.falseItem = checkBoxMenuItem;
            sharewareButtonsSubMenu.add(checkBoxMenuItem);
            submenu.add(sharewareButtonsSubMenu);
        }
        //
        // DICTIONARY SETTINGS (of dictionary selection)
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Default dictionaries"));
        menuItem.setActionCommand("DICTIONARY_SELECTION_ORDER");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Bible pane
        //
        general = createBiblePaneMenu(null);
        // The full Bible pane menu built with null; this call is what assigns the Bible check box
        // fields.
        general.setIcon(UiHelper.getBible16Icon());
        submenu.add(general);
        //
        // Bible DATABASES
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Visibility of databases"));
        menuItem.setActionCommand("BIBLE_DATABASE_VISIBLE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Visibility of cross reference databases"));
        menuItem.setActionCommand("REF_DATABASE_VISIBLE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Dictionary pane
        //
        general = createDictionaryPaneMenu(null);
        // The full dictionary pane menu, which assigns the dictionary check box fields.
        general.setIcon(UiHelper.getDict16Icon());
        submenu.add(general);
        //
        // DICTIONARY DATABASES
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Visibility of databases") + " (" +
            this.messages.translate("Dictionary") + ", " + this.messages.translate("Commentary") +
            ", "
            + this.messages.translate("E-book") + ")");
        menuItem.setActionCommand("DICT_DATABASE_VISIBLE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Save Screen Positions
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Save screen positions"));
        // SAVE_POS_NOW calls saveAllSettings(true), which also marks screen positions for saving.
        menuItem.setActionCommand("SAVE_POS_NOW");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // SETTINGS [end]
        //
        menu.add(submenu);
        //
        // TOOLS [begin]
        //
        // Tools: Import, Compare, Inflection, Strong grouping, etc.
        //
        submenu = new JMenu();
        submenu.setText(this.messages.translate("Tools"));
        if (this.settings.getLanguage().equals("en")) {
        }
        else if (this.settings.getLanguage().equals("hu")) {
        }
        submenu.addMenuListener(this);
        //
        // Support
        //
        generalSub = new JMenu();
        generalSub.setText(this.messages.translate("Support"));
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Free product support web page") + " (" +
            this.messages.translate("Internet") + ")");
        menuItem.setActionCommand("SUPPORT");
        menuItem.addActionListener(this);
        generalSub.add(menuItem);
        //
        submenu.add(generalSub);
        //
        // License agreement
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("License agreement"));
        menuItem.setActionCommand("LICENSE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Import modules
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Import"));
        menuItem.setActionCommand("IMPORT");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Audio-Bible Import
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Audio-Bible import"));
        menuItem.setActionCommand("AUDIO_BIBLE_IMPORT");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        // Compare Bibles
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Comparison of Bible texts"));
        menuItem.setActionCommand("COMPARE");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        // Strong pairing appears only in Hungarian and uses a fixed label that is not passed
        // through translate.
        if (this.settings.getLanguage().equals("hu")) {
            //
            // STRONG (Hungarian)
            //
            menuItem = new JMenuItem();
            menuItem.setText("Strong p\u00e1ros\u00edt\u00e1s");
            menuItem.setActionCommand("STRONGJOIN");
            menuItem.addActionListener(this);
            submenu.add(menuItem);
        }
        // Character codes is offered only when isRunningFromJar is false, as when running from a
        // class folder.
        if (!isRunningFromJar()) {
            //
            // Character codes
            //
            menuItem = new JMenuItem();
            menuItem.setText(this.messages.translate("Character codes"));
            menuItem.setActionCommand("CHARACTER");
            menuItem.addActionListener(this);
            submenu.add(menuItem);
        }
        // Separator
        //
        submenu.add(new JPopupMenu.Separator());
        //
        // Greek inflection
        //
        general = new JMenu();
        general.setText(this.messages.translate("Greek inflection"));
        //
        GreekNounTag nonverbGrammar;
        ActionMenuItem nounMenuItem;
        //
        // Personal pronoun
        //
        nonverbGrammar = new GreekNounTag();
        // Each GreekNounTag sets only code, plus gender for nouns; the handler passes its other
        // fields to declineNoun as GreekNounTag initializes them.
        nonverbGrammar.code = "P-";
        nounMenuItem = new ActionMenuItem();
        nounMenuItem.setText(this.messages.translate("Personal pronoun"));
        nounMenuItem.setActionCommand("GREEK_DECLINE_NONVERB");
        nounMenuItem.value = nonverbGrammar;
        nounMenuItem.addActionListener(this);
        general.add(nounMenuItem);
        //
        // Definite article
        //
        nonverbGrammar = new GreekNounTag();
        nonverbGrammar.code = "T-";
        nounMenuItem = new ActionMenuItem();
        nounMenuItem.setText(this.messages.translate("Definite article"));
        nounMenuItem.setActionCommand("GREEK_DECLINE_NONVERB");
        nounMenuItem.value = nonverbGrammar;
        nounMenuItem.addActionListener(this);
        general.add(nounMenuItem);
        //
        // Noun, masculine
        //
        nonverbGrammar = new GreekNounTag();
        nonverbGrammar.code = "N-";
        // The three noun entries share code N- and differ only in gender M, F and N.
        nonverbGrammar.gender = "M";
        nounMenuItem = new ActionMenuItem();
        nounMenuItem.setText(this.messages.translate("Noun") + " (" + this.messages.translate("Masculine") + ")");
        nounMenuItem.setActionCommand("GREEK_DECLINE_NONVERB");
        nounMenuItem.value = nonverbGrammar;
        nounMenuItem.addActionListener(this);
        general.add(nounMenuItem);
        //
        // Noun, feminine
        //
        nonverbGrammar = new GreekNounTag();
        nonverbGrammar.code = "N-";
        nonverbGrammar.gender = "F";
        nounMenuItem = new ActionMenuItem();
        nounMenuItem.setText(this.messages.translate("Noun") + " (" + this.messages.translate("Feminine") + ")");
        nounMenuItem.setActionCommand("GREEK_DECLINE_NONVERB");
        nounMenuItem.value = nonverbGrammar;
        nounMenuItem.addActionListener(this);
        general.add(nounMenuItem);
        //
        // Noun, neuter
        //
        nonverbGrammar = new GreekNounTag();
        nonverbGrammar.code = "N-";
        nonverbGrammar.gender = "N";
        nounMenuItem = new ActionMenuItem();
        nounMenuItem.setText(this.messages.translate("Noun") + " (" + this.messages.translate("Neuter") + ")");
        nounMenuItem.setActionCommand("GREEK_DECLINE_NONVERB");
        nounMenuItem.value = nonverbGrammar;
        nounMenuItem.addActionListener(this);
        general.add(nounMenuItem);
        //
        // Adjective
        //
        nonverbGrammar = new GreekNounTag();
        nonverbGrammar.code = "A-";
        nounMenuItem = new ActionMenuItem();
        nounMenuItem.setText(this.messages.translate("Adjective"));
        nounMenuItem.setActionCommand("GREEK_DECLINE_NONVERB");
        nounMenuItem.value = nonverbGrammar;
        nounMenuItem.addActionListener(this);
        general.add(nounMenuItem);
        //
        // Relative pronoun
        //
        nonverbGrammar = new GreekNounTag();
        nonverbGrammar.code = "R-";
        nounMenuItem = new ActionMenuItem();
        nounMenuItem.setText(this.messages.translate("Relative pronoun"));
        nounMenuItem.setActionCommand("GREEK_DECLINE_NONVERB");
        nounMenuItem.value = nonverbGrammar;
        nounMenuItem.addActionListener(this);
        general.add(nounMenuItem);
        //
        // Separator
        //
        general.add(new JPopupMenu.Separator());
        //
        // Verb: Present - Active - Indicative
        //
        GreekVerbTag verbGrammar;
        ActionMenuItem verbMenuItem;
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "P";
        verbGrammar.voice = "A";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Present") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Imperfect - Active - Indicative
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "I";
        verbGrammar.voice = "A";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Imperfect") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Present - Active - Subjunctive
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "P";
        verbGrammar.voice = "A";
        verbGrammar.mood = "S";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Present") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Subjunctive"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Present - Active - Infinitive
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "P";
        verbGrammar.voice = "A";
        verbGrammar.mood = "N";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Present") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("iNfinitive"));
        // The key is iNfinitive with a capital N matching the mood letter; translate falls back to
        // the key itself when the table has no entry for it.
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Present - Active - Participle
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "P";
        verbGrammar.voice = "A";
        verbGrammar.mood = "P";
        // Participle entries also set detail to N.
        verbGrammar.detail = "N";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Present") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Participle"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Future - Active - Indicative
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "F";
        verbGrammar.voice = "A";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Future") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Active - Indicative
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "A";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Active - Subjunctive
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "A";
        verbGrammar.mood = "S";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Subjunctive"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Active - Imperative
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "A";
        // Imperative uses mood M and the translation key iMperative.
        verbGrammar.mood = "M";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("iMperative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Active - Infinitive
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "A";
        verbGrammar.mood = "N";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("iNfinitive"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Active - Participle
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "A";
        verbGrammar.mood = "P";
        verbGrammar.detail = "N";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Participle"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Perfect - Active - Indicative
        //
        verbGrammar = new GreekVerbTag();
        // Perfect uses tense R and the translation key peRfect.
        verbGrammar.tense = "R";
        verbGrammar.voice = "A";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("peRfect") +
                " - " +
                this.messages.translate("Active") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Middle - Indicative
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "M";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Middle") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Perfect - Passive - Indicative
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "R";
        verbGrammar.voice = "P";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("peRfect") +
                " - " +
                this.messages.translate("Passive") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Present - Passive - Indicative
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "P";
        verbGrammar.voice = "P";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Present") +
                " - " +
                this.messages.translate("Passive") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Present - Passive - Infinitive
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "P";
        verbGrammar.voice = "P";
        verbGrammar.mood = "N";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Present") +
                " - " +
                this.messages.translate("Passive") +
                " - " +
                this.messages.translate("iNfinitive"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Passive - Indicative
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "P";
        verbGrammar.mood = "I";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Passive") +
                " - " +
                this.messages.translate("Indicative"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Passive - Subjunctive
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "P";
        verbGrammar.mood = "S";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Passive") +
                " - " +
                this.messages.translate("Subjunctive"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Aorist - Passive - Infinitive
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "A";
        verbGrammar.voice = "P";
        verbGrammar.mood = "N";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("Aorist") +
                " - " +
                this.messages.translate("Passive") +
                " - " +
                this.messages.translate("iNfinitive"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        // Verb: Perfect - Passive - Participle
        //
        verbGrammar = new GreekVerbTag();
        verbGrammar.tense = "R";
        verbGrammar.voice = "P";
        verbGrammar.mood = "P";
        verbGrammar.detail = "N";
        verbMenuItem = new ActionMenuItem();
        verbMenuItem.setText(
            this.messages.translate("Verb") +
                " - " +
                this.messages.translate("peRfect") +
                " - " +
                this.messages.translate("Passive") +
                " - " +
                this.messages.translate("Participle"));
        verbMenuItem.setActionCommand("GREEK_DECLINE_VERB");
        verbMenuItem.value = verbGrammar;
        verbMenuItem.addActionListener(this);
        general.add(verbMenuItem);
        //
        submenu.add(general);
        //
        // TOOLS [end]
        //
        menu.add(submenu);
        //
        // WINDOW [begin]
        //
        submenu = new JMenu();
        submenu.setText(this.messages.translate("Window"));
        if (this.settings.getLanguage().equals("en")) {
        }
        else if (this.settings.getLanguage().equals("hu")) {
        }
        submenu.addMenuListener(this);
        //
        // Window size
        //
        generalSub = new JMenu();
        generalSub.setText(this.messages.translate("Window size"));
        //
        menuItem = new JMenuItem();
        menuItem.setText("640 * 480");
        // Each size item sets fixed bounds; all but 720 by 576 place the window at the screen
        // origin.
        menuItem.setActionCommand("SIZE640_480");
        menuItem.addActionListener(this);
        generalSub.add(menuItem);
        //
        menuItem = new JMenuItem();
        menuItem.setText("720 * 576");
        menuItem.setActionCommand("SIZE720_576");
        menuItem.addActionListener(this);
        generalSub.add(menuItem);
        //
        menuItem = new JMenuItem();
        menuItem.setText("800 * 600");
        menuItem.setActionCommand("SIZE800_600");
        menuItem.addActionListener(this);
        generalSub.add(menuItem);
        //
        menuItem = new JMenuItem();
        menuItem.setText("1024 * 768");
        menuItem.setActionCommand("SIZE1024_768");
        menuItem.addActionListener(this);
        generalSub.add(menuItem);
        //
        menuItem = new JMenuItem();
        menuItem.setText("1280 * 1024");
        menuItem.setActionCommand("SIZE1280_1024");
        menuItem.addActionListener(this);
        generalSub.add(menuItem);
        //
        menuItem = new JMenuItem();
        menuItem.setText("1600 * 1200");
        menuItem.setActionCommand("SIZE1600_1200");
        menuItem.addActionListener(this);
        generalSub.add(menuItem);
        //
        submenu.add(generalSub);
        //
        // WINDOW [end]
        //
        menu.add(submenu);
        //
        // HELP [BEGIN]
        //
        submenu = new JMenu();
        submenu.setText(this.messages.translate("Help"));
        if (this.settings.getLanguage().equals("en")) {
        }
        else if (this.settings.getLanguage().equals("hu")) {
        }
        //
        // About
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("About"));
        menuItem.setActionCommand("ABOUT");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        // The Help item is added only when help is enabled and the language is hu; About and Exit
        // are always present.
        if (AppUtils.isHelpEnabled()) {
            if (this.settings.getLanguage().equals("hu")) {
                //
                // Help (in Hungarian)
                //
                menuItem = new JMenuItem();
                menuItem.setText(this.messages.translate("Help"));
                menuItem.setActionCommand("HELP");
                menuItem.addActionListener(this);
                submenu.add(menuItem);
            }
        }
        submenu.addSeparator();
        //
        // EXIT
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Exit"));
        // EXIT goes through mainWindowListener.windowClosing, the same path as the window's close
        // button.
        menuItem.setActionCommand("EXIT");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        //
        menu.add(submenu);
        //
        // HELP [ END ]
        //
    } // end of menu creation

    /**
     * Marks the screen positions to be saved.
     */
    public final void saveScreenPositions() {
        // Sets the config flag and returns; saveAllSettings follows it with the save.
        this.settings.config.setValue("QUESTION_SAVE_SCREEN_POSITIONS", "YES");
    }

    /**
     * Saves all the setting parameters.
     */
    public final void saveAllSettings(boolean saveScreenPositions) {
        if (saveScreenPositions) {
            saveScreenPositions();
        }
        //
        String key, value;
        // Every session entry's KEY and VALUE are copied into config before either store is saved.
        for (int i = 0; i < this.settings.session.entries.getRecordCount(); i++) {
            key = this.settings.session.entries.getField(i, "KEY");
            value = this.settings.session.entries.getField(i, "VALUE");
            this.settings.config.setValue(key, value);
        }
        // The session entries are saved before settings.save, so both stores are written on this
        // path.
        this.settings.session.entries.save();
        //
        this.settings.save();
    }

	// ---------------------------------------------------------------

    // main point where all actions are processed
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        try
        {
            // Commands tested before the window-size block return right after their action; from
            // there on every test runs, and at most one matches since the strings differ.
            if (evt.getActionCommand().equals("OPTIONS"))
            {
                return;
            }
            if (evt.getActionCommand().equals("SAVESTATE"))
            {
                settings.saveState();
                return;
            }
            if (evt.getActionCommand().equals("GARBAGE"))
            {
                AppUtils.collectGarbage(20);
                return;
            }
            if (evt.getActionCommand().equals("SUPPORT"))
            {
                SharewarePluginDialog.openSupportPage();
                return;
            }
            if (evt.getActionCommand().equals("LICENSE"))
            {
                showLicense();
                return;
            }
            if (evt.getActionCommand().equals("PURCHASE"))
            {
                // The source must be an ActionMenuItem; its value and extra carry the plug-in word
                // and version.
                ActionMenuItem this2 = (ActionMenuItem)
                  evt.getSource();
                SharewarePluginDialog.openPurchasePage(App.context.getPurchaseList((String)this2.value, (String)this2.extra));
                return;
            }
            if (evt.getActionCommand().equals("DOWNLOAD_WINDOW"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                  evt.getSource();
                // The value set in createMenuBar is an Integer page index.
                showSettings(((Integer)this2.value).intValue());
                return;
            }
            if (evt.getActionCommand().equals("INTERNETDOWNLOAD"))
            {
                String fileName;
                ActionMenuItem this2 = (ActionMenuItem)
                  evt.getSource();
                fileName = (String)this2.value;
                SharewarePluginDialog.openPage(fileName);
                return;
            }
            if (evt.getActionCommand().equals("ENTERREGCODE"))
            {
                // A null record list, unlike SHOW_SHAREWARE, which passes a single record.
                showUpdateDialog(null);
                return;
            }
            if (evt.getActionCommand().equals("ABOUT"))
            {
                AboutDialog.showDialog();
                return;
            }
            if (evt.getActionCommand().equals("HELP"))
            {
                 openDocumentation();
                 return;
            }
            if (evt.getActionCommand().equals("PLAF"))
            { 
                ActionMenuItem this2 = (ActionMenuItem)
                  evt.getSource();
                String name2 = (String)this2.value;
                // Only this frame is revalidated after the look and feel changes; other open
                // windows are left as they are.
                messages.setLookAndFeel(name2);
                validate();
                return;
            }//if
            // From here on no command returns early, so every remaining test is evaluated.
            if (evt.getActionCommand().equals("SIZE640_480"))
                setBounds(0, 0, 640, 480);
            if (evt.getActionCommand().equals("SIZE720_576"))
            {
                Toolkit tools = Toolkit.getDefaultToolkit();
                Dimension dim = tools.getScreenSize();
                // Anchored to the bottom-right corner. Example: on 1920 by 1080 the bounds are
                // 1200, 504, 720, 576.
                setBounds(dim.width - 720, dim.height - 576, 720, 576);
            }//if
            if (evt.getActionCommand().equals("SIZE800_600"))
                setBounds(0, 0, 800, 600);
            if (evt.getActionCommand().equals("SIZE1024_768"))
                setBounds(0, 0, 1024, 768);
            if (evt.getActionCommand().equals("SIZE1280_1024"))
                setBounds(0, 0, 1280, 1024);
            if (evt.getActionCommand().equals("SIZE1600_1200"))
                setBounds(0, 0, 1600, 1200);
            if (evt.getActionCommand().equals("LANGUAGE"))
            { 
                ActionMenuItem this2 = (ActionMenuItem)
                  evt.getSource();
                String name2 = (String)this2.value;
                // OTHER points the user to the support page.
                if ("OTHER".equals(name2))
                { 
                    messages.showMessage("", messages.translate("Please visit our free product support web page and request new translation."));
                }//if   
                else
                {
                    // The language is stored in App.context.preferences and takes effect only
                    // after restart, as the message says.
                    App.context.preferences.put("LANGUAGE", name2);
                    messages.showMessage("", messages.translate("The language will be changed only after restarting the application."));
                }//else
            }//if
            if (evt.getActionCommand().equals("SAVE_POS_NOW"))
                saveAllSettings(true);
            if (evt.getActionCommand().equals("FONTS_BIBLE"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                // The dialog starts from the stored font name, style and size and the foreground
                // color for this module key.
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE", name2), App.context.colorDefaults.getFontSize("BIBLE", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE", name2);
                // The Bible pane's selected text is passed as the preview sample.
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                // Nothing is saved when the dialog is cancelled; on confirm all four properties
                // are saved before the pane is redrawn.
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE", name2, dialog.getFontStyle());
                    // The flag is set before rerender is called, the order every Bible-pane
                    // handler here uses.
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_BIBLE_RESET"))
            {
                // The reset walks settings.bibles, not settings.modules that built the menu, and
                // clears only modules isLoaded reports; the top entry's own setting is not
                // touched.
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        // Each non-null element must be a Verse. Its module name is the key
                        // the per-module font settings are stored under.
                        String name2 = ((Verse)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE", name2);
                            App.context.colorDefaults.clearFontName("BIBLE", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE", name2);
                        }//if
                    }
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }

            // Hebrew Bible fonts follow the FONTS_BIBLE pattern with HEBREW_BIBLE keys.
            if (evt.getActionCommand().equals("FONTS_HEBREW_BIBLE"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("HEBREW_BIBLE", name2),
                  App.context.colorDefaults.getFontStyle("HEBREW_BIBLE", name2), App.context.colorDefaults.getFontSize("HEBREW_BIBLE", name2));
                Color color = App.context.colorDefaults.getForegroundColor("HEBREW_BIBLE", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                // The Hebrew preview falls back to FontChooserDialog.sampleHebrew when nothing is
                // selected.
                if (sample == null)
                    sample = FontChooserDialog.sampleHebrew();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("HEBREW_BIBLE", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("HEBREW_BIBLE", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("HEBREW_BIBLE", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("HEBREW_BIBLE", name2, dialog.getFontStyle());
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
            }
            // Same loop as the plain reset with HEBREW_BIBLE keys.
            if (evt.getActionCommand().equals("FONTS_HEBREW_BIBLE_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((Verse)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("HEBREW_BIBLE", name2);
                            App.context.colorDefaults.clearFontName("HEBREW_BIBLE", name2);
                            App.context.colorDefaults.clearFontStyle("HEBREW_BIBLE", name2);
                            App.context.colorDefaults.clearFontSize("HEBREW_BIBLE", name2);
                        }//if
                    }
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            // Greek Bible fonts follow the same pattern with GREEK_BIBLE keys.
            if (evt.getActionCommand().equals("FONTS_GREEK_BIBLE"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("GREEK_BIBLE", name2),
                  App.context.colorDefaults.getFontStyle("GREEK_BIBLE", name2), App.context.colorDefaults.getFontSize("GREEK_BIBLE", name2));
                Color color = App.context.colorDefaults.getForegroundColor("GREEK_BIBLE", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                // The Greek text preview uses the selection as it is, with no Greek fallback.
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("GREEK_BIBLE", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("GREEK_BIBLE", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("GREEK_BIBLE", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("GREEK_BIBLE", name2, dialog.getFontStyle());
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
            }
            // Clears GREEK_BIBLE settings of each loaded Bible.
            if (evt.getActionCommand().equals("FONTS_GREEK_BIBLE_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((Verse)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("GREEK_BIBLE", name2);
                            App.context.colorDefaults.clearFontName("GREEK_BIBLE", name2);
                            App.context.colorDefaults.clearFontStyle("GREEK_BIBLE", name2);
                            App.context.colorDefaults.clearFontSize("GREEK_BIBLE", name2);
                        }//if
                    }
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            // Strong's number fonts follow the pattern with BIBLE_STRONG keys.
            if (evt.getActionCommand().equals("FONTS_BIBLE_STRONG"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE_STRONG", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE_STRONG", name2), App.context.colorDefaults.getFontSize("BIBLE_STRONG", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE_STRONG", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE_STRONG", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE_STRONG", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE_STRONG", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE_STRONG", name2, dialog.getFontStyle());
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
            }
            // Clears BIBLE_STRONG settings of each loaded Bible.
            if (evt.getActionCommand().equals("FONTS_BIBLE_STRONG_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((Verse)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE_STRONG", name2);
                            App.context.colorDefaults.clearFontName("BIBLE_STRONG", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE_STRONG", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE_STRONG", name2);
                        }//if
                    }
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            // Morphology fonts follow the pattern with BIBLE_MORPH keys.
            if (evt.getActionCommand().equals("FONTS_BIBLE_MORPH"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE_MORPH", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE_MORPH", name2), App.context.colorDefaults.getFontSize("BIBLE_MORPH", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE_MORPH", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE_MORPH", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE_MORPH", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE_MORPH", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE_MORPH", name2, dialog.getFontStyle());
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
            }
            // Clears BIBLE_MORPH settings of each loaded Bible.
            if (evt.getActionCommand().equals("FONTS_BIBLE_MORPH_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((Verse)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE_MORPH", name2);
                            App.context.colorDefaults.clearFontName("BIBLE_MORPH", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE_MORPH", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE_MORPH", name2);
                        }//if
                    }
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }

            // Hebrew transliteration fonts use BIBLE_HEBREW_TRANSLITERATION keys, with no sample
            // fallback.
            if (evt.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE_HEBREW_TRANSLITERATION", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE_HEBREW_TRANSLITERATION", name2), App.context.colorDefaults.getFontSize("BIBLE_HEBREW_TRANSLITERATION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE_HEBREW_TRANSLITERATION", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE_HEBREW_TRANSLITERATION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE_HEBREW_TRANSLITERATION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE_HEBREW_TRANSLITERATION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE_HEBREW_TRANSLITERATION", name2, dialog.getFontStyle());
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
            }
            // Clears BIBLE_HEBREW_TRANSLITERATION settings of each loaded Bible.
            if (evt.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((Verse)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE_HEBREW_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontName("BIBLE_HEBREW_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE_HEBREW_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE_HEBREW_TRANSLITERATION", name2);
                        }//if
                    }
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }

            // Greek transliteration fonts use BIBLE_GREEK_TRANSLITERATION keys.
            if (evt.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE_GREEK_TRANSLITERATION", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE_GREEK_TRANSLITERATION", name2), App.context.colorDefaults.getFontSize("BIBLE_GREEK_TRANSLITERATION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE_GREEK_TRANSLITERATION", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                // The Greek transliteration preview falls back to sampleGreek when nothing is
                // selected.
                if (sample == null)
                    sample = FontChooserDialog.sampleGreek();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE_GREEK_TRANSLITERATION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE_GREEK_TRANSLITERATION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE_GREEK_TRANSLITERATION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE_GREEK_TRANSLITERATION", name2, dialog.getFontStyle());
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
            }
            // Clears BIBLE_GREEK_TRANSLITERATION settings of each loaded Bible.
            if (evt.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((Verse)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE_GREEK_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontName("BIBLE_GREEK_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE_GREEK_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE_GREEK_TRANSLITERATION", name2);
                        }//if
                    }
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }

            if (evt.getActionCommand().equals("COLOR_BIBLE_VERSE_NUMBER"))
            {
                // The chooser starts from the stored BIBLE_BOOK color; cancelling returns null and
                // nothing changes.
                Color color = JColorChooser.showDialog(this,
                    messages.translate("Color"), App.context.colorDefaults.getForegroundColor("BIBLE_BOOK", ""));
                if (color != null)
                {
                    App.context.colorDefaults.saveForegroundColor("BIBLE_BOOK", "", color);
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
           }//if
           
            // The current verse number color is kept under BIBLE_BOOK_SELECTED, separate from
            // other verse numbers.
            if (evt.getActionCommand().equals("COLOR_BIBLE_CURRENT_VERSE_NUMBER"))
            {
                Color color = JColorChooser.showDialog(this,
                    messages.translate("Color"), App.context.colorDefaults.getForegroundColor("BIBLE_BOOK_SELECTED", ""));
                if (color != null)
                {
                    App.context.colorDefaults.saveForegroundColor("BIBLE_BOOK_SELECTED", "", color);
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
           }//if
           if (evt.getActionCommand().equals("COLOR_SEARCH_RESULT"))
            {
                // The search result setting is a background color, unlike the two foreground
                // colors above.
                Color color = JColorChooser.showDialog(this,
                    messages.translate("Color"), App.context.colorDefaults.getBackgroundColor("SEARCH", ""));
                if (color != null)
                {
                    App.context.colorDefaults.saveBackgroundColor("SEARCH", "", color);
                    appContext.bibleView.bibleTextPane.forceRender = true;
                    appContext.bibleView.rerender();
                }//if
           }//if

            // Dictionary fonts follow the same read, choose and save pattern with DICT_STRONG
            // keys.
            if (evt.getActionCommand().equals("FONTS_DICT_STRONG"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_STRONG", name2),
                  App.context.colorDefaults.getFontStyle("DICT_STRONG", name2), App.context.colorDefaults.getFontSize("DICT_STRONG", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_STRONG", name2);
                // Dictionary font dialogs also take their sample from the Bible pane's selection.
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_STRONG", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_STRONG", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_STRONG", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_STRONG", name2, dialog.getFontStyle());
                    // Dictionary changes set forceReload and call refreshCurrent on the dictionary
                    // view instead of redrawing the Bible pane.
                    appContext.dictionaryView.dictionaryPane.forceReload = true;
                    appContext.dictionaryView.refreshCurrent();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_DICT_STRONG_RESET"))
            {
                // Dictionary resets clear every dictionary in settings.dictionaries, with no
                // loaded check.
                for (int count = 0; count < settings.dictionaries.size(); count++)
                    {
                        ModuleInfo dict2 = (ModuleInfo)settings.dictionaries.get(count);
                        String name2 = dict2.getName();
                        App.context.colorDefaults.clearForegroundColor("DICT_STRONG", name2);
                        App.context.colorDefaults.clearFontName("DICT_STRONG", name2);
                        App.context.colorDefaults.clearFontStyle("DICT_STRONG", name2);
                        App.context.colorDefaults.clearFontSize("DICT_STRONG", name2);
                    }
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            // Entry fonts use DICT_WORD keys.
            if (evt.getActionCommand().equals("FONTS_DICT_WORD"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_WORD", name2),
                  App.context.colorDefaults.getFontStyle("DICT_WORD", name2), App.context.colorDefaults.getFontSize("DICT_WORD", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_WORD", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_WORD", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_WORD", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_WORD", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_WORD", name2, dialog.getFontStyle());
                    appContext.dictionaryView.dictionaryPane.forceReload = true;
                    appContext.dictionaryView.refreshCurrent();
                }//if
            }
            // Clears DICT_WORD for every dictionary.
            if (evt.getActionCommand().equals("FONTS_DICT_WORD_RESET"))
            {
                for (int count = 0; count < settings.dictionaries.size(); count++)
                    {
                        ModuleInfo dict2 = (ModuleInfo)settings.dictionaries.get(count);
                        String name2 = dict2.getName();
                        App.context.colorDefaults.clearForegroundColor("DICT_WORD", name2);
                        App.context.colorDefaults.clearFontName("DICT_WORD", name2);
                        App.context.colorDefaults.clearFontStyle("DICT_WORD", name2);
                        App.context.colorDefaults.clearFontSize("DICT_WORD", name2);
                    }
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }

            // Hebrew entry fonts use DICT_HEBREW_WORD keys.
            if (evt.getActionCommand().equals("FONTS_DICT_HEBREW_WORD"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_HEBREW_WORD", name2),
                  App.context.colorDefaults.getFontStyle("DICT_HEBREW_WORD", name2), App.context.colorDefaults.getFontSize("DICT_HEBREW_WORD", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_HEBREW_WORD", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                // The Hebrew word preview falls back to sampleHebrew.
                if (sample == null)
                    sample = FontChooserDialog.sampleHebrew();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_HEBREW_WORD", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_HEBREW_WORD", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_HEBREW_WORD", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_HEBREW_WORD", name2, dialog.getFontStyle());
                    appContext.dictionaryView.dictionaryPane.forceReload = true;
                    appContext.dictionaryView.refreshCurrent();
                }//if
            }
            // Clears DICT_HEBREW_WORD for every dictionary.
            if (evt.getActionCommand().equals("FONTS_DICT_HEBREW_WORD_RESET"))
            {
                for (int count = 0; count < settings.dictionaries.size(); count++)
                    {
                        ModuleInfo dict2 = (ModuleInfo)settings.dictionaries.get(count);
                        String name2 = dict2.getName();
                        App.context.colorDefaults.clearForegroundColor("DICT_HEBREW_WORD", name2);
                        App.context.colorDefaults.clearFontName("DICT_HEBREW_WORD", name2);
                        App.context.colorDefaults.clearFontStyle("DICT_HEBREW_WORD", name2);
                        App.context.colorDefaults.clearFontSize("DICT_HEBREW_WORD", name2);
                    }
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }

            // Greek entry fonts use DICT_GREEK_WORD keys, with no sample fallback.
            if (evt.getActionCommand().equals("FONTS_DICT_GREEK_WORD"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_GREEK_WORD", name2),
                  App.context.colorDefaults.getFontStyle("DICT_GREEK_WORD", name2), App.context.colorDefaults.getFontSize("DICT_GREEK_WORD", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_GREEK_WORD", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_GREEK_WORD", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_GREEK_WORD", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_GREEK_WORD", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_GREEK_WORD", name2, dialog.getFontStyle());
                    appContext.dictionaryView.dictionaryPane.forceReload = true;
                    appContext.dictionaryView.refreshCurrent();
                }//if
            }
            // Clears DICT_GREEK_WORD for every dictionary.
            if (evt.getActionCommand().equals("FONTS_DICT_GREEK_WORD_RESET"))
            {
                for (int count = 0; count < settings.dictionaries.size(); count++)
                    {
                        ModuleInfo dict2 = (ModuleInfo)settings.dictionaries.get(count);
                        String name2 = dict2.getName();
                        App.context.colorDefaults.clearForegroundColor("DICT_GREEK_WORD", name2);
                        App.context.colorDefaults.clearFontName("DICT_GREEK_WORD", name2);
                        App.context.colorDefaults.clearFontStyle("DICT_GREEK_WORD", name2);
                        App.context.colorDefaults.clearFontSize("DICT_GREEK_WORD", name2);
                    }
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            // Dictionary Hebrew transliteration fonts use DICT_HEBREW_TRANSLITERATION keys.
            if (evt.getActionCommand().equals("FONTS_DICT_HEBREW_TRANSLITERATION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_HEBREW_TRANSLITERATION", name2),
                  App.context.colorDefaults.getFontStyle("DICT_HEBREW_TRANSLITERATION", name2), App.context.colorDefaults.getFontSize("DICT_HEBREW_TRANSLITERATION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_HEBREW_TRANSLITERATION", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_HEBREW_TRANSLITERATION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_HEBREW_TRANSLITERATION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_HEBREW_TRANSLITERATION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_HEBREW_TRANSLITERATION", name2, dialog.getFontStyle());
                    appContext.dictionaryView.dictionaryPane.forceReload = true;
                    appContext.dictionaryView.refreshCurrent();
                }//if
            }
            // Clears DICT_HEBREW_TRANSLITERATION for every dictionary.
            if (evt.getActionCommand().equals("FONTS_DICT_HEBREW_TRANSLITERATION_RESET"))
            {
                for (int count = 0; count < settings.dictionaries.size(); count++)
                    {
                        ModuleInfo dict2 = (ModuleInfo)settings.dictionaries.get(count);
                        String name2 = dict2.getName();
                        App.context.colorDefaults.clearForegroundColor("DICT_HEBREW_TRANSLITERATION", name2);
                        App.context.colorDefaults.clearFontName("DICT_HEBREW_TRANSLITERATION", name2);
                        App.context.colorDefaults.clearFontStyle("DICT_HEBREW_TRANSLITERATION", name2);
                        App.context.colorDefaults.clearFontSize("DICT_HEBREW_TRANSLITERATION", name2);
                    }
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            // Dictionary Greek transliteration fonts use DICT_GREEK_TRANSLITERATION keys.
            if (evt.getActionCommand().equals("FONTS_DICT_GREEK_TRANSLITERATION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_GREEK_TRANSLITERATION", name2),
                  App.context.colorDefaults.getFontStyle("DICT_GREEK_TRANSLITERATION", name2), App.context.colorDefaults.getFontSize("DICT_GREEK_TRANSLITERATION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_GREEK_TRANSLITERATION", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_GREEK_TRANSLITERATION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_GREEK_TRANSLITERATION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_GREEK_TRANSLITERATION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_GREEK_TRANSLITERATION", name2, dialog.getFontStyle());
                    appContext.dictionaryView.dictionaryPane.forceReload = true;
                    appContext.dictionaryView.refreshCurrent();
                }//if
            }
            // Clears DICT_GREEK_TRANSLITERATION for every dictionary.
            if (evt.getActionCommand().equals("FONTS_DICT_GREEK_TRANSLITERATION_RESET"))
            {
                for (int count = 0; count < settings.dictionaries.size(); count++)
                    {
                        ModuleInfo dict2 = (ModuleInfo)settings.dictionaries.get(count);
                        String name2 = dict2.getName();
                        App.context.colorDefaults.clearForegroundColor("DICT_GREEK_TRANSLITERATION", name2);
                        App.context.colorDefaults.clearFontName("DICT_GREEK_TRANSLITERATION", name2);
                        App.context.colorDefaults.clearFontStyle("DICT_GREEK_TRANSLITERATION", name2);
                        App.context.colorDefaults.clearFontSize("DICT_GREEK_TRANSLITERATION", name2);
                    }
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            // Description fonts use DICT_DESCRIPTION keys.
            if (evt.getActionCommand().equals("FONTS_DICT_DESCRIPTION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_DESCRIPTION", name2),
                  App.context.colorDefaults.getFontStyle("DICT_DESCRIPTION", name2), App.context.colorDefaults.getFontSize("DICT_DESCRIPTION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_DESCRIPTION", name2);
                String sample = appContext.bibleView.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_DESCRIPTION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_DESCRIPTION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_DESCRIPTION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_DESCRIPTION", name2, dialog.getFontStyle());
                    appContext.dictionaryView.dictionaryPane.forceReload = true;
                    appContext.dictionaryView.refreshCurrent();
                }//if
            }
            // Clears DICT_DESCRIPTION for every dictionary.
            if (evt.getActionCommand().equals("FONTS_DICT_DESCRIPTION_RESET"))
            {
                for (int count = 0; count < settings.dictionaries.size(); count++)
                    {
                        ModuleInfo dict2 = (ModuleInfo)settings.dictionaries.get(count);
                        String name2 = dict2.getName();
                        App.context.colorDefaults.clearForegroundColor("DICT_DESCRIPTION", name2);
                        App.context.colorDefaults.clearFontName("DICT_DESCRIPTION", name2);
                        App.context.colorDefaults.clearFontStyle("DICT_DESCRIPTION", name2);
                        App.context.colorDefaults.clearFontSize("DICT_DESCRIPTION", name2);
                    }
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }

            if (evt.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON"))
            {
                // Display toggles update the live view flag, store YES or NO under a preference
                // key and force a redraw.
                appContext.bibleView.showTranslit = true;
                settings.preferences.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "YES");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            // The Off command stores NO under the same key as On.
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF"))
            {
                appContext.bibleView.showTranslit = false;
                settings.preferences.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "NO");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            // Greek transliteration after verses uses the DISPLAY_BIBLE_GREEK_TRANSLITERATION key.
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON"))
            {
                appContext.bibleView.showGreekTranslit = true;
                settings.preferences.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "YES");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF"))
            {
                appContext.bibleView.showGreekTranslit = false;
                settings.preferences.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "NO");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            // Greek transliteration after words has its own flag and key, separate from the
            // after-verses setting.
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON"))
            {
                appContext.bibleView.showGreekTranslitWords = true;
                settings.preferences.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "YES");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF"))
            {
                appContext.bibleView.showGreekTranslitWords = false;
                settings.preferences.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "NO");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            // Dictionary toggles reload the dictionary pane instead of redrawing the Bible pane.
            if (evt.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON"))
            {
                appContext.dictionaryView.transliterateHebrewEnabled = true;
                settings.preferences.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF"))
            {
                appContext.dictionaryView.transliterateHebrewEnabled = false;
                settings.preferences.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "NO");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_ON"))
            {
                appContext.dictionaryView.transliterateGreekEnabled = true;
                settings.preferences.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF"))
            {
                appContext.dictionaryView.transliterateGreekEnabled = false;
                settings.preferences.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "NO");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            // The new-line setting is stored under DISPLAY_DICT_WORD_IN_NEW_LINE.
            if (evt.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_ON"))
            {
                appContext.dictionaryView.wordInNewLineEnabled = true;
                settings.preferences.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "YES");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF"))
            {
                appContext.dictionaryView.wordInNewLineEnabled = false;
                settings.preferences.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            if (evt.getActionCommand().equals("BIBLE_HEBREW_TRANSLITERATION_TYPE_LATIN"))
            {
                // Type toggles store LATIN or HUNGARIAN, the same strings menuSelected compares
                // with.
                appContext.bibleView.hebrewTranslitType = "LATIN";
                settings.preferences.put("BIBLE_HEBREW_TRANSLITERATION_TYPE", "LATIN");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            if (evt.getActionCommand().equals("BIBLE_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN"))
            {
                appContext.bibleView.hebrewTranslitType = "HUNGARIAN";
                settings.preferences.put("BIBLE_HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }

            // Greek Bible transliteration type is stored separately from the Hebrew one.
            if (evt.getActionCommand().equals("BIBLE_GREEK_TRANSLITERATION_TYPE_LATIN"))
            {
                appContext.bibleView.greekTranslitType = "LATIN";
                settings.preferences.put("BIBLE_GREEK_TRANSLITERATION_TYPE", "LATIN");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            if (evt.getActionCommand().equals("BIBLE_GREEK_TRANSLITERATION_TYPE_HUNGARIAN"))
            {
                appContext.bibleView.greekTranslitType = "HUNGARIAN";
                settings.preferences.put("BIBLE_GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            // Dictionary transliteration types have their own keys, independent of the Bible
            // pane's.
            if (evt.getActionCommand().equals("DICT_HEBREW_TRANSLITERATION_TYPE_LATIN"))
            {
                appContext.dictionaryView.hebrewTranslitType = "LATIN";
                settings.preferences.put("DICT_HEBREW_TRANSLITERATION_TYPE", "LATIN");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DICT_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN"))
            {
                appContext.dictionaryView.hebrewTranslitType = "HUNGARIAN";
                settings.preferences.put("DICT_HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DICT_GREEK_TRANSLITERATION_TYPE_LATIN"))
            {
                appContext.dictionaryView.greekTranslitType = "LATIN";
                settings.preferences.put("DICT_GREEK_TRANSLITERATION_TYPE", "LATIN");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DICT_GREEK_TRANSLITERATION_TYPE_HUNGARIAN"))
            {
                appContext.dictionaryView.greekTranslitType = "HUNGARIAN";
                settings.preferences.put("DICT_GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");
                appContext.dictionaryView.dictionaryPane.forceReload = true;
                appContext.dictionaryView.refreshCurrent();
            }

            if (evt.getActionCommand().equals("IMPORT"))
            {
                // IMPORT passes this window to ImportDialog.importModule.
                ImportDialog.importModule(this);
            }
            if (evt.getActionCommand().equals("IMPORT_HTML"))
            {
                // IMPORT_HTML opens a new HtmlImportDialog each time.
                HtmlImportDialog dlg = new HtmlImportDialog();
                dlg.setVisible(true);
            }
            
            if (evt.getActionCommand().equals("GENERAL_FONT_SIZE"))
            {
                // The settings dialogs from here on are created anew on every command.
                FontSizeDialog dlg = new FontSizeDialog();
                dlg.setVisible(true);
            }

            if (evt.getActionCommand().equals("BIBLE_DATABASE_VISIBLE"))
            {
                BibleDatabaseDialog dlg = new BibleDatabaseDialog();
                dlg.setVisible(true);
            }
            if (evt.getActionCommand().equals("DICT_DATABASE_VISIBLE"))
            {
                DatabaseVisibilityDialog dlg = new DatabaseVisibilityDialog();
                dlg.setVisible(true);
            }
            if (evt.getActionCommand().equals("REF_DATABASE_VISIBLE"))
            {
                DatabaseVisibilityDialog2 dlg = new DatabaseVisibilityDialog2();
                dlg.setVisible(true);
            }

            if (evt.getActionCommand().equals("SHAREWARE_TURN_ON"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String moduleName = (String)this2.value;
                String dataLoaded = (String)this2.extra;
                // The record is found by plug-in word and version; a null result ends in the catch
                // below.
                WordRecord shareItem = settings.shareware.store.find(moduleName, dataLoaded);
                // Clearing starred and saving is the whole activation; refreshShareware(true) then
                // reloads state before the Bible pane is redrawn.
                shareItem.starred = false;
                settings.shareware.store.save(moduleName, dataLoaded);
                settings.refreshShareware(true);
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }
            if (evt.getActionCommand().equals("SHOW_SHAREWARE"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String moduleName = (String)this2.value;
                String dataLoaded = (String)this2.extra;
                // The single record is wrapped in a list for the update dialog.
                WordRecord shareItem = settings.shareware.store.find(moduleName, dataLoaded);
                ObjectList list = new ObjectList();
                list.add(shareItem);
                showUpdateDialog(list);
                appContext.bibleView.bibleTextPane.forceRender = true;
                appContext.bibleView.rerender();
            }

            if (evt.getActionCommand().equals("GREEK_DECLINE_NONVERB"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                // value holds the GreekNounTag built in createMenuBar.
                GreekNounTag tag = (GreekNounTag)this2.value;
                StringBuilder builder = new StringBuilder(String.valueOf(this2.getText()));
                builder.append("<br><br>");
                // The dialog text is the item's label, two HTML line breaks and the declension
                // table.
                builder.append(App.declension.declineNoun(tag.code, tag.number, tag.caseCode, tag.gender, tag.stem));
                InfoDialog dialog = new InfoDialog(builder.toString());
                dialog.setVisible(true);
            }//if

            if (evt.getActionCommand().equals("GREEK_DECLINE_VERB"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                // value holds the GreekVerbTag built in createMenuBar; its tense, mood and voice
                // select the paradigm.
                GreekVerbTag tag = (GreekVerbTag)this2.value;
                StringBuilder builder = new StringBuilder(String.valueOf(this2.getText()));
                builder.append("<br><br>");
                builder.append(App.declension.declineVerb(tag.code, tag.person, tag.number, tag.tense, tag.mood, tag.voice,
                  tag.stem));
                InfoDialog dialog = new InfoDialog(builder.toString());
                dialog.setVisible(true);
            }//if

            if (evt.getActionCommand().equals("COMPARE"))
            {
                // Gated: outside isSwMode this returns before the compare dialog opens.
                if (!App.state.showSharewareMessage(messages.translate("Comparison of Bible texts"), false))
                    return;
                showNotesWindow();
            }//if
            // STRONGJOIN opens the BibleListFrame window.
            if (evt.getActionCommand().equals("STRONGJOIN"))
                showBibleList();
            // MP3VERSE opens the VerseSelectionFrame window.
            if (evt.getActionCommand().equals("MP3VERSE"))
                showDictionaryList();
            // CHARACTER opens the FontDialog held in helpWindow.
            if (evt.getActionCommand().equals("CHARACTER"))
                showHelpWindow();
            if (evt.getActionCommand().equals("AUDIO_BIBLE_IMPORT"))
            {
                // AUDIO_BIBLE_IMPORT opens an ImportDialog with this window and 0.
                ImportDialog dialog = new ImportDialog(this, 0);
                dialog.setVisible(true);
            }//if
            // MAP_MODULE opens the MainFrame held in creditsWindow.
            if (evt.getActionCommand().equals("MAP_MODULE"))
                showCredits();
            if (evt.getActionCommand().equals("BOOKMARK_LIST_MANAGER"))
                showConcordance();
            // NOTE_MANAGER opens or raises the note window.
            if (evt.getActionCommand().equals("NOTE_MANAGER"))
                showStudyWindow();
            if (evt.getActionCommand().equals("NOTE_MANAGER_NEW"))
            {
                // When the note window is not open the command only opens it; the new-note action
                // itself is not carried out.
                if (noteManagerWindow == null)
                    showStudyWindow();
                else
                {
                    noteManagerWindow.toFront();
                    // The editor receives an event whose source is the new button and whose
                    // command is empty.
                    ActionEvent evt2 = new ActionEvent(noteManagerWindow.editor.newButton, 0, "");
                    noteManagerWindow.editor.actionPerformed(evt2);
                }//else
            }
            if (evt.getActionCommand().equals("NOTE_MANAGER_PROPERTIES"))
            {
                if (noteManagerWindow == null)
                    showStudyWindow();
                else
                {
                    noteManagerWindow.toFront();
                    ActionEvent evt2 = new ActionEvent(noteManagerWindow.editor.propertiesButton, 0, "");
                    noteManagerWindow.editor.actionPerformed(evt2);
                }//else
            }
            if (evt.getActionCommand().equals("NOTE_MANAGER_SAVE"))
            {
                if (noteManagerWindow == null)
                    showStudyWindow();
                else
                {
                    noteManagerWindow.toFront();
                    ActionEvent evt2 = new ActionEvent(noteManagerWindow.editor.saveButton, 0, "");
                    noteManagerWindow.editor.actionPerformed(evt2);
                }//else
            }
            if (evt.getActionCommand().equals("SEARCH_IN_BIBLE"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                // extra may carry the BiblePanel that asked for the search. If there is no panel,
                // or the panel has no results panel, the main Bible panel is used instead, so its
                // searchPanel must exist.
                BiblePanel tmp2 = (BiblePanel)this2.extra;
                if ((tmp2 != null) && (tmp2.searchPanel == null))
                    tmp2 = null;
                if (tmp2 == null)
                    tmp2 = appContext.bibleView;
                // The search text comes from the item's value; the chosen panel's start button is
                // clicked programmatically.
                tmp2.searchPanel.expressionField.setText((String)this2.value);
                tmp2.searchPanel.startSearchButton.doClick();
                if (tmp2 == appContext.bibleView)
                    App.state.toFront();
            }
            if (evt.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_BIBLE"))
            {
                // Gate first; openEmptyBibleWindow checks the same gate again inside
                // openBibleWindow.
                if (!App.state.showSharewareMessage(messages.translate("New Bible window"), false))
                    return;
                BibleInfo tmp2;
                if (evt.getSource() instanceof ActionMenuItem)
                {
                    ActionMenuItem this2 = (ActionMenuItem)evt.getSource();
                    // A null value means a new empty window is opened. Any other value must be an
                    // existing BibleInfo, which is raised.
                    if (this2.value == null)
                    {
                      tmp2 = openEmptyBibleWindow();
                    }
                    else
                    {
                        tmp2 = (BibleInfo)this2.value;
                        if (tmp2 != null)
                            tmp2.toFront();
                    }
                    // Only a VerseRef extra triggers goTo; the search options set by the Bible
                    // window submenu are ignored.
                    if ((tmp2 != null) && (this2.extra != null) && (this2.extra instanceof VerseRef))
                    {
                        VerseRef verse = (VerseRef)this2.extra;
                        tmp2.bibleView.goTo(verse.book, verse.chapter, verse.verse, verse.label, null);
                    }//if
                }   
                else
                    tmp2 = openEmptyBibleWindow();
            }
            if (evt.getActionCommand().equals("ANALYZE_WORD"))
            {
                // Word analysis is gated, then runs searchExpression on the main Bible pane.
                if (!App.state.showSharewareMessage(messages.translate("Analyze word"), false))
                    return;
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                searchExpression((String)this2.value);
            }
            if (evt.getActionCommand().equals("ETYMOLOGY_ANALYZER"))
            {
                // Etymology is gated, then showEtymology looks the value up in the current
                // dictionary.
                if (!App.state.showSharewareMessage(messages.translate("Etymology analyzer"), false))
                    return;
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                showEtymology((String)this2.value);
            }
            if (evt.getActionCommand().equals("SEARCH_IN_DICT"))
            {
                // Dictionary search is gated before the panel is chosen.
                if (!App.state.showSharewareMessage(messages.translate("Search dictionary"), false))
                    return;
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                // extra may carry a DictionaryPanel; the same fallback to the main pane applies as
                // for Bible searches.
                DictionaryPanel tmp2 = (DictionaryPanel)this2.extra;
                if ((tmp2 != null) && (tmp2.searchPanel == null))
                    tmp2 = null;
                if (tmp2 == null)
                    tmp2 = appContext.dictionaryView;
                tmp2.searchPanel.expressionField.setText((String)this2.value);
                tmp2.searchPanel.startSearchButton.doClick();
                // Searching in the main dictionary pane also refreshes its tabs and raises the
                // main window.
                if (tmp2 == appContext.dictionaryView)
                {
                    appContext.dictionaryView.refreshTabs();
                    App.state.toFront();
                }
            }
            if (evt.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_DICT"))
            {
                if (!App.state.showSharewareMessage(messages.translate("New dictionary window"), false))
                    return;
                // Both a newly created dictionary window and the value taken from the menu item
                // are held as a BibleInfo. A source that is not an ActionMenuItem opens an empty
                // Bible window.
                BibleInfo tmp2;
                if (evt.getSource() instanceof ActionMenuItem)
                {
                    ActionMenuItem this2 = (ActionMenuItem)evt.getSource();
                    // A null value opens a new dictionary window; any other value must be an
                    // existing BibleInfo, which is raised.
                    if (this2.value == null)
                    {
                      tmp2 = newDictionaryWindow();
                    }
                    else
                    {
                        tmp2 = (BibleInfo)this2.value;
                        if (tmp2 != null)
                            tmp2.toFront();
                    }
                    // For a DictEntry extra, the window's dictionary panel shows that entry.
                    if ((tmp2 != null) && (this2.extra != null) && (this2.extra instanceof DictEntry))
                    {
                        DictEntry entry = (DictEntry)this2.extra;
                        tmp2.dictView.showEntry(entry.id, entry.dictType, (ResultSet)entry.label);
                    }//if
                }
                else
                    tmp2 = openEmptyBibleWindow();
            }
            if (evt.getActionCommand().equals("DICTIONARY_SELECTION_ORDER"))
            {
                DictionaryDialog dlg = new DictionaryDialog();
                dlg.setVisible(true);
            }
            if (evt.getActionCommand().equals("SHAREWARE_BUTTONS_ON"))
            {
                // Changing the flag re-applies visibility and refreshes the combo widths; the
                // check items are resynced the next time Settings opens.
                UiHelper.enableFbu();
                App.state.updateComponentVisibility();
                refreshFrameMenus();
            }
            if (evt.getActionCommand().equals("SHAREWARE_BUTTONS_OFF"))
            {
                UiHelper.disableFbu();
                App.state.updateComponentVisibility();
                refreshFrameMenus();
            }
            if (evt.getActionCommand().equals("BIBLE_LOOKUP_TABPAGE"))
            {
                // Order: show the tab, then focus the reference field, then open the chooser.
                appContext.bibleView.showBibleTab();
                appContext.bibleView.fieldRef.requestFocus();
                appContext.bibleView.showVerseChooser();
            }
            if (evt.getActionCommand().equals("BIBLE_SEARCH_TABPAGE"))
            {
                // The search tab is shown before focus moves to its expression field.
                appContext.bibleView.showSearchTab();
                appContext.bibleView.searchPanel.expressionField.requestFocus();
            }
            if (evt.getActionCommand().equals("DICT_LOOKUP_TABPAGE"))
            {
                // The lookup tab is shown before its field takes focus.
                appContext.dictionaryView.showLookupTab();
                appContext.dictionaryView.lookupField.requestFocus();
            }
            // The same closing path as the close button, through the window listener.
            if (evt.getActionCommand().equals("EXIT"))
                mainWindowListener.windowClosing(null);
        }
        catch (Throwable e)
        {
            // report the failure; fall back to logging if reporting fails too
            try
            {
                messages.showError(e);
            }
            catch (Exception e1)
            {
                AppUtils.logError(e1);
            }
        }
    }
}// public final class BibleDiscovery
