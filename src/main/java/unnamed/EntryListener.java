/*
 * Callback that receives the id of an entry saved by EntryDialog.
 */
package unnamed;

public abstract interface EntryListener
{
  public abstract void onEntrySaved(int entryId);
}
