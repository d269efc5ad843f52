/*
 * Runnable that hides the dialog and then calls BibleDiscovery.showSettings(6), reporting any
 * Throwable from either step through the dialog's appContext.
 */
package unnamed;

final class HideDialogTask implements Runnable
{
	private TranslateDialog dialog = null;
		
	HideDialogTask(TranslateDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void run()
	{
		try
		{
			dialog.setVisible(false);
			BibleDiscovery.showSettings(6);		
		}
		catch (Throwable exception)
		{
			dialog.appContext.showError(exception);
		}
	}
}
