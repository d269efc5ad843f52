package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.AppUtils;

/**
 * Is installed as the list's selection change listener.
 */
public final class SelectionChangeListener implements ListSelectionListener {
   private MainWindow owner;
   
   /**
    * Constructs the listener.
    */
   public SelectionChangeListener(MainWindow owner) {
      this.owner = owner;
   }
   
   /**
    * Is called when the list selection changes.
    */
   @Override
   public final void valueChanged( final ListSelectionEvent event) {
      try {
         // Intermediate events while the selection is still being adjusted are skipped; only the
         // final one is handled.
         if (event.getValueIsAdjusting()) {
            return;
         }
         int index = owner.list.getSelectedIndex();
         // -1 means nothing is selected.
         if (index == -1) return;
         owner.list.ensureIndexIsVisible(index);
         owner.showSelectedItem(1);
      }catch (Exception e) {
         AppUtils.instance.handleError(e, owner);
      }
   }
}
