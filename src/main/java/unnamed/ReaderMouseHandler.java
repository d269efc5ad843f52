/*
 * Turns mouse activity over a BibleTextPane into actions. Hover builds HTML bubble text,
 * right-click fills a popup menu, and a click navigates, looks a word up or opens a translation
 * dialog. Each entry point first hides the pane's tooltip, then resolves the mouse point into a
 * new TextSelection. The selection's lists (Strong's numbers, morphs, dictionary refs, footnotes,
 * Bible refs, links) decide what is shown or done. Behaviour branches on pane.bibleMode between
 * the Bible panel and the dictionary panel reached through the pane. The static getAttributeValues
 * and extractWord read link data from text attributes and cut a word out of the document around an
 * offset.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import app.AppUtils;
import app.MenuItem;
import app.ObjectList;
import app.ResultTable;

/**
 * Keeps no selection state of its own: every hit test builds a fresh TextSelection, so the public
 * methods carry no ordering requirement between them.
 */
public final class ReaderMouseHandler {
	 /**
	  * The pane whose document, tooltip, mode flag and Bible and dictionary panels every handler
	  * method reads.
	  */
	 BibleTextPane pane;
	 /**
	  * Holds AppUtils.logger, which serves here for translate on menu labels, deriveFont on item
	  * fonts and logError.
	  */
	 private AppUtils translator;
	 /**
	  * Holds App.AppContext, which finds modules and Bibles by name, formats references, reads
	  * quick-bookmark settings and lists cross-reference dictionaries.
	  */
	 App moduleManager;

	 public ReaderMouseHandler(final BibleTextPane pane) {
	        this.pane = pane;
	        translator = AppUtils.logger;
	        moduleManager = App.AppContext;
	    }
	 
	 /**
	  * Resolves a pane coordinate into a new TextSelection; useStartOffset is passed through to
	  * updateAt and is false for hover and click but true when the popup menu is built.
	  */
	 private TextSelection hitTest(final Point pt, final boolean useStartOffset) throws BadLocationException {
	        final TextSelection sel = new TextSelection(this);
	        sel.updateAt(pt, useStartOffset);
	        return sel;
	    }
	 
	 /**
	  * Same as hitTest but for a known document range, given as start offset and length, instead
	  * of a mouse point.
	  */
	 public final TextSelection hitTestAt(final int start, final int len) throws BadLocationException {
	        final TextSelection sel = new TextSelection(this);
	        sel.updateSelection(start, len);
	        return sel;
	    }

	 /**
	  * Builds the hover bubble as an HTML string, or returns null when bubbles are off or nothing
	  * was found. Sections are appended in a fixed order: Strong's, morphs, dictionary refs,
	  * footnotes, Bible refs, extended refs, verse names, then a plain Strong's-like word.
	  * Separators are added only when text is already non-empty, so the first section never gets a
	  * leading separator.
	  */
	 public final String buildTooltipHtml(final MouseEvent e) {
	        String text = "";

	        try {

	            pane.hideTooltip();

	            // Starts on; each disabling condition below turns it off, and the modifier check
	            // may flip it back.
	            boolean switchOn = true;

	            // An already visible tooltip suppresses a new bubble.
	            if (pane.tooltip != null && pane.tooltip.isVisible()) {
	                switchOn = false;
	            }

	            // The bubble setting comes from whichever panel matches the pane's mode.
	            if (pane.bibleMode) {
	                if (!pane.biblePanel.showReaderBubble) {
	                    switchOn = false;
	                }
	            } else {
	                if (!pane.dictionaryPanel.bubbleHelpEnabled) {
	                    switchOn = false;
	                }
	            }

	            // Modifiers are taken from the focus manager's last recorded state, not from the
	            // event e.
	            int modifiers = App.AppState.focusManager.lastModifiers;

	            // a held modifier key inverts the bubble setting
	            if ((modifiers & MouseEvent.CTRL_MASK) != 0 || (modifiers & MouseEvent.SHIFT_MASK) != 0 || (modifiers & MouseEvent.ALT_MASK) != 0) {
	                // Example: bubbles disabled in settings plus Shift held makes switchOn true,
	                // so the bubble shows; bubbles enabled plus Ctrl held hides it.
	                if (switchOn) {
	                    switchOn = false;
	                } else {
	                    switchOn = true;
	                }
	            }

	            if (!switchOn) {
	                return null;
	            }

	            // false selects the updateAt mode used for hover and click; the popup menu passes
	            // true.
	            final TextSelection sel = hitTest(new Point(e.getX(), e.getY()), false);
	            ModuleInfo m = null;
	            DataSource module = null;

	            final int width = App.AppState.getWidth();
	            // Line length handed to the renderers: 70 columns, or 90 when the main window is
	            // wider than 800 pixels. For example, a width of 1024 gives 90 and a width of
	            // exactly 800 gives 70.
	            int lineLen = 70;
	            if (width > 800) {
	                lineLen = 90;
	            }

	            final DictionaryPanel dicD = pane.dictionaryPanel;

	            // Each Strong's number is looked up in a module registered under STRONG. Numbers
	            // with no module are skipped silently; numbers the module lacks add a question
	            // mark with the module's display name.
	            if (sel.strongs.size() != 0) {
	                for (int i = 0; i < sel.strongs.size(); i++) {
	                    m = dicD.lookup("STRONG", sel.strongs.get(i));
	                    if (m == null) {
	                        continue;
	                    }
	                    // offsetOf gives -1 when the key is absent; any other value is the
	                    // position handed to renderVerse.
	                    final int n = m.offsetOf((String) sel.strongs.get(i));
	                    if (n == -1) {
	                        text += "?<br><br>(" + m.getDisplayName() + ")";
	                        continue;
	                    }
	                    if (!"".equals(text)) {
	                        text += "<br><br>";
	                    }
	                    // Styles are applied to the module before the renderer is built. The same
	                    // attribute set a then wraps the rendered buffer through getStyleHead and
	                    // getStyleTail, so the entry keeps its styling inside the bubble.
	                    dicD.entryRenderer.applyStyles(m, -1);
	                    final VerseRenderer bibleRenderer = new VerseRenderer(dicD, m, null);
	                    final SimpleAttributeSet a = dicD.entryRenderer.createStyle(false);
	                    bibleRenderer.renderVerse(false, n, lineLen, a);
	                    text += dicD.entryRenderer.getStyleHead(a);
	                    text += bibleRenderer.buffer + "<br><br>(" + m.getDisplayName() + ")";
	                    text += dicD.entryRenderer.getStyleTail(a);
	                }
	            }

	            // One morph attribute can hold several codes joined by a vertical bar. Each code
	            // becomes its own formatted entry, separated by a horizontal rule rather than
	            // plain breaks.
	            if (sel.morphs.size() != 0) {
	                for (int i = 0; i < sel.morphs.size(); i++) {

	                    final ObjectList ml = AppUtils.splitList((String) sel.morphs.get(i), "|");

	                    for (int j = 0; j < ml.size(); j++) {

	                        if (!"".equals(text)) {
	                            text += "<br><hr><br>";
	                        }

	                        text += App.textFormatter.formatEntry((String) ml.get(j));
	                    }
	                }
	            }

	            // Same rendering as the Strong's block, but each reference is looked up under
	            // WORD.
	            if (sel.dictRefs.size() != 0) {
	                for (int i = 0; i < sel.dictRefs.size(); i++) {
	                    m = dicD.lookup("WORD", sel.dictRefs.get(i));
	                    if (m == null) {
	                        continue;
	                    }
	                    final int n = m.offsetOf((String) sel.dictRefs.get(i));
	                    if (n == -1) {
	                        text += "?<br><br>(" + m.getDisplayName() + ")";
	                        continue;
	                    }
	                    if (!"".equals(text)) {
	                        text += "<br><br>";
	                    }
	                    dicD.entryRenderer.applyStyles(m, -1);
	                    final VerseRenderer bibleRenderer = new VerseRenderer(dicD, m, null);
	                    final SimpleAttributeSet a = dicD.entryRenderer.createStyle(false);
	                    bibleRenderer.renderVerse(false, n, lineLen, a);
	                    text += dicD.entryRenderer.getStyleHead(a);
	                    text += bibleRenderer.buffer + "<br><br>(" + m.getDisplayName() + ")";
	                    text += dicD.entryRenderer.getStyleTail(a);
	                }
	            }

	            // Footnotes need the verse source under the pointer, because their dictionary key
	            // is that source's module key rather than a fixed category.
	            if (sel.footnotes.size() != 0) {
	                if (sel.verseRef != null) {
	                    if (dicD != null) {
	                        for (int i = 0; i < sel.footnotes.size(); i++) {
	                            if (!"".equals(text)) {
	                                text += "<br><br>";
	                            }

	                            m = dicD.lookup(sel.verseRef.getModuleKey(), sel.footnotes.get(i));

	                            if (m != null) {
	                                final int n = m.offsetOf((String) sel.footnotes.get(i));

	                                if (n != -1) {
	                                    dicD.entryRenderer.applyStyles(m, -1);
	                                    final VerseRenderer bibleRenderer = new VerseRenderer(dicD, m, null);
	                                    // Unlike the Strong's and dictionary blocks, footnotes are
	                                    // rendered without an attribute set, so no style head or
	                                    // tail wraps them.
	                                    bibleRenderer.renderVerse(false, n, lineLen);
	                                    text += bibleRenderer.buffer + "<br><br>(" + m.getDisplayName() + ")";
	                                }
	                            }
	                        }
	                    }
	                }
	            }

	            // Each Bible reference is shown as up to twelve verses of text taken from the
	            // verse source under the pointer.
	            if (sel.bibleRefs.size() != 0) {
	                if (sel.verseRef != null) {

	                    for (int i = 0; i < sel.bibleRefs.size(); i++) {
	                        if (!"".equals(text)) {
	                            text += "<br><br>";
	                        }

	                        final VerseRef mod = new VerseRef();
	                        final String ref = (String) sel.bibleRefs.get(i);

	                        // RefSpec splits the stored reference. When subcategory names a module
	                        // and index is not -1, that module's entry text is printed ahead of
	                        // the verses with the suffix in bold.
	                        final RefSpec spec = new RefSpec(ref);

	                        if (!"".equals(spec.subcategory)) {
	                            if (spec.index != -1) {
	                                // The found module is cast to WordDictionary, so it must be of
	                                // that type or the bubble ends with a logged exception.
	                                module = moduleManager.findModule(spec.subcategory);
	                                if (module != null) {
	                                    final int n = spec.index;
	                                    final WordDictionary dict = (WordDictionary) module;

	                                    final String entry = module.getTextAt(n, -1);

	                                    text += "<b>" + spec.suffix + "</b> - " + entry + "<br>";
	                                }
	                            }
	                        }

	                        // category holds the reference proper, parsed into book, chapter,
	                        // verse and end verse.
	                        mod.parseRef(spec.category);

	                        // Reference links, verse numbers and Strong's numbers are switched off
	                        // so the bubble shows bare verse text.
	                        final HtmlWriter bibleRenderer = new HtmlWriter(pane.biblePanel, sel.verseRef, null);
	                        bibleRenderer.includeRefs = false;
	                        bibleRenderer.includeNumbers = false;
	                        bibleRenderer.includeStrongs = false;
	                        pane.biblePanel.renderVerseAt(sel.verseRef, -3);

	                        // Range rules: verse 0 means a whole chapter, starting at verse 1 and
	                        // ending at whatever getChapterIndex returns. A non-zero endVerse ends
	                        // the range at that verse; otherwise start and end are the same single
	                        // verse.
	                        int start = sel.verseRef.getVerseIndex(mod.book, mod.chapter, mod.verse == 0 ? 1 : mod.verse);
	                        int end = -1;

	                        if (mod.endVerse != 0) {
	                            end = sel.verseRef.getVerseIndex(mod.book, mod.chapter, mod.endVerse);
	                        } else if (mod.verse == 0) {
	                            end = sel.verseRef.getChapterIndex(mod.book, mod.chapter);
	                        } else {
	                            end = start;
	                        }

	                        final int count = sel.verseRef.getBookCount();

	                        if (start != -1) {

	                            // The loop stops after writing end, or after writing verse
	                            // start+11, and never passes getBookCount. Example: start 100 and
	                            // end 130 writes 100 through 111, which is twelve verses, then
	                            // appends ellipsis lines. Each written verse passes through
	                            // truncateHtml at 80.
	                            for (int j = start; j < count; j++) {
	                                bibleRenderer.writeVerse(false, j, false);
	                                final String s = bibleRenderer.output.toString();
	                                text += AttributeWriter.truncateHtml(s, 80);

	                                if (j >= end) {
	                                    break;
	                                }

	                                if (j > start + 10) {
	                                    text += " ...<br> ...<br>";
	                                    break;
	                                }
	                            }
	                        } else {
	                            // A start index of -1 shows a question mark instead of verse text.
	                            text += " ? ";
	                        }
	                    }
	                }
	            }

	            // Extended references list references rather than verse text; their category holds
	            // several references joined by a vertical bar.
	            if (sel.bibleRefsExtended.size() != 0) {
	                if (sel.verseRef != null) {
	                    pane.biblePanel.renderVerse(sel.verseRef);
	                    for (int i = 0; i < sel.bibleRefsExtended.size(); i++) {
	                        if (!"".equals(text)) {
	                            text += "<br><br>";
	                        }

	                        final String ref = (String) sel.bibleRefsExtended.get(i);

	                        final RefSpec spec = new RefSpec(ref);

	                        if (!"".equals(spec.subcategory)) {
	                            if (spec.index != -1) {
	                                module = moduleManager.findModule(spec.subcategory);
	                                if (module != null) {
	                                    final int n = spec.index;
	                                    final WordDictionary dict = (WordDictionary) module;

	                                    final String entry = module.getTextAt(n, -1);

	                                    text += "<b>" + spec.suffix + "</b> - " + entry + "<br>";
	                                }
	                            }
	                        }

	                        // Each part is parsed and written as its display string in the Bible
	                        // panel's underline style, followed by a semicolon.
	                        final ObjectList refs = AppUtils.splitList(spec.category, "|");

	                        String t = "";

	                        for (int k = 0; k < refs.size(); k++) {
	                            final VerseRef ref2 = new VerseRef();
	                            ref2.parseRef((String) refs.get(k));
	                            final StringBuilder sb = new StringBuilder();
	                            AttributeWriter.write(sb, ref2.toDisplayString(), pane.biblePanel.underlineStyle, null, false, true, true, true);
	                            t += sb.toString() + "; ";
	                            // Checked after appending, so at most 52 references are listed
	                            // before the ellipsis, with k running from 0 to 51.
	                            if (k > 50) {
	                                t += " ...<br> ...";
	                                break;
	                            }
	                        }

	                        // The whole list is cut by truncateHtml at 80, independent of lineLen.
	                        t = AttributeWriter.truncateHtml(t, 80);
	                        text += t;
	                    }
	                }
	            }

	            // Only the selection's primaryNote is looked up, once, under CMT, however many
	            // verse names the selection holds.
	            if (sel.verseNames.size() != 0) {
	                if (sel.verseRef != null) {
	                    if (dicD != null) {
	                        final VerseRef mod = sel.primaryNote;

	                        // The display string of primaryNote serves as both the lookup key and
	                        // the offsetOf key.
	                        m = dicD.lookup("CMT", mod.toDisplayString());

	                        if (m != null) {
	                            final int n = m.offsetOf(mod.toDisplayString());

	                            if (n != -1) {
	                                dicD.entryRenderer.applyStyles(m, -1);
	                                final VerseRenderer bibleRenderer = new VerseRenderer(dicD, m, null);
	                                bibleRenderer.renderVerse(false, n, lineLen);
	                                if (!"".equals(text)) {
	                                    text += "<br><br>";
	                                }
	                                text += bibleRenderer.buffer + "<br><br>(" + m.getDisplayName() + ")";
	                            }
	                        }
	                    }
	                }
	            }

	            // Without any link attribute, and only in dictionary mode, the word under the
	            // pointer may still be a Strong's number written as plain text.
	            if (!sel.hasLinkAttributes()) {
	                if (!pane.bibleMode) {
	                    m = dicD.currentModule();
	                    if (m != null) {
	                        final String delims = ((DataSource) m).getAllDelims();
	                        // Word boundaries come from the current module's delimiters.
	                        String w = getWordAt(pane.getDocument(), sel.selectionStart, delims);
	                        boolean strong = false;

	                        // plain G/H numbers are treated as Strong's numbers
	                        if (w.toUpperCase().startsWith("G")) {
	                            // Example: a word read as g0025 upper-cases to start with G; if
	                            // parseNumber of 0025 yields 25, the key becomes G25. A result of
	                            // 0 leaves the word unused.
	                            final int n = AppUtils.parseNumber(w.substring(1));
	                            if (n != 0) {
	                                w = "G" + n;
	                                strong = true;
	                            }
	                        } else if (w.toUpperCase().startsWith("H")) {
	                            final int n = AppUtils.parseNumber(w.substring(1));
	                            if (n != 0) {
	                                w = "H" + n;
	                                strong = true;
	                            }
	                        }

	                        if (strong) {
	                            m = dicD.lookup("STRONG", w);
	                            if (m != null) {
	                                final int n = m.offsetOf(w);

	                                if (n != -1) {

	                                    if (!"".equals(text)) {
	                                        text += "<br><br>";
	                                    }

	                                    dicD.entryRenderer.applyStyles(m, -1);
	                                    final VerseRenderer bibleRenderer = new VerseRenderer(dicD, m, null);
	                                    bibleRenderer.renderVerse(false, n, lineLen);
	                                    text += bibleRenderer.buffer + "<br><br>(" + m.getDisplayName() + ")";
	                                }
	                            }
	                        }
	                    }
	                }
	            }

	            // Link visibility is updated on every call that gets this far, even when no bubble
	            // text results.
	            if (sel.internetLinks.size() != 0) {
	                AppUtils.showBibleLink(pane);
	            } else {
	                AppUtils.hideBibleLink(pane);
	            }

	            // Any content is wrapped as an html body for Swing's HTML rendering; an empty
	            // result becomes null, the same value returned when bubbles are off.
	            if (text != null && !"".equals(text)) {

	                text = "<html><body> " + text + " </body></html>";

	            } else {
	                text = null;
	            }
	        } catch (final Exception x) {
	            // Any exception is logged, and the method then returns text as built up to that
	            // point, without the html wrapper.
	            AppUtils.logger.logError(x);
	        }

	        return text;
	    }

	    /**
	     * Reads the values stored for key on a run of text. A direct attribute wins: a String is
	     * split on tabs and trimmed, and a Number is returned as the single value. Otherwise the
	     * HTML anchor's NAME attribute is read as alternating key and value pairs. If the anchor
	     * has no NAME, its HREF is used for BIBLEREF, DICTREF and STRONG. Never returns null; a
	     * null set or no match gives an empty list.
	     */
	    public static ObjectList getAttributeValues(final AttributeSet aa, final String key) {

	        final ObjectList values = new ObjectList(3);

	        if (aa == null) {
	            return values;
	        }

	        Object a = aa.getAttribute(key);

	        if (a != null) {
	            if (a instanceof String) {
	                final String s = ((String) a).trim();
	                final ObjectList l = AppUtils.splitList(s, "\t");
	                for (int i = 0; i < l.size(); i++) {
	                    values.add(((String) l.get(i)).trim());
	                }
	                return values;
	            } else if (a instanceof Number) {
	                values.add(a);
	                return values;
	            }
	        }

	        // Reached when key is absent or its value is neither a String nor a Number.
	        a = aa.getAttribute(HTML.Tag.A);
	        if (a == null || !(a instanceof AttributeSet)) {
	            return values;
	        }

	        Object b = ((AttributeSet) a).getAttribute(HTML.Attribute.NAME);

	        if (b == null) {
	            // The HREF prefix chooses the kind: #d marks a dictionary reference, #s a Strong's
	            // number, and anything else counts as a Bible reference.
	            if ("BIBLEREF".equals(key)) {
	                Object ref = ((AttributeSet) a).getAttribute(HTML.Attribute.HREF);
	                if (ref != null && ref instanceof String) {
	                    final String r = (String) ref;
	                    if (!r.startsWith("#d") && !r.startsWith("#s")) {
	                        values.add(r.trim());
	                    }
	                }
	                return values;
	            } else if ("DICTREF".equals(key)) {
	                Object ref = ((AttributeSet) a).getAttribute(HTML.Attribute.HREF);
	                if (ref != null && ref instanceof String) {
	                    final String r = (String) ref;
	                    if (!r.startsWith("#d")) {
	                        return values;
	                    }
	                    // The two-character prefix is stripped, so #dgrace yields grace.
	                    String r2 = r.substring(2);
	                    values.add(r2.trim());
	                }
	                return values;
	            } else if ("STRONG".equals(key)) {
	                Object ref = ((AttributeSet) a).getAttribute(HTML.Attribute.HREF);
	                if (ref != null && ref instanceof String) {
	                    final String r = (String) ref;
	                    if (!r.startsWith("#s")) {
	                        return values;
	                    }
	                    // Same as DICTREF with the #s prefix, so #sH430 yields H430.
	                    String r2 = r.substring(2);
	                    values.add(r2.trim());
	                }
	                return values;
	            }

	            // Any other key on an anchor without NAME yields an empty list.
	            return values;
	        }

	        // A NAME that is not a String gives an empty list.
	        if (b == null || !(b instanceof String)) {
	            return values;
	        }

	        final String ss = (String) b;

	        // the name attribute holds "key;values;key;values..." pairs
	        final ObjectList l = AppUtils.splitList(ss, ";");

	        // Steps by two over key and value pairs. Example: STRONG;G25 tab H430;DICTREF;love
	        // with key STRONG yields G25 and H430. A trailing key without a value is skipped, and
	        // a key appearing twice contributes values from both pairs.
	        for (int i = 0; i < l.size(); i = i + 2) {
	            final String k = (String) l.get(i);
	            if (l.size() - 1 < i + 1) {
	                continue;
	            }
	            if (key.equals(k)) {
	                final ObjectList l2 = AppUtils.splitList((String) l.get(i + 1), "\t");
	                for (int j = 0; j < l2.size(); j++) {
	                    values.add(((String) l2.get(j)).trim());
	                }
	            }
	        }

	        return values;
	    }

	    /**
	     * Fills popup with items for the clicked point and returns bval, which stays false in the
	     * shown code. Items carry their payload in value, data and extra, and are wired by action
	     * command to App.AppState, the Bible panel, the dictionary panel or the main Bible view.
	     * Bible mode offers search, analysis, dictionary lookup, quick bookmarks, bookmarking,
	     * commentary and copying; dictionary mode offers a shorter set with dictionary quick
	     * bookmarks.
	     */
	    public final boolean buildPopupMenu(final JPopupMenu popup, final MouseEvent e) {

	        boolean bval = false;

	        pane.hideTooltip();

	        MenuItem item;
	        JMenu item2;
	        MenuItem item3;
	        JMenuItem item4;
	        final BiblePanel reader = pane.biblePanel;
	        final DictionaryPanel d = pane.dictionaryPanel;

	        try {

	            // true asks updateAt for the start-offset mode, unlike hover and click.
	            final TextSelection sel = hitTest(new Point(e.getX(), e.getY()), true);

	            // module is used only in dictionary mode, to build the dictionary pane submenu.
	            final DataSource module = pane.bibleMode ? reader.currentBible() : (DataSource) d.currentModule();

	            // text is the value offered by most items and key the dictionary category for the
	            // text lookup item; both may be replaced below.
	            String text = sel.selectedText;
	            String key = "WORD";

	            // A selection made of exactly this one character is treated as having no text.
	            if ("\uFFFC".equals(text)) {
	                text = "";
	            }

	            // The selection's font family is kept only in Bible mode over verse data;
	            // otherwise deriveFont is handed null.
	            if (!pane.bibleMode || sel.verseRef == null || !sel.verseRef.hasVerseData()) {
	                sel.fontFamily = null;
	            }

	            // A footnote replaces text with its first footnote id and key with the module key
	            // of the verse source, matching how hover looks footnotes up.
	            if (sel.hasFootnote()) {

	                text = (String) sel.footnotes.get(0);
	                final Verse module2 = sel.verseRef;
	                key = module2.getModuleKey();
	            }

	            // Because it runs second, a morph wins over a footnote; key becomes null, which
	            // the Bible-mode lookup item turns back into WORD.
	            if (sel.hasMorph()) {
	                text = (String) sel.morphs.get(0);
	                key = null;
	            }

	            // words is strongs.clone() after remove(text). The loops below list text at index
	            // -1 and then each entry of words.
	            final ObjectList words = (ObjectList) sel.strongs.clone();
	            words.remove(text);

	            boolean enabled = true;

	            // When not in that mode and no valid session exists, star prefixes several item
	            // labels with an asterisk.
	            final boolean sw = UiHelper.isSwMode();

	            boolean valid = false;

	            String star = "";

	            if (!sw) {
	                valid = UiHelper.hasValidSession();

	                if (!valid) {
	                    star = "* ";
	                }
	            }

	            // Items that take the text are disabled when it is empty.
	            if ("".equals(text)) {
	                enabled = false;
	            }

	            // bible mode
	            if (pane.bibleMode) {

	                // The first item opens a new Bible window, so this mode expects primaryNote to
	                // be set; a null primaryNote throws and is logged.
	                item3 = pane.addItem();
	                // The label appends primaryNote's reference formatted by formatRef, and the
	                // item carries primaryNote in extra.
	                item3.setText(star + translator.translate("New Bible window") + "  (" + moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse) + ")");
	                item3.setIcon(UiHelper.getBibleSearch16Icon());
	                item3.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
	                item3.addActionListener(App.AppState);
	                item3.extra = sel.primaryNote;
	                item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));

	                popup.add(item3);

	                popup.add(new JPopupMenu.Separator());

	                // Search, analyze and etymology items appear only for non-blank text that is
	                // not a verse name, morph, Bible reference or extended reference.
	                if (!AppUtils.isBlank(text)) {

	                    if (!sel.hasVerseName() && !sel.hasMorph() && !sel.hasBibleRef() && !sel.hasExtendedBibleRef()) {

	                        if (!sel.hasFootnote() && !sel.hasMorph()) {

	                            // Example: text love with words G25 and G26 gives three search
	                            // items (love, G25 and G26), and only the first carries the search
	                            // icon.
	                            if (words.size() != 0) {
	                                for (int i = -1; i < words.size(); i++) {
	                                    item3 = pane.addItem();

	                                    if (i == -1) {
	                                        item3.value = text;
	                                        item3.setText(translator.translate("Search Bible") + ":  " + AppUtils.shorten(text, 60));
	                                        item3.setIcon(AppUtils.getSearchIcon());
	                                    } else {

	                                        item3.value = words.get(i);
	                                        item3.setText(star + translator.translate("Search Bible") + ":  " + words.get(i));
	                                        item3.setIcon(UiHelper.getEmpty16Icon());
	                                    }

	                                    item3.extra = reader;
	                                    item3.setActionCommand("SEARCH_IN_BIBLE");
	                                    item3.addActionListener(App.AppState);
	                                    item3.setEnabled(enabled);
	                                    item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));
	                                    popup.add(item3);
	                                }
	                            } else {
	                                item3 = pane.addItem();
	                                item3.value = text;
	                                item3.extra = reader;
	                                item3.setText(translator.translate("Search Bible") + ":  " + AppUtils.shorten(text, 60));
	                                item3.setIcon(AppUtils.getSearchIcon());
	                                item3.setActionCommand("SEARCH_IN_BIBLE");
	                                item3.addActionListener(App.AppState);
	                                item3.setEnabled(enabled);
	                                item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));

	                                popup.add(item3);
	                            }
	                        }

	                        popup.add(new JPopupMenu.Separator());

	                        if (words.size() != 0) {
	                            for (int i = -1; i < words.size(); i++) {
	                                item3 = pane.addItem();

	                                if (i == -1) {
	                                    item3.value = text;
	                                    item3.setText(star + translator.translate("Analyze word") + ":  " + AppUtils.shorten(text, 60));
	                                    item3.setIcon(UiHelper.getSearchAnalyzer16Icon());
	                                } else {
	                                    item3.value = words.get(i);
	                                    item3.setText(star + translator.translate("Analyze word") + ":  " + words.get(i));
	                                    item3.setIcon(UiHelper.getEmpty16Icon());
	                                }
	                                item3.setActionCommand("ANALYZE_WORD");
	                                item3.addActionListener(App.AppState);

	                                item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));
	                                popup.add(item3);

	                                // Footnote selections disable each analyze item after it is
	                                // added.
	                                if (sel.hasFootnote() || sel.hasMorph()) {
	                                    item3.setEnabled(false);
	                                }
	                            }
	                        } else {
	                            item3 = pane.addItem();
	                            item3.value = text;
	                            item3.setText(star + translator.translate("Analyze word") + ":  " + AppUtils.shorten(text, 60));
	                            item3.setIcon(UiHelper.getSearchAnalyzer16Icon());
	                            item3.setActionCommand("ANALYZE_WORD");
	                            item3.addActionListener(App.AppState);
	                            item3.setEnabled(enabled);
	                            item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));
	                            popup.add(item3);

	                            if (sel.hasFootnote() || sel.hasMorph()) {
	                                item3.setEnabled(false);
	                            }
	                        }

	                        // Etymology items cover only the entries in words, not text, and only
	                        // the first gets the etymology icon.
	                        if (sel.hasStrongs()) {

	                            for (int i = 0; i < words.size(); i++) {

	                                item3 = pane.addItem();

	                                if (i == 0) {
	                                    item3.setIcon(UiHelper.getEtymologyAnalyzer16Icon());
	                                } else {
	                                    item3.setIcon(UiHelper.getEmpty16Icon());
	                                }

	                                item3.value = words.get(i);
	                                item3.setText(star + translator.translate("Etymology analyzer") + ":  " + words.get(i));
	                                item3.setActionCommand("ETYMOLOGY_ANALYZER");
	                                item3.addActionListener(App.AppState);
	                                item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));
	                                popup.add(item3);

	                                if (sel.hasFootnote() || sel.hasMorph()) {
	                                    item3.setEnabled(false);
	                                }
	                            }
	                        }

	                        popup.add(new JPopupMenu.Separator());

	                    }
	                }

	                // f decides whether index -1, the text lookup, is offered; a verse-name
	                // selection starts at 0 and skips it.
	                int f = -1;

	                if (sel.hasVerseName()) {
	                    f = 0;
	                }

	                // Runs up to words.size() inclusive. Example: two entries in words and no
	                // verse name give four items: text under key (or WORD when key is null), the
	                // two entries under STRONG, and primaryNote's formatted reference under CMT.
	                for (int i = f; i < words.size() + 1; i++) {
	                    item3 = pane.addItem();
	                    if (i == -1) {
	                        item3.value = text;
	                        item3.data = key == null ? "WORD" : key;
	                        item3.setText(translator.translate("Look up the dictionary") + ":  " + AppUtils.shorten(text, 60));
	                        item3.setIcon(UiHelper.getDictLookup16Icon());
	                    } else if (i == words.size()) {
	                        item3.value = moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse);
	                        item3.data = "CMT";
	                        item3.setText(translator.translate("Look up the dictionary") + ":  " + moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse));
	                        item3.setIcon(UiHelper.getEmpty16Icon());
	                    } else {
	                        item3.value = words.get(i);
	                        item3.data = "STRONG";
	                        item3.setText(translator.translate("Look up the dictionary") + ":  " + words.get(i));
	                        item3.setIcon(UiHelper.getEmpty16Icon());
	                    }
	                    item3.setActionCommand("LOOKUP_AT_DICT");
	                    // Lookup items report to the dictionary panel, not to App.AppState.
	                    item3.addActionListener(d);
	                    item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));
	                    popup.add(item3);
	                }

	                if (!AppUtils.isBlank(text)) {
	                    if (!sel.hasVerseName() && !sel.hasMorph() && !sel.hasBibleRef() && !sel.hasExtendedBibleRef()) {
	                        popup.add(new JPopupMenu.Separator());
	                        if (!sel.hasFootnote() && !sel.hasMorph()) {

	                            if (words.size() != 0) {
	                                for (int i = -1; i < words.size(); i++) {
	                                    item3 = pane.addItem();
	                                    if (i == -1) {
	                                        item3.value = text;
	                                        item3.setText(star + translator.translate("Search dictionary") + ":  " + AppUtils.shorten(text, 60));
	                                        item3.setIcon(AppUtils.getSearchIcon());
	                                    } else {
	                                        item3.value = words.get(i);
	                                        item3.setText(star + translator.translate("Search dictionary") + ":  " + words.get(i));
	                                        item3.setIcon(UiHelper.getEmpty16Icon());
	                                    }

	                                    item3.extra = d;
	                                    item3.setActionCommand("SEARCH_IN_DICT");
	                                    item3.addActionListener(App.AppState);
	                                    item3.setEnabled(enabled);
	                                    item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));
	                                    popup.add(item3);

	                                    if (sel.hasFootnote() || sel.hasMorph()) {
	                                        item3.setEnabled(false);
	                                    }

	                                }
	                            } else {
	                                item3 = pane.addItem();
	                                item3.value = text;
	                                item3.extra = d;
	                                item3.setText(star + translator.translate("Search dictionary") + ":  " + AppUtils.shorten(text, 60));
	                                item3.setIcon(AppUtils.getSearchIcon());
	                                item3.setActionCommand("SEARCH_IN_DICT");
	                                item3.addActionListener(App.AppState);
	                                item3.setEnabled(enabled);
	                                item3.setFont(translator.deriveFont(item3.getFont(), sel.fontFamily, -1, -1));

	                                popup.add(item3);

	                                if (sel.hasFootnote() || sel.hasMorph()) {
	                                    item3.setEnabled(false);
	                                }

	                            }
	                        }
	                    }
	                }

	                // A jump to the main panel is offered only in a pane other than the main Bible
	                // view's text pane.
	                if (sel.hasVerseName()) {
	                    if (pane != App.AppState.appContext.bibleView.bibleTextPane) {
	                        item3 = pane.addItem();
	                        item3.data = sel.primaryNote;
	                        item3.setText(translator.translate("Go to verse in the main panel") + "  (" + moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse) + ")");
	                        item3.setIcon(UiHelper.getEmpty16Icon());
	                        item3.setActionCommand("GO_TO_VERSE");
	                        item3.addActionListener(App.AppState.appContext.bibleView);
	                        popup.add(item3);
	                    }
	                }

	                popup.add(new JPopupMenu.Separator());

	                // Quick bookmarks are left out when an extended reference is under the point.
	                if (!sel.hasExtendedBibleRef()) {

	                    item2 = new JMenu();
	                    item2.setText(translator.translate("Quick bookmark"));
	                    item2.setIcon(UiHelper.getEmpty16Icon());

	                    // Slots 1 to 9 are read from the settings QUICK_BOOKMARK_BIBLE_1 to
	                    // QUICK_BOOKMARK_BIBLE_9, with -- as the default. A stored value that
	                    // parses to a non-zero book and chapter is shown in display form, and the
	                    // parsed reference goes in data.
	                    for (int i = 1; i <= 9; i++) {
	                        item = pane.addItem();
	                        item.setActionCommand("VIEW_QUICK_BOOKMARK_BIBLE");
	                        String val = moduleManager.prefs.getSetting("QUICK_BOOKMARK_BIBLE_" + i, "--");

	                        final VerseRef ref1 = new VerseRef();
	                        ref1.parseRefs(val);
	                        if (ref1.book != 0) {
	                            if (ref1.chapter != 0) {
	                                val = ref1.toDisplayString();
	                            }
	                        }

	                        item.setText(i + ": " + val + " (Ctrl-" + i + ")");
	                        item.data = ref1;
	                        item.addActionListener(reader);
	                        item2.add(item);
	                    }

	                    popup.add(item2);

	                    item2 = new JMenu();
	                    // The submenu label shows the verse that each slot item would store.
	                    item2.setText(translator.translate("Set quick bookmark") + " (" + sel.primaryNote.toDisplayString() + ")");
	                    item2.setIcon(UiHelper.getEmpty16Icon());

	                    for (int i = 1; i <= 9; i++) {
	                        item = pane.addItem();
	                        item.data = sel.primaryNote;
	                        item.setActionCommand("SET_QUICK_BOOKMARK_BIBLE");
	                        final String val = moduleManager.prefs.getSetting("QUICK_BOOKMARK_BIBLE_" + i, "--");
	                        item.setText(i + ": " + val + " (Crtl-Shift-" + i + ")");
	                        // data ends up as the slot number string, and the verse to store
	                        // travels in extra.
	                        item.data = i + "";
	                        item.extra = sel.primaryNote;
	                        item.addActionListener(reader);
	                        item2.add(item);
	                    }

	                    item2.add(new JPopupMenu.Separator());

	                    item3 = pane.addItem();
	                    item3.setText(translator.translate("Reset all to default"));
	                    item3.setActionCommand("RESET_ALL_QUICK_BOOKMARK_BIBLE");
	                    item3.addActionListener(reader);
	                    item2.add(item3);

	                    popup.add(item2);

	                    popup.add(new JPopupMenu.Separator());
	                }

	                // With extended references, the Bookmark submenu offers all expanded
	                // references as one result table. It adds one entry per cross-reference
	                // dictionary that is loaded, active and has a key matching secondaryNote.
	                // Otherwise a single item bookmarks primaryNote.
	                if (sel.bibleRefsExtended.size() != 0) {
	                    item2 = new JMenu();
	                    item2.setText(translator.translate("Bookmark") + " / " + translator.translate("Add verse"));
	                    item2.setIcon(UiHelper.getEmpty16Icon());
	                    popup.add(item2);

	                    item = pane.addItem();
	                    // The row count of the expanded list labels the item, and the table built
	                    // from it travels in data.
	                    final ObjectList refs = WordDictionary.expandAll(sel.bibleRefsExtended);
	                    final ResultTable r = ResultSet.buildResultTable(refs);
	                    item.data = r;
	                    item.setText(refs.size() + " " + translator.translate("row(s)"));
	                    item.setActionCommand("ADD_TO_BOOKMARK");
	                    item.addActionListener(reader);
	                    item2.add(item);

	                    for (int i = 0; i < moduleManager.crossRefs.size(); i++) {
	                        final WordDictionary d2 = (WordDictionary) moduleManager.crossRefs.get(i);
	                        if (moduleManager.isLoaded(d2.getKey())) {
	                            if (moduleManager.isDictionaryActive(d2.getRefType())) {
	                                int n = -1;
	                                final VerseKeyMatcher matcher = new VerseKeyMatcher();
	                                // matchKeys gives -1 when no key matches; only a hit adds an
	                                // item.
	                                n = AppUtils.matchKeys(d2.indexDb, d2.searchKeys, sel.secondaryNote, false, false, matcher, -1, -1);
	                                if (n != -1) {
	                                    item = pane.addItem();
	                                    item.data = sel.secondaryNote;
	                                    item.extra = d2;
	                                    item.setText(d2.getRefType() + " / " + sel.secondaryNote.toDisplayString() + " / " + translator.translate("All hits"));
	                                    item.setActionCommand("ADD_TO_BOOKMARK");
	                                    item.addActionListener(reader);
	                                    item2.add(item);
	                                }
	                            }
	                        }
	                    }
	                } else {
	                    item = pane.addItem();
	                    item.data = sel.primaryNote;
	                    item.setActionCommand("ADD_TO_BOOKMARK");
	                    item.setText(translator.translate("Bookmark") + " / " + translator.translate("Add verse") + "  (" + moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse) + ")");
	                    item.setIcon(UiHelper.getEmpty16Icon());
	                    item.addActionListener(reader);
	                    popup.add(item);
	                }

	                item = pane.addItem();
	                item.data = sel.primaryNote;
	                item.setActionCommand("ADD_TO_NOTE");
	                item.setText(translator.translate("Commentary") + " / " + translator.translate("Add verse") + "  (" + moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse) + ")");
	                item.setIcon(UiHelper.getEmpty16Icon());
	                item.addActionListener(reader);
	                popup.add(item);

	                // Add to result list appears only when the panel has a search panel and the
	                // point has references; extended references take precedence over plain ones.
	                if (reader.searchPanel != null) {
	                    if (sel.bibleRefs.size() != 0 || sel.bibleRefsExtended.size() != 0) {
	                        item2 = new JMenu();
	                        item2.setText(translator.translate("Add to result list"));
	                        item2.setIcon(UiHelper.getEmpty16Icon());
	                        popup.add(item2);

	                        item = pane.addItem();
	                        if (sel.bibleRefsExtended.size() != 0) {
	                            final ObjectList refs = WordDictionary.expandAll(sel.bibleRefsExtended);
	                            item.extra = refs;
	                            item.setText(refs.size() + " " + translator.translate("row(s)"));
	                        } else {
	                            final ObjectList refs = WordDictionary.expandAll(sel.bibleRefs);
	                            item.extra = refs;
	                            item.setText(refs.size() + " " + translator.translate("row(s)"));
	                        }
	                        item.setActionCommand(BiblePanel.addRefsToResultListKey);
	                        item.addActionListener(reader);
	                        item2.add(item);

	                        for (int i = 0; i < moduleManager.crossRefs.size(); i++) {
	                            final WordDictionary d2 = (WordDictionary) moduleManager.crossRefs.get(i);
	                            if (moduleManager.isLoaded(d2.getKey())) {
	                                if (moduleManager.isDictionaryActive(d2.getRefType())) {
	                                    int n = -1;
	                                    final VerseKeyMatcher matcher = new VerseKeyMatcher();
	                                    n = AppUtils.matchKeys(d2.indexDb, d2.searchKeys, sel.secondaryNote, false, false, matcher, -1, -1);
	                                    if (n != -1) {
	                                        item = pane.addItem();
	                                        item.data = sel.secondaryNote;
	                                        item.extra = d2;
	                                        item.setText(d2.getRefType() + " / " + sel.secondaryNote.toDisplayString() + " / " + translator.translate("All hits"));
	                                        item.setActionCommand(BiblePanel.addRefsToResultListKey);
	                                        item.addActionListener(reader);
	                                        item2.add(item);
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }

	                popup.add(new JPopupMenu.Separator());

	                item3 = pane.addItem();
	                item3.data = sel.primaryNote;
	                item3.setText(translator.translate("Copy verse") + "...");
	                item3.setIcon(AppUtils.getCopyIcon());
	                item3.setActionCommand("COPYVERSES");
	                item3.addActionListener(App.AppState.appContext.bibleView);
	                popup.add(item3);

	                // The copy and print items come from the pane; only their icons are set here.
	                item4 = pane.createCopyItem();
	                item4.setIcon(AppUtils.getPrintIcon());
	                item4 = pane.createPrintItem();
	                item4.setIcon(UiHelper.getEmpty16Icon());

	                // The pane submenu is added only for the main Bible view, after prepareMenu.
	                if (reader == App.AppState.appContext.bibleView) {
	                    pane.prepareMenu();
	                    item2 = App.AppState.createBiblePaneMenu(sel.verseRef);
	                    item2.setIcon(UiHelper.getEmpty16Icon());
	                    popup.add(item2);
	                }
	            }

	            // dictionary mode
	            else {

	                // In dictionary mode the items show text in full rather than shortened to 60
	                // characters.
	                if (!(sel.hasFootnote() || sel.hasMorph()) && !sel.hasBibleRef()) {
	                    item = pane.addItem();
	                    item.value = text;
	                    item.setText(translator.translate("Search Bible") + ":  " + text);
	                    item.setIcon(AppUtils.getSearchIcon());
	                    item.setActionCommand("SEARCH_IN_BIBLE");
	                    item.addActionListener(App.AppState);
	                    item.setEnabled(enabled);
	                    popup.add(item);
	                }

	                item = pane.addItem();
	                item.value = text;
	                item.setText(star + translator.translate("Analyze word") + ":  " + text);
	                item.setIcon(UiHelper.getSearchAnalyzer16Icon());
	                item.setActionCommand("ANALYZE_WORD");
	                item.addActionListener(App.AppState);
	                item.setEnabled(enabled);
	                popup.add(item);

	                if (sel.hasFootnote() || sel.hasMorph()) {
	                    item.setEnabled(false);
	                }

	                if (sel.hasStrongs()) {
	                    item = pane.addItem();
	                    item.value = text;
	                    item.setText(star + translator.translate("Etymology analyzer") + ":  " + text);
	                    item.setIcon(UiHelper.getEtymologyAnalyzer16Icon());
	                    item.setActionCommand("ETYMOLOGY_ANALYZER");
	                    item.addActionListener(App.AppState);
	                    item.setEnabled(enabled);
	                    popup.add(item);

	                    if (sel.hasFootnote() || sel.hasMorph()) {
	                        item.setEnabled(false);
	                    }
	                }
	                popup.add(new JPopupMenu.Separator());

	                // Exactly one of the next two blocks runs. Without a usable primaryNote (null,
	                // or book or chapter 0), the text is looked up under key. With one, a
	                // scripture lookup and a CMT lookup of its formatted reference are offered.
	                if (sel.primaryNote == null || sel.primaryNote.book == 0 || sel.primaryNote.chapter == 0) {
	                    item = pane.addItem();
	                    item.value = text;
	                    item.data = key;
	                    item.setText(translator.translate("Look up the dictionary") + ":  " + text);
	                    item.setIcon(UiHelper.getDictLookup16Icon());
	                    item.setActionCommand("LOOKUP_AT_DICT");
	                    item.addActionListener(d);
	                    popup.add(item);
	                }

	                if (sel.primaryNote != null && sel.primaryNote.book != 0 && sel.primaryNote.chapter != 0) {
	                    item = pane.addItem();
	                    item.value = moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse);
	                    item.data = sel.primaryNote;
	                    item.setText(translator.translate("Lookup Scripture reference") + ":  " + moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse));
	                    item.setIcon(UiHelper.getVerseChooser16Icon());
	                    item.setActionCommand("LOOKUP_BIBLE");
	                    item.addActionListener(d);
	                    popup.add(item);

	                    item = pane.addItem();
	                    item.value = moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse);
	                    item.data = "CMT";
	                    item.setText(translator.translate("Look up the dictionary") + ":  " + moduleManager.formatRef(sel.primaryNote.book, sel.primaryNote.chapter, sel.primaryNote.verse));
	                    item.setIcon(UiHelper.getDictLookup16Icon());
	                    item.setActionCommand("LOOKUP_AT_DICT");
	                    item.addActionListener(d);
	                    popup.add(item);
	                }

	                if (!(sel.hasFootnote() || sel.hasMorph()) && !sel.hasBibleRef()) {

	                    item = pane.addItem();
	                    item.value = text;
	                    item.extra = d;
	                    item.setText(star + translator.translate("Search dictionary") + ":  " + text);
	                    item.setIcon(AppUtils.getSearchIcon());
	                    item.setActionCommand("SEARCH_IN_DICT");
	                    item.addActionListener(App.AppState);
	                    item.setEnabled(enabled);
	                    popup.add(item);
	                }

	                popup.add(new JPopupMenu.Separator());

	                item2 = new JMenu();
	                item2.setText(translator.translate("Quick bookmark"));
	                item2.setIcon(UiHelper.getEmpty16Icon());

	                // Dictionary quick bookmarks keep the raw setting value, default --, in value.
	                for (int i = 1; i <= 9; i++) {
	                    item = pane.addItem();
	                    item.setActionCommand("VIEW_QUICK_BOOKMARK_DICT");
	                    final String val = moduleManager.prefs.getSetting("QUICK_BOOKMARK_DICT_" + i, "--");
	                    item.value = val;
	                    item.setText(i + ": " + val);
	                    item.addActionListener(d);
	                    item2.add(item);
	                }

	                popup.add(item2);

	                item2 = new JMenu();
	                // The text to store is the dictionary panel's current lookup field. Each slot
	                // item carries it in data and its slot number as a string in value.
	                final String ref = d.lookupField.getText();
	                item2.setText(translator.translate("Set quick bookmark") + " (" + ref + ")");
	                item2.setIcon(UiHelper.getEmpty16Icon());

	                for (int i = 1; i <= 9; i++) {
	                    item = pane.addItem();
	                    item.setActionCommand("SET_QUICK_BOOKMARK_DICT");
	                    final String val = moduleManager.prefs.getSetting("QUICK_BOOKMARK_DICT_" + i, "--");
	                    item.setText(i + ": " + val + " (" + translator.translate("Replace") + ")");
	                    item.value = i + "";
	                    item.data = ref;
	                    item.addActionListener(d);
	                    item2.add(item);
	                }

	                item2.add(new JPopupMenu.Separator());
	                item3 = pane.addItem();
	                item3.setText(translator.translate("Reset all to default"));
	                item3.setActionCommand("RESET_ALL_QUICK_BOOKMARK_DICT");
	                item3.addActionListener(d);
	                item2.add(item3);

	                popup.add(item2);

	                // prepareMenu runs before the copy item in this mode, and runs again when the
	                // main dictionary view's submenu is added.
	                pane.prepareMenu();
	                item4 = pane.createCopyItem();
	                item4.setIcon(AppUtils.getPrintIcon());
	                item4 = pane.createPrintItem();
	                item4.setIcon(UiHelper.getEmpty16Icon());
	                if (d == App.AppState.appContext.dictionaryView) {
	                    pane.prepareMenu();
	                    item2 = App.AppState.createDictionaryPaneMenu((ModuleInfo) module);
	                    item2.setIcon(UiHelper.getEmpty16Icon());
	                    popup.add(item2);
	                }
	            }
	        } catch (final Exception x) {
	            // An exception is logged; items added before it stay in popup.
	            translator.logError(x);
	        }

	        return bval;
	    }

	  /**
	   * Word around offset o, with the boundary offsets discarded.
	   */
	  private static String getWordAt(final Document doc, final int o, final String delims) {
	        return extractWord(doc, o, delims, new OffsetHolder(), new OffsetHolder());
	    }

	   /**
	    * Returns the word around the offset and stores its first and last offsets.
	    * A word starting with a digit is read as a number, optionally prefixed by G or H.
	    */
	   public static String extractWord(final Document doc, final int offset, final String delims, final OffsetHolder offA, final OffsetHolder offB) {
	        // Offsets are inclusive: offA gets the first character and offB the last. Both start
	        // at -1. An exception in the backward scan leaves both at -1, one in the forward scan
	        // leaves offB at -1, and either case returns an empty string.
	        final int length = doc.getLength();
	        int o = offset;
	        offA.set(-1);
	        offB.set(-1);
	        boolean digits = false;
	        String x = null;
	        char c = ' ';
	        char old = ' ';

	        try {
	            // The mode is fixed by the character at offset: a digit switches to number mode,
	            // and anything else, or an offset outside the document, leaves word mode.
	            if (offset >= 0) {
	                if (offset < length) {
	                    x = doc.getText(offset, 1);
	                    if (x.length() > 0) {
	                        c = x.charAt(0);
	                        if (c >= '0') {
	                            if (c <= '9') {
	                                digits = true;
	                            }
	                        }
	                    }
	                }
	            }

	            // Backward scan. In word mode it stops at any digit or delimiter. In number mode
	            // it accepts digits and one G or H directly before a digit, using old to remember
	            // the character to the right.
	            while (o >= 0) {
	                x = doc.getText(o, 1);
	                c = x.charAt(0);

	                if (c >= '0') {
	                    if (c <= '9') {
	                        if (!digits) {
	                            break;
	                        }
	                        old = c;
	                        --o;
	                        continue;
	                    }
	                }

	                if (delims.indexOf(c) != -1 || c == '\n' || c == '\r' || c == '\t') {
	                    break;
	                }

	                if (digits) {
	                    // old must be a digit, so a second letter, such as the first G in GG12,
	                    // ends the scan.
	                    if ((c != 'G' && c != 'H') || old < '0' || old > '9') {
	                        break;
	                    }
	                }

	                old = c;
	                --o;
	            }

	            // The scan stopped one before the word's first character, so step forward. When it
	            // stopped on offset itself, offset becomes the start.
	            if (o != offset) {
	                ++o;
	            }

	            final int start = o;
	            offA.set(start);
	            o = offset;

	            // Forward scan. Word mode stops at a digit or delimiter; number mode accepts only
	            // digits, so any letter ends the number.
	            while (o < length) {
	                x = doc.getText(o, 1);
	                c = x.charAt(0);

	                if (c >= '0') {
	                    if (c <= '9') {
	                        if (!digits) {
	                            break;
	                        }
	                        ++o;
	                        continue;
	                    }
	                }

	                if (delims.indexOf(c) != -1 || c == '\n' || c == '\r' || c == '\t') {
	                    break;
	                }

	                if (digits) {
	                    break;
	                }

	                ++o;
	            }

	            // Step back to the last included character, unless the scan never moved.
	            if (o != offset) {
	                --o;
	            }

	            offB.set(o);

	            // Example with space as a delimiter, in see G1234 here. A click on the 2 gives
	            // number mode: the backward scan takes 2, 1 and G and stops at the space, the
	            // forward scan takes 2, 3 and 4, and the result is G1234. A click on the G gives
	            // word mode and returns just G, because the digit 1 ends the forward scan.
	            if (start <= o) {
	                return doc.getText(start, (o - start) + 1);
	            } else {
	                return "";
	            }

	        } catch (final Exception x2) {
	        }

	        return "";
	    }
	    
	    /**
	     * Acts on a mouse click. A middle click in Bible mode shows the document at the clicked or
	     * referenced verse, and only the left button goes further. Bible mode follows links,
	     * sections, dictionary lookups and reference navigation, then either looks the word up or
	     * opens a translation dialog; dictionary mode does the same under its own settings.
	     * Branches that finish their work return early, and any exception is logged.
	     */
	    public final void handleMouseClick(final MouseEvent me) {
	        try {

	            final Point pt = new Point(me.getX(), me.getY());

	            pane.hideTooltip();

	            final TextSelection sel = hitTest(pt, false);
	            ModuleInfo m = null;

	            VerseRef ref = null;

	            if (SwingUtilities.isMiddleMouseButton(me) && pane.bibleMode) {

	                // The clicked verse is replaced by the first Bible reference only when that
	                // reference parses to a non-zero book, chapter and verse.
	                VerseRef r = pane.verseRefAt(sel.selectionStart);

	                if (sel.bibleRefs.size() != 0) {
	                    final VerseRef ref2 = new VerseRef();
	                    ref2.parseRef((String) sel.bibleRefs.get(0));
	                    if (ref2.book != 0 && ref2.chapter != 0 && ref2.verse != 0) {
	                        r = ref2;
	                    }
	                }

	                // The task is deferred to the event queue, and the event is marked consumed.
	                SwingUtilities.invokeLater( new ShowDocumentTask(this, r) );

	                me.consume();

	                return;
	            }

	            // Right clicks and other non-left clicks end here.
	            if (me.getButton() != MouseEvent.BUTTON1) {
	                return;
	            }

	            // bible mode
	            if (pane.bibleMode) {

	                // An internet link is opened and nothing else happens.
	                if (sel.internetLinks.size() != 0) {
	                    AppUtils.openLink((String) sel.internetLinks.get(0), true);
	                    return;
	                }

	                if (pane.sectionMarkers != null) {
	                    // Scanning from the last marker, the first one whose start is at or before
	                    // the click becomes the open section after the root is closed. Ctrl held
	                    // at that moment also selects at the click offset.
	                    for (int i = pane.sectionMarkers.size() - 1; i >= 0; i--) {
	                        final SectionMarker sec = (SectionMarker) pane.sectionMarkers.get(i);

	                        if (sec.startOffset <= sel.selectionStart) {
	                            pane.setSectionState(pane.sectionRoot, false);
	                            pane.setSectionState(i, true);

	                            final int modifiers = App.AppState.focusManager.lastModifiers;

	                            if ((modifiers & MouseEvent.CTRL_MASK) != 0) {
	                                pane.selectAt(sel.selectionStart);
	                            }

	                            break;
	                        }
	                    }

	                }

	                m = null;
	                String s1 = null;

	                // Only the first entry counts, in the priority Strong's, then footnote, then
	                // dictionary reference. Footnotes use the module key of the verse at the
	                // click.
	                if (sel.strongs.size() != 0) {
	                    s1 = (String) sel.strongs.get(0);
	                    m = pane.dictionaryPanel.lookup("STRONG", s1);
	                } else if (sel.footnotes.size() != 0) {
	                    final Verse module2 = pane.verseAt(sel.selectionStart);
	                    s1 = (String) sel.footnotes.get(0);
	                    m = pane.dictionaryPanel.lookup(module2.getModuleKey(), s1);
	                } else if (sel.dictRefs.size() != 0) {
	                    s1 = (String) sel.dictRefs.get(0);
	                    m = pane.dictionaryPanel.lookup("WORD", s1);
	                }

	                // With lookup on mouse enabled, the lookup tab shows s1 even when no module
	                // was found; the module is switched only when one was.
	                if (sel.strongs.size() != 0 || sel.footnotes.size() != 0 || sel.dictRefs.size() != 0) {
	                    if (pane.biblePanel.lookupOnMouse) {
	                        if (m != null) {
	                            pane.dictionaryPanel.selectModule(m.getName());
	                        }
	                        pane.dictionaryPanel.showLookupTab();
	                        pane.dictionaryPanel.lookupField.setText(s1);
	                    }
	                }

	                if (sel.bibleRefs.size() != 0) {

	                    ref = new VerseRef();
	                    ref.parseRef((String) sel.bibleRefs.get(0));

	                    // Shows the page history before jumping. Verse 0 goes to verse 1, and
	                    // failures are ignored.
	                    try {
	                        pane.biblePanel.bibleTextPane.showPage(pane.biblePanel.bibleTextPane.pageHistory);
	                        pane.biblePanel.goTo(ref.book, ref.chapter, ref.verse == 0 ? 1 : ref.verse, null, null);
	                    } catch (final Exception x) {
	                    }

	                }

	                String text = "";
	                DataSource mod2 = null;

	                // Extended references are rendered into the pane as a list. Each reference is
	                // written with a copy of the underline style plus a BIBLEREF attribute holding
	                // its formatNumeric value.
	                if (sel.bibleRefsExtended.size() != 0) {

	                    pane.biblePanel.refreshCurrentVerse();

	                    for (int i = 0; i < sel.bibleRefsExtended.size(); i++) {
	                        if (!"".equals(text)) {
	                            text += "<br><br>";
	                        }

	                        final String ref2 = (String) sel.bibleRefsExtended.get(i);

	                        final RefSpec spec = new RefSpec(ref2);

	                        String t = "";

	                        if (!"".equals(spec.subcategory)) {
	                            if (spec.index != -1) {
	                                mod2 = moduleManager.findModule(spec.subcategory);
	                                if (mod2 != null) {
	                                    final int n = spec.index;
	                                    final WordDictionary dict = (WordDictionary) mod2;

	                                    final String entry = mod2.getTextAt(n, -1);

	                                    text += "<b>" + spec.suffix + "</b> - " + entry + "<br>";
	                                }
	                            }
	                        }

	                        final ObjectList refs = AppUtils.splitList(spec.category, "|");

	                        // Unlike the tooltip, the reference count has no limit here; only
	                        // truncateHtml with the width-based line length shortens the list.
	                        for (int k = 0; k < refs.size(); k++) {
	                            final VerseRef ref3 = new VerseRef();
	                            ref3.parseRef((String) refs.get(k));
	                            // copyAttributes must return a SimpleAttributeSet; any other type
	                            // throws, and the click ends in the outer handler's log.
	                            final SimpleAttributeSet attrs = (SimpleAttributeSet) pane.biblePanel.underlineStyle.copyAttributes();
	                            attrs.addAttribute("BIBLEREF", ref3.formatNumeric());
	                            final StringBuilder sb = new StringBuilder();
	                            AttributeWriter.write(sb, ref3.toDisplayString(), attrs, null, false, true, true, true);
	                            t += sb.toString() + "; ";
	                        }

	                        {
	                            final int width = App.AppState.getWidth();
	                            int lineLen = 70;
	                            if (width > 800) {
	                                lineLen = 90;
	                            }
	                            t = AttributeWriter.truncateHtml(t, lineLen);
	                        }
	                        text += t;
	                    }

	                    final String res = "<html><body>" + "<br> " + text + " <br><br></body></html>";

	                    pane.showHtml(res);
	                }

	                if (sel.previousLinks.size() != 0) {
	                    try {
	                        // Errors from range navigation are ignored.
	                        pane.biblePanel.selectPreviousRange();
	                    } catch (final Exception x) {
	                    }
	                }

	                if (sel.nextLinks.size() != 0) {
	                    try {
	                        final String s2 = (String) sel.nextLinks.get(0);

	                        // "Y" means the next range. Any other value is parsed to a number and
	                        // passed to goTo.
	                        if ("Y".equals(s2)) {
	                            pane.biblePanel.selectNextRange();
	                        } else {
	                            final int n = AppUtils.parseNumber(s2);
	                            pane.biblePanel.goTo(0, 0, 0, null, pane.biblePanel.bibleTextPane.pageHistory.resultSet, pane.biblePanel.currentVerseRef, pane.biblePanel.rangeStart, n);
	                        }

	                    } catch (final Exception x) {
	                    }
	                }

	                // With lookup on mouse, this block always returns, so the translation branch
	                // below runs only when it is off.
	                if (pane.biblePanel.lookupOnMouse) {
	                    // A verse name needs two entries: a Bible name and a number that refAt
	                    // turns into a reference, which is then looked up under CMT. The block
	                    // returns whether or not an entry was found; only an exception falls
	                    // through to the word lookup.
	                    if (sel.verseNames.size() >= 2) {
	                        try {
	                            final String s3 = (String) sel.verseNames.get(0);

	                            // An unknown Bible name leads straight to the return below, with
	                            // no lookup.
	                            final Verse bible = moduleManager.findBible(s3);

	                            if (bible != null) {
	                                ref = bible.refAt(AppUtils.parseNumber((String) sel.verseNames.get(1)));

	                                m = pane.dictionaryPanel.lookup("CMT", ref.toDisplayString());
	                                if (m != null) {
	                                    pane.dictionaryPanel.selectModule(m.getName());
	                                    pane.dictionaryPanel.showLookupTab();
	                                    pane.dictionaryPanel.lookupField.setText(ref.toDisplayString());
	                                    return;
	                                }
	                            }
	                            return;

	                        } catch (final Exception x) {
	                        }
	                    }

	                    if (!sel.hasLinkAttributes()) {

	                        boolean allow = true;

	                        // Plain word lookup is blocked when the verse data reports an end
	                        // chapter, unless Strong's numbers are shown.
	                        if (sel.verseRef != null) {
	                            if (sel.verseRef.hasEndChapter()) {
	                                allow = false;
	                                if (pane.biblePanel != null) {
	                                    if (pane.biblePanel.showStrongNumbers) {
	                                        allow = true;
	                                    }
	                                }
	                            }
	                        }

	                        if (allow) {
	                            // Uses a fixed delimiter list of whitespace, punctuation, quotes
	                            // and brackets instead of a module's delimiters.
	                            final String w = getWordAt(pane.getDocument(), sel.selectionStart, " ,.;/\\+%=|$#&@*\r\n\t\u00A0-\u2013\u00AD:?!'\"„”“…()[]<>{}»«¿`‘’‚‛′″‹›—\u037E\u0387");

	                            if (!AppUtils.isBlank(w)) {
	                                // The word is looked up under WORD; with no module found, the
	                                // click ends without changing the dictionary panel.
	                                m = pane.dictionaryPanel.lookup("WORD", w);
	                                if (m != null) {
	                                    pane.dictionaryPanel.selectModule(m.getName());
	                                    pane.dictionaryPanel.showLookupTab();
	                                    pane.dictionaryPanel.lookupField.setText(w);
	                                    return;
	                                }
	                            }
	                        }
	                    }
	                    return;
	                }

	                if (pane.biblePanel.showReaderTranslate) {

	                    String w = sel.selectedText;

	                    if (w != null) {
	                        w = w.trim();
	                    }

	                    // A blank or null selection shows the value in angle brackets as a message
	                    // and stops.
	                    if (AppUtils.isBlank(w)) {
	                        UiHelper.showMessagePanel("<" + w + ">");
	                        return;
	                    }

	                    DataSource map = null;

	                    // Inside this branch the pane is in Bible mode, so the verse source under
	                    // the click supplies the language.
	                    if (pane.bibleMode) {
	                        map = sel.verseRef;
	                    } else {
	                        map = (DataSource) pane.dictionaryPanel.currentModule();
	                    }

	                    final String allDelims = " ,.;/\\+%=|$#&@*\r\n\t\u00A0-\u2013\u00AD:?!'\"„”“…()[]<>{}»«¿`‘’‚‛′″‹›—\u037E\u0387";

	                    final OffsetHolder pos = new OffsetHolder();
	                    final OffsetHolder pos2 = new OffsetHolder();

	                    // the two words following the clicked one are passed along as context
	                    String extra = "";
	                    String extra2 = "";
	                    extractWord(pane.getDocument(), sel.selectionStart, allDelims, pos, pos2);
	                    // offB is the last character of the word, and adding 2 steps over one
	                    // separator. Example: in the beginning, with the clicked word the at
	                    // offsets 3 to 5, gives 7, the b of beginning. A result of 0 or -1 leaves
	                    // that context word empty.
	                    if (pos2.get() > 0) {
	                        pos2.set(pos2.get() + 2);
	                        extra = extractWord(pane.getDocument(), pos2.get(), allDelims, pos, pos2);
	                    }
	                    if (pos2.get() > 0) {
	                        pos2.set(pos2.get() + 2);
	                        extra2 = extractWord(pane.getDocument(), pos2.get(), allDelims, pos, pos2);
	                    }

	                    // The trimmed selection and up to two following words go to the dialog,
	                    // together with map's language.
	                    final TranslateDialog pw = new TranslateDialog(pane, w, extra, extra2, map.getLanguage());
	                    pw.show();

	                    return;
	                }
	            }

	            // dictionary mode
	            else {

	                // In dictionary mode, a dictionary reference fills the lookup field but does
	                // not end handling.
	                if (sel.dictRefs.size() != 0) {
	                    final String s1 = (String) sel.dictRefs.get(0);
	                    pane.dictionaryPanel.showLookupTab();
	                    pane.dictionaryPanel.lookupField.setText(s1);
	                }

	                if (sel.internetLinks.size() != 0) {
	                    AppUtils.openLink((String) sel.internetLinks.get(0), true);
	                    return;
	                }

	                // Unlike Bible mode, the page history is not shown before the jump.
	                if (sel.bibleRefs.size() != 0) {

	                    ref = new VerseRef();
	                    ref.parseRef((String) sel.bibleRefs.get(0));

	                    try {
	                        pane.biblePanel.goTo(ref.book, ref.chapter, ref.verse == 0 ? 1 : ref.verse, null, null);
	                    } catch (final Exception x) {
	                    }
	                }

	                // Mouse lookup in dictionary mode reacts only to words that read as G or H
	                // followed by a number that parses to non-zero, normalized with an upper-case
	                // prefix. Other words are ignored, and the block always returns.
	                if (pane.dictionaryPanel.lookupMouseEnabled) {
	                    if (!sel.hasLinkAttributes()) {
	                        m = pane.dictionaryPanel.currentModule();
	                        if (m != null) {
	                            final String allDelims = ((DataSource) m).getAllDelims();
	                            final String w = getWordAt(pane.getDocument(), sel.selectionStart, allDelims);

	                            if (!AppUtils.isBlank(w)) {
	                                boolean strong = false;
	                                String w2 = w;

	                                if (w.toUpperCase().startsWith("G")) {
	                                    final int n = AppUtils.parseNumber(w.substring(1));
	                                    if (n != 0) {
	                                        w2 = "G" + n;
	                                        strong = true;
	                                    }
	                                } else if (w.toUpperCase().startsWith("H")) {
	                                    final int n = AppUtils.parseNumber(w.substring(1));
	                                    if (n != 0) {
	                                        w2 = "H" + n;
	                                        strong = true;
	                                    }
	                                }

	                                if (strong) {
	                                    pane.dictionaryPanel.showLookupTab();
	                                    pane.dictionaryPanel.lookupField.setText(w2);
	                                }
	                            }
	                        }

	                    }
	                    return;

	                } else if (pane.dictionaryPanel.translateHelpEnabled) {

	                    // Translation help follows the Bible-mode branch: the trimmed selection,
	                    // two context words and, in this mode, the current module's language.
	                    String w = sel.selectedText;

	                    if (w != null) {
	                        w = w.trim();
	                    }

	                    if (AppUtils.isBlank(w)) {
	                        UiHelper.showMessagePanel("<" + w + ">");
	                        return;
	                    }

	                    DataSource map = null;

	                    if (pane.bibleMode) {
	                        map = sel.verseRef;
	                    } else {
	                        map = (DataSource) pane.dictionaryPanel.currentModule();
	                    }

	                    final String allDelims = " ,.;/\\+%=|$#&@*\r\n\t\u00A0-\u2013\u00AD:?!'\"„”“…()[]<>{}»«¿`‘’‚‛′″‹›—\u037E\u0387";

	                    final OffsetHolder pos = new OffsetHolder();
	                    final OffsetHolder pos2 = new OffsetHolder();

	                    String extra = "";
	                    String extra2 = "";
	                    extractWord(pane.getDocument(), sel.selectionStart, allDelims, pos, pos2);
	                    // Same +2 step as in Bible mode to reach each following word.
	                    if (pos2.get() > 0) {
	                        pos2.set(pos2.get() + 2);
	                        extra = extractWord(pane.getDocument(), pos2.get(), allDelims, pos, pos2);
	                    }

	                    if (pos2.get() > 0) {
	                        pos2.set(pos2.get() + 2);
	                        extra2 = extractWord(pane.getDocument(), pos2.get(), allDelims, pos, pos2);
	                    }

	                    final TranslateDialog pw = new TranslateDialog(pane, w, extra, extra2, map.getLanguage());
	                    pw.show();

	                    return;
	                }
	            }
	        } catch (final Exception ex) {
	            // Any exception is logged through AppUtils.logger, and the click has no further
	            // effect.
	            AppUtils.logger.logError(ex);
	        }
	    }
}
