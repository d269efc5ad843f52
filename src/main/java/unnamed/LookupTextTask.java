package unnamed;

import app.AppUtils;

/**
 * Writes a folded lookup word back into the lookup field, without looking it up again.
 */
final class LookupTextTask implements Runnable {
	private final EntryRenderer renderer;
	private final String text;

	LookupTextTask(EntryRenderer renderer, String text) {
		this.renderer = renderer;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			renderer.owner.lookupDocListener.enabled = false;
			renderer.owner.lookupField.setText(text);
		} catch (Exception ex) {
			AppUtils.logError(ex);
		} finally {
			renderer.owner.lookupDocListener.enabled = true;
		}
	}
}
