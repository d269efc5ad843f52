package unnamed;

import app.BaseWindow;
import app.Messages;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Builds the settings menus of Bible and dictionary panes. Font submenus are registered with this
 * object as MenuListener and most check box items as ActionListener, so the action command strings
 * set here are what those listeners receive.
 */
public final class BibleDiscovery extends BaseWindow implements ActionListener, ComponentListener, MenuListener {
	/**
	 * These check box fields are assigned only when a menu is built for a null verse or null
	 * module, and they stay null until then. Each such build replaces them with the new items, so
	 * they always point at the items of the most recent general menu.
	 */
	private JCheckBoxMenuItem bibleHebrewTransliterationOn;
	private JCheckBoxMenuItem bibleHebrewTransliterationOff;
	private JCheckBoxMenuItem bibleCantillationOn;
	private JCheckBoxMenuItem bibleCantillationOff;
	private JCheckBoxMenuItem bibleGreekTransliterationOn;
	private JCheckBoxMenuItem bibleGreekTransliterationOff;
	private JCheckBoxMenuItem bibleGreekTransliterationWordsOn;
	private JCheckBoxMenuItem bibleGreekTransliterationWordsOff;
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
	/**
	 * Both create methods use messages unconditionally, and the Bible menu uses appContext when
	 * the verse is null. Both fields have to be set before either method is called.
	 */
	Messages messages;
	AppContext appContext;

	/**
	 * Closing or cancelling a settings submenu needs no action.
	 */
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
		// With a null verse these flags stay false, and every condition below is settled by the
		// null check, so all items appear. Example: a Hebrew verse with Strong's numbers but no
		// morphology tags gets Hebrew font, a separator, Strong's numbers, Hebrew transliteration
		// and Other color settings, in that order.
		boolean isVerseHebrew = false, isVerseGreek = false, isVerseStrong = false, isVerseMorph = false;

		JMenu biblePaneMenu = new JMenu();
		biblePaneMenu.setText(messages.getMessage("Bible pane settings"));
		
		if (verse !=  null){
			isVerseHebrew = verse.isHebrew();
			isVerseGreek = verse.isGreek();
			isVerseStrong = verse.hasStrongs();
			isVerseMorph = verse.hasMorph();
		}
		// The plain text font menu is only for verses that are neither Hebrew nor Greek. A verse
		// reporting both gets the Hebrew and Greek menus but not this one.
		if ((verse == null) || !(isVerseHebrew || isVerseGreek)) {
			// Menu to set Bible text font
			JMenu biblePaneFontMenu = new JMenu();
			biblePaneFontMenu.setText(messages.getMessage("Bible text font and color"));
			biblePaneMenu.add(biblePaneFontMenu);
			// These submenus are added without items and registered as MenuListener, not
			// ActionListener. The action command string is what tells them apart when one of them
			// is selected.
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
		// This separator is added even when no Strong's, morphology or transliteration item
		// follows it.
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
		
		// Other color settings appears for every verse, whatever its language or tags.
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
			biblePaneMenu.add(new JPopupMenu.Separator());
			
			// Cantillation on/off
			JMenu bibleCantillationsMenu = new JMenu();
			bibleCantillationsMenu.setText(messages.getMessage("Display Hebrew Bible with cantillations"));
			JCheckBoxMenuItem bibleCantillationOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			bibleCantillationOnItem.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON");
			// Cantillation items report to appContext.listener instead of this object, so their
			// commands are handled there. Every other check box item in both menus reports to this
			// object.
			bibleCantillationOnItem.addActionListener(appContext.listener);
			bibleCantillationsMenu.add(bibleCantillationOnItem);
			// The item is kept so its checked state can be set later. Nothing here sets it, so
			// both On and Off start unchecked.
			this.bibleCantillationOn = bibleCantillationOnItem;
			
			JCheckBoxMenuItem bibleCantillationOffItem = new JCheckBoxMenuItem(messages.getMessage("Off"));
			bibleCantillationOffItem.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF");
			bibleCantillationOffItem.addActionListener(appContext.listener);
			bibleCantillationsMenu.add(bibleCantillationOffItem);
			this.bibleCantillationOff = bibleCantillationOffItem;
			
			biblePaneMenu.add(bibleCantillationsMenu);
			
			// Hebrew transliteration on/off
			JMenu bibleHebrewTransliterationMenu = new JMenu();
			bibleHebrewTransliterationMenu.setText(messages.getMessage("Display Hebrew transliteration after verses"));
			// On and Off are independent check boxes with no ButtonGroup linking them here. Each
			// one is checked or cleared on its own.
			JCheckBoxMenuItem bibleHebrewTransliterationOnItem = new JCheckBoxMenuItem(messages.getMessage("On"));
			bibleHebrewTransliterationOnItem.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON");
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
			// The Hebrew type items are labelled "Hungarian pronunciation" while the Greek ones
			// say "Hungarian transliteration". Their action commands follow the same pattern apart
			// from the language word.
			JCheckBoxMenuItem bibleHebrewTransliterationTypeLatinItem = new JCheckBoxMenuItem(messages.getMessage("Latin transliteration"));
			bibleHebrewTransliterationTypeLatinItem.setActionCommand("BIBLE_HEBREW_TRANSLITERATION_TYPE_LATIN");
			bibleHebrewTransliterationTypeLatinItem.addActionListener(this);
			bibleHebrewTransliterationTypeMenu.add(bibleHebrewTransliterationTypeLatinItem);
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
			this.bibleGreekTransliterationWordsOff = bibleGreekTransliterationWordsOffItem;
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
		// This follows the same scheme as the Bible pane menu, where a null module shows every
		// item. Example: a Greek module gets Ordinal numbers, a separator, Greek entry, a
		// separator, Greek transliteration and Description.
		boolean isDictHebrew = false, isDictGreek = false;

		if (m != null){
			isDictHebrew = m.isHebrew();
			isDictGreek = m.isGreek();
		}
		JMenu dictMainMenu = new JMenu();
		dictMainMenu.setText(messages.getMessage("Dictionary pane settings"));
		
		// Ordinal numbers menu
		JMenu dictionaryStrongNumbersPaneFontMenu = new JMenu();
		dictionaryStrongNumbersPaneFontMenu.setText(messages.getMessage("Ordinal numbers font and color"));
		dictMainMenu.add(dictionaryStrongNumbersPaneFontMenu);
		dictionaryStrongNumbersPaneFontMenu.setActionCommand("DICTSTRONGFONTCOLORMENU");
		dictionaryStrongNumbersPaneFontMenu.addMenuListener(this);

		dictMainMenu.add(new JPopupMenu.Separator());

		// Entry menu
		if ((m == null) || !(isDictHebrew || isDictGreek)) {
			JMenu dictionaryWordPaneFontMenu = new JMenu();
			dictionaryWordPaneFontMenu.setText(messages.getMessage("Entry font and color"));
			dictMainMenu.add(dictionaryWordPaneFontMenu);
			dictionaryWordPaneFontMenu.setActionCommand("DICTWORDFONTCOLORMENU");
			dictionaryWordPaneFontMenu.addMenuListener(this);
		}
		
		// Hebrew menu
		if ((m == null) || isDictHebrew) {
			JMenu dictionaryHebrewWordPaneFontMenu = new JMenu();
			dictionaryHebrewWordPaneFontMenu.setText(messages.getMessage("Hebrew entry font and color"));
			dictMainMenu.add(dictionaryHebrewWordPaneFontMenu);
			dictionaryHebrewWordPaneFontMenu.setActionCommand("DICTHEBREWWORDFONTCOLORMENU");
			dictionaryHebrewWordPaneFontMenu.addMenuListener(this);
		}
		
		// Greek menu
		if ((m == null) || isDictGreek) {
			JMenu dictionaryGreekWordPaneFontMenu = new JMenu();
			dictionaryGreekWordPaneFontMenu.setText(messages.getMessage("Greek entry font and color"));
			dictMainMenu.add(dictionaryGreekWordPaneFontMenu);
			dictionaryGreekWordPaneFontMenu.setActionCommand("DICTGREEKWORDFONTCOLORMENU");
			dictionaryGreekWordPaneFontMenu.addMenuListener(this);
		}
		
		// This separator is also added when no transliteration menu follows. A plain module then
		// shows Ordinal numbers, a separator, Entry, a separator and Description.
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
		dictionaryDescriptionPaneFontMenu.setText(messages.getMessage("Description font and color"));
		dictMainMenu.add(dictionaryDescriptionPaneFontMenu);
		dictionaryDescriptionPaneFontMenu.setActionCommand("DICTDESCRIPTIONFONTCOLORMENU");
		dictionaryDescriptionPaneFontMenu.addMenuListener(this);
		
		// General items, not referring to a specific dictionary pane:
		if (m == null) {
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
}
