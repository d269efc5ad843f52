package unnamed;

import app.AppUtils;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * EntryRenderer contains style setup methods for text in the lookup 
 * result area. 
 *
 */
public final class EntryRenderer {

	DictionaryPanel owner;
    AppUtils helper;
	App manager;

	/**
	 * Constructor requires an instance of the DictionaryPanel as 
	 * its sole parameter.
	 * @param owner
	 */
	public EntryRenderer(DictionaryPanel owner) {
		this.owner = owner;
		this.helper = AppUtils.instance;
		this.manager = App.AppContext;
	}

	// - - -  dictionary entry text style setup methods  - - -

	/**
	 * Generates a new attribute set for each style that may be applied 
	 * to text in the dictionary lookup results, according to the 
	 * standard style settings of the current or default dictionary.
	 * @param module Dictionary whose settings are used; the current one if null
	 * @param sizeChange Font size change increment (or decrement)
	 */
	public final void applyStyles(ModuleInfo module, int sizeChange) {
		// A null module falls back to the selected tab's dictionary. If there is none either, the
		// empty name is used, which is the entry that addToCounts always adjusts.
		if (module == null)
			module = getCurrentDictionary();
		String moduleName = (module == null) ? "" : module.getName();

		// Each call replaces every set with a new object, so no attribute from an earlier module
		// or size is carried over.
		owner.backgroundAttrs = new SimpleAttributeSet();
		StyleConstants.setForeground(owner.backgroundAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("DICT_STRONG", moduleName));
		App.applyFontStyle(owner.backgroundAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_STRONG", moduleName));
		StyleConstants.setFontFamily(owner.backgroundAttrs,
				App.AppContext.ColorDefaults.getFontName("DICT_STRONG", moduleName));
		App.applyFontStyle(owner.backgroundAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_STRONG", moduleName));
		// The stored size is offset and not clamped here: a stored 14 with sizeChange -2 gives 12.
		StyleConstants.setFontSize(owner.backgroundAttrs,
				App.AppContext.ColorDefaults.getFontSize("DICT_STRONG", moduleName)
						+ sizeChange);

		owner.foregroundAttrs = new SimpleAttributeSet();
		StyleConstants.setForeground(owner.foregroundAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("DICT_WORD", moduleName));
		StyleConstants.setFontFamily(owner.foregroundAttrs,
				App.AppContext.ColorDefaults.getFontName("DICT_WORD", moduleName));
		App.applyFontStyle(owner.foregroundAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_WORD", moduleName));
		StyleConstants.setFontSize(owner.foregroundAttrs,
				App.AppContext.ColorDefaults.getFontSize("DICT_WORD", moduleName)
						+ sizeChange);

		owner.boldAttrs = new SimpleAttributeSet();
		StyleConstants.setForeground(owner.boldAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("DICT_HEBREW_WORD", moduleName));
		StyleConstants.setFontFamily(owner.boldAttrs,
				App.AppContext.ColorDefaults.getFontName("DICT_HEBREW_WORD", moduleName));
		App.applyFontStyle(owner.boldAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_HEBREW_WORD", moduleName));
		StyleConstants.setFontSize(owner.boldAttrs,
				App.AppContext.ColorDefaults.getFontSize("DICT_HEBREW_WORD", moduleName)
						+ sizeChange);

		owner.italicAttrs = new SimpleAttributeSet();
		StyleConstants.setForeground(owner.italicAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("DICT_GREEK_WORD", moduleName));
		StyleConstants.setFontFamily(owner.italicAttrs,
				App.AppContext.ColorDefaults.getFontName("DICT_GREEK_WORD", moduleName));
		App.applyFontStyle(owner.italicAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_GREEK_WORD", moduleName));
		StyleConstants.setFontSize(owner.italicAttrs,
				App.AppContext.ColorDefaults.getFontSize("DICT_GREEK_WORD", moduleName)
						+ sizeChange);

		owner.alignCenterAttrs = new SimpleAttributeSet();
		StyleConstants.setForeground(owner.alignCenterAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("DICT_HEBREW_TRANSLITERATION",
						moduleName));
		StyleConstants.setFontFamily(owner.alignCenterAttrs,
				App.AppContext.ColorDefaults.getFontName("DICT_HEBREW_TRANSLITERATION", moduleName));
		App.applyFontStyle(owner.alignCenterAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_HEBREW_TRANSLITERATION", moduleName));
		StyleConstants.setFontSize(owner.alignCenterAttrs,
				App.AppContext.ColorDefaults.getFontSize("DICT_HEBREW_TRANSLITERATION", moduleName)
						+ sizeChange);

		owner.alignRightAttrs = new SimpleAttributeSet();
		StyleConstants.setForeground(owner.alignRightAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("DICT_GREEK_TRANSLITERATION",
						moduleName));
		StyleConstants.setFontFamily(owner.alignRightAttrs,
				App.AppContext.ColorDefaults.getFontName("DICT_GREEK_TRANSLITERATION", moduleName));
		App.applyFontStyle(owner.alignRightAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_GREEK_TRANSLITERATION", moduleName));
		StyleConstants.setFontSize(owner.alignRightAttrs,
				App.AppContext.ColorDefaults.getFontSize("DICT_GREEK_TRANSLITERATION", moduleName)
						+ sizeChange);

		owner.fontAttrs = new SimpleAttributeSet();
		StyleConstants.setForeground(owner.fontAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("DICT_DESCRIPTION", moduleName));
		StyleConstants.setFontFamily(owner.fontAttrs,
				App.AppContext.ColorDefaults.getFontName("DICT_DESCRIPTION", moduleName));
		App.applyFontStyle(owner.fontAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_DESCRIPTION", moduleName));
		StyleConstants.setFontSize(owner.fontAttrs,
				App.AppContext.ColorDefaults.getFontSize("DICT_DESCRIPTION", moduleName)
						+ sizeChange);

		// description style with the search background color
		owner.alignLeftAttrs = new SimpleAttributeSet();
		StyleConstants.setForeground(owner.alignLeftAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("DICT_DESCRIPTION", moduleName));
		// The background is read under the empty name, so it is the same for every dictionary.
		StyleConstants.setBackground(owner.alignLeftAttrs,
				App.AppContext.ColorDefaults.getBackgroundColor("SEARCH", ""));
		StyleConstants.setFontFamily(owner.alignLeftAttrs,
				App.AppContext.ColorDefaults.getFontName("DICT_DESCRIPTION", moduleName));
		App.applyFontStyle(owner.alignLeftAttrs,
				App.AppContext.ColorDefaults.getFontStyle("DICT_DESCRIPTION", moduleName));
		StyleConstants.setFontSize(owner.alignLeftAttrs,
				App.AppContext.ColorDefaults.getFontSize("DICT_DESCRIPTION", moduleName)
						+ sizeChange);

		// underlined Bible book style, sized like the description
		owner.underlineAttrs = new SimpleAttributeSet();
		// Colour and font come from the Bible settings under the empty name. Only the size follows
		// this dictionary's description style, so book names match the size of the text around
		// them.
		StyleConstants.setForeground(owner.underlineAttrs,
				App.AppContext.ColorDefaults.getForegroundColor("BIBLE_BOOK", ""));
		StyleConstants.setFontFamily(owner.underlineAttrs,
				App.AppContext.ColorDefaults.getFontName("BIBLE", ""));
		App.applyFontStyle(owner.underlineAttrs,
				App.AppContext.ColorDefaults.getFontStyle("BIBLE", ""));
		StyleConstants.setFontSize(owner.underlineAttrs,
				App.AppContext.ColorDefaults
						.getFontSize("DICT_DESCRIPTION", moduleName) + sizeChange);
		StyleConstants.setUnderline(owner.underlineAttrs, true);

		owner.defaultAttrs = new SimpleAttributeSet();
		// These paragraph spacings are fixed and depend on neither the module nor sizeChange.
		StyleConstants.setLeftIndent(owner.defaultAttrs, 5);
		StyleConstants.setRightIndent(owner.defaultAttrs, 5);
		StyleConstants.setSpaceAbove(owner.defaultAttrs, 5);
	}

	/**
	 * Adjust the font sizes of styles for all dictionaries.
	 * @param sizeChange Font size change increment (or decrement)
	 */
	public final void addToCounts(int sizeChange) {
		// Pass -1 handles the settings under the empty name before the installed dictionaries. Its
		// limit check breaks the whole loop, so nothing changes at all once the DICT_STRONG
		// default is out of range.
		for (int i = -1; i < manager.dictionaries.size(); i++) {
			String currentDictionary = null;
			if (i == -1) {
				currentDictionary = "";
				// The check reads the size before the change. A stored 70 with +2 still passes and
				// becomes 72, and the next increase is then refused. Going down, 8 with -1 becomes
				// 7, and the next decrease stops.
				if (sizeChange > 0) {
					// don't let font size get too big
					if (App.AppContext.ColorDefaults.getFontSize("DICT_STRONG",
							currentDictionary) > 70)
						break;
				} else {
					// don't let font size go below 8
					if (App.AppContext.ColorDefaults.getFontSize("DICT_STRONG",
							currentDictionary) < 8)
						break;
				}
			} else {
				ModuleInfo module = (ModuleInfo) manager.dictionaries.get(i);
				currentDictionary = (module == null) ? "" : module.getName();
			}

			// A dictionary is written only if it already has its own setting for the style. The
			// empty name is always written. The same rule holds for each of the seven styles
			// below.
			if (App.AppContext.ColorDefaults.hasSetting("DICT_STRONG", currentDictionary)
					|| "".equals(currentDictionary))
				App.AppContext.ColorDefaults.saveFontSize("DICT_STRONG", currentDictionary,
						App.AppContext.ColorDefaults.getFontSize("DICT_STRONG",
								currentDictionary) + sizeChange);
			if (App.AppContext.ColorDefaults.hasSetting("DICT_WORD", currentDictionary)
					|| "".equals(currentDictionary))
				App.AppContext.ColorDefaults.saveFontSize("DICT_WORD", currentDictionary,
						App.AppContext.ColorDefaults.getFontSize("DICT_WORD",
								currentDictionary) + sizeChange);
			if (App.AppContext.ColorDefaults.hasSetting("DICT_HEBREW_WORD", currentDictionary)
					|| "".equals(currentDictionary))
				App.AppContext.ColorDefaults.saveFontSize("DICT_HEBREW_WORD",
						currentDictionary,
						App.AppContext.ColorDefaults.getFontSize("DICT_HEBREW_WORD",
								currentDictionary) + sizeChange);
			if (App.AppContext.ColorDefaults.hasSetting("DICT_GREEK_WORD", currentDictionary)
					|| "".equals(currentDictionary))
				App.AppContext.ColorDefaults.saveFontSize("DICT_GREEK_WORD",
						currentDictionary,
						App.AppContext.ColorDefaults.getFontSize("DICT_GREEK_WORD",
								currentDictionary) + sizeChange);
			if (App.AppContext.ColorDefaults.hasSetting("DICT_HEBREW_TRANSLITERATION",
					currentDictionary)
					|| "".equals(currentDictionary))
				App.AppContext.ColorDefaults.saveFontSize(
						"DICT_HEBREW_TRANSLITERATION", currentDictionary,
						App.AppContext.ColorDefaults.getFontSize(
								"DICT_HEBREW_TRANSLITERATION", currentDictionary)
								+ sizeChange);
			if (App.AppContext.ColorDefaults.hasSetting("DICT_GREEK_TRANSLITERATION",
					currentDictionary)
					|| "".equals(currentDictionary))
				App.AppContext.ColorDefaults.saveFontSize("DICT_GREEK_TRANSLITERATION",
						currentDictionary,
						App.AppContext.ColorDefaults.getFontSize(
								"DICT_GREEK_TRANSLITERATION", currentDictionary)
								+ sizeChange);
			if (App.AppContext.ColorDefaults.hasSetting("DICT_DESCRIPTION", currentDictionary)
					|| "".equals(currentDictionary))
				App.AppContext.ColorDefaults.saveFontSize("DICT_DESCRIPTION",
						currentDictionary,
						App.AppContext.ColorDefaults.getFontSize("DICT_DESCRIPTION", currentDictionary)
								+ sizeChange);
		}
	}

	
	// - - -  dictionary entry selection methods  - - -
	
	/**
	 * Get the dictionary shown in the currently selected tab.
	 *
	 * @return the dictionary of the selected tab, or null if there is none.
	 */
	public final ModuleInfo getCurrentDictionary() {
		BiblePanel2 bp = owner.currentTab();
		if (bp != null) {
			// Resolves the tab's module name, which can also give null when no module has that
			// name.
			ModuleInfo di = manager.getModuleInfo(bp.key);
			return di;
		}
		return null;
	}

	/**
	 * Locate the given dictionary in the known result tabs and bring its 
	 * word list into view. 
	 * @param newDict
	 */
	public final void selectDictionary(String newDict) {
		if (newDict == null) return;
		int n = owner.resultTabs.getTabCount();
		for (int i = 0; i < n; i++) {
			BiblePanel2 bp = owner.tabAt(i);
			// Tabs without a panel or module name cannot match and are skipped.
			if (bp == null || bp.key == null) continue;
			if (newDict.equals(bp.key)) {
				// The tab is selected only when it is not already selected.
				if (owner.resultTabs.getSelectedIndex() != i)
					owner.resultTabs.setSelectedIndex(i);

				ModuleInfo module = manager.getModuleInfo(newDict);
				// This is a reference comparison, so the word list is rebound and re-shown only
				// when the module object differs.
				if (owner.wordListModel.getModule() != module) {
					owner.wordListModel.setModule((DataSource) module);
					owner.wordListScroll.setViewportView(owner.wordList);
				}
				// These state updates run on every match, even when the tab and module were
				// already current.
				owner.updateEditNoteState();
				owner.updateGoToVerseState();
				owner.updateHighlightState();
				owner.updateUndoRedoState();
				owner.updateLookupMouseIcon();
				owner.updateTranslateIcon();
				// Only the first tab with this name is used. A name with no tab changes nothing.
				return;
			}
		}
	}

	/**
	 * Looks through each installed dictionary to find a matching result 
	 * set for the parameters provided. 
	 * @param dictType Expected type of dictionary.
	 * @param key Search key.
	 * @param strict Require a dictionary that has an index.
	 * @return A matching ModuleInfo from the installed dictionaries, or null.
	 */
	public final ModuleInfo findEntry(String dictType, Object key, boolean strict) {
		ModuleInfo current = getCurrentDictionary();
		// With no type and a selected tab, no settings or search are consulted.
		if (dictType == null && current != null) {
			return current;
		}

		// First try the dictionary selected in the settings for this kind of entry.
		if ("STRONG".equals(dictType)) {
			if (key != null && key instanceof String) {
				String strong = (String) key;

				// The prefix test ignores case, so "g" and "G" both select the Greek setting.
				if (strong.toUpperCase().startsWith("G")) {
					String name = manager.settings.get("DICTIONARY_SELECTION_GREEK1", "");
					if (AppUtils.isBlank(name) == false) {
						// A setting of "-" returns null with no fallback search.
						if ("-".equals(name))
							return null;
						ModuleInfo default1 = manager.getModuleInfo(name);
						// If the configured dictionary lacks the key, null is returned and the
						// indexed search is not tried. An unknown name in this branch falls
						// through to it instead.
						if (default1 != null && default1.indexOfEntry((String) key) == -1)
							return null;
						if (default1 != null && strict == false)
							return default1;
						// In strict mode, a configured dictionary without an index falls through
						// to the indexed search.
						if (default1 != null && default1.hasIndex())
							return default1;
					}
				} else if (strong.toUpperCase().startsWith("H")) {
					String name = manager.settings.get("DICTIONARY_SELECTION_HEBREW1", "");
					if (AppUtils.isBlank(name) == false) {
						if ("-".equals(name))
							return null;
						ModuleInfo default1 = manager.getModuleInfo(name);
						// In this branch an unknown configured name returns null.
						if (default1 == null)
							return null;
						if (default1.indexOfEntry((String) key) == -1)
							return null;
						if (strict == false)
							return default1;
						if (default1.hasIndex())
							return default1;
					}
				}
			}
		} else if ("WORD".equals(dictType)) {
			if ((key != null && key instanceof String)) {
				String name = manager.settings.get("DICTIONARY_SELECTION_WORD1", "");
				if (AppUtils.isBlank(name) == false) {
					if ("-".equals(name))
						return null;
					// The configured WORD dictionary is returned without checking the key and is
					// null for an unknown name.
					return manager.getModuleInfo(name);
				}
			}
		} else if ("CMT".equals(dictType)) {
			if ((key != null && key instanceof String)) {
				String name = manager.settings.get("DICTIONARY_SELECTION_CMT1", "");
				if (AppUtils.isBlank(name) == false) {
					if ("-".equals(name))
						return null;
					// The configured commentary is returned without checking the key and is null
					// for an unknown name.
					return manager.getModuleInfo(name);
				}
			}
		}
		// Reached for blank settings, non-String keys, other types, and strict cases not settled
		// above.
		return getIndexedDictionary(dictType, key, strict);
	}

	
	/**
	 * Searches in three passes from most to least preferred. Each pass starts at index -1 with the
	 * selected tab's dictionary, which counts as enabled, so it wins whenever it qualifies.
	 */
	private ModuleInfo getIndexedDictionary(String dictType, Object key, boolean strict) {
		String moduleName;
		int index;
		int indx;
		ModuleInfo module = null;

		// Without a dictionary type, the current dictionary is used.
		ModuleInfo current = getCurrentDictionary();
		if (dictType == null) {
			return current;
		}

		// First pass: enabled dictionaries of this type in the UI language.
		for (index = -1; index < manager.dictionaries.size(); index++) {
			Boolean aBoolean = null;
			if (index == -1) {
				module = getCurrentDictionary();
				if (module == null)
					continue;
				aBoolean = new Boolean(true);
			} else {
				module = (ModuleInfo) manager.dictionaries.get(index);
				// The flags are read at the same index as modules, so both lists must stay
				// aligned.
				aBoolean = (Boolean) manager.moduleFlags.get(index);
			}
			if (module != null) {
				moduleName = module.getType();
				if (aBoolean.booleanValue() && dictType.equals(moduleName)
						&& manager.getUiLanguage().equals(((DataSource) module).getLanguage())) {
					// Only STRONG lookups require the key to exist. Any other type takes the first
					// module of that type.
					if ("STRONG".equals(dictType) && key != null && key instanceof String) {
						indx = module.indexOfEntry((String) key);
						if (indx != -1) {
							if (!strict)
								return module;
							// In strict mode a module containing the key still needs an index, or
							// the search goes on.
							if (module.hasIndex())
								return module;
						}
					} else {
						return module;
					}
				}
			}
		}

		// Second pass: enabled dictionaries of this type in any language.
		for (index = -1; index < manager.dictionaries.size(); index++) {
			Boolean aBoolean = null;
			if (index == -1) {
				module = getCurrentDictionary();
				if (module == null)
					continue;
				aBoolean = new Boolean(true);
			} else {
				module = (ModuleInfo) manager.dictionaries.get(index);
				aBoolean = (Boolean) manager.moduleFlags.get(index);
			}
			if (module != null) {
				moduleName = module.getType();
				if (aBoolean.booleanValue() && dictType.equals(moduleName)) {
					if ("STRONG".equals(dictType) && key != null && key instanceof String) {
						indx = module.indexOfEntry((String) key);
						if (indx != -1) {
							if (!strict)
								return module;
							if (module.hasIndex())
								return module;
						}
					} else {
						return module;
					}
				}
			}
		}

		// Third pass: any dictionary of this type, enabled or not.
		for (index = -1; index < manager.dictionaries.size(); index++) {
			if (index == -1) {
				module = getCurrentDictionary();
				if (module == null)
					continue;
			} else
				module = (ModuleInfo) manager.dictionaries.get(index);
			if (module != null) {
				moduleName = module.getType();
				if (dictType.equals(moduleName)) {
					if ("STRONG".equals(dictType) && key != null && key instanceof String) {
						indx = module.indexOfEntry((String) key);
						if (indx != -1) {
							if (!strict)
								return module;
							if (module.hasIndex())
								return module;
						}
					} else {
						return module;
					}
				}
			}
		}
		//  finally return the current dictionary
		return getCurrentDictionary();
	}

	
	/**
	 * Creates attributes with the font of the description style.
	 * @param newWord Also apply the description foreground and the program background
	 * @return the new attribute set
	 */
	public final SimpleAttributeSet createStyle(boolean newWord) {
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		// This reads owner.fontAttrs as built by applyStyles, so that must run first.
		StyleConstants.setFontFamily(attrs, StyleConstants.getFontFamily(owner.fontAttrs));
		StyleConstants.setFontSize(attrs, StyleConstants.getFontSize(owner.fontAttrs));
		if (newWord) {
			StyleConstants.setForeground(attrs,
					StyleConstants.getForeground(owner.fontAttrs));
			StyleConstants.setBackground(attrs, FontColorStyles
					.getProgramBackground());
		}
		return attrs;
	}

	/**
	 * Returns the written attributes of the style up to the first separator.
	 * 
	 * @param style
	 * @return the head text, or an empty string for a null style
	 */
	public static String getStyleHead(SimpleAttributeSet style) {
		if (style == null)
			return "";

		StringBuilder sbAttr = new StringBuilder();
		// The style is written with "|" as separator, and the head is the text before the first
		// one.
		AttributeWriter.writeAttributes(sbAttr, "|", style, null, false, true, true, true);
		int i = sbAttr.indexOf("|");
		return sbAttr.substring(0, i);
	}

	/**
	 * Returns the written attributes of the style after the first separator.
	 * @param style
	 * @return the tail text, or an empty string for a null style
	 */
	public static String getStyleTail(SimpleAttributeSet style) {
		if (style == null)
			return "";

		StringBuilder sbAttr = new StringBuilder();
		AttributeWriter.writeAttributes(sbAttr, "|", style, null, false, true, true, true);
		int i = sbAttr.indexOf("|");
		// The tail is the text after the first "|". Later separators stay in it.
		return sbAttr.substring(i + 1);
	}

}
