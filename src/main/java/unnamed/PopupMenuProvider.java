package unnamed;

import javax.swing.JPopupMenu;

import app.Context;
import app.PopupSource;

/**
 * Table of cross-reference databases shown by <CODE>DatabaseVisibilityDialog2</CODE>; its popup
 * menu is empty.
 */
final class PopupMenuProvider extends PopupSource {
	/**
	 * The superclass always receives true and false, whatever autosize and sortable are passed.
	 */
	PopupMenuProvider(DatabaseVisibilityDialog2 owner, Context context, boolean autosize, boolean sortable) {
		super(context, true, false);
	}

	@Override
	public JPopupMenu createPopupMenu() {
		return new JPopupMenu();
	}
}
