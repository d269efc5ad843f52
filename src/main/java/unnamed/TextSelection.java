package unnamed;

import java.awt.Point;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import app.AppUtils;
import app.ObjectList;

/** Utility for the mouse selection handling. */
public final class TextSelection {

   /** Start offset of this mouse selection in the document. */
   public int selectionStart;

   /** End offset of this mouse selection in the document. */
   int selectionEnd;

   /** Input text attributes at the selected document locations. */
   private AttributeSet attributes;

   /** Verse reference at the selected document locations. */
   public Verse verseRef;

   /** Strong's numbers declared at the selected locations. */
   public ObjectList strongs;

   /** Morphological tags declared at the selected document locations. */
   public ObjectList morphs;

   /** Dictionary references declared at the selected document locations. */
   public ObjectList dictRefs;

   /** Footnotes declared at the selected document locations. */
   public ObjectList footnotes;

   /** Primary Bible references declared at the selected document locations. */
   public ObjectList bibleRefs;

   /** Extended style Bible references declared at the selected
     * document locations.
     */
   public ObjectList bibleRefsExtended;

   /** Internet link texts declared at the selected document locations. */
   public ObjectList internetLinks;

   /** Source objects declared at the selected document locations. */
   private ObjectList sourceObjs;
   
   /** Previous page links declared at the selected document locations. */
   public ObjectList previousLinks;
   
   /** Next page links declared at the selected document locations. */
   public ObjectList nextLinks;

   /** Reference open markers declared at the selected document locations. */
   private ObjectList refOpen;
   
   /** Reference close markers declared at the selected document locations. */
   private ObjectList refClose;

   /** Verse names declared at the selected locations. */
   public ObjectList verseNames;

   /** Primary link position at the selected document location. */
   public VerseRef primaryNote;

   /** Secondary link position at the selected document location. */
   public VerseRef secondaryNote;

   /** Font name for the selected text. */
   String fontFamily;

   /** Creates a text selection utility for the given reader object. */
   TextSelection(ReaderMouseHandler owner) {
      // Both notes stay null until updateSelection runs with references enabled on the pane.
      this.owner = owner;
      this.primaryNote = null;
      this.secondaryNote = null;
   }

   /** Text selection owner object. */
   ReaderMouseHandler owner;

   /** Reads the text element tags located at the given document positions.
     * Reads all the element attributes and detects the various linked objects
     * and references associated with the pane contents at the mouse position.
     *
     * @param start Starting position of the text. Swapped with the end
     * position if it lies after it.
     * @param end Ending position of the text.
     * @see #primaryNote
     */
   final void updateSelection(int start, int end)
   throws BadLocationException {
      selectionStart = start;
      selectionEnd = end;
      // Puts start at or before end, so the getText length below is never negative.
      if (((selectionStart != selectionEnd)) &&
         (selectionEnd < selectionStart))
      {
         // exchange end points
         int temp = selectionEnd;
         selectionEnd = selectionStart;
         selectionStart = temp;
      }

      DefaultStyledDocument document = (DefaultStyledDocument)
         owner.pane.getDocument();
      // All attribute lists come from the character at the end offset only, even for a
      // multi-character selection.
      attributes = document.getCharacterElement(selectionEnd).getAttributes();

      verseRef = owner.pane.verseAt(selectionEnd);
      strongs = ReaderMouseHandler.getAttributeValues(attributes, "STRONG");
      morphs = ReaderMouseHandler.getAttributeValues(attributes, "MORPH");
      dictRefs = ReaderMouseHandler.getAttributeValues(attributes, "DICTREF");
      footnotes = ReaderMouseHandler.getAttributeValues(attributes, "FOOTNOTE");
      bibleRefs = ReaderMouseHandler.getAttributeValues(attributes, "BIBLEREF");
      bibleRefsExtended = ReaderMouseHandler.getAttributeValues(attributes, "BIBLEREFEXTENDED");
      internetLinks = ReaderMouseHandler.getAttributeValues(attributes, "INTERNET");
      sourceObjs = ReaderMouseHandler.getAttributeValues(attributes, "SOURCEOBJ");
      previousLinks = ReaderMouseHandler.getAttributeValues(attributes, "PREVIOUS");
      nextLinks = ReaderMouseHandler.getAttributeValues(attributes, "NEXT");
      refOpen = ReaderMouseHandler.getAttributeValues(attributes, "REFOPEN");
      refClose = ReaderMouseHandler.getAttributeValues(attributes, "REFCLOSE");
      fontFamily = StyleConstants.getFontFamily(attributes);
      verseNames = ReaderMouseHandler.getAttributeValues(attributes, "VERSENAME");

      // With an empty selection, the word around the offset is taken, bounded by spaces,
      // punctuation, quotes, dashes and brackets from several scripts.
      if (selectionStart == selectionEnd)
      {
         String separators = " ,.;/\\+%=|$#&@*\r\n\t\u00a0-\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387";
         OffsetHolder startOffset = new OffsetHolder();
         OffsetHolder endOffset = new OffsetHolder();
         selectedText = ReaderMouseHandler.extractWord(owner.pane.getDocument(),
            selectionStart, separators, startOffset, endOffset);
      }
      else
         selectedText = owner.pane.getText(selectionStart,
            selectionEnd-selectionStart);

      // When references are disabled, both notes keep the values from the previous call.
      if ((owner.pane.referencesEnabled))
      {
         // Falls back to the pane's default reference. The secondary note starts as the same
         // object.
         primaryNote = owner.pane.refAt(selectionStart);
         if (primaryNote == null)
            primaryNote = owner.pane.defaultRef;
         secondaryNote = primaryNote;
      }

      // Expects at least two entries: index 0 becomes the label and index 1 the verse name. Lookup
      // uses the primary note's label set above.
      if (verseNames.size() != 0 && primaryNote != null)
      {
         String defaultBibleName = (String) verseNames.get(0);
         Verse verse = owner.moduleManager.findVerse(primaryNote.label);
         if (verse != null)
         {
            String verseName = AppUtils.normalize((String) verseNames.get(1));
            primaryNote = verse.toVerseRef(verseName);
            primaryNote.label = defaultBibleName;
         }
      }

      // A Bible reference overrides any primary note set by earlier steps; the secondary note is
      // left unchanged.
      if (bibleRefs.size() != 0)
      {
         primaryNote = new VerseRef();
         String bibleRef = (String) bibleRefs.get(0);
         RefSpec refSpec = new RefSpec(bibleRef);
         primaryNote.parseRef(refSpec.category);
      }
   }

   /** Takes the selection from the pane when useSelection is set; if the
     * selection is then empty and a point is given, uses the document
     * position at that point. Then reads the attributes there.
     */
   final void updateAt(Point point, boolean useSelection)
   throws BadLocationException {
      // Without useSelection, the offsets from the previous call are reused.
      if (useSelection)
      {
         selectionStart = owner.pane.getSelectionStart();
         selectionEnd = owner.pane.getSelectionEnd();
      }
      // The point is used only when the selection is empty; it is mapped to a document offset.
      if (point != null && selectionStart == selectionEnd)
      {
         selectionEnd = owner.pane.viewToModel(point);
         selectionStart = selectionEnd;
      }
      updateSelection(selectionStart, selectionEnd);
   }

   /** Selected text, or the word at the position when nothing is selected. */
   public String selectedText;

   /** Returns true if any kind of linked attributes are found
     * at the text selection.
     */
   public final boolean hasLinkAttributes() {
      // Valid only after updateSelection; before that, every list is null.
      if (strongs.size() != 0) return true;
      if (morphs.size() != 0) return true;
      if (dictRefs.size() != 0) return true;
      if (footnotes.size() != 0) return true;
      if (bibleRefs.size() != 0) return true;
      if (bibleRefsExtended.size() != 0) return true;
      if (internetLinks.size() != 0) return true;
      if (sourceObjs.size() != 0) return true;
      if (previousLinks.size() != 0) return true;
      if (nextLinks.size() != 0) return true;
      if (refOpen.size() != 0) return true;
      if (refClose.size() != 0) return true;
      if (verseNames.size() != 0) return true;
      return false;
   }

   /** Returns true if Strong's numbers are declared at the text selection,
     * or if the selected text passes AppContext.containsWordChars.
     */
   public final boolean hasStrongs() {
      if (strongs.size() != 0) return true;
      // Also true for ordinary word text without Strong's numbers.
      if (AppContext.containsWordChars(selectedText)) return true;
      return false;
   }

   /** Returns true if the text selection contains a morphology tag code. */
   public final boolean hasMorph() {
      if (morphs.size() != 0) return true;
      return false;
   }

   /** Returns true if there is a link to a footnote at the text selection. */
   public final boolean hasFootnote() {
      if (footnotes.size() != 0) return true;
      return false;
   }

   /** Returns true if the text selection contains a verse name. */
   public final boolean hasVerseName() {
      if (verseNames.size() != 0) return true;
      return false;
   }

   /** Returns true if the text selection contains a simple style
     * cross-reference.
     */
   public final boolean hasBibleRef() {
      if (bibleRefs.size() != 0) return true;
      return false;
   }

   /** Returns true if the text selection contains an extended style
     * cross-reference.
     */
   public final boolean hasExtendedBibleRef() {
      if (bibleRefsExtended.size() != 0) return true;
      return false;
   }
}
