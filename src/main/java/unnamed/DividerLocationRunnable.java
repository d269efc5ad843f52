package unnamed;

import app.AppUtils;

/**
 * Places the side divider of a compact Bible pane once it is laid out: at the position kept for
 * this run or saved, else at 80 % of the width.
 */
final class DividerLocationRunnable implements Runnable {
	private final BiblePanel owner;

	DividerLocationRunnable(BiblePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String key = owner.dividerKey();
		String pos = App.AppContext.session.get(key);
		if (AppUtils.isEmpty(pos)) {
			pos = App.AppContext.settings.get(key);
		}
		if (AppUtils.isEmpty(pos)) {
			owner.contentSplit.setDividerLocation(0.8D);
		} else {
			owner.contentSplit.setDividerLocation(AppUtils.parseInt(pos));
		}
	}
}
