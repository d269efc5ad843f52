package unnamed;

import app.ActionMenuItem;
import app.AppUtils;
import app.BaseWindow;
import app.ObjectList;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Instead of keeping menus current, menuSelected refreshes states or rebuilds the items each time
 * a menu opens. This instance is the action listener for every item it builds, and the command
 * plus target and extra are all the handler receives.
 */
public final class BibleDiscovery extends BaseWindow implements ActionListener, ComponentListener, MenuListener

{

    private JMenu bibleMenu,dictionaryMenu,displayMenu,helpMenu,bibleMenu2,dictionaryWindowMenu,fontsSubMenu;
 
    private JMenuItem backItem,aboutItem,aboutItem2,dictionaryPreviousReferenceItem;

    private JCheckBoxMenuItem bibleHebrewTransliterationOn,bibleHebrewTransliterationOff,bibleCantillationOn,bibleCantillationOff;

    private JCheckBoxMenuItem bibleGreekTransliterationOn,bibleGreekTransliterationOff, bibleGreekTransliterationWordsOn ,showStrongItem; 

    private JCheckBoxMenuItem dictHebrewTransliterationOn,dictHebrewTransliterationOff , dictGreekTransliterationOn, dictGreekTransliterationOff ;

    private JCheckBoxMenuItem dictWordInNewLineOn,dictWordInNewLineOff ; 

    private JCheckBoxMenuItem bibleHebrewTransliterationLatin ,bibleHebrewTransliterationHungarian ,bibleGreekTransliterationTypeLatin,bibleGreekTransliterationTypeHungarian ;

    private JCheckBoxMenuItem dictHebrewTransliterationLatin,dictHebrewTransliterationHungarian,dictGreekTransliterationLatin,dictGreekTransliterationHungarian ;

    private JCheckBoxMenuItem sharewareOnItem,falseItem;
 
    /**
     * Shared by every instance. The window menus list the entries in this list's order and cast
     * each one to BibleWindow.
     */
    public static ObjectList bibleWindows = new ObjectList();

    public static ObjectList dictionaryWindows = new ObjectList();

    /**
     * messages, settings and appContext must be set before any menu opens. The catch itself calls
     * messages.showError, so with messages null an error escapes the catch.
     */
    AppUtils messages;
    App settings;
    Controller appContext;

    @Override
    public final void menuSelected(MenuEvent evt)

    {

    // The cast sits outside the try, so a source that is not a JMenuItem throws to Swing instead
    // of reaching showError. The font submenus below are matched through mi.getActionCommand(). In
    // Swing that falls back to the item's text when no command was set, so a submenu without a
    // command is compared by its label.
    JMenuItem mi = (JMenuItem)evt.getSource();

        try
        {

            if(evt.getSource() == bibleMenu)
            {
                // These items mirror the enabled state of the matching buttons at the moment the
                // menu opens. They are not refreshed while the menu stays open.
                backItem.setEnabled(appContext.bibleSettings.backButton.isEnabled());

                aboutItem.setEnabled(appContext.bibleSettings.aboutButton.isEnabled());
            }

            else if(evt.getSource() == bibleMenu2)
            {

                BibleWindow bibleWindow = null;

                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                // The menu is rebuilt from scratch on every opening so it matches bibleWindows as
                // it is now; without removeAll the items would pile up each time. If anything
                // throws after this point, the menu stays partly built, because the catch only
                // reports the error.
                menu.removeAll();

                /* - new bible search window */

                item = new ActionMenuItem();

                item.setText(messages.translate("New Bible window"));

                item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");

                // Every item gets the same searchOptions reference. Assignment does not copy, so
                // all items pass one shared options object.
                item.extra = appContext.bibleSettings.searchWindow.searchOptions;

                item.addActionListener(this);

                menu.add(item);

                /* - */

                menu.add(new JPopupMenu.Separator());

                /* - bible windows */ 

                for(int t=0; t < bibleWindows.size(); t++)

                {

                    bibleWindow = (BibleWindow)bibleWindows.get(t);

                    // Titles are read when the menu opens, so a window renamed later shows its new
                    // title only on the next opening.
                    item =  new ActionMenuItem();

                    /* title */ 

                    item.setText(bibleWindow.getTitle());

                    /* reference to the original bible window*/ 

                    item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");

                    // The "New Bible window" item and these items share one action command. The
                    // first item sets no target, and these set target to the window, so the
                    // handler can tell them apart only by target.
                    item.target = bibleWindow;

                    /* options */ 

		    item.extra = appContext.bibleSettings.searchWindow.searchOptions;


                    item.addActionListener(this);

                    /* add menu item to the window menu */ 

                    menu.add(item);

                 } /* bible windows */
		
            }

            else if(evt.getSource() == dictionaryMenu)
            {

                // Like the Bible menu, these items copy the enabled state of the dictionary
                // buttons each time the menu opens.
                aboutItem2.setEnabled(appContext.dictSettings.aboutButton2.isEnabled());

                dictionaryPreviousReferenceItem.setEnabled(appContext.dictSettings.previousRefButton.isEnabled());

            }

            else if(evt.getSource() == displayMenu)
            {

                // Each On/Off pair is set to opposite values so exactly one of the pair shows
                // checked. States are read from the settings on every opening; nothing here pushes
                // them when the settings change.
                bibleHebrewTransliterationOn.setState(appContext.bibleSettings.hebrewTransliteration);

                bibleHebrewTransliterationOff.setState(!appContext.bibleSettings.hebrewTransliteration);

                bibleCantillationOn.setState(appContext.bibleSettings.cantillationOn);

                bibleCantillationOff.setState(!appContext.bibleSettings.cantillationOn);

                bibleGreekTransliterationOn.setState(appContext.bibleSettings.greekTransliteration);

                bibleGreekTransliterationOff.setState(!appContext.bibleSettings.greekTransliteration);

                bibleGreekTransliterationWordsOn.setState(appContext.bibleSettings.greekTransliterationWords);

                // showStrongItem is the counterpart of bibleGreekTransliterationWordsOn and is
                // checked whenever greekTransliterationWords is false.
                showStrongItem.setState(!appContext.bibleSettings.greekTransliterationWords);

                dictHebrewTransliterationOn.setState(appContext.dictSettings.dictHebrewTransliteration);

                dictHebrewTransliterationOff.setState(!appContext.dictSettings.dictHebrewTransliteration);

                dictGreekTransliterationOn.setState(appContext.dictSettings.dictGreekTransliteration);

                dictGreekTransliterationOff.setState(!appContext.dictSettings.dictGreekTransliteration);

                dictWordInNewLineOn.setState(appContext.dictSettings.dictWordInNewLine);

                dictWordInNewLineOff.setState(!appContext.dictSettings.dictWordInNewLine);

                // Calling equals on the literal is null-safe. A null or unrecognised type leaves
                // both the Latin and the Hungarian item unchecked instead of throwing.
                bibleHebrewTransliterationLatin.setState("LATIN".equals(appContext.bibleSettings.hebrewTranslitType));

                bibleHebrewTransliterationHungarian.setState("HUNGARIAN".equals(appContext.bibleSettings.hebrewTranslitType));

                bibleGreekTransliterationTypeLatin.setState("LATIN".equals(appContext.bibleSettings.greekTranslitType));

                bibleGreekTransliterationTypeHungarian.setState("HUNGARIAN".equals(appContext.bibleSettings.greekTranslitType));

                dictHebrewTransliterationLatin.setState("LATIN".equals(appContext.dictSettings.dictHebrewTranslitType));

                dictHebrewTransliterationHungarian.setState("HUNGARIAN".equals(appContext.dictSettings.dictHebrewTranslitType));

                dictGreekTransliterationLatin.setState("LATIN".equals(appContext.dictSettings.dictGreekTranslitType));

                dictGreekTransliterationHungarian.setState("HUNGARIAN".equals(appContext.dictSettings.dictGreekTranslitType));

                // fontsSubMenu is hidden whenever isSwMode is true and shown otherwise, and this
                // is re-evaluated on each opening.
                if(UiHelper.isSwMode())

                    fontsSubMenu.setVisible(false);

                else

                    fontsSubMenu.setVisible(true);

                /* shareware */ 

                boolean fbuEnabled = UiHelper.isFbuEnabled();

                // sharewareOnItem and falseItem form a pair driven by isFbuEnabled and always get
                // opposite states.
                sharewareOnItem.setState(fbuEnabled);

                falseItem.setState(!fbuEnabled);

            }

            else if(mi.getActionCommand().equals("BIBLEFONTCOLORMENU"))
            {
                // Every font submenu from here on has the same shape. It starts with a default
                // entry (target ""), then a separator, then one entry per matching enabled module
                // (target = module name), then a separator, then a reset entry. The command is
                // FONTS_<KEY>, where <KEY> is the color key passed to getFontName, getFontSize and
                // hasSetting, and the two must stay in step. With no matching modules, the two
                // separators sit next to each other.
                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                // An empty target marks the default entry. Its caption shows the font for key ""
                // in the form "  (name, size)", e.g. "Default font and color  (Serif, 12)" with
                // the label translated.
                item.target = "";

                String font = ("  ("+App.context.colors.getFontName("BIBLE", "")+", "+
                App.context.colors.getFontSize("BIBLE", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_BIBLE");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());
  
                for(int i=0;i < settings.modules.size(); i++)

                {

                    Verse v = (Verse)settings.modules.get(i);

                    // Null slots in settings.modules are skipped. The dictionary loops below have
                    // no such check.
                    if(v == null) continue;

                    String module = v.getName(); 

                    // Only this plain Bible list drops locked modules. The other Bible font lists
                    // filter by language or feature plus isModuleEnabled.
                    if (!v.isLocked()&&settings.isModuleEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.target = module;

                        String capt = "";

                        // A module shows a font caption only when it has a setting of its own;
                        // otherwise the item text is the bare name. E.g. module "M" shows "M", or
                        // "M  (Serif, 14)" once it has its own setting.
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

                menu.add(new JPopupMenu.Separator());

                /* - default */

                item = new ActionMenuItem();

                item.setText(messages.translate("Reset all to default"));

                // The reset entry sets no target. Its command is the family command with "_RESET"
                // appended, e.g. FONTS_BIBLE gives FONTS_BIBLE_RESET, so it is told apart by
                // command rather than by target.
                item.setActionCommand("FONTS_BIBLE_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* BIBLEFONTCOLORMENU*/ 

            else if(mi.getActionCommand().equals("HEBREWBIBLEFONTCOLORMENU"))
            {

               ActionMenuItem item = null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.target = "";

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

                    if(v.isHebrew()&&settings.isModuleEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.target = module;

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

                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.target = "";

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

                    if ((v.isGreek()&&settings.isModuleEnabled(module)))

                    {

                        item = new ActionMenuItem();

                        item.target = module;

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

                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.target = "";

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

                    // A module is listed if it has Strong's data or only a Strong's index.
                    if ((v.hasStrongs() || v.hasStrongsIndex())&&settings.isModuleEnabled(module))

                    {

                            item = new ActionMenuItem();

                            item.target = module;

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

                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.target = "";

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

                        item.target = module;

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

                item.setActionCommand("FONTS_BIBLE_MORPH_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*BIBLEMORPHFONTCOLORMENU */


            else if(mi.getActionCommand().equals("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU"))
            {
   
                ActionMenuItem item =  null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.target = "";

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

                        item.target = module;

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

                item.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU */

            else if(mi.getActionCommand().equals("BIBLEGREEKTRANSLITERATIONFONTCOLORMENU"))
            {
   
                ActionMenuItem item =  null;

                String font="";

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();

                /* - default colors */

                item = new ActionMenuItem();

                item.target = "";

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

                        item.target = module;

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

                item.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /*BIBLEGREEKTRANSLITERATIONFONTCOLORMENU */


			
            /* DICTIONARY */ 

            else if(evt.getSource() == dictionaryWindowMenu)

            {
    
                BibleWindow bibleWindow = null;

                ActionMenuItem item = null;

                JMenu menu = (JMenu)evt.getSource();

                menu.removeAll();


                /* - advanced search  */

                item = new ActionMenuItem();

                item.setText(messages.translate("New dictionary window"));

                item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");

                item.extra = appContext.dictSettings.dictSearchWindow.dictSearchOptions;

                item.addActionListener(this);

                menu.add(item);

                /* - */

                menu.add(new JPopupMenu.Separator());

                /* - dictionary windows */ 

                for(int t=0; t < dictionaryWindows.size(); t++)

                {

                    // Entries of dictionaryWindows are cast to BibleWindow. Any other type throws
                    // ClassCastException, which ends the rebuild through the catch and leaves only
                    // the items added so far.
                    bibleWindow = (BibleWindow)dictionaryWindows.get(t);

                    item =  new ActionMenuItem();

                    /* title */ 

                    item.setText(bibleWindow.getTitle());

                    /* reference to the original dictionary window*/ 

                    item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");

                    // As with the Bible windows, only target separates these items from "New
                    // dictionary window", since both share SHOW_ADVANCED_SEARCH_IN_DICT.
                    item.target = bibleWindow;

                    /* options */ 

                    item.extra = appContext.dictSettings.dictSearchWindow.dictSearchOptions;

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

                menu.removeAll();

                item = new ActionMenuItem();

                item.target = "";

                font = ("  ("+App.context.colors.getFontName("DICT_STRONG", "")+", "+
                    App.context.colors.getFontSize("DICT_STRONG", "")+")");

                item.setText(messages.translate("Default font and color")+font);

                item.setActionCommand("FONTS_DICT_STRONG");

                menu.add(item);

                item.addActionListener(this);

                menu.add(new JPopupMenu.Separator());


                for(int i=0;i < settings.dictionaries.size(); i++)

                {

                    // Entries of settings.dictionaries are used without a null check. A null entry
                    // throws, and the catch ends the rebuild with the menu partly filled.
                    ModuleInfo dict = (ModuleInfo)settings.dictionaries.get(i);

                    String module = dict.getName(); 

                    // Only dictionaries reporting isStrongs are listed.
                    if (dict.isStrongs()&&settings.isDictEnabled(module))

                    {


                        item = new ActionMenuItem();

                        item.target = module;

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

                item.target = "";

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

                    // This list takes only dictionaries that are neither Hebrew-word nor
                    // Greek-word; those two kinds get their own menus below.
                    if(!dict.isHebrewWord() && !dict.isGreekWord() && settings.isDictEnabled(module))

                    {
                   
                        item = new ActionMenuItem();

                        item.target = module;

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

                item.target = "";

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

                    if (dict.isHebrewWord()&&settings.isDictEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.target = module;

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

                item.target = "";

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

                    if (dict.isGreekWord()&&settings.isDictEnabled(module))

                   {

                        item = new ActionMenuItem();

                        item.target = module;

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

                item.target = "";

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

                    // Same filter as the Hebrew word menu, so both lists show the same
                    // dictionaries.
                    if (dict.isHebrewWord()&&settings.isDictEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.target = module;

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

                item.target = "";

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

                    // Same filter as the Greek word menu, so both lists show the same
                    // dictionaries.
                    if (dict.isGreekWord()&&settings.isDictEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.target = module;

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

                item.target = "";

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

                    // The description list covers every enabled dictionary, whatever its type.
                    if(settings.isDictEnabled(module))

                    {

                        item = new ActionMenuItem();

                        item.target = module;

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

                item.setActionCommand("FONTS_DICT_DESCRIPTION_RESET");

                menu.add(item);

                item.addActionListener(this);

            } /* DICTDESCRIPTIONFONTCOLORMENU */

            else if(evt.getSource() == helpMenu)

            {

                ActionMenuItem item = null;

                String version = "";

                JMenu menu = (JMenu)evt.getSource();

                // Clearing the help menu on every opening means it holds only the plugin submenus
                // built below. Anything added to it elsewhere is dropped the first time it opens,
                // and with no plugins it opens empty.
                menu.removeAll();

                    /* enumerate installed plugins */ 

		settings.sharewareCache = null;


                // sharewareCache is set to null just above, on every opening and before
                // loadPlugins runs; keep that order if either line moves.
                ObjectList plugs = settings.loadPlugins();

                for(int i=0; i < plugs.size(); i++)

                {

                        WordRecord rec = (WordRecord)plugs.get(i);

                        // rec.word is the plugin key. Together with rec.version it identifies the
                        // plugin for the title and for every license check.
                        String xslt = rec.word;

                        version = rec.version;

                        String title = settings.pluginTitle(xslt, version);

                        boolean pluginReg = settings.pluginRegistry.licenseManager.isRegistered(xslt, version);

                        boolean trial = settings.pluginRegistry.licenseManager.isTrialOver(xslt, version);

                        String note = "";

                        // Exactly one of the two translated notes is appended, with two leading
                        // spaces, the same spacing as the font captions.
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

                        JMenu submenu = new JMenu();

                        submenu.setText(title);

                        menu.add(submenu);


                        boolean enabled = settings.pluginRegistry.licenseManager.isTrialAvailable(xslt, version);

                        if(enabled)

                        {

                            item = new ActionMenuItem();

                            item.setText(messages.translate("Turn on"));

                            item.setActionCommand("SHAREWARE_TURN_ON");

                            // target carries rec.word and extra carries the version, the same pair
                            // every license call above uses, so the handler knows which plugin the
                            // command is for.
                            item.target = xslt;

                            item.extra = version;

                            item.addActionListener(this);

                            submenu.add(item);
                        }

                        // The shareware entry needs both isTrialOver false and the plugin
                        // unregistered. Purchase needs only unregistered, and Turn on depends on
                        // isTrialAvailable alone. A registered plugin with no trial available
                        // therefore gets an empty submenu.
                        if ((!trial)&&(!pluginReg))

                        {

                            item = new ActionMenuItem();

                            // The difficulty value is appended after the registry title, separated
                            // by a single space.
                            item.setText(App.context.pluginRegistry.getTitle() + " "+rec.difficulty);

                            item.setActionCommand("SHOW_SHAREWARE");

                            item.target = xslt;

                            item.extra = version;

                            item.addActionListener(this);

                            submenu.add(item);
                        }

                       

                        if(!pluginReg)

                        {

                            item = new ActionMenuItem();

                            item.setText(messages.translate("Purchase shareware plug-ins")+" ("+messages.translate("Internet")+")");

			    item.setActionCommand("PURCHASE");

                            item.target = xslt;

                            item.extra = version;

                            item.addActionListener(this);

                            submenu.add(item);

                        }

                 } /* plugins */ 

            } /* help menu */
        }
        catch(Exception e) { messages.showError(e); }
    }

}
