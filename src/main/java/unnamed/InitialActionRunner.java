/*
 * Runnable that replays a click on an EntryDialog's new-category button, so the new-category
 * dialog opens when the event queue reaches it.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class InitialActionRunner
  implements Runnable
{
  private EntryDialog dialog;

  InitialActionRunner(EntryDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void run()
  {
    ActionEvent event = new ActionEvent(this.dialog.newCategoryButton, 0, "");
    this.dialog.actionPerformed(event);
  }
}
