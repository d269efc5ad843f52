/*
 * Runnable that passes three form lists to the owning dialog's showForms when run, catching any
 * Exception it throws and reporting it through the shared AppUtils instance so it does not leave
 * run.
 */
package unnamed;

import app.AppUtils;
import app.ObjectList;

final class ApplyGroupingTask implements Runnable
{
	private TranslateDialog owner = null;
	private final ObjectList news;
	private final ObjectList olds;
	private final ObjectList verses;
	
	ApplyGroupingTask(TranslateDialog owner, ObjectList news,
		 ObjectList olds, ObjectList verses)
	{
		this.owner = owner;
		this.news = news;
		this.olds = olds;
		this.verses = verses;
	}
	
	public final void run()
	{
		try
		{
			owner.showForms(news, olds, verses);
		}
		catch (Exception exception)
		{
			AppUtils.instance.showError (exception);
		}
	}
}
