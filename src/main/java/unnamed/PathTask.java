/*
 * Runnable that, when run, passes its stored path to ReadingPlayer.readPath with the book, chapter
 * and end verse of the owner's current item, read at run time rather than at construction; any
 * exception is logged, not thrown.
 */
package unnamed;

final class PathTask implements Runnable
{
private unnamed.AudioPlayerController owner;
private final String path;
//------------------------------------------

PathTask(unnamed.AudioPlayerController owner,String path)
{
this.owner=owner;
this.path=path;
}
//------------------------------------------

@Override
public final void run()
{
try {
	unnamed.ReadingPlayer.readPath(path,
	                               owner.currentItem.verse.book,
	                               owner.currentItem.verse.chapter,
	                               owner.currentItem.verse.endVerse);
	}
catch (Exception ex) {app.AppUtils.instance.logError(ex);}
}
}
