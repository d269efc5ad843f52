/*
 * Runnable that keeps a name and a boxed book, chapter and verse range from construction and, when
 * run, unboxes them for the owner's playFrom.
 */
package unnamed;

final class RangeTask implements Runnable
{
private unnamed.AudioPlayerController owner;
private final String name;
private final Integer bookId;
private final Integer chapter;
private final Integer verseStart;
private final Integer verseEnd;
//------------------------------------------

RangeTask(unnamed.AudioPlayerController owner,String name,Integer bookId,
	          Integer chapter,Integer verseStart,Integer verseEnd)
{
this.owner=owner;
this.name=name;
this.bookId=bookId;
this.chapter=chapter;
this.verseStart=verseStart;
this.verseEnd=verseEnd;
}
//------------------------------------------

@Override
public final void run()
{
try {
	// A null field throws NullPointerException while unboxing here; the catch below logs it like
	// any failure from playFrom.
	owner.playFrom(name,bookId.intValue(),chapter.intValue(),
	               verseStart.intValue(),verseEnd.intValue());
	}
catch (Exception ex) {app.AppUtils.instance.logError(ex);}
}
}
