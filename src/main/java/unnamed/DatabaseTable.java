package unnamed;

import javax.swing.JPopupMenu;

import app.Context;
import app.PopupSource;

/**
 * Table of databases shown by <CODE>BibleDatabaseDialog</CODE>; its popup menu is empty.
 */

final class DatabaseTable extends PopupSource {
	/**
	 * The superclass always receives true and false, whatever autosize and customize are passed.
	 */
	DatabaseTable(BibleDatabaseDialog owner, Context context, boolean autosize, boolean customize) { super(context, true, false);	}
	/**
	 * Builds a new, empty menu on each call.
	 */
	@Override
	public final JPopupMenu createPopupMenu() { JPopupMenu menu = new JPopupMenu(); return menu; }
}
