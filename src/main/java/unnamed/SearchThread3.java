package unnamed;

import app.AppUtils;

public final class SearchThread3
	extends Thread
{
	public boolean running = false;
	private String searchText;
	private String range;
	private String options;
    private TranslateDialog owner;
	
	public SearchThread3(TranslateDialog translateDialog, String s, String sRange,
		 String sOptions)
	{	
		super();
		owner = translateDialog;
		searchText = s;
		range = sRange;
		options = sOptions;
	}
	
	public final void run()
	{
		try
		{
			owner.findForms(searchText, range, options);				
		}
		catch  (Throwable exception)
		{
			AppUtils.instance.showError (exception);					
		}
		finally
		{ // clear the owner's reference to this thread
			// Runs after a normal or a failed search, so owner.lookupThread is null once run ends.
			// Any Throwable from findForms is reported first.
			owner.lookupThread = null;
		}
	} // end run
}
