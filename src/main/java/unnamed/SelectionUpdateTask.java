/*
 * Runnable that shows the owner's current playback item in the panel that owns the controller,
 * testing panel types in order and handling only the first match. A SearchPanel or VerseListPanel
 * gets its list selection moved to the item's start index and scrolled into view. A BiblePanel
 * instead navigates to the verse reference captured at construction. Exceptions are logged.
 */
package unnamed;

final class SelectionUpdateTask implements Runnable
{
private unnamed.AudioPlayerController owner;
private final unnamed.VerseRef change;
//------------------------------------------

SelectionUpdateTask(unnamed.AudioPlayerController owner,unnamed.VerseRef change)
{
this.owner=owner;
this.change=change;
}
//------------------------------------------

@Override
public final void run()
{
try {
	if (owner.owner instanceof unnamed.SearchPanel) {
		unnamed.SearchPanel searchPanel=(unnamed.SearchPanel)owner.owner;
		// An index outside 0..size-1 leaves the selection unchanged; for a five-row model, -1 or 5
		// returns early.
		if ((owner.currentItem.startIndex<0)||
			(owner.currentItem.startIndex>searchPanel.resultsModel.getSize()-1)) return;
		searchPanel.resultsList.setSelectedIndex(owner.currentItem.startIndex);
		searchPanel.resultsList.ensureIndexIsVisible(owner.currentItem.startIndex);
		return;
		}
	// BiblePanel...
	if (owner.owner instanceof unnamed.BiblePanel) {
		unnamed.BiblePanel mainSearchPanel=(unnamed.BiblePanel)owner.owner;
		// The tag is cast to ResultSet, so a tag of any other type throws ClassCastException,
		// which is logged below.
		mainSearchPanel.goTo(change.book,change.chapter,change.verse,
		                     change.label,(unnamed.ResultSet)change.tag);
		return;
		}
	// List...
	if (!(owner.owner instanceof unnamed.VerseListPanel)) return;
	unnamed.VerseListPanel panel=(unnamed.VerseListPanel)owner.owner;
	if ((owner.currentItem.startIndex<0)||
		(owner.currentItem.startIndex>panel.verseModel.getSize()-1)) return;
	panel.verseList.setSelectedIndex(owner.currentItem.startIndex);
	panel.verseList.ensureIndexIsVisible(owner.currentItem.startIndex);
	}
catch (Exception ex) {app.AppUtils.instance.logError(ex);}
}
}
