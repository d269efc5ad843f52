/*
 * A table for the visibility dialog, built over the given model, whose popup menu is created
 * empty.
 */
package unnamed;

import javax.swing.JPopupMenu;

import app.Context;
import app.PopupSource;

final class VisibilityTable extends PopupSource
{
   VisibilityTable(DatabaseVisibilityDialog dialog, Context model, boolean editable, boolean sortable)
   {
      super(model, true, false);
   }

   @Override
   public final JPopupMenu createPopupMenu()
   {
      JPopupMenu menu = new JPopupMenu();
      return menu;
   }
}
