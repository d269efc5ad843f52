/*
 * On a plain Delete key press, removes the selected search result and refreshes the panel. It then
 * selects the row now at the same position, or the previous one, and opens its verse.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class DeleteKeyListener extends KeyAdapter {
   private SearchPanel owner;

   public DeleteKeyListener(SearchPanel owner) {
      this.owner = owner;
   }

   public final void keyPressed(KeyEvent event) {
      // 127 is KeyEvent.VK_DELETE, and modifiers 0 excludes any Shift, Ctrl, Alt or Meta
      // combination.
      if (event.getKeyCode() == 127 && event.getModifiers() == 0) {
         int selectedIndex = this.owner.resultsList.getSelectedIndex();
         if (selectedIndex >= 0) {
            this.owner.resultsModel.removeRow(selectedIndex);
            this.owner.resultsList.repaint();
            this.owner.refresh();
            // Deleting the last row moves the selection back one: with 3 rows and index 2 removed,
            // the size becomes 2, so the index becomes 1.
            if (selectedIndex > this.owner.resultsModel.getSize() - 1) {
               --selectedIndex;
            }

            // This fails when the list is now empty (index -1), so nothing is selected or opened.
            if (selectedIndex >= 0 && selectedIndex <= this.owner.resultsModel.getSize() - 1) {
               this.owner.resultsList.setSelectedIndex(selectedIndex);
               this.owner.resultsList.ensureIndexIsVisible(selectedIndex);
               this.owner.openResultVerse(1);
            }
         }
      }

      super.keyPressed(event);
   }
}
