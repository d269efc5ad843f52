package unnamed;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.MenuListener;
import app.ActionMenuItem;
import app.AppUtils;
import app.BaseWindow;

/**
 * This is the main window. It builds its own menu bar, handles many of the menu commands itself as
 * ActionListener, and receives menu open and close events as MenuListener.
 */
public final class BibleDiscovery
    extends BaseWindow
    implements
        ActionListener,
        ComponentListener,
        MenuListener {

    // Common values
    Container container;

    // Private menu items
    private JMenuBar menuBar;
    private JMenu bibleMenu;
    private JMenu dictionaryMenu;
    private JMenu displayMenu;
    private JMenu sharewareMenu;
    private JMenu bibleMenu2;
    private JMenu dictionaryWindowMenu;
    /**
     * Holds the "Visibility of shareware buttons" submenu.
     */
    private JMenu fontsSubMenu;
    /**
     * Holds the Bible menu's "Next reference" item, as assigned in createMenuBar.
     */
    private JMenuItem backItem;
    /**
     * Holds the Bible menu's "Previous reference" item, as assigned in createMenuBar.
     */
    private JMenuItem aboutItem;
    /**
     * Holds the dictionary menu's "Next reference" item.
     */
    private JMenuItem aboutItem2;
    private JMenuItem dictionaryPreviousReferenceItem;
    private JCheckBoxMenuItem dictHebrewTransliterationOff;
    private JCheckBoxMenuItem dictGreekTransliterationLatin;
    private JCheckBoxMenuItem sharewareOnItem;
    /**
     * Holds the "Off" check box of the shareware-buttons submenu. sharewareOnItem holds its "On"
     * partner.
     */
    private JCheckBoxMenuItem falseItem;

    // Common package values
    AppUtils messages;

    App settings;

    Controller appContext;

    /**
     * Creates the menu bar.
     */
    private void createMenuBar() {
        // Items send their commands to one of three listeners: this window,
        // appContext.actionHandler for Bible text actions, or appContext.dictionaryHandler for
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
        // The field is set before any menu is added. It refers to the same JMenuBar object, so
        // every menu added below is reachable through it.
        this.menuBar = menu;
        //
        // BIBLE MENU [begin]
        //
        submenu = new JMenu();
        submenu.setText(this.messages.translate("Bible"));
        // Mnemonics are set only for "en" and "hu". Any other language leaves this menu without
        // one. Both languages use B here.
        if (this.settings.getLanguage().equals("en")) {
            submenu.setMnemonic(KeyEvent.VK_B);
        }
        else if (this.settings.getLanguage().equals("hu")) {
            submenu.setMnemonic(KeyEvent.VK_B);
        }
        submenu.addMenuListener(this);
        this.bibleMenu = submenu;
        //
        // Bookmarks
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("Bookmarks"));
        menuItem.setIcon(UiHelper.getBookmarkWindow16Icon());
        menuItem.addActionListener(this);
        menuItem.setActionCommand("BOOKMARK_LIST_MANAGER");
        submenu.add(menuItem);
        //
        // Add current verse to bookmark
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("Bookmark") + "/" + this.messages.translate("Add verse"));
        menuItem.setIcon(UiHelper.getBookmarkNew16Icon());
        // Unlike the Bookmarks entry above, which goes to this window, this entry goes to
        // appContext.actionHandler.
        menuItem.addActionListener(this.appContext.actionHandler);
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
        // Nothing is added to this submenu in this method. It is kept in bibleMenu2 and has this
        // window as its menu listener.
        windowMenu.setText(this.messages.translate("Bible window"));
        windowMenu.setIcon(UiHelper.getBibleWindowIcon());
        windowMenu.addMenuListener(this);
        this.bibleMenu2 = windowMenu;
        submenu.add(windowMenu);
        //
        // Verse Chooser
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Verse chooser"));
        menuItem.setIcon(UiHelper.getVerseChooser16Icon());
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
        menuItem.setActionCommand("COPYVERSES");
        menuItem.addActionListener(this.appContext.actionHandler);
        submenu.add(menuItem);
        //
        // Bible History Window
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Verse history window"));
        menuItem.setIcon(UiHelper.getHistory16Icon());
        menuItem.setActionCommand("BIBLE_HISTORY");
        menuItem.addActionListener(this.appContext.actionHandler);
        submenu.add(menuItem);
        //
        // Revert Layout Change
        //
        menuItem = new ActionMenuItem();
        menuItem.setText(this.messages.translate("Window layout"));
        menuItem.setActionCommand("DISPLAY_BIBLE_PLACE_ORIGINAL");
        menuItem.setIcon(UiHelper.getHorizontal16Icon());
        menuItem.addActionListener(this.appContext.actionHandler);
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
        menuItem.addActionListener(this.appContext.actionHandler);
        menuItem.setActionCommand("BIBLE_PREVIOUS_REFERENCE");
        submenu.add(menuItem);
        // The Bible "Previous reference" item is the one stored in aboutItem.
        this.aboutItem = menuItem;
        //
        // Next Reference
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Next reference"));
        menuItem.setIcon(UiHelper.getNextRef16Icon());
        menuItem.addActionListener(this.appContext.actionHandler);
        menuItem.setActionCommand("BIBLE_NEXT_REFERENCE");
        submenu.add(menuItem);
        // The Bible "Next reference" item is the one stored in backItem.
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
        menuItem.addActionListener(this.appContext.actionHandler);
        menuItem.setActionCommand("MOVE_TO_PREVIOUS_CHAPTER");
        submenu.add(menuItem);
        //
        // Go to Previous Verse
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Move to previous verse"));
        menuItem.setIcon(UiHelper.getPrevVerse16Icon());
        menuItem.addActionListener(this.appContext.actionHandler);
        menuItem.setActionCommand("MOVE_TO_PREVIOUS_VERSE");
        submenu.add(menuItem);
        //
        // Go to Next Verse
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Move to next verse"));
        menuItem.setIcon(UiHelper.getNextVerse16Icon());
        menuItem.addActionListener(this.appContext.actionHandler);
        menuItem.setActionCommand("MOVE_TO_NEXT_VERSE");
        submenu.add(menuItem);
        //
        // Go to Next Chapter
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Move to next chapter"));
        menuItem.setIcon(UiHelper.getNextChapter16Icon());
        menuItem.addActionListener(this.appContext.actionHandler);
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
        menuItem.addActionListener(this.appContext.actionHandler);
        menuItem.setActionCommand("BIBLE_ZOOM_IN");
        submenu.add(menuItem);
        //
        // Decrease the fonts
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Decrease fonts size"));
        menuItem.setIcon(UiHelper.getZoomOut16Icon());
        menuItem.addActionListener(this.appContext.actionHandler);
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
        menuItem.addActionListener(this.appContext.actionHandler);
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
        // The title joins three translated words with "/". The dictionary window submenu below
        // uses the same three words in parentheses.
        submenu.setText(
            this.messages.translate("Dictionary") + "/" +
                this.messages.translate("Commentary") + "/" +
                this.messages.translate("E-book")
        );
        // The Hungarian mnemonic differs from the English one: S instead of D.
        if (this.settings.getLanguage().equals("en")) {
            submenu.setMnemonic(KeyEvent.VK_D);
        }
        else if (this.settings.getLanguage().equals("hu")) {
            submenu.setMnemonic(KeyEvent.VK_S);
        }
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
        // appContext.dictionaryHandler.
        menuItem.addActionListener(this);
        menuItem.setActionCommand("DICT_LOOKUP_TABPAGE");
        submenu.add(menuItem);
        //
        // Dictionary History Window
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Word history window"));
        menuItem.setIcon(UiHelper.getHistory16Icon());
        menuItem.addActionListener(this.appContext.dictionaryHandler);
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
        menuItem.addActionListener(this.appContext.dictionaryHandler);
        menuItem.setActionCommand("DICT_PREVIOUS_REFERENCE");
        submenu.add(menuItem);
        this.dictionaryPreviousReferenceItem = menuItem;
        //
        // Next Reference
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Next reference"));
        menuItem.setIcon(UiHelper.getNextRef16Icon());
        menuItem.addActionListener(this.appContext.dictionaryHandler);
        menuItem.setActionCommand("DICT_NEXT_REFERENCE");
        submenu.add(menuItem);
        // The dictionary "Next reference" item is the one stored in aboutItem2. Its "Previous
        // reference" partner is in dictionaryPreviousReferenceItem.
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
        menuItem.addActionListener(this.appContext.dictionaryHandler);
        menuItem.setActionCommand("DICT_ZOOM_IN");
        submenu.add(menuItem);
        //
        // Decrease the fonts
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Decrease fonts size"));
        menuItem.setIcon(UiHelper.getZoomOut16Icon());
        menuItem.addActionListener(this.appContext.dictionaryHandler);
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
        menuItem.addActionListener(this.appContext.dictionaryHandler);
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
        submenu.setText(this.messages.translate("Note"));
        // English uses N and Hungarian uses J. Other languages get no mnemonic.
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
        // All seven download entries share the command DOWNLOAD_WINDOW and differ only in value.
        // The values run 0 Bible translations, 1 dictionaries, 2 commentaries, 3 e-books, 4 cross
        // references, 5 audio-Bible import, 6 translate. The receiver tells them apart by this
        // number, not by label, so renumbering or reordering changes which window is meant.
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
        // Unlike the download entries above, this one carries a String value and its own command,
        // INTERNETDOWNLOAD.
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
        // This submenu is also created empty. It is kept in sharewareMenu with this window as its
        // menu listener.
        buySome = new JMenu();
        buySome.setText(this.messages.translate("Shareware plug-ins"));
        buySome.setIcon(UiHelper.getBuy16Icon());
        this.sharewareMenu = buySome;
        buySome.addMenuListener(this);
        submenu.add(buySome);
        //
        // Enter registration code:
        //
        menuItem = new JMenuItem();
        menuItem.setText(this.messages.translate("Registration (and activation)"));
        menuItem.setIcon(UiHelper.getRegistration16Icon());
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
        // The displayMenu field holds this Settings menu.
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
        // The loop runs over the codes array but reads the names array at the same index.
        // getLanguageNames() must return at least as many entries as getLanguageCodes(), in
        // matching order. Otherwise an ArrayIndexOutOfBoundsException is thrown, or a name is
        // shown against the wrong code. With no codes, only the separator and "Other" remain.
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
        // This entry shares the LANGUAGE command with the real languages. Only the value "OTHER"
        // tells it apart from a language code.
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
            // The value is the display name from getName(), not the class name. Whatever applies
            // the choice has to find the look and feel by this name. There is one entry per
            // installed look and feel, so an empty list leaves the submenu empty.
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
            // This is read once, so both check boxes start from the same value. Exactly one of On
            // and Off is checked when the menu is built.
            boolean isFbuEnabled = UiHelper.isFbuEnabled();
            sharewareButtonsSubMenu = new JMenu();
            sharewareButtonsSubMenu.setText(this.messages.translate("Visibility of shareware buttons"));
            // The fontsSubMenu field holds this shareware-buttons submenu.
            this.fontsSubMenu = sharewareButtonsSubMenu;
            // The two check boxes are not in a ButtonGroup, so nothing here keeps them exclusive
            // after a click. The references are kept in sharewareOnItem and falseItem, so their
            // states can be set from elsewhere.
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
        if (this.settings.getLanguage().equals("hu")) {
            //
            // STRONG (Hungarian)
            //
            menuItem = new JMenuItem();
            // This entry is built only for Hungarian. Its label is a fixed Hungarian string and is
            // not passed through translate.
            menuItem.setText("Strong p\u00e1ros\u00edt\u00e1s");
            menuItem.setActionCommand("STRONGJOIN");
            menuItem.addActionListener(this);
            submenu.add(menuItem);
        }
        // The character-codes tool is listed only when isRunningFromJar() returns false.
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
        // Every non-verb entry shares the GREEK_DECLINE_NONVERB command. The GreekNounTag in value
        // carries the code, and a gender only for nouns.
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
        // The three noun entries share code "N-" and differ only in gender: M, F or N.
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
        // Every verb entry shares the GREEK_DECLINE_VERB command. Tense, voice and mood are single
        // letters. The capital letter inside keys such as "peRfect", "iNfinitive" and "iMperative"
        // is the letter used for them: R, N and M.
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
        // The same letter means different things in each field. P is the present tense, the
        // passive voice, and here the participle mood.
        verbGrammar.mood = "P";
        // Only the participle entries set detail, always to "N". The other verb entries leave it
        // unset.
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
        // The perfect uses tense letter R, because P already stands for the present in these
        // entries.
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
        // Voice P is passive. Voice A is active and voice M is middle.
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
        // The size labels are fixed text, not translated. The size is also encoded in the action
        // command, for example SIZE640_480 for 640 by 480.
        menuItem.setText("640 * 480");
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
        // Help is listed only when help is enabled and the language is Hungarian. Otherwise the
        // menu holds just About, a separator and Exit.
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
        // addSeparator() adds the same kind of separator as the explicit JPopupMenu.Separator used
        // in the other menus.
        submenu.addSeparator();
        //
        // EXIT
        //
        menuItem = new JMenuItem();
        // Exit sits at the bottom of the Help menu, below the separator.
        menuItem.setText(this.messages.translate("Exit"));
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
        // This only sets a config value. It is written out when settings.save() runs, as at the
        // end of saveAllSettings.
        this.settings.config.setValue("QUESTION_SAVE_SCREEN_POSITIONS", "YES");
    }

    /**
     * Saves all the setting parameters.
     */
    public final void saveAllSettings(boolean saveScreenPositions) {
        // This only decides whether the flag is set. The copy loop and both saves run either way.
        if (saveScreenPositions) {
            saveScreenPositions();
        }
        //
        String key, value;
        // Every session record is copied into config after the screen-position flag has been set.
        // A session record keyed QUESTION_SAVE_SCREEN_POSITIONS would therefore replace the "YES"
        // just written. The record count is read again on each pass. With no records the loop does
        // nothing, and both saves below still run.
        for (int i = 0; i < this.settings.session.entries.getRecordCount(); i++) {
            key = this.settings.session.entries.getField(i, "KEY");
            value = this.settings.session.entries.getField(i, "VALUE");
            this.settings.config.setValue(key, value);
        }
        // The session is saved only after its records have been copied into config.
        // settings.save() comes last, so the settings it writes already hold the copied values.
        this.settings.session.entries.save();
        //
        this.settings.save();
    }

} // end of class
