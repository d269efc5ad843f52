/*
 * Flips a YES/NO preference stored under the key given as the third constructor argument; the
 * second argument becomes the action's name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleSettingAction extends AbstractAction {

	private final String KEYNAME;

	ToggleSettingAction(App app, String string, String string2) {
		super(string);
		KEYNAME = string2;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		// A missing key counts as YES, so the first toggle writes NO.
		String currentStatus = App.appContext.preferences.getString(KEYNAME, "YES");
		if (currentStatus.equals("YES"))
			currentStatus = "NO";
		else
			currentStatus = "YES";
		App.appContext.preferences.putString(KEYNAME, currentStatus);
	}

}
