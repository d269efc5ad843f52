/*
 * Once a selection change settles, opens the verse of the newly selected result, unless the public
 * active flag has been cleared.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SelectionListener implements ListSelectionListener {
   public boolean active;
   private SearchPanel owner;

   public SelectionListener(SearchPanel owner) {
      this.owner = owner;
      this.active = true;
   }

   public final void valueChanged(ListSelectionEvent event) {
      // Events fired while the selection is still adjusting, such as during a mouse drag, are
      // skipped so only the final row is opened.
      if (!event.getValueIsAdjusting() && this.active) {
         int selectedIndex;
         // -1 means the selection was cleared, so nothing is opened.
         if ((selectedIndex = this.owner.resultsList.getSelectedIndex()) != -1) {
            this.owner.resultsList.ensureIndexIsVisible(selectedIndex);
            this.owner.openResultVerse(1);
         }

      }
   }
}
