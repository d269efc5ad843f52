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

/**
 * Main window of Bible-Discovery program.
 */
public final class BibleDiscovery 
		extends BaseWindow 
		implements ActionListener, ComponentListener, MenuListener {
	
	// Swing components. 
	Container container;
	KeyAwareFocusManager focusManager;
	
	// Menu items.
	private JMenuBar menuBar;
	private JMenu bibleMenu;
	private JMenu dictionaryMenu;	
	private JMenu displayMenu;
	private JMenu helpMenu;
	private JMenu bibleMenu2;
	private JMenu dictionaryWindowMenu;
	private JMenu fontsSubMenu;
	private JMenuItem backItem;
	private JMenuItem aboutItem;
	private JMenuItem aboutItem2;
	private JMenuItem dictionaryPreviousReferenceItem;
	private JCheckBoxMenuItem bibleHebrewTransliterationOn;
	private JCheckBoxMenuItem bibleHebrewTransliterationOff;
	private JCheckBoxMenuItem bibleCantillationOn;
	private JCheckBoxMenuItem bibleCantillationOff;
	private JCheckBoxMenuItem bibleGreekTransliterationOn;
	private JCheckBoxMenuItem bibleGreekTransliterationOff;	
	private JCheckBoxMenuItem bibleGreekTransliterationWordsOn;
	private JCheckBoxMenuItem showStrongItem;
	private JCheckBoxMenuItem dictHebrewTransliterationOn;
	private JCheckBoxMenuItem dictHebrewTransliterationOff;	
	private JCheckBoxMenuItem dictGreekTransliterationOn;
	private JCheckBoxMenuItem dictGreekTransliterationOff;	
	private JCheckBoxMenuItem dictWordInNewLineOn;
	private JCheckBoxMenuItem dictWordInNewLineOff;
	private JCheckBoxMenuItem bibleHebrewTransliterationLatin;
	private JCheckBoxMenuItem bibleHebrewTransliterationHungarian;
	private JCheckBoxMenuItem bibleGreekTransliterationTypeLatin;
	private JCheckBoxMenuItem bibleGreekTransliterationTypeHungarian;
	private JCheckBoxMenuItem dictHebrewTransliterationLatin;
	private JCheckBoxMenuItem dictHebrewTransliterationHungarian;
	private JCheckBoxMenuItem dictGreekTransliterationLatin;
	private JCheckBoxMenuItem dictGreekTransliterationHungarian;	
	private JCheckBoxMenuItem sharewareOnItem;
	private JCheckBoxMenuItem falseItem;
	
	MainWindowListener mainWindowListener;
	
	// Sub-windows of the application.
	// -----------------------------------------------------------------------
	public static ToolWindow toolWindow;
	public static ListWindow listWindow;
	public static TextWindow textWindow;
	public static ReferenceWindow referenceWindow;
	private static CreditsWindow creditsWindow;
	private static InfoWindow infoWindow;
	public static PanelWindow panelWindow;
	public static boolean initialized = false;
	public static StatusPane statusPane;	
	public static ObjectList bibleWindows = new ObjectList();
	public static ObjectList dictionaryWindows = new ObjectList();
	public static SearchWindow searchWindow;
	public static EtymologyWindow etymologyWindow;
	private static ModuleDownloadWindow moduleDownloadWindow;
	
	AppUtils messages;		// Message display utilities.
	App settings;	// Manages the application settings.
	
	// Display a splash window when program starts.
	private JWindow splashWindow;
	
	Controller appContext;	// MVC controller instance.
	
	
	/** 
	 * Program entry point.
	 */
	public static void main(String[] args) {  
		// Create and display the application's window. 
		BibleDiscovery mainForm = new BibleDiscovery();
		mainForm.setVisible(true);
	} // end of method main.
	
	
	/**
	 * Called when window has been resized.
	 * @see java.awt.event.ComponentListener#componentResized(
	 * 	java.awt.event.ComponentEvent)
	 */
	public final void componentResized(ComponentEvent e) {
		updateFrameSettings();
	}	
	
	
	/**
	 * Called when window has been moved.
	 * @see java.awt.event.ComponentListener#componentMoved(
	 * 	java.awt.event.ComponentEvent)
	 */
	public final void componentMoved(ComponentEvent e) {
		updateFrameSettings();
	}	
	
	
	/**
	 * Called when window has been displayed.
	 * @see java.awt.event.ComponentListener#componentShown(
	 * 	java.awt.event.ComponentEvent)
	 */
	public final void componentShown(ComponentEvent e) {
		try {		
			// Updates width of combo boxes.
			appContext.bibleCombo.updateWidth();
			appContext.dictionaryCombo.updateWidth();
			
			// Update positions of split panes later on the event thread.
			SwingUtilities.invokeLater(new DividerRefresher(this));
			
			// If there are no available translations, 
			// ask to download them.
			if (settings.installedBibles.size() == 0) {
				if (messages.confirm("", AppUtils.instance.translate("Would you like to download Bible translations?"), this) 
						== JOptionPane.YES_OPTION) {
					showSettings(0);
				}
			}
		} catch (Throwable ex) {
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
	
	
	/**
	 * Show or hide components 
	 * depending on feature lock condition.
	 */
	public final void updateComponentVisibility() {
		
		// True value shows the toggled components.
		boolean isFlagEnabled = UiHelper.isFbuEnabled();
		
		// In shareware mode, show all toggled components.
		if (UiHelper.isSwMode()) {
			isFlagEnabled = true;
		}
		
		for (int i = 0; i < toggledComponents.size(); i++) {
			JComponent component = (JComponent) toggledComponents.get(i);
			if (component == null) {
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
						continue;
					}
				}
				
				// If panel is in PopupMenuBase,
				// let the parent show it.
				if ((component instanceof JPanel)
						&& (component.getParent() 
								instanceof PopupMenuBase)) {
					PopupMenuBase popupMenu 
							= (PopupMenuBase) component.getParent();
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
		
		try {
			settings.bibleCache = null;
			
			// Get rows of bible table.
			ObjectList bibles = settings.getBibleRows();
			
			// Rows that have to be updated.
			ObjectList translatedBibles = new ObjectList();
			for (int i = 0; i < bibles.size(); i++) { // for-repeat-begin
				WordRecord row = (WordRecord) bibles.get(i);
				
				boolean originalBible = false;
				if (App.getOriginalWord().equals(
						row.word))
				{
					originalBible = true;
				}
				
				boolean retrieveWoord = true;
				if (originalBible && !UiHelper.isSwMode()) {
					retrieveWoord = false;
				}
				
				if (retrieveWoord) {
					
					// Register the bible.
					settings.modules.registry
							.register(row.word, row.version);
					
					// Count the modification and save the entry.
					String normalizedVersion = VersionFormat.normalize(row.version);
					WordRecord a_31 = settings.modules.registry
							.find(
							row.word,
							normalizedVersion, false);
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
						int v = AppUtils.compare(
								VersionFormat.normalize("3.1.1"),verseRowData);
						
						if (v > 0) {
							
							UiHelper.setSwMode();
							UiHelper.enableFbu();
							App.display.refresh();
							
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
							
							if (row.difficulty == 0
									&& row.rating >= 7)
							{
								row.difficulty = 7;
							}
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
					if (originalBible && !UiHelper.isSwMode()) {
						addToList = false;
					}
					
					if (addToList) {
						translatedBibles.add(row);
					}
				} // if-match-end
			}// for-repeat-end
			
			if (translatedBibles.size() != 0) {
				showUpdateDialog(translatedBibles);
			}
			
			
		} catch (Throwable ex) {
			messages.showError(ex);
		}
				
		// Save changes.
		try {
			settings.save(false);
		} catch (Throwable ex) {
			messages.showError(ex);
		}
		
		
		// If the original bible is missing, leave shareware mode.
		if (!settings.modules.registry.contains(
				App.getOriginalWord(), App.getOriginalVersion()) 
				&& UiHelper.isSwMode()) 
		{
			UiHelper.clearSwMode();
			updateComponentVisibility();
		}
		
		// Enable shareware mode when the session allows it.
		if (!UiHelper.isSwMode() && UiHelper.hasValidSession()) {
			UiHelper.setSwMode();
			App.display.refresh();
		}
		
	} // end of method updateTranslations.	
	
	
	/**
	 * Checks that a newer version 
	 * of this program is released.
	 */
	public final void checkForUpdate(boolean force) {
	
		// Get the last check date.
		Date now = new Date();
		boolean fetchNewData = true;
		String lastCheck = settings.preferences.get(
				"LASTCHECK", "");
		if (AppUtils.isEmpty(lastCheck)) {
			String dateAsString = AppUtils.formatDate(now);
			settings.preferences.put("LASTCHECK", 
					dateAsString);
			fetchNewData = false;
		}
		
		// If last check was less than 7 days ago, exit 
		// from this function.
		if (!AppUtils.isEmpty(lastCheck)) {
			Date lastCheckDate 
					= AppUtils.parseDate(lastCheck);
			if (lastCheckDate != null) {
				int daysSinceLastCheck 
						= AppUtils.daysBetween(lastCheckDate, now);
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
		try {
			
			// Get platform used by the user.
			String productCode = BuildInfo.getPlatformCode();
			
			// Get language of host system.
			String hostCountry = App.getHostLanguage();
			
			// Get language used in the program.
			String programCountry = App.localization.getLanguage();
			
			// Build the URL and query results.
			StringBuilder urlBuilder = new StringBuilder();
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
			if ("hu".equals(programCountry)) {
				urlString2 = new StringBuilder(
					"http://updates-hu.example/").append(
							urlBuilder.toString()).toString();
			} else {
				urlString2 = new StringBuilder(
					"http://updates.example/").append(
							urlBuilder.toString()).toString();
			}
			urlResult = AppUtils.fetchUrl(
					urlString2);
			
			// Save the new check date.
			String dateAsString = AppUtils.formatDate(now);
			settings.preferences.put("LASTCHECK", 
					dateAsString);
		} catch (Exception ex) {
			
			// Update check is not a major feature of the program,
			// errors are ignored.
		}
		
		
		// If the trimmed result is shorter 
		// than 20 characters, ignore it.
		urlResult = urlResult.trim();
		if (urlResult.length() < 20) {
			urlResult = "";
		}
				

		// Search for '<a name' string in contents 
		// of the string, if not found
		// it is invalid and it will be ignored.
		if (urlResult.indexOf("<a name") == -1) {
			urlResult = "";
		}
		
		
		// Ask the user to upgrade to the new version.
		boolean newVersionFound = 
				!AppUtils.isEmpty(urlResult);
		if (newVersionFound) {
			
			// Build an html section and display it to user.
			String html = urlResult;
			String htmlPrefix = "";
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
			HTMLEditorKit kit = new HTMLEditorKit();
			HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
			
			// Assign the editor kit to this control.
			htmlControl.setEditorKit(kit);
			
			htmlControl.setDocument(doc);
			htmlControl.setText(html);
			htmlControl.select(0, 0);
			
			// Creates the scroll pane 
			// containing the html control to show up in the dialog.
			JScrollPane pane = new JScrollPane(htmlControl);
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
			Object dialogMessageData[] = new Object[3];
			dialogMessageData[0] = title2;
			dialogMessageData[1] = new JLabel("  ");
			dialogMessageData[2] = pane;		
			
			// Show message dialog with specified language.
			String btnTranslation[] = new String[2];
			btnTranslation[0] = messages.translate("Download");
			btnTranslation[1] = messages.translate("Cancel");
			int a_31 = JOptionPane.showOptionDialog(
					messages.mainFrame, 
					dialogMessageData,
							messages.translate(
								"A newer version of Bible-Discovery program is available."), 
							JOptionPane.DEFAULT_OPTION, 
							JOptionPane.PLAIN_MESSAGE,
							null,
							btnTranslation, btnTranslation[0]);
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
		
		if ((appContext == null) 
				|| (appContext.dictionaryCombo == null))
		{
			return;
		}
		
		appContext.dictionaryCombo.setWidthFixed(false);
		appContext.bibleCombo.setWidthFixed(false);
		appContext.bibleCombo.updateWidth();
		appContext.dictionaryCombo.updateWidth();
		
		for (int i = 0; i < dictionaryWindows.size(); i++) {
			BibleInfo frameInstance 
					= (BibleInfo) dictionaryWindows.get(i);
			if (frameInstance
					.wordCombo != null) {
				frameInstance
						.wordCombo.setWidthFixed(false);
				frameInstance
						.wordCombo.updateWidth();
			}
			if (frameInstance
					.referenceCombo != null) {
				frameInstance.referenceCombo.setWidthFixed(false);
				frameInstance.referenceCombo.updateWidth();
			}
		}
		

		for (int i = 0; i < bibleWindows.size(); i++) {
			BibleInfo frameInstance 
					= (BibleInfo) bibleWindows.get(i);
			if (frameInstance
					.wordCombo != null) {
				frameInstance
						.wordCombo.setWidthFixed(false);
				frameInstance
						.wordCombo.updateWidth();
			}
			if (frameInstance
					.referenceCombo != null) {
				frameInstance.referenceCombo.setWidthFixed(false);
				frameInstance.referenceCombo.updateWidth();
			}
		}
	}	
	
	
	/**
	 * Shows the splash window where users will see it.
	 */
	public final void showSplashWindow()
	{
		try {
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
		if (runningFromJar == null) {
			BibleDiscovery anObject = this;
			URL url 
					= anObject.getClass().getResource("BibleDiscovery.class");
			if (url == null) {
				runningFromJar = new Boolean(true);
			} else {
				String urlStr = url.toString().toLowerCase();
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
		if (settings.languageTable == null) {
			return message;
		}
		
		String translatedString = settings.languageTable.get(message, "");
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
		return this.getClass();
	}
	
	
	/**
	 * Creates the main window.
	 * @see javax.swing.JFrame#JFrame()
	 */
	public BibleDiscovery() { 
		super(new StringBuilder(String.valueOf(App.getProgramName())).append(" ")
				.append(BuildInfo.getVersion()).toString());
		
		// Try to initialize this application.
		try {
			
			// Initialize main variables.
			container = getContentPane();
			messages = new AppUtils(this);
			settings = new App(this, messages);			
			
			// Enabled versions list.
			settings.modules.registry
			.enabledVersions = new ObjectList();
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
			
			setDefaultCloseOperation(0);
			
			// Initialize keyboard focus manager.
			focusManager = new KeyAwareFocusManager(this);
			FocusManager.setCurrentManager(focusManager);			
			
			// Listener handling the closing of the window.
			mainWindowListener = 
				new MainWindowListener(this);
			addWindowListener(
					mainWindowListener);
			
			// Listener for resize and move events.
			addComponentListener(this);
			
			// Create the splash window shown while the program loads.
			try {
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
				this.splashWindow.setLocation(((screenSize.width / 2) 
						- (this.splashWindow.getSize().width / 2)), 
						((screenSize.height / 2) 
						- (this.splashWindow.getSize().height / 2)));
			} catch(Exception e) {
				AppUtils.logError(e);
			}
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
				System.exit(0);
			} else {
				
				// Assign an icon to this window.
				ImageIcon icon2
					= UiHelper.getLogo32Icon();
				if (icon2 != null) {
					this.setIconImage(icon2.getImage());
				}
				
				// Load settings.
				try {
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
				if (screenSize.width >= 1024) {
					minimalMargin = 30;
				} else if (screenSize.width >= 800) {
					minimalMargin = 10;
				} else {
					minimalMargin = 5;
				}
				
				if ((w != 0) && (h != 0))
				{
					setBounds(x, y, w, h);
				} else
				{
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
				if (
						("YES".equalsIgnoreCase(maximumStatus)
								|| "TRUE".equalsIgnoreCase(maximumStatus))
						) {
					this.setExtendedState(JFrame.MAXIMIZED_BOTH);
				}	
			}
		} catch (Throwable ex) {
			messages.showErrorDialog(
					"",
					"An error occurred during initialization!\n", ex);
		}
		
		
		try {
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
				appContext = new Controller();
			} catch (Exception ex) {
				messages.showError(ex);
			}
		} catch (Exception ex) {
			messages.showError(ex);
			
			// PROGRAM EXITING !
			System.exit(0);
		} finally {
			
			SwingUtilities.invokeLater(new RedrawTask(this));
			
			try {
				createMenuBar();				
			} catch (Exception ex) {
				messages.showError(ex);
			}
			
			setJMenuBar(menuBar);
		} // end of finally block.
		
		
		try {
			
			updateComponentVisibility();
			
		} catch (Throwable ex) {
			messages.showErrorDialog(
					"",
					"An error occurred during initialization!\n", ex);
		}		
		
		SwingUtilities.invokeLater(new EnableFlagTask(this));
	} // ending of BibleDiscovery method.	
	
	
}// public final class BibleDiscovery
