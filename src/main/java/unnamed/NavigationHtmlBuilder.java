/*
 * Builds HTML and table data for a view of up to four parallel Bible sources. init must run first,
 * because setRefs reads the owner's Strong's and morphology flags. setRefs must in turn run before
 * renderCell, which uses the writers it creates. renderCell writes one verse position across every
 * set source as table cells. buildPagination closes that table and adds the row count and page
 * links tagged with PREVIOUS and NEXT attributes, the same names TextSelection reads.
 * buildVerseTable lists the primary source's rows for a chapter or a single verse.
 */
package unnamed;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.AppUtils;
import app.EditorOptions;
import app.ObjectList;
import app.ResultTable;

/** Class for rendering text data for navigation panels. */
public final class NavigationHtmlBuilder {

   /**
    * There is one Verse per source, set by setRefs. A blank argument there leaves the matching
    * field as it was, and renderCell and buildVerseTable treat a null field as an absent source.
    */
   public Verse primaryRef;
   public Verse secondaryRef;
   public Verse tertiaryRef;
   public Verse quaternaryRef;

   /**
    * Each writer is built for the Verse in the same position. Only the first keeps its header; the
    * others get showHeader set to false.
    */
   public HtmlWriter primaryWriter;
   public HtmlWriter secondWriter;
   public HtmlWriter thirdWriter;
   public HtmlWriter fourthWriter;

   /**
    * Percent width of each cell in layout 2, derived by setRefs from the column count.
    */
   String columnWidth = "";

   // "1" when more than one column is shown
   String multiFlag = "0";

   // layout mode: 1 = one row per source, 2 = sources side by side
   int layoutMode = 2;

   private ResultSet provider;
   BiblePanel owner;

   /** Initializes the navigation formatter. */
   public final void init(BiblePanel owner, ResultSet provider) {
      this.owner = owner;
      this.provider = provider;
      // The mode is read only here, so a change of tab mode takes effect only after init runs
      // again.
      this.layoutMode = owner.selectedTabMode();
   }

   public final void setRefs(String refData1, String refData2,
      String refData3, String refData4)
   {
      // The count starts at 1 for the primary column even when refData1 is blank, and grows by one
      // per non-blank later argument, so it ends between 1 and 4.
      int refyx = 1; // number of columns
      if (!AppUtils.isBlank(refData1))
      {
         primaryRef = AppContext.moduleManager.findVerse(refData1);
         primaryWriter = new HtmlWriter(owner, primaryRef, provider);
         primaryWriter.showStrongNumbers = owner.showStrongNumbers;
         primaryWriter.showMorph = owner.showMorph;
      }

      // Prepare table parameters.
      columnWidth = "";
      multiFlag = "0";
      if (!AppUtils.isBlank(refData2))
      {
         secondaryRef = AppContext.moduleManager.findVerse(refData2);
         secondWriter = new HtmlWriter(owner, secondaryRef, provider);
         secondWriter.showStrongNumbers = owner.showStrongNumbers;
         secondWriter.showMorph = owner.showMorph;
         secondWriter.showHeader = false;
         refyx++;
      }
      if (!AppUtils.isBlank(refData3))
      {
         tertiaryRef = AppContext.moduleManager.findVerse(refData3);
         thirdWriter = new HtmlWriter(owner, tertiaryRef, provider);
         thirdWriter.showStrongNumbers = owner.showStrongNumbers;
         thirdWriter.showMorph = owner.showMorph;
         thirdWriter.showHeader = false;
         refyx++;
      }
      if (!AppUtils.isBlank(refData4))
      {
         quaternaryRef = AppContext.moduleManager.findVerse(refData4);
         fourthWriter = new HtmlWriter(owner, quaternaryRef, provider);
         fourthWriter.showStrongNumbers = owner.showStrongNumbers;
         fourthWriter.showMorph = owner.showMorph;
         fourthWriter.showHeader = false;
         refyx++;
      }

      // For example, a primary plus two parallels gives 3 columns and "33". These four cases cover
      // every value refyx can reach, so the empty reset above is always overwritten.
      if (refyx == 1) columnWidth = "100";
      else if (refyx == 2) columnWidth = "50";
      else if (refyx == 3) columnWidth = "33";
      else if (refyx == 4) columnWidth = "25";

      if (refyx > 1) multiFlag = "1";
   }

   /** Adds the Bible verses from all sources at the given verse position.
     * When numbersOnly is set, the verses are written but no HTML is
     * returned. An indexIn of -1 looks the primary verse up by book,
     * chapter and verse.
     */
   public final StringBuilder renderCell(boolean numbersOnly, int indexIn,
      int book, int chapter, int verse, boolean indexed)
   {
      StringBuilder html = new StringBuilder();

      // Compute the text direction and set up the output cell.
      String config = "left";
      // With numbersOnly set, no markup is appended, yet every writer still runs writeVerse, so
      // the returned builder stays empty.
      if (!numbersOnly)
      {
         boolean isRtl = primaryWriter.bible.isRtl(); 
         if (isRtl) // Set text direction in cell according to Bible version.
            config = "right";
         // Layout 2 opens one row shared by all sources, and layout 1 gives the primary its own
         // full-width row. Any other mode value emits no tags but still appends the verse HTML.
         if (layoutMode == 2)
         {
            html.append("<tr>");
            html.append("<td "
               + "width=" + columnWidth
               + "% "
               + "align=\"" + config + "\" "
               + "valign=\"top\""
               + ">");
         }
         else if (layoutMode == 1)
         {
            html.append("<tr>");
            html.append("<td "
               +"width=100% "
               +"align=\"" + config + "\" "
               + "valign=\"top\""
               + ">");
         }
      }

      // Prepare the primary verse data.
      owner.renderVerse(primaryRef);

      // Nothing in this class sets singleColumn back to false.
      if (layoutMode == 1)
         primaryWriter.singleColumn = true;

      // Get the primary verse index.
      int indy = indexIn;
      // -1 means the caller has no index. The lookup may also return -1, in which case the primary
      // cell stays empty but is still closed below.
      if (indy == -1)
         indy = primaryRef.indexOf(book, chapter, verse);

      // Write the HTML for the primary verse.
      if (indy != -1)
      {
         // Only the primary verse uses the caller's indexed flag; the parallel verses below always
         // pass false.
         primaryWriter.writeVerse(numbersOnly, indy, indexed);
         if (!numbersOnly) html.append(primaryWriter.html);
      }

      if (!numbersOnly)
      {
         if (layoutMode == 2)
         {
            html.append("</td>");
         }
         else if (layoutMode == 1)
         {
            html.append("</td>");
            html.append("</tr>");
         }
      }

      // Add secondary and further parallel Bible verse cells to the table.
      for (int refNumber = 2; refNumber <= 4; refNumber++)
      {
         // The loop maps 2, 3 and 4 to the secondary, tertiary and quaternary writer and Verse. A
         // null Verse skips that source entirely, with no cell at all.
         HtmlWriter currentWriter = null;
         Verse currentRef = null;

         if (refNumber == 2)
         {
            currentWriter = secondWriter;
            currentRef = secondaryRef;
         }
         else if (refNumber == 3)
         {
            currentWriter = thirdWriter;
            currentRef = tertiaryRef;
         }
         else if (refNumber == 4)
         {
            currentWriter = fourthWriter;
            currentRef = quaternaryRef;
         }

         if (currentRef == null) continue;

         String config2 = "left";
         boolean isRtl2= currentRef.isRtl();
         if (isRtl2)
            config2 = "right";

         // In layout 2 the cell opens whether or not this source has the verse, so a missing verse
         // leaves an empty cell and keeps the columns aligned. For example, with three sources
         // where the second lacks the verse, the row still holds three cells and the middle one is
         // empty.
         if (layoutMode == 2)
         {
            if (!numbersOnly)
               html.append("<td "
                  + "width=" + columnWidth
                  + "% "
                  + "align=\"" + config2 + "\" "
                  + "valign=\"top\""
                  +">");
         }
         else if (layoutMode == 1)
            currentWriter.singleColumn = true;

         // Get the current verse index.
         int yi = currentRef.indexOf(book, chapter, verse);

         // Verse found in this source.
         if (yi != -1)
         {
            // Layout 1 writes a row only when the verse exists in this source, so a source that
            // lacks it adds nothing.
            if (layoutMode == 1 && !numbersOnly)
            {
               html.append("<tr>");
               html.append("<td "
                  +"width=100% "
                  +"align=\"" + config2 + "\" "
                  + "valign=\"top\""
                  + ">");
            }

            // Create next parallel verse.
            owner.renderVerse(currentRef);
            // Parallel verses are found only by book, chapter and verse, so indexIn applies only
            // to the primary source.
            currentWriter.writeVerse(numbersOnly, yi, false);
            if (!numbersOnly) html.append(currentWriter.html);
         }

         if (!numbersOnly)
         {
            if (layoutMode == 2)
            {
               html.append("</td>");
            }
            else if (layoutMode == 1 && yi != -1)
            {
               html.append("</td>");
               html.append("</tr>");
            }
         }
      }

      // Layout 2 closes the shared row. Layout 1 adds a separator row with a horizontal rule after
      // the stacked rows, but only when some parallel source is set.
      if (!numbersOnly)
      {
         if (layoutMode == 2)
         {
            html.append("</tr>\n");
         }
         else if (layoutMode == 1)
            if ((secondaryRef != null) || (tertiaryRef != null)
               || (quaternaryRef != null))
            {
               html.append("<tr>\n");
               html.append("<td height=\"10\">");
               html.append("<hr>");
               html.append("</td>");
               html.append("</tr>\n");
            }
      }

      return html;
   }

   /** Closes the verse table and builds the row count and the page links.
     * When isActiveBodyIn is set, the same texts are also appended to textBar.
     */
   public final StringBuilder buildPagination(boolean isActiveBodyIn,
      EditorOptions textBar, int indyi, int max, int start)
   {
      StringBuilder panel = new StringBuilder();

      // The markup starts with a closing table tag, so the caller must already have opened the
      // table that holds the verse rows.
      panel.append("</table>");
      panel.append("<hr>");
      panel.append("<br>");

      if (isActiveBodyIn)
         textBar.append(owner.normalStyle);
      // Each label works on a clone of the owner's text style, so the colors and link attributes
      // set here stay out of bibleTextStyle.
      SimpleAttributeSet plain = (SimpleAttributeSet) owner.bibleTextStyle.clone();
      StyleConstants.setForeground(plain, Theme.infoColor());
      // start is the zero-based offset of the first shown row, max is the page size and indyi is
      // the total. For example, start 20, max 10 and indyi 25 give "21-25 / 25" followed by the
      // translated row word.
      String infoText = ""+(1+start)+"-"+Math.min(start+max, indyi)+" / "+indyi + " " + AppUtils.messages.translate("row(s)") +":";
      HtmlWriter.writeText(panel, "<i>" + infoText +"</i>",
         plain, null, false, true, true, true);
      if (isActiveBodyIn)
         textBar.append(infoText, plain);

      panel.append("<br>");

      if (isActiveBodyIn)
         textBar.append(owner.normalStyle);
      plain = (SimpleAttributeSet) owner.bibleTextStyle.clone();
      // Previous is gray with no link on the first page; otherwise it is blue with PREVIOUS set to
      // "Y".
      if (start == 0)
         StyleConstants.setForeground(plain, Color.GRAY);
      else
      {
         StyleConstants.setForeground(plain, Color.BLUE);
         plain.addAttribute("PREVIOUS", "Y");
      }
      infoText = "<< " + AppUtils.messages.translate("Previous");
      HtmlWriter.writeText(panel, "" + infoText + "",
         plain, null, true, true, true, true);
      if (isActiveBodyIn)
         textBar.append(infoText, plain);

      panel.append(" &nbsp;&nbsp;&nbsp; ");
      if (isActiveBodyIn)
         textBar.append("      ", plain);

      int cumulox = 0;
      // The page count rounds up, so 25 rows at 10 per page give 3 pages at offsets 0, 10 and 20.
      // With no rows the count is 0 and no page numbers are written.
      int count = (int) Math.ceil((double)indyi/max);
      for (int xx=1; xx<=count; xx++)
      {
         cumulox = (xx-1) * max;
         plain = (SimpleAttributeSet) owner.bibleTextStyle.clone();
         // The current page is gray with no link. Every other page is blue, and its NEXT attribute
         // holds that page's start offset as text, whereas the Next button sets NEXT to "Y".
         if (cumulox != start)
         {
            StyleConstants.setForeground(plain, Color.BLUE);
            plain.addAttribute("NEXT", "" + cumulox + "");
         }
         else
            StyleConstants.setForeground(plain, Color.GRAY);
         infoText = " " + xx + " ";
         HtmlWriter.writeText(panel, infoText,
            plain, null, false, true, true, true);
         if (isActiveBodyIn)
            textBar.append(infoText, plain);
      }

      panel.append(" &nbsp;&nbsp;&nbsp; ");
      if (isActiveBodyIn)
         textBar.append("      ", plain);

      plain = (SimpleAttributeSet) owner.bibleTextStyle.clone();
      // After the loop, cumulox holds the last page's offset, or 0 when there were no pages. Next
      // is therefore gray exactly when the last page is shown, which is start 20 in the 25-row
      // example.
      if (start == cumulox)
      {
         StyleConstants.setForeground(plain, Color.GRAY);
      }
      else
      {
         StyleConstants.setForeground(plain, Color.BLUE);
         plain.addAttribute("NEXT", "Y");
      }
      infoText = "" + AppUtils.messages.translate("Next") + " >>";
      HtmlWriter.writeText(panel, "" + infoText + "",
         plain, null, true, true, true, true);
      if (isActiveBodyIn)
         textBar.append(infoText, plain);

      panel.append("<br>");
      if (isActiveBodyIn)
         textBar.append(owner.normalStyle);

      return panel;
   }

   /** Returns a result table with the rows of the given chapter, or of the
     * given verse only when not in chapter mode, using the verse references. */
   public final ResultTable buildVerseTable(int book, int chapter, int verse) {
      // There are six columns in a fixed order, and every row added below must list its values in
      // that same order.
      ResultTable result = new ResultTable();
      result.addColumn("BOOK", "BOOK", Integer.class);
      result.addColumn("CHAPTER", "CHAPTER", Integer.class);
      result.addColumn("VERSE", "VERSE", Integer.class);
      result.addColumn("TEXT", "TEXT", String.class);
      result.addColumn("ROWID", "ROWID", Integer.class);
      result.addColumn("BIBLETYPE", "BIBLETYPE", String.class);

      int cv1;
      int cv2 = 0;
      int cv3 = 0;
      int cv4 = 0;

      // Verse counts of the chapter in each source; an unset source keeps 0.
      cv1 = 0;
      if (primaryRef != null)
         cv1 = primaryRef.countOf(book, chapter);
      if (secondaryRef != null)
         cv2 = secondaryRef.countOf(book, chapter);
      if (tertiaryRef != null)
         cv3 = tertiaryRef.countOf(book, chapter);
      if (quaternaryRef != null)
         cv4 = quaternaryRef.countOf(book, chapter);

      // Find the primary verse text.
      int startRow = primaryRef.firstRowOf(book, chapter);
      // Like the firstRowOf call above, this uses primaryRef without a null check, so setRefs must
      // have set a primary reference.
      int max = primaryRef.rowTotal();

      // Verse number is higher than verses number in current chapter.
      // Reset stop position to maximum references in current chapter.
      if (verse > cv1)
         verse = cv1;

      // The scan starts at the chapter's first primary row and breaks at the first row of a later
      // chapter or book, so it reaches max only when the chapter ends the data.
      for (int row = startRow; row < max; row++)
      {
         int mBook = primaryRef.data.getInt(row, "BOOK");
         int mChapter = primaryRef.data.getInt(row, "CHAPTER");
         int mVerse = primaryRef.data.getInt(row, "VERSE");

         // Chapter mode keeps every verse of the chapter; otherwise only the requested verse is
         // kept. That verse was already clamped to cv1, so verse 25 in a 20-verse chapter returns
         // verse 20.
         if ((book == mBook) && (chapter == mChapter) &&
            ((owner.chapterMode) || (verse == mVerse)))
         {
            ObjectList rec = new ObjectList(6);
            rec.add(new Integer(mBook));
            rec.add(new Integer(mChapter));
            rec.add(new Integer(mVerse));
            // TEXT is left empty. ROWID is the row index in the primary data, and BIBLETYPE is the
            // primary Verse's getText value.
            rec.add("");
            rec.add(new Integer(row));
            rec.add(primaryRef.getText());
            result.addRow(rec);
         }

         // Stop row fetching once past the requested chapter.
         if ((mBook > book) || ((mBook == book) && (mChapter > chapter)))
            break;
      }

      // Add empty records for verses that other refs have beyond cv1.
      if (owner.chapterMode)
      {
         // Show all rows by adding empty records for other refs > cv1.
         for (int i = 2; i <= 4; i++)
         {
            Verse verseRef = null;
            int n = 0;

            if (i == 2)
            {
               verseRef = secondaryRef;
               n = cv2;
            }
            else if (i == 3)
            {
               verseRef = tertiaryRef;
               n = cv3;
            }
            else if (i == 4)
            {
               verseRef = quaternaryRef;
               n = cv4;
            }

            if (verseRef == null)
               continue;

            // Padding adds only verses beyond the highest count seen so far, then raises cv1. For
            // example, with cv1 20, cv2 22 and cv3 25, the second source adds verses 21-22 and the
            // third adds 23-25, with no duplicates.
            if (cv1 < n)
            {
               for (int v = cv1 + 1; v <= n; v++)
               {
                  ObjectList rec = new ObjectList(6);
                  rec.add(new Integer(book));
                  rec.add(new Integer(chapter));
                  rec.add(new Integer(v));
                  rec.add("");
                  // Padding rows have no primary row, so ROWID and BIBLETYPE are null, and readers
                  // of this table must allow for that.
                  rec.add(null);
                  rec.add(null);
                  result.addRow(rec);
               }
               cv1 = n;
            }
         }
      }

      return result;
   }
}
