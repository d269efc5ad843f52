/*
 * Runnable that replays a click on the dialog's new-category button by calling its actionPerformed
 * directly.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class DialogActionTrigger implements Runnable
{
	private BookmarkDialog dialog;

	DialogActionTrigger(BookmarkDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void run()
	{
		ActionEvent event = new ActionEvent(dialog.newCategoryButton, 0, "");
		dialog.actionPerformed(event);
	}
}
