package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.event.MenuListener;
import app.ActionMenuItem;
import app.AppUtils;
import app.BaseWindow;
import app.ObjectList;

/*
 * Main window of the Bible-Discovery application.
 * Holds the menus and dispatches their actions.
 */
public final class BibleDiscovery extends BaseWindow
    implements ActionListener, ComponentListener, MenuListener
{
    private JMenu bibleMenu;
    private JMenu dictionaryMenu;
    private JMenu displayMenu;
    private JMenu helpMenu;
    private JMenu bibleMenu2;
    private JMenu dictionaryWindowMenu;
    
    private JCheckBoxMenuItem bibleHebrewTransliterationOff;
    private JCheckBoxMenuItem showStrongItem;
    private JCheckBoxMenuItem dictGreekTransliterationOff;
    private JCheckBoxMenuItem dictWordInNewLineOn;
    private JCheckBoxMenuItem dictWordInNewLineOff;
    private JCheckBoxMenuItem bibleHebrewTransliterationLatin;
    private JCheckBoxMenuItem bibleGreekTransliterationTypeLatin;
    private JCheckBoxMenuItem bibleGreekTransliterationTypeHungarian;
    private JCheckBoxMenuItem dictHebrewTransliterationLatin;
    private JCheckBoxMenuItem dictGreekTransliterationLatin;
    private JCheckBoxMenuItem sharewareOnItem;
    private JCheckBoxMenuItem sharewareOffItem;

    /**
     * Receives the EXIT command through a direct windowClosing call.
     */
    MainWindowListener2 mainWindowListener;
    public static Workspace workspace;
    /**
     * Static, so it is shared by every instance. The NOTE_MANAGER commands treat null as "no note
     * manager window open", so it must be null whenever that window is closed.
     */
    public static NoteManagerWindow noteManagerWindow;

    /**
     * Used for translated text, message boxes, error reports and look-and-feel changes.
     */
    AppUtils messages;
    /**
     * Source of preferences, the Bible and dictionary module lists and the shareware store used by
     * the handlers.
     */
    App settings;
    /**
     * Gives access to the main Bible and dictionary panels. Both must exist before any command
     * that touches them is fired.
     */
    AppContext appContext;

    // main point where all actions are processed
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Commands are matched by exact, case-sensitive string comparison. Every branch from
        // OPTIONS through PLAF returns as soon as it is handled. From the size commands on, all
        // later tests are still evaluated, which is harmless only because each command string is
        // distinct. A null action command throws on the first test and is reported through the
        // catch below.
        try
        {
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
                // PURCHASE expects both value and extra to be Strings. They are passed together to
                // select the purchase list.
                ActionMenuItem this2 = (ActionMenuItem)
                  evt.getSource();
                SharewarePluginDialog.openPurchasePage(App.context.getPurchaseList((String)this2.value, (String)this2.extra));
                return;
            }
            if (evt.getActionCommand().equals("DOWNLOAD_WINDOW"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                  evt.getSource();
                // The item's value must be an Integer. A null value fails on unboxing and is
                // reported through the catch.
                showSettings(((Integer)this2.value).intValue());
                return;
            }
            if (evt.getActionCommand().equals("INTERNETDOWNLOAD"))
            {
                String fileName;
                ActionMenuItem this2 = (ActionMenuItem)
                  evt.getSource();
                // The item's value must be a String; it is handed to openPage unchanged.
                fileName = (String)this2.value;
                SharewarePluginDialog.openPage(fileName);
                return;
            }
            if (evt.getActionCommand().equals("ENTERREGCODE"))
            {
                // Passes null, where SHOW_SHAREWARE passes a one-item list of the selected item.
                showUpdateDialog(null);
                return;
            }
            if (evt.getActionCommand().equals("ABOUT"))
            {
                AboutDialog.open();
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
                messages.setLookAndFeel(name2);
                // Validate after the look-and-feel switch so the layout is recomputed with the new
                // component sizes.
                validate();
                return;
            }//if
            if (evt.getActionCommand().equals("SIZE640_480"))
                setBounds(0, 0, 640, 480);
            if (evt.getActionCommand().equals("SIZE720_576"))
            {
                Toolkit tools = Toolkit.getDefaultToolkit();
                Dimension dim = tools.getScreenSize();
                // Anchors a 720x576 window to the bottom-right corner of the screen. On a
                // 1920x1080 screen the origin is (1200, 504). A screen smaller than 720x576 gives
                // a negative origin, which puts part of the window off-screen.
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
                // OTHER stores no preference and only shows a message.
                if ("OTHER".equals(name2))
                { 
                    messages.showMessage("", messages.translate("Please visit our free product support web page and request new translation."));
                }//if   
                else
                {
                    // Only the preference is written. The running interface keeps its current
                    // language, which is why the message asks for a restart.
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
                // The chooser starts from the stored name, style and size for this category and
                // module. These three and the color are kept as separate entries, so they are read
                // and written as a set of four.
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE", name2), App.context.colorDefaults.getFontSize("BIBLE", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE", name2);
                // The preview text is whatever is selected in the main Bible pane, and null when
                // nothing is selected. Only the Hebrew categories and the Bible Greek
                // transliteration category replace null with a built-in sample.
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                // Settings are written only on confirm. Cancelling leaves both the stored values
                // and the rendered text unchanged.
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE", name2, dialog.getFontStyle());
                    // Every branch that changes Bible display settings flags the pane dirty and
                    // then rerenders at once, so the change is visible immediately.
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_BIBLE_RESET"))
            {
                // Overrides are cleared only for loaded modules. Null entries and modules that are
                // not loaded keep their stored font and color. An empty list clears nothing, but
                // the pane is still rerendered.
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        // Each non-null element must be a BibleModule. Its module name is the key
                        // the per-module font settings are stored under.
                        String name2 = ((BibleModule)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE", name2);
                            App.context.colorDefaults.clearFontName("BIBLE", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE", name2);
                        }//if
                    }
                // The reset always rerenders, whether or not anything was cleared.
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }

            if (evt.getActionCommand().equals("FONTS_HEBREW_BIBLE"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("HEBREW_BIBLE", name2),
                  App.context.colorDefaults.getFontStyle("HEBREW_BIBLE", name2), App.context.colorDefaults.getFontSize("HEBREW_BIBLE", name2));
                Color color = App.context.colorDefaults.getForegroundColor("HEBREW_BIBLE", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                // getSelectedText returns null when there is no selection, so a Hebrew sample is
                // supplied instead.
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
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_HEBREW_BIBLE_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((BibleModule)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("HEBREW_BIBLE", name2);
                            App.context.colorDefaults.clearFontName("HEBREW_BIBLE", name2);
                            App.context.colorDefaults.clearFontStyle("HEBREW_BIBLE", name2);
                            App.context.colorDefaults.clearFontSize("HEBREW_BIBLE", name2);
                        }//if
                    }
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("FONTS_GREEK_BIBLE"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("GREEK_BIBLE", name2),
                  App.context.colorDefaults.getFontStyle("GREEK_BIBLE", name2), App.context.colorDefaults.getFontSize("GREEK_BIBLE", name2));
                Color color = App.context.colorDefaults.getForegroundColor("GREEK_BIBLE", name2);
                // Unlike the Hebrew branch, a null selection is passed through to the dialog
                // unchanged here.
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("GREEK_BIBLE", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("GREEK_BIBLE", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("GREEK_BIBLE", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("GREEK_BIBLE", name2, dialog.getFontStyle());
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_GREEK_BIBLE_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((BibleModule)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("GREEK_BIBLE", name2);
                            App.context.colorDefaults.clearFontName("GREEK_BIBLE", name2);
                            App.context.colorDefaults.clearFontStyle("GREEK_BIBLE", name2);
                            App.context.colorDefaults.clearFontSize("GREEK_BIBLE", name2);
                        }//if
                    }
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("FONTS_BIBLE_STRONG"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE_STRONG", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE_STRONG", name2), App.context.colorDefaults.getFontSize("BIBLE_STRONG", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE_STRONG", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE_STRONG", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE_STRONG", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE_STRONG", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE_STRONG", name2, dialog.getFontStyle());
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_BIBLE_STRONG_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((BibleModule)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE_STRONG", name2);
                            App.context.colorDefaults.clearFontName("BIBLE_STRONG", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE_STRONG", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE_STRONG", name2);
                        }//if
                    }
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("FONTS_BIBLE_MORPH"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE_MORPH", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE_MORPH", name2), App.context.colorDefaults.getFontSize("BIBLE_MORPH", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE_MORPH", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE_MORPH", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE_MORPH", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE_MORPH", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE_MORPH", name2, dialog.getFontStyle());
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_BIBLE_MORPH_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((BibleModule)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE_MORPH", name2);
                            App.context.colorDefaults.clearFontName("BIBLE_MORPH", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE_MORPH", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE_MORPH", name2);
                        }//if
                    }
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }

            if (evt.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE_HEBREW_TRANSLITERATION", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE_HEBREW_TRANSLITERATION", name2), App.context.colorDefaults.getFontSize("BIBLE_HEBREW_TRANSLITERATION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE_HEBREW_TRANSLITERATION", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("BIBLE_HEBREW_TRANSLITERATION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("BIBLE_HEBREW_TRANSLITERATION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("BIBLE_HEBREW_TRANSLITERATION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("BIBLE_HEBREW_TRANSLITERATION", name2, dialog.getFontStyle());
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((BibleModule)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE_HEBREW_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontName("BIBLE_HEBREW_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE_HEBREW_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE_HEBREW_TRANSLITERATION", name2);
                        }//if
                    }
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }

            if (evt.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("BIBLE_GREEK_TRANSLITERATION", name2),
                  App.context.colorDefaults.getFontStyle("BIBLE_GREEK_TRANSLITERATION", name2), App.context.colorDefaults.getFontSize("BIBLE_GREEK_TRANSLITERATION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("BIBLE_GREEK_TRANSLITERATION", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                // With no selection, a Greek sample is supplied.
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
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET"))
            {
                for (int count = 0; count < settings.bibles.size(); count++)
                  if (settings.bibles.get(count) != null)
                    {  
                        String name2 = ((BibleModule)settings.bibles.get(count)).getModuleName();
                        if (settings.isLoaded(name2))
                        {
                            App.context.colorDefaults.clearForegroundColor("BIBLE_GREEK_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontName("BIBLE_GREEK_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontStyle("BIBLE_GREEK_TRANSLITERATION", name2);
                            App.context.colorDefaults.clearFontSize("BIBLE_GREEK_TRANSLITERATION", name2);
                        }//if
                    }
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }

            if (evt.getActionCommand().equals("COLOR_BIBLE_VERSE_NUMBER"))
            {
                // JColorChooser.showDialog returns null when the user cancels, so the stored color
                // changes only when a color is actually chosen.
                Color color = JColorChooser.showDialog(this,
                    messages.translate("Color"), App.context.colorDefaults.getForegroundColor("BIBLE_BOOK", ""));
                if (color != null)
                {
                    App.context.colorDefaults.saveForegroundColor("BIBLE_BOOK", "", color);
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
           }//if
           
            if (evt.getActionCommand().equals("COLOR_BIBLE_CURRENT_VERSE_NUMBER"))
            {
                Color color = JColorChooser.showDialog(this,
                    messages.translate("Color"), App.context.colorDefaults.getForegroundColor("BIBLE_BOOK_SELECTED", ""));
                if (color != null)
                {
                    App.context.colorDefaults.saveForegroundColor("BIBLE_BOOK_SELECTED", "", color);
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
           }//if
           if (evt.getActionCommand().equals("COLOR_SEARCH_RESULT"))
            {
                // The search result setting is a background color, while the two verse-number
                // settings above are foreground colors.
                Color color = JColorChooser.showDialog(this,
                    messages.translate("Color"), App.context.colorDefaults.getBackgroundColor("SEARCH", ""));
                if (color != null)
                {
                    App.context.colorDefaults.saveBackgroundColor("SEARCH", "", color);
                    appContext.biblePanel.bibleTextPane.dirty = true;
                    appContext.biblePanel.rerender();
                }//if
           }//if

            if (evt.getActionCommand().equals("FONTS_DICT_STRONG"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_STRONG", name2),
                  App.context.colorDefaults.getFontStyle("DICT_STRONG", name2), App.context.colorDefaults.getFontSize("DICT_STRONG", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_STRONG", name2);
                // The dictionary font branches also take their preview from the Bible pane's
                // selection, but afterwards it is the dictionary pane that is flagged and
                // refreshed.
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_STRONG", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_STRONG", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_STRONG", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_STRONG", name2, dialog.getFontStyle());
                    appContext.dictionaryPanel.dictionaryPane.dirty = true;
                    appContext.dictionaryPanel.refreshCurrent();
                }//if
            }
            if (evt.getActionCommand().equals("FONTS_DICT_STRONG_RESET"))
            {
                // Unlike the Bible resets, this clears the category for every dictionary listed,
                // whether or not it is loaded.
                for (int count = 0; count < settings.dictionaries.size(); count++)
                    {
                        // Each element is cast to ModuleInfo. Its getName result is the key the
                        // dictionary font settings are stored under.
                        ModuleInfo dict2 = (ModuleInfo)settings.dictionaries.get(count);
                        String name2 = dict2.getName();
                        App.context.colorDefaults.clearForegroundColor("DICT_STRONG", name2);
                        App.context.colorDefaults.clearFontName("DICT_STRONG", name2);
                        App.context.colorDefaults.clearFontStyle("DICT_STRONG", name2);
                        App.context.colorDefaults.clearFontSize("DICT_STRONG", name2);
                    }
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("FONTS_DICT_WORD"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_WORD", name2),
                  App.context.colorDefaults.getFontStyle("DICT_WORD", name2), App.context.colorDefaults.getFontSize("DICT_WORD", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_WORD", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_WORD", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_WORD", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_WORD", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_WORD", name2, dialog.getFontStyle());
                    appContext.dictionaryPanel.dictionaryPane.dirty = true;
                    appContext.dictionaryPanel.refreshCurrent();
                }//if
            }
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
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }

            if (evt.getActionCommand().equals("FONTS_DICT_HEBREW_WORD"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_HEBREW_WORD", name2),
                  App.context.colorDefaults.getFontStyle("DICT_HEBREW_WORD", name2), App.context.colorDefaults.getFontSize("DICT_HEBREW_WORD", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_HEBREW_WORD", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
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
                    appContext.dictionaryPanel.dictionaryPane.dirty = true;
                    appContext.dictionaryPanel.refreshCurrent();
                }//if
            }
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
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }

            if (evt.getActionCommand().equals("FONTS_DICT_GREEK_WORD"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_GREEK_WORD", name2),
                  App.context.colorDefaults.getFontStyle("DICT_GREEK_WORD", name2), App.context.colorDefaults.getFontSize("DICT_GREEK_WORD", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_GREEK_WORD", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_GREEK_WORD", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_GREEK_WORD", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_GREEK_WORD", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_GREEK_WORD", name2, dialog.getFontStyle());
                    appContext.dictionaryPanel.dictionaryPane.dirty = true;
                    appContext.dictionaryPanel.refreshCurrent();
                }//if
            }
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
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("FONTS_DICT_HEBREW_TRANSLITERATION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_HEBREW_TRANSLITERATION", name2),
                  App.context.colorDefaults.getFontStyle("DICT_HEBREW_TRANSLITERATION", name2), App.context.colorDefaults.getFontSize("DICT_HEBREW_TRANSLITERATION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_HEBREW_TRANSLITERATION", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_HEBREW_TRANSLITERATION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_HEBREW_TRANSLITERATION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_HEBREW_TRANSLITERATION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_HEBREW_TRANSLITERATION", name2, dialog.getFontStyle());
                    appContext.dictionaryPanel.dictionaryPane.dirty = true;
                    appContext.dictionaryPanel.refreshCurrent();
                }//if
            }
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
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("FONTS_DICT_GREEK_TRANSLITERATION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_GREEK_TRANSLITERATION", name2),
                  App.context.colorDefaults.getFontStyle("DICT_GREEK_TRANSLITERATION", name2), App.context.colorDefaults.getFontSize("DICT_GREEK_TRANSLITERATION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_GREEK_TRANSLITERATION", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_GREEK_TRANSLITERATION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_GREEK_TRANSLITERATION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_GREEK_TRANSLITERATION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_GREEK_TRANSLITERATION", name2, dialog.getFontStyle());
                    appContext.dictionaryPanel.dictionaryPane.dirty = true;
                    appContext.dictionaryPanel.refreshCurrent();
                }//if
            }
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
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("FONTS_DICT_DESCRIPTION"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String name2 = (String)this2.value;
                Font face = new Font(App.context.colorDefaults.getFontName("DICT_DESCRIPTION", name2),
                  App.context.colorDefaults.getFontStyle("DICT_DESCRIPTION", name2), App.context.colorDefaults.getFontSize("DICT_DESCRIPTION", name2));
                Color color = App.context.colorDefaults.getForegroundColor("DICT_DESCRIPTION", name2);
                String sample = appContext.biblePanel.bibleTextPane.getSelectedText();
                FontChooserDialog dialog = new FontChooserDialog(face, color, sample);
                dialog.showDialog();
                if (dialog.isConfirmed())
                {
                    App.context.colorDefaults.saveFontName("DICT_DESCRIPTION", name2, dialog.getFontName());
                    App.context.colorDefaults.saveForegroundColor("DICT_DESCRIPTION", name2, dialog.getForegroundColor());
                    App.context.colorDefaults.saveFontSize("DICT_DESCRIPTION", name2, dialog.getFontSize());
                    App.context.colorDefaults.saveFontStyle("DICT_DESCRIPTION", name2, dialog.getFontStyle());
                    appContext.dictionaryPanel.dictionaryPane.dirty = true;
                    appContext.dictionaryPanel.refreshCurrent();
                }//if
            }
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
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }

            if (evt.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON"))
            {
                // The live panel flag and the stored preference are both set, so the current view
                // and the next session agree. The preference key is the command name without its
                // _ON or _OFF suffix, and it holds "YES" or "NO".
                appContext.biblePanel.showTranslit = true;
                settings.preferences.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "YES");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF"))
            {
                appContext.biblePanel.showTranslit = false;
                settings.preferences.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "NO");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON"))
            {
                appContext.biblePanel.showGreekTranslit = true;
                settings.preferences.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "YES");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF"))
            {
                appContext.biblePanel.showGreekTranslit = false;
                settings.preferences.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "NO");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON"))
            {
                appContext.biblePanel.showGreekTranslitWords = true;
                settings.preferences.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "YES");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF"))
            {
                appContext.biblePanel.showGreekTranslitWords = false;
                settings.preferences.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "NO");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON"))
            {
                // Same pattern for the dictionary panel: live flag plus a "YES"/"NO" preference,
                // then the current entry is refreshed.
                appContext.dictionaryPanel.transliterateHebrewEnabled = true;
                settings.preferences.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF"))
            {
                appContext.dictionaryPanel.transliterateHebrewEnabled = false;
                settings.preferences.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "NO");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_ON"))
            {
                appContext.dictionaryPanel.transliterateGreekEnabled = true;
                settings.preferences.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF"))
            {
                appContext.dictionaryPanel.transliterateGreekEnabled = false;
                settings.preferences.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "NO");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_ON"))
            {
                appContext.dictionaryPanel.wordInNewLineEnabled = true;
                settings.preferences.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "YES");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF"))
            {
                appContext.dictionaryPanel.wordInNewLineEnabled = false;
                settings.preferences.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("BIBLE_HEBREW_TRANSLITERATION_TYPE_LATIN"))
            {
                // The transliteration type is kept on the panel and in preferences as the literal
                // "LATIN" or "HUNGARIAN". Code that reads these preferences has to compare against
                // the same strings.
                appContext.biblePanel.hebrewTranslitType = "LATIN";
                settings.preferences.put("BIBLE_HEBREW_TRANSLITERATION_TYPE", "LATIN");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("BIBLE_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN"))
            {
                appContext.biblePanel.hebrewTranslitType = "HUNGARIAN";
                settings.preferences.put("BIBLE_HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }

            if (evt.getActionCommand().equals("BIBLE_GREEK_TRANSLITERATION_TYPE_LATIN"))
            {
                appContext.biblePanel.greekTranslitType = "LATIN";
                settings.preferences.put("BIBLE_GREEK_TRANSLITERATION_TYPE", "LATIN");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("BIBLE_GREEK_TRANSLITERATION_TYPE_HUNGARIAN"))
            {
                appContext.biblePanel.greekTranslitType = "HUNGARIAN";
                settings.preferences.put("BIBLE_GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("DICT_HEBREW_TRANSLITERATION_TYPE_LATIN"))
            {
                appContext.dictionaryPanel.hebrewTranslitType = "LATIN";
                settings.preferences.put("DICT_HEBREW_TRANSLITERATION_TYPE", "LATIN");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DICT_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN"))
            {
                appContext.dictionaryPanel.hebrewTranslitType = "HUNGARIAN";
                settings.preferences.put("DICT_HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DICT_GREEK_TRANSLITERATION_TYPE_LATIN"))
            {
                appContext.dictionaryPanel.greekTranslitType = "LATIN";
                settings.preferences.put("DICT_GREEK_TRANSLITERATION_TYPE", "LATIN");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }
            if (evt.getActionCommand().equals("DICT_GREEK_TRANSLITERATION_TYPE_HUNGARIAN"))
            {
                appContext.dictionaryPanel.greekTranslitType = "HUNGARIAN";
                settings.preferences.put("DICT_GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");
                appContext.dictionaryPanel.dictionaryPane.dirty = true;
                appContext.dictionaryPanel.refreshCurrent();
            }

            // Each import, settings and database dialog is created fresh for every command; no
            // instance is kept between uses.
            if (evt.getActionCommand().equals("IMPORT"))
            {
                ImportDialog dlg = new ImportDialog();
                dlg.setVisible(true);
            }
            if (evt.getActionCommand().equals("IMPORT_HTML"))
            {
                HtmlImportDialog dlg = new HtmlImportDialog();
                dlg.setVisible(true);
            }
            
            if (evt.getActionCommand().equals("GENERAL_FONT_SIZE"))
            {
                GeneralFontSizeDialog dlg = new GeneralFontSizeDialog();
                dlg.setVisible(true);
            }

            if (evt.getActionCommand().equals("BIBLE_DATABASE_VISIBLE"))
            {
                BibleDatabaseDialog dlg = new BibleDatabaseDialog();
                dlg.setVisible(true);
            }
            if (evt.getActionCommand().equals("DICT_DATABASE_VISIBLE"))
            {
                DictDatabaseDialog dlg = new DictDatabaseDialog();
                dlg.setVisible(true);
            }
            if (evt.getActionCommand().equals("REF_DATABASE_VISIBLE"))
            {
                MenuParent dlg = new MenuParent();
                dlg.setVisible(true);
            }

            if (evt.getActionCommand().equals("SHAREWARE_TURN_ON"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String moduleName = (String)this2.value;
                String dataLoaded = (String)this2.extra;
                // value is the module name and extra the data key, and both are needed to look up
                // the stored item.
                SharewareItem shareItem = settings.shareware.store.find(moduleName, dataLoaded);
                // The item is changed in memory first, then saved under the same module name and
                // data key, then the shareware state is refreshed. Saving before the change would
                // store the old flag.
                shareItem.starred = false;
                settings.shareware.store.save(moduleName, dataLoaded);
                settings.refreshShareware(true);
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }
            if (evt.getActionCommand().equals("SHOW_SHAREWARE"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                String moduleName = (String)this2.value;
                String dataLoaded = (String)this2.extra;
                SharewareItem shareItem = settings.shareware.store.find(moduleName, dataLoaded);
                // showUpdateDialog takes a list, so the single item found is wrapped in one.
                ObjectList list = new ObjectList();
                list.add(shareItem);
                // After the update dialog, the Bible pane is redrawn so it reflects any change to
                // the shareware item.
                showUpdateDialog(list);
                appContext.biblePanel.bibleTextPane.dirty = true;
                appContext.biblePanel.rerender();
            }

            if (evt.getActionCommand().equals("GREEK_DECLINE_NONVERB"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                GreekNounTag tag = (GreekNounTag)this2.value;
                // The text begins with the menu item's label, then two HTML line breaks, then the
                // generated forms. For example, the label "Nominative" followed by the forms gives
                // "Nominative<br><br>" plus the forms. String.valueOf turns a null label into the
                // text "null".
                StringBuilder builder = new StringBuilder(String.valueOf(this2.getText()));
                builder.append("<br><br>");
                // The tag fields are passed positionally, so their order must match declineNoun's
                // parameters. The same applies to declineVerb below.
                builder.append(App.declension.declineNoun(tag.code, tag.number, tag.caseCode, tag.genderCode, tag.stem));
                DeclensionResultDialog dialog = new DeclensionResultDialog(builder.toString());
                dialog.setVisible(true);
            }//if

            if (evt.getActionCommand().equals("GREEK_DECLINE_VERB"))
            {
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                GreekVerbTag tag = (GreekVerbTag)this2.value;
                StringBuilder builder = new StringBuilder(String.valueOf(this2.getText()));
                builder.append("<br><br>");
                builder.append(App.declension.declineVerb(tag.code, tag.person, tag.number, tag.tense, tag.mood, tag.voice,
                  tag.stem));
                DeclensionResultDialog dialog = new DeclensionResultDialog(builder.toString());
                dialog.setVisible(true);
            }//if

            if (evt.getActionCommand().equals("COMPARE"))
            {
                // Declining the confirmation returns from the whole handler, not just this branch.
                // That is harmless only because no later test can match COMPARE. The same holds
                // for every confirm-and-return branch below.
                if (!App.state.confirm(messages.translate("Comparison of Bible texts"), false))
                    return;
                showNotesWindow();
            }//if
            if (evt.getActionCommand().equals("STRONGJOIN"))
                showBibleList();
            if (evt.getActionCommand().equals("MP3VERSE"))
                showDictionaryList();
            if (evt.getActionCommand().equals("CHARACTER"))
                showHelpWindow();
            if (evt.getActionCommand().equals("AUDIO_BIBLE_IMPORT"))
            {
                // The audio import dialog is owned by this window.
                AudioBibleImportDialog dialog = new AudioBibleImportDialog(this, 0);
                dialog.setVisible(true);
            }//if
            if (evt.getActionCommand().equals("MAP_MODULE"))
                showCredits();
            if (evt.getActionCommand().equals("BOOKMARK_LIST_MANAGER"))
                showConcordance();
            if (evt.getActionCommand().equals("NOTE_MANAGER"))
                showStudyWindow();
            if (evt.getActionCommand().equals("NOTE_MANAGER_NEW"))
            {
                // When no note manager window is open, the command only opens it. The requested
                // new, properties or save action is not carried out in that case.
                if (noteManagerWindow == null)
                    showStudyWindow();
                else
                {
                    noteManagerWindow.toFront();
                    // The editor is driven by a synthetic event whose source is the button itself,
                    // with id 0 and an empty command. The editor therefore has to tell its actions
                    // apart by source, not by command string.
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
                // resultsPanel must exist.
                BiblePanel tmp2 = (BiblePanel)this2.extra;
                if ((tmp2 != null) && (tmp2.resultsPanel == null))
                    tmp2 = null;
                if (tmp2 == null)
                    tmp2 = appContext.biblePanel;
                tmp2.resultsPanel.queryField.setText((String)this2.value);
                // doClick runs the search through the button's own listeners, exactly as a user
                // press would, so this path cannot drift from the button's behaviour.
                tmp2.resultsPanel.searchButton.doClick();
                // Only the main window is raised. A search run in another Bible window leaves the
                // window order alone.
                if (tmp2 == appContext.biblePanel)
                    App.state.toFront();
            }
            if (evt.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_BIBLE"))
            {
                if (!App.state.confirm(messages.translate("New Bible window"), false))
                    return;
                BibleWindow tmp2;
                // An event whose source is not an ActionMenuItem opens an empty Bible window
                // without navigating anywhere.
                if (evt.getSource() instanceof ActionMenuItem)
                {
                    ActionMenuItem this2 = (ActionMenuItem)evt.getSource();
                    // A null value means a new empty window is opened. Any other value must be an
                    // existing BibleWindow, which is raised.
                    if (this2.value == null)
                    {
                      tmp2 = openEmptyBibleWindow();
                    }
                    else
                    {
                        tmp2 = (BibleWindow)this2.value;
                        if (tmp2 != null)
                            tmp2.toFront();
                    }
                    // When extra is a VerseRef, the window jumps to that book, chapter, verse and
                    // label. Other extra types are ignored. The instanceof test is already false
                    // for null.
                    if ((tmp2 != null) && (this2.extra != null) && (this2.extra instanceof VerseRef))
                    {
                        VerseRef verse = (VerseRef)this2.extra;
                        tmp2.biblePanel.goTo(verse.book, verse.chapter, verse.verse, verse.label, null);
                    }//if
                }   
                else
                    tmp2 = openEmptyBibleWindow();
            }
            if (evt.getActionCommand().equals("ANALYZE_WORD"))
            {
                if (!App.state.confirm(messages.translate("Analyze word"), false))
                    return;
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                // The item's value is the word or expression, passed on as a String.
                searchExpression((String)this2.value);
            }
            if (evt.getActionCommand().equals("ETYMOLOGY_ANALYZER"))
            {
                if (!App.state.confirm(messages.translate("Etymology analyzer"), false))
                    return;
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                showEtymology((String)this2.value);
            }
            if (evt.getActionCommand().equals("SEARCH_IN_DICT"))
            {
                if (!App.state.confirm(messages.translate("Search dictionary"), false))
                    return;
                ActionMenuItem this2 = (ActionMenuItem)
                    evt.getSource();
                DictionaryPanel tmp2 = (DictionaryPanel)this2.extra;
                if ((tmp2 != null) && (tmp2.searchPanel == null))
                    tmp2 = null;
                if (tmp2 == null)
                    tmp2 = appContext.dictionaryPanel;
                tmp2.searchPanel.queryField.setText((String)this2.value);
                tmp2.searchPanel.searchButton.doClick();
                // For the main dictionary panel, the tab controller is refreshed before the main
                // window is raised, so the window comes up with its tabs already updated.
                if (tmp2 == appContext.dictionaryPanel)
                {
                    App.state.tabs.controller.refresh();
                    App.state.toFront();
                }
            }
            if (evt.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_DICT"))
            {
                if (!App.state.confirm(messages.translate("New dictionary window"), false))
                    return;
                // Both a newly created dictionary window and the value taken from the menu item
                // are held as a BibleWindow. A source that is not an ActionMenuItem opens an empty
                // Bible window.
                BibleWindow tmp2;
                if (evt.getSource() instanceof ActionMenuItem)
                {
                    ActionMenuItem this2 = (ActionMenuItem)evt.getSource();
                    if (this2.value == null)
                    {
                      tmp2 = newDictionaryWindow();
                    }
                    else
                    {
                        tmp2 = (BibleWindow)this2.value;
                        if (tmp2 != null)
                            tmp2.toFront();
                    }
                    // For a DictEntry extra, only the window's dictionary panel refreshes its
                    // current entry.
                    if ((tmp2 != null) && (this2.extra != null) && (this2.extra instanceof DictEntry))
                    {
                        tmp2.dictionaryPanel.refreshCurrent();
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
                // After the buttons are turned on or off, both the buttons and the frame menus are
                // refreshed so they show the new state.
                UiHelper.enableFbu();
                App.state.refreshButtons();
                refreshFrameMenus();
            }
            if (evt.getActionCommand().equals("SHAREWARE_BUTTONS_OFF"))
            {
                UiHelper.disableFbu();
                App.state.refreshButtons();
                refreshFrameMenus();
            }
            if (evt.getActionCommand().equals("BIBLE_LOOKUP_TABPAGE"))
            {
                // The tab is shown before focus is requested, because Swing grants focus only to a
                // component that is showing. In the reverse order the focus request would be lost.
                appContext.biblePanel.showBibleTab();
                appContext.biblePanel.fieldRef.requestFocus();
                // The verse chooser is opened after the reference field has asked for focus.
                appContext.biblePanel.showVerseChooser();
            }
            if (evt.getActionCommand().equals("BIBLE_SEARCH_TABPAGE"))
            {
                appContext.biblePanel.showSearchTab();
                // The search tab is shown before its query field asks for focus, for the same
                // reason as the lookup tab.
                appContext.biblePanel.resultsPanel.queryField.requestFocus();
            }
            if (evt.getActionCommand().equals("DICT_LOOKUP_TABPAGE"))
            {
                appContext.dictionaryPanel.showDictionaryTab();
                appContext.dictionaryPanel.lookupField.requestFocus();
            }
            if (evt.getActionCommand().equals("EXIT"))
                mainWindowListener.windowClosing(null);
        }
        catch (Throwable e)
        {
            // report the failure; fall back to logging if reporting fails too
            try
            {
                // Because the catch takes Throwable, any failure in a branch is reported to the
                // user and does not leave this handler. That includes a ClassCastException from a
                // menu item whose value or extra has the wrong type, and an Error. Only an
                // Exception thrown by showError itself is caught again; an Error thrown there
                // still propagates.
                messages.showError(e);
            }
            catch (Exception e1)
            {
                AppUtils.logError(e1);
            }
        }
    }
}
