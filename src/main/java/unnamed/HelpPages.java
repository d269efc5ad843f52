package unnamed;

/**
 * Web pages that explain the program's jobs.
 */
final class HelpPages {
	private HelpPages() {
	}

	/** Opens the page about other ways to get modules. */
	static void openAlternativeDownloadPage() {
		ModuleDownloadFrame.openAlternativeDownloadPage();
	}
}
