package unnamed;

import javax.swing.JPopupMenu;

import app.Context;
import app.PopupSource;

/**
 * The download list of <CODE>ModuleDownloadFrame</CODE>; its popup menu is empty.
 */
final class ContextMenuPanel extends PopupSource {
	/**
	 * The superclass always receives true and false, whatever autosize and sortable are passed.
	 */
	ContextMenuPanel(ModuleDownloadFrame owner, Context context, boolean autosize, boolean sortable) {
		super(context, true, false);
	}

	@Override
	public JPopupMenu createPopupMenu() {
		return new JPopupMenu();
	}
}
