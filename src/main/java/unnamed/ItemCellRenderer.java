package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders item list cells.
 */
public final class ItemCellRenderer extends DefaultListCellRenderer {
   private MainWindow owner;
   
   /**
    * Constructs a cell renderer.
    */
   public ItemCellRenderer(MainWindow owner) {
      this.owner = owner;
   }

   /**
    * Gets the list cell renderer component.
    * @param list the list
    * @param value the value to return
    * @param index the cell index
    * @param isSelected is the cell selected?
    * @param cellHasFocus has the cell focus?
    * @return the component
    */
   @Override
   public final Component getListCellRendererComponent(
    final JList list, final Object value, final int index,
    final boolean isSelected, final boolean cellHasFocus)
   {
      // Called first so the default colors, font and fallback text are applied; the branches below
      // only replace the text.
      super.getListCellRendererComponent(list, value, index, isSelected,
       cellHasFocus);
      if (value instanceof ListItem) {
         ListItem item = (ListItem)value;
         VerseRef verseRef = (VerseRef)item.value;
         // A book of 0 keeps the text set by the superclass call. Otherwise the formatted
         // reference gets one leading and two trailing spaces.
         if (verseRef.book != 0) {
            String text = owner.formatter.format(
             verseRef.book, verseRef.chapter, verseRef.verse);
            setText(new StringBuilder(" ").append(text).append("  ").toString());
         }
      }else {
         // Any value that is not a ListItem must be a String, or this cast throws.
         String string = (String)value;
         setText(string);
      }
      return this;
   }
}
