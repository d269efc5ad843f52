package unnamed;

import app.AppUtils;

public final class SearchThread3
	extends Thread
{
	/** Set by the dialog when it stops this lookup and starts another one. */
	public boolean cancelled = false;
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
			// Runs after a normal or a failed search, so owner.lookupThread is null once run ends,
			// unless the dialog has already started another lookup. Any Throwable from findForms is
			// reported first.
			if (owner.lookupThread == this) owner.lookupThread = null;
		}
	} // end run
}
