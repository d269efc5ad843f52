/*
 * Runnable that writes a given text into the owning panel's lookup field and reports any throwable
 * through the renderer's helper.
 */
package unnamed;

final class SetTextTask implements Runnable {
	
	private EntryRenderer view;
	private final String text;

	SetTextTask(EntryRenderer setEntry, String set) {
		this.view = setEntry;
		this.text = set;
	}

	@Override
	public final void run() {
		try {
			// The lookup listener's enabled flag is false only while setText runs, then set back
			// to true.
			view.owner.lookupDocListener.enabled = false;
			view.owner.lookupField.setText(text);
			view.owner.lookupDocListener.enabled = true;
		} catch (Throwable t) {
			view.helper.reportError(t);
		}
	}

}
