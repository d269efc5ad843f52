/*
 * Static helpers for a Swing desktop application: flags kept in the shared settings store, the
 * current session record, icon resources, and a few small UI and code-handling routines. The SF
 * mode is cached in swMode, so any write of the SF key must also clear that cache, as both mode
 * setters do; isSwMode then rereads the setting on its next call. Icons are loaded by passing a
 * fixed relative path to AppUtils.resources.loadIcon. normalizeCode cleans up a hyphenated code by
 * fixing letter and digit mix-ups. getFeaturesForCode maps a code's two-letter prefix to feature
 * names, and showMessagePanel places a short message in a popup near the bottom centre of the main
 * window.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.AppUtils;
import app.ObjectList;

/**
 * Every member is static and the class is final, so it is only used through its static methods and
 * fields.
 */
public final class UiHelper {
	/**
	 * Cached result of isSwMode; null means the SF setting has not been read yet or was changed
	 * since the last read, which is why a Boolean object is used instead of a primitive.
	 */
	private static Boolean swMode = null;
	/**
	 * Public mutable flag, false by default; isCdEnabled does not read it and instead works out
	 * its answer from the configuration on every call.
	 */
	public static boolean cdEnabled = false;

	/**
	 * Writes only the persisted value; it does not touch the swMode cache, so any caller must
	 * clear that cache itself or isSwMode keeps returning the old answer.
	 */
	private static void saveSfSetting(String value) {
		App.appContext.settings.put("SF", value);
	}

	/**
	 * Looks up the record for the current module and book in the module registry; the result can
	 * be null, which hasValidSession checks before using it.
	 */
	public static WordRecord loadCurrentSession() {
		return App.appContext.modules.registry.find(App.currentModule(), App
				.currentBook(), false);
	}

	/**
	 * Stores "FW" first and clears the cache second, so the next isSwMode call reads the new value
	 * instead of a stale one.
	 */
	public static void setFwMode() {
		saveSfSetting("FW");
		swMode = null;
	}

	/**
	 * Same order as setFwMode: persist "SW", then invalidate the cache.
	 */
	public static void setSwMode() {
		saveSfSetting("SW");
		swMode = null;
	}
	
	/**
	 * Reads the setting at most once per change: the first call, or the first call after a setter,
	 * fills swMode and later calls just return it.
	 */
	public static boolean isSwMode() {
		if (swMode == null) {
			// A missing SF key falls back to "FW", so a fresh installation reports false here.
			String value = App.appContext.settings.get("SF", "FW");
			// Only an exact, case-sensitive "SW" counts; for example "sw" or "FW" both cache
			// false.
			if ("SW".equals(value)) {
				swMode = new Boolean(true);
			} else {
				swMode = new Boolean(false);
			}
		}
		return swMode.booleanValue();
	}

	/**
	 * True only when a record exists and the registry also contains its word and version pair; a
	 * null record stops the check before rec.word is dereferenced.
	 */
	public static boolean hasValidSession() {
		WordRecord rec = loadCurrentSession();
		return ((rec != null) && App.appContext.modules.registry.contains(rec.word,
				rec.version));
	}

	public static void enableFbu() {
		// The FBU flag is stored as the string "Y" or "N".
		App.appContext.settings.put("FBU", "Y");
	}

	public static void disableFbu() {
		App.appContext.settings.put("FBU", "N");
	}

	/**
	 * An absent key defaults to "Y", so the flag counts as on until disableFbu is called; any
	 * stored value other than exactly "Y" reads as off.
	 */
	public static boolean isFbuEnabled() {
		String curValue = App.appContext.settings.get("FBU", "" + 'Y');
		return ("Y".equals(curValue));
	}

	/**
	 * Every icon getter from here down to getSearchPanelOffIcon has the same form: it passes one
	 * fixed path under images/ to AppUtils.resources.loadIcon and returns that result unchanged,
	 * so the path and its extension must match the packaged resource exactly.
	 */
	public static ImageIcon getLogo32Icon() {
		return AppUtils.resources.loadIcon("images/logo32.jpg");
	}

	public static ImageIcon getLogoBigIcon() {
		return AppUtils.resources.loadIcon("images/logobig.jpg");
	}

	public static ImageIcon getLogoMiddleIcon() {
		return AppUtils.resources.loadIcon("images/logomiddle.jpg");
	}

	public static ImageIcon getDeleteIcon() {
		return AppUtils.resources.loadIcon("images/delete.png");
	}

	public static ImageIcon getNewFolderIcon() {
		return AppUtils.resources.loadIcon("images/new_folder.png");
	}

	public static ImageIcon getPropertiesIcon() {
		return AppUtils.resources.loadIcon("images/properties.png");
	}

	public static ImageIcon getProperties16Icon() {
		return AppUtils.resources.loadIcon("images/properties16.png");
	}

	public static ImageIcon getSaveIcon() {
		return AppUtils.resources.loadIcon("images/save.png");
	}

	/**
	 * Uses the same images/cancel.png path as getCancelButtonIcon.
	 */
	public static ImageIcon getCancelIcon() {
		return AppUtils.resources.loadIcon("images/cancel.png");
	}

	public static ImageIcon getBibleSearchIcon() {
		return AppUtils.resources.loadIcon("images/bible_search.png");
	}

	public static ImageIcon getBibleSearch16Icon() {
		return AppUtils.resources.loadIcon("images/bible_search16.png");
	}
	
	public static ImageIcon getBibleSearchAllIcon() {
		return AppUtils.resources.loadIcon("images/bible_search_all.png");
	}

	public static ImageIcon getDictSearchIcon() {
		return AppUtils.resources.loadIcon("images/dict_search.png");
	}
	
	public static ImageIcon getDictSearch16Icon() {
		return AppUtils.resources.loadIcon("images/dict_search16.png");
	}
	
	public static ImageIcon getPronunciationOnIcon() {
		return AppUtils.resources.loadIcon("images/pronunciation_on.png");
	}

	public static ImageIcon getPronunciationOffIcon() {
		return AppUtils.resources.loadIcon("images/pronunciation_off.png");
	}

	public static ImageIcon getFootnoteOnIcon() {
		return AppUtils.resources.loadIcon("images/footnote_on.png");
	}

	public static ImageIcon getFootnoteOffIcon() {
		return AppUtils.resources.loadIcon("images/footnote_off.png");
	}

	public static ImageIcon getRegistration16Icon() {
		return AppUtils.resources.loadIcon("images/registration16.png");
	}

	public static ImageIcon getReferenceOnIcon() {
		return AppUtils.resources.loadIcon("images/reference_on.png");
	}

	public static ImageIcon getReferenceOn16Icon() {
		return AppUtils.resources.loadIcon("images/reference_on16.png");
	}

	public static ImageIcon getReferenceOffIcon() {
		return AppUtils.resources.loadIcon("images/reference_off.png");
	}

	public static ImageIcon getVerseChooserIcon() {
		return AppUtils.resources.loadIcon("images/verse_chooser.png");
	}

	public static ImageIcon getVerseChooser16Icon() {
		return AppUtils.resources.loadIcon("images/verse_chooser16.png");
	}

	public static ImageIcon getCharLatinIcon() {
		return AppUtils.resources.loadIcon("images/char_latin.png");
	}

	public static ImageIcon getCharGreekIcon() {
		return AppUtils.resources.loadIcon("images/char_greek.png");
	}

	public static ImageIcon getCharHebrewIcon() {
		return AppUtils.resources.loadIcon("images/char_hebrew.png");
	}

	public static ImageIcon getSearchHelpIcon() {
		return AppUtils.resources.loadIcon("images/search_help.png");
	}
	
	public static ImageIcon getSearchAnalyzerIcon() {
		return AppUtils.resources.loadIcon("images/search_analyzer.png");
	}
	
	public static ImageIcon getSearchAnalyzer16Icon() {
		return AppUtils.resources.loadIcon("images/search_analyzer16.png");
	}
	
	public static ImageIcon getEtymologyAnalyzerIcon() {
		return AppUtils.resources.loadIcon("images/etymology_analyzer.png");
	}
	
	public static ImageIcon getEtymologyAnalyzer16Icon() {
		return AppUtils.resources.loadIcon("images/etymology_analyzer16.png");
	}
	
	public static ImageIcon getAnalyzerBook16Icon() {
		return AppUtils.resources.loadIcon("images/analyzer_book16.png");
	}
	
	public static ImageIcon getAnalyzerStrong16Icon() {
		return AppUtils.resources.loadIcon("images/analyzer_strong16.png");
	}
	
	/**
	 * One of the few getters that loads a .gif; the logo getters load .jpg and the rest load .png.
	 */
	public static ImageIcon getTabTextIcon() {
		return AppUtils.resources.loadIcon("images/tabtext.gif");
	}

	public static ImageIcon getPrevChapterIcon() {
		return AppUtils.resources.loadIcon("images/prev_chapter.png");
	}

	public static ImageIcon getPrevChapter16Icon() {
		return AppUtils.resources.loadIcon("images/prev_chapter16.png");
	}

	public static ImageIcon getPrevVerseIcon() {
		return AppUtils.resources.loadIcon("images/prev_verse.png");
	}

	public static ImageIcon getPrevVerse16Icon() {
		return AppUtils.resources.loadIcon("images/prev_verse16.png");
	}

	public static ImageIcon getNextVerseIcon() {
		return AppUtils.resources.loadIcon("images/next_verse.png");
	}

	public static ImageIcon getNextVerse16Icon() {
		return AppUtils.resources.loadIcon("images/next_verse16.png");
	}

	public static ImageIcon getNextChapterIcon() {
		return AppUtils.resources.loadIcon("images/next_chapter.png");
	}

	public static ImageIcon getNextChapter16Icon() {
		return AppUtils.resources.loadIcon("images/next_chapter16.png");
	}

	public static ImageIcon getPrevRefIcon() {
		return AppUtils.resources.loadIcon("images/prev_ref.png");
	}

	public static ImageIcon getPrevRef16Icon() {
		return AppUtils.resources.loadIcon("images/prev_ref16.png");
	}

	public static ImageIcon getNextRefIcon() {
		return AppUtils.resources.loadIcon("images/next_ref.png");
	}

	public static ImageIcon getNextRef16Icon() {
		return AppUtils.resources.loadIcon("images/next_ref16.png");
	}

	public static ImageIcon getHistoryIcon() {
		return AppUtils.resources.loadIcon("images/history.png");
	}

	public static ImageIcon getHistory16Icon() {
		return AppUtils.resources.loadIcon("images/history16.png");
	}

	public static ImageIcon getZoomInIcon() {
		return AppUtils.resources.loadIcon("images/zoom_in.png");
	}

	public static ImageIcon getZoomIn16Icon() {
		return AppUtils.resources.loadIcon("images/zoom_in16.png");
	}

	public static ImageIcon getZoomOutIcon() {
		return AppUtils.resources.loadIcon("images/zoom_out.png");
	}

	public static ImageIcon getZoomOut16Icon() {
		return AppUtils.resources.loadIcon("images/zoom_out16.png");
	}

	public static ImageIcon getOneChapterFindIcon() {
		return AppUtils.resources.loadIcon("images/one_chapter_find.png");
	}

	public static ImageIcon getOneChapterOffIcon() {
		return AppUtils.resources.loadIcon("images/one_chapter_off.png");
	}

	public static ImageIcon getOneChapterOnIcon() {
		return AppUtils.resources.loadIcon("images/one_chapter_on.png");
	}

	public static ImageIcon getStrongOffIcon() {
		return AppUtils.resources.loadIcon("images/strong_off.png");
	}

	public static ImageIcon getStrongOnIcon() {
		return AppUtils.resources.loadIcon("images/strong_on.png");
	}

	public static ImageIcon getMorphOffIcon() {
		return AppUtils.resources.loadIcon("images/morph_off.png");
	}

	public static ImageIcon getMorphOnIcon() {
		return AppUtils.resources.loadIcon("images/morph_on.png");
	}

	public static ImageIcon getBubbleOffIcon() {
		return AppUtils.resources.loadIcon("images/bubble_off.png");
	}

	public static ImageIcon getBubbleOnIcon() {
		return AppUtils.resources.loadIcon("images/bubble_on.png");
	}

	public static ImageIcon getBookmarkIcon() {
		return AppUtils.resources.loadIcon("images/bookmark.png");
	}

	public static ImageIcon getBookmarkWindowIcon() {
		return AppUtils.resources.loadIcon("images/bookmark_window.png");
	}

	public static ImageIcon getBookmarkWindow16Icon() {
		return AppUtils.resources.loadIcon("images/bookmark_window16.png");
	}

	public static ImageIcon getBookmarkNewIcon() {
		return AppUtils.resources.loadIcon("images/bookmark_new.png");
	}

	public static ImageIcon getBookmarkNew16Icon() {
		return AppUtils.resources.loadIcon("images/bookmark_new16.png");
	}

	public static ImageIcon getBookmarkModifyIcon() {
		return AppUtils.resources.loadIcon("images/bookmark_modify.png");
	}
	
	public static ImageIcon getBookmarkDeleteIcon() {
		return AppUtils.resources.loadIcon("images/bookmark_delete.png");
	}

	public static ImageIcon getRefreshIcon() {
		return AppUtils.resources.loadIcon("images/refresh.png");
	}

	public static ImageIcon getGoBiblePanelIcon() {
		return AppUtils.resources.loadIcon("images/go_bible_panel.png");
	}

	public static ImageIcon getClockOnIcon() {
		return AppUtils.resources.loadIcon("images/clock_on.png");
	}

	public static ImageIcon getClockOffIcon() {
		return AppUtils.resources.loadIcon("images/clock_off.png");
	}

	public static ImageIcon getQuestionIcon() {
		return AppUtils.resources.loadIcon("images/question.png");
	}

	public static ImageIcon getKeyboardIcon() {
		return AppUtils.resources.loadIcon("images/keyboard.png");
	}

	public static ImageIcon getInternetIcon() {
		return AppUtils.resources.loadIcon("images/internet.png");
	}

	public static ImageIcon getSettingsIcon() {
		return AppUtils.resources.loadIcon("images/settings.png");
	}

	public static ImageIcon getOkIcon() {
		return AppUtils.resources.loadIcon("images/ok.png");
	}

	/**
	 * Loads the same file as getCancelIcon.
	 */
	public static ImageIcon getCancelButtonIcon() {
		return AppUtils.resources.loadIcon("images/cancel.png");
	}

	public static ImageIcon getStartSearchIcon() {
		return AppUtils.resources.loadIcon("images/start_search.png");
	}

	public static ImageIcon getSelectAllIcon() {
		return AppUtils.resources.loadIcon("images/select_all.png");
	}

	public static ImageIcon getSelectFromIcon() {
		return AppUtils.resources.loadIcon("images/select_from.png");
	}

	public static ImageIcon getDeselectAllIcon() {
		return AppUtils.resources.loadIcon("images/deselect_all.png");
	}
	
	public static ImageIcon getFind16Icon() {
		return AppUtils.resources.loadIcon("images/find16.png");
	}

	public static ImageIcon getDictLookup16Icon() {
		return AppUtils.resources.loadIcon("images/dict_lookup16.png");
	}

	public static ImageIcon getDictLookupIcon() {
		return AppUtils.resources.loadIcon("images/dict_lookup.png");
	}

	public static ImageIcon getDictLookupAllIcon() {
		return AppUtils.resources.loadIcon("images/dict_lookup_all.png");
	}
	
	public static ImageIcon getSearchResult16Icon() {
		return AppUtils.resources.loadIcon("images/search_result16.png");
	}

	public static ImageIcon getTabScrollOnIcon() {
		return AppUtils.resources.loadIcon("images/tab_scroll_on.png");
	}

	public static ImageIcon getTabScrollOn16Icon() {
		return AppUtils.resources.loadIcon("images/tab_scroll_on16.png");
	}

	public static ImageIcon getTabScrollOffIcon() {
		return AppUtils.resources.loadIcon("images/tab_scroll_off.png");
	}

	public static ImageIcon getHorizontalIcon() {
		return AppUtils.resources.loadIcon("images/horizontal.png");
	}

	public static ImageIcon getHorizontal16Icon() {
		return AppUtils.resources.loadIcon("images/horizontal16.png");
	}

	public static ImageIcon getHorizontalPanelOffIcon() {
		return AppUtils.resources.loadIcon("images/horizontal_panel_off.png");
	}

	public static ImageIcon getVerticalIcon() {
		return AppUtils.resources.loadIcon("images/vertical.png");
	}
	
	public static ImageIcon getVerticalPanelOffIcon() {
		return AppUtils.resources.loadIcon("images/vertical_panel_off.png");
	}
	
	public static ImageIcon getDictLookupInfoSearch16Icon() {
		return AppUtils.resources.loadIcon("images/dict_lookup_info_search16.png");
	}
	
	public static ImageIcon getDictLookupSearch16Icon() {
		return AppUtils.resources.loadIcon("images/dict_lookup_search16.png");
	}
	
	public static ImageIcon getDictLookupInfo16Icon() {
		return AppUtils.resources.loadIcon("images/dict_lookup_info16.png");
	}

	public static ImageIcon getDictLookupEmpty16Icon() {
		return AppUtils.resources.loadIcon("images/dict_lookup_empty16.png");
	}
	
	public static ImageIcon getDictLookupMouseOnIcon() {
		return AppUtils.resources.loadIcon("images/dict_lookup_mouse_on.png");
	}
	
	public static ImageIcon getDictLookupMouseOffIcon() {
		return AppUtils.resources.loadIcon("images/dict_lookup_mouse_off.png");
	}
	
	public static ImageIcon getScrollOnIcon() {
		return AppUtils.resources.loadIcon("images/scroll_on.png");
	}

	public static ImageIcon getScrollOffIcon() {
		return AppUtils.resources.loadIcon("images/scroll_off.png");
	}

	public static ImageIcon getScrollMinusIcon() {
		return AppUtils.resources.loadIcon("images/scroll_minus.png");
	}

	public static ImageIcon getScrollPlusIcon() {
		return AppUtils.resources.loadIcon("images/scroll_plus.png");
	}

	public static ImageIcon getImportIcon() {
		return AppUtils.resources.loadIcon("images/import.png");
	}
	
	public static ImageIcon getImport2Icon() {
		return AppUtils.resources.loadIcon("images/import2.png");
	}

	public static ImageIcon getBackgroundColorIcon() {
		return AppUtils.resources.loadIcon("images/background_color.png");
	}
	
	public static ImageIcon getForegroundColorIcon() {
		return AppUtils.resources.loadIcon("images/foreground_color.png");
	}
	
	public static ImageIcon getFontBoldIcon() {
		return AppUtils.resources.loadIcon("images/font_bold.png");
	}
	
	public static ImageIcon getFontItalicIcon() {
		return AppUtils.resources.loadIcon("images/font_italic.png");
	}
	
	public static ImageIcon getFontUnderlineIcon() {
		return AppUtils.resources.loadIcon("images/font_underline.png");
	}
	
	public static ImageIcon getEmptyIcon() {
		return AppUtils.resources.loadIcon("images/empty.png");
	}
	
	public static ImageIcon getEmpty16Icon() {
		return AppUtils.resources.loadIcon("images/empty16.png");
	}
	
	public static ImageIcon getVersePlusIcon() {
		return AppUtils.resources.loadIcon("images/verse_plus.png");
	}

	public static ImageIcon getVerseMinusIcon() {
		return AppUtils.resources.loadIcon("images/verse_minus.png");
	}

	public static ImageIcon getNoteIcon() {
		return AppUtils.resources.loadIcon("images/note.png");
	}

	public static ImageIcon getNote16Icon() {
		return AppUtils.resources.loadIcon("images/note16.png");
	}

	public static ImageIcon getDictIcon() {
		return AppUtils.resources.loadIcon("images/dict.png");
	}

	public static ImageIcon getDict16Icon() {
		return AppUtils.resources.loadIcon("images/dict16.png");
	}

	public static ImageIcon getPlayerPlayIcon() {
		return AppUtils.resources.loadIcon("images/player_play.png");
	}

	public static ImageIcon getPlayerPauseIcon() {
		return AppUtils.resources.loadIcon("images/player_pause.png");
	}

	public static ImageIcon getPlayerBackIcon() {
		return AppUtils.resources.loadIcon("images/player_back.png");
	}

	public static ImageIcon getPlayerDeleteIcon() {
		return AppUtils.resources.loadIcon("images/player_delete.png");
	}
	
	public static ImageIcon getPlayerMarkIcon() {
		return AppUtils.resources.loadIcon("images/player_mark.png");
	}

	public static ImageIcon getInsertPictureIcon() {
		return AppUtils.resources.loadIcon("images/insert_picture.png");
	}
	
	public static ImageIcon getAlignLeftIcon() {
		return AppUtils.resources.loadIcon("images/align_left.png");
	}
	
	public static ImageIcon getAlignCenterIcon() {
		return AppUtils.resources.loadIcon("images/align_center.png");
	}
	
	public static ImageIcon getAlignRightIcon() {
		return AppUtils.resources.loadIcon("images/align_right.png");
	}
	
	public static ImageIcon getReadingIcon() {
		return AppUtils.resources.loadIcon("images/reading.png");
	}

	public static ImageIcon getReading16Icon() {
		return AppUtils.resources.loadIcon("images/reading16.png");
	}

	public static ImageIcon getReadingStartIcon() {
		return AppUtils.resources.loadIcon("images/reading_start.png");
	}

	public static ImageIcon getReadingStart16Icon() {
		return AppUtils.resources.loadIcon("images/reading_start16.png");
	}

	public static ImageIcon getReadingStopIcon() {
		return AppUtils.resources.loadIcon("images/reading_stop.png");
	}

	public static ImageIcon getUndoIcon() {
		return AppUtils.resources.loadIcon("images/undo.png");
	}

	public static ImageIcon getRedoIcon() {
		return AppUtils.resources.loadIcon("images/redo.png");
	}

	public static ImageIcon getBibleIcon() {
		return AppUtils.resources.loadIcon("images/bible.png");
	}

	public static ImageIcon getBible16Icon() {
		return AppUtils.resources.loadIcon("images/bible16.png");
	}

	public static ImageIcon getDownloadIcon() {
		return AppUtils.resources.loadIcon("images/download.png");
	}

	public static ImageIcon getComment16Icon() {
		return AppUtils.resources.loadIcon("images/comment16.png");
	}

	public static ImageIcon getEbook16Icon() {
		return AppUtils.resources.loadIcon("images/ebook16.png");
	}

	public static ImageIcon getBuy16Icon() {
		return AppUtils.resources.loadIcon("images/buy16.png");
	}

	public static ImageIcon getOnOffIcon() {
		return AppUtils.resources.loadIcon("images/on_off.png");
	}
	
	public static ImageIcon getFilterIcon() {
		return AppUtils.resources.loadIcon("images/filter.png");
	}
	
	public static ImageIcon getTranslateOnIcon() {
		return AppUtils.resources.loadIcon("images/translate_on.png");
	}

	public static ImageIcon getTranslateOffIcon() {
		return AppUtils.resources.loadIcon("images/translate_off.png");
	}

	public static ImageIcon getTranslate16Icon() {
		return AppUtils.resources.loadIcon("images/translate16.png");
	}

	public static ImageIcon getViewParallelIcon() {
		return AppUtils.resources.loadIcon("images/view_parallel.png");
	}
	
	public static ImageIcon getViewCompareIcon() {
		return AppUtils.resources.loadIcon("images/view_compare.png");
	}
	
	public static ImageIcon getPlusIcon() {
		return AppUtils.resources.loadIcon("images/plus.png");
	}
	
	public static ImageIcon getMinusIcon() {
		return AppUtils.resources.loadIcon("images/minus.png");
	}
	
	public static ImageIcon getSearchPanelOnIcon() {
		return AppUtils.resources.loadIcon("images/search_panel_on.png");
	}
	
	public static ImageIcon getSearchPanelOffIcon() {
		return AppUtils.resources.loadIcon("images/search_panel_off.png");
	}

	/**
	 * Builds a read-only HTML viewer wrapped in a scroll pane, both fixed at a preferred and
	 * maximum size of 450 by 300 pixels.
	 */
	public static JScrollPane createHtmlScrollPane(String html) {
		JEditorPane infoPane = new JEditorPane();
		infoPane.setEditable(false);
		// Installs the HTML editor kit before any text is set, so the later setText parses the
		// string as HTML instead of showing the tags as plain text.
		infoPane.setEditorKit(infoPane.getEditorKitForContentType("text/html"));
		infoPane.setPreferredSize(new Dimension(450, 300));
		infoPane.setMaximumSize(new Dimension(450, 300));
		JScrollPane infoPaneScroll = new JScrollPane(infoPane);
		infoPaneScroll.setPreferredSize(new Dimension(450, 300));
		infoPaneScroll.setMaximumSize(new Dimension(450, 300));
		// The text is set after the scroll pane exists; the sizes set above are independent of the
		// content length.
		infoPane.setText(html);
		// Puts the caret and an empty selection at offset 0, the start of the document.
		infoPane.select(0, 0);
		return infoPaneScroll;
	}

	/**
	 * Trims and upper-cases the input, and a null input throws at trim. Codes without a hyphen are
	 * returned as they stand. Otherwise the hyphens are removed and each later three-character
	 * part is corrected. For example, " cd-o1l-ab0 " becomes "CD-O1L-AB0" and splits into "CD",
	 * "O1L" and "AB0". "O1L" becomes "01L" because the first O turns into 0 and L in the third
	 * place is left alone. "AB0" becomes "ABO". The result is "CD01LABO".
	 */
	public static String normalizeCode(String originalCode) {
		String upperCode = originalCode.trim().toUpperCase();
		// The correction only runs when a hyphen is present, so "O1L" on its own is returned
		// unchanged.
		if (upperCode.indexOf("-") != -1) {
			String normalizedCode = "";
			// The parts are joined back with no separator, so the normalized code has no hyphens
			// at all.
			ObjectList parts = AppUtils.split(upperCode, "-", false);
			for (int i = 0; i < parts.size(); i++) {
				String curPart = (String) parts.get(i);
				// Index 0 is skipped even when it is three characters long, so a prefix such as
				// "CD" is never altered.
				if (i == 0) {
					// the first part is kept as is
				} else if (curPart.length() != 3) {
					// only three-character parts are corrected
				} else {
					// first two characters are digits, the third is a letter
					String part0 = "" + curPart.charAt(0);
					String part1 = "" + curPart.charAt(1);
					String part2 = "" + curPart.charAt(2);
					if (part0.equals("O")) {
						part0 = "0";
					}
					if (part0.equals("I")) {
						part0 = "1";
					}
					if (part0.equals("L")) {
						part0 = "1";
					}
					if (part1.equals("O")) {
						part1 = "0";
					}
					if (part1.equals("I")) {
						part1 = "1";
					}
					if (part1.equals("L")) {
						part1 = "1";
					}
					// The third position goes the other way, turning digit 0 into O and digit 1
					// into I; other digits such as "5" stay as they are.
					if (part2.equals("0")) {
						part2 = "O";
					}
					if (part2.equals("1")) {
						part2 = "I";
					}
					curPart = part0 + part1 + part2;
				}
				normalizedCode += curPart;
			}
			return normalizedCode;
		} else {
			return upperCode;
		}
	}
	
	/**
	 * Reads CDNUM from the configuration and passes it on unchanged; a null value is handled by
	 * getFeaturesForCode.
	 */
	public static String[] getCurrentCdFeatures() {
		String cdNum = App.appContext.configuration.getValue("CDNUM");
		return getFeaturesForCode(cdNum);
	}

	/**
	 * Picks the feature list by the code's leading two letters. No prefix is a prefix of another,
	 * so the order of the checks does not change the result. The match is case-sensitive, so a
	 * code should be upper-cased first, as normalizeCode does. For example, "CH-123" gives PRG,
	 * STRONG, CROSSREF and HEBREW. Null, empty or unknown prefixes return an empty array, never
	 * null, and each call builds a new array.
	 */
	public static String[] getFeaturesForCode(String cdNum) {
		if (cdNum == null) {
			cdNum = "";
		}

		if (cdNum.startsWith("CD")) {
			String[] features = { "PRG", "STRONG", "CROSSREF" };
			return features;
		}

		if (cdNum.startsWith("CA")) {
			String[] features = { "PRG", "CROSSREF" };
			return features;
		}

		if (cdNum.startsWith("CP")) {
			String[] features = { "PRG" };
			return features;
		}

		if (cdNum.startsWith("CH")) {
			String[] features = { "PRG", "STRONG", "CROSSREF", "HEBREW" };
			return features;
		}

		if (cdNum.startsWith("EP")) {
			String[] features = { "PRG" };
			return features;
		}

		if (cdNum.startsWith("ES")) {
			String[] features = { "STRONG" };
			return features;
		}

		if (cdNum.startsWith("EC")) {
			String[] features = { "CROSSREF" };
			return features;
		}

		if (cdNum.startsWith("EH")) {
			String[] features = { "HEBREW" };
			return features;
		}

		if (cdNum.startsWith("PF")) {
			String[] features = { "PRG", "STRONG", "CROSSREF" };
			return features;
		}

		if (cdNum.startsWith("PC")) {
			String[] features = { "PRG", "CROSSREF" };
			return features;
		}

		if (cdNum.startsWith("PS")) {
			String[] features = { "PRG", "STRONG" };
			return features;
		}

		if (cdNum.startsWith("PH")) {
			String[] features = { "PRG", "HEBREW" };
			return features;
		}
		
		// The only prefix whose feature, SZPA, appears in no other list.
		if (cdNum.startsWith("SZ")) {
			String[] features = { "SZPA" };
			return features;
		}

		String[] noFeatures = {};
		return noFeatures;
	}

	/**
	 * Unlike getFeaturesForCode, any value starting with "C" counts, so a code such as "CX1"
	 * returns true even though it maps to no features, while the E, P and S codes return false.
	 */
	public static boolean isCdEnabled() {
		String cdNum = App.appContext.configuration.getValue("CDNUM");
		if ((cdNum == null) || "".equals(cdNum)) {
			// In a debug build a missing or empty CDNUM is replaced by the literal "CD-...", which
			// makes the method return true.
			if (BuildInfo.debug) {
				cdNum = "CD-...";
			}
		}
		return ((cdNum != null) && cdNum.startsWith("C"));
	}
	
	/**
	 * A null message throws at startsWith. Text that begins with "<html>" is wrapped again in html
	 * and body tags with a line break before and after it, while plain text goes into the label
	 * unchanged.
	 */
	public static void showMessagePanel(String message) {
 		// The popup is created with the main window as its owner, and its position below is
 		// computed from that window's size.
 		MessagePopup popup = new MessagePopup(App.mainWindow);
 		if (message.startsWith("<html>")) {
			message = "<html><body><br>" + message + "<br></body></html>";
		}
		JLabel label = new JLabel(message);
 		GridBagConstraints constraints = new GridBagConstraints();
 		JPanel content = new JPanel(new GridBagLayout());
 		// Resets the shared constraints object before setting fields, so no values are left over
 		// from earlier use.
 		AppUtils.resetConstraints(constraints);
 		// The label is the only component, so row 2 is its only row; GridBagLayout gives the
 		// unused rows no height.
 		constraints.gridy = 2;
 		constraints.gridx = 0;
 		constraints.weightx = 1;
 		constraints.weighty = 1;
 		constraints.insets = new Insets(10, 10, 10, 10);
 		// The weights of 1 and fill BOTH let the label take all the space in the panel, with a
 		// 10-pixel margin on each side.
 		constraints.fill = GridBagConstraints.BOTH;
 		content.add(label, constraints);
 		// GridBagLayout keeps its own copy of the constraints when the component is added, so
 		// changing fill after add does not affect the label.
 		constraints.fill = GridBagConstraints.NONE;
 		
 		// The rectangle keeps a width and height of 0; only its point is set, at the horizontal
 		// centre of the main window and 100 pixels above its bottom edge.
 		Rectangle where = new Rectangle();
 		where.x = App.mainWindow.getWidth() / 2;
 		where.y = App.mainWindow.getHeight() - 100;
 		// Places the content at that point on the popup's layer; the call with 1000 follows right
 		// after, once the content is in place.
 		popup.show(content, where, MessagePopup.layer);
 
 		popup.show(1000);
	}
}
