package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.Preferences;
import app.TextButton;

/**
 * The "Default dictionaries" dialog: for each kind of lookup (Greek and Hebrew Strong's
 * numbers, words of the text, commentary on a verse) the dictionary that is asked first. The
 * choice is kept in the settings DICTIONARY_SELECTION_GREEK1, _HEBREW1, _WORD1 and _CMT1: a
 * module name, "-" for none, or nothing for the automatic search over the installed modules.
 */
public final class DictionaryDialog extends BaseDialog implements ActionListener {

	/** The settings, the module type listed for each and the label. */
	private static final String[][] KINDS = { { "DICTIONARY_SELECTION_GREEK1", "STRONG", "Greek Strong's dictionary:" },
			{ "DICTIONARY_SELECTION_HEBREW1", "STRONG", "Hebrew Strong's dictionary:" },
			{ "DICTIONARY_SELECTION_WORD1", "WORD", "Word dictionary:" },
			{ "DICTIONARY_SELECTION_CMT1", "CMT", "Commentary:" } };

	private final CategoryComboBox[] boxes = new CategoryComboBox[KINDS.length];
	private final TextButton okButton, cancelButton;
	private final Preferences settings = App.appContext.preferences;

	public DictionaryDialog() {
		super(App.mainFrame, AppUtils.translate("Default dictionaries"), true);
		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		for (int i = 0; i < KINDS.length; i++) {
			boxes[i] = new CategoryComboBox();
			boxes[i].addEntry("", "(" + AppUtils.translate("Automatic") + ")");
			boxes[i].addEntry("-", "(" + AppUtils.translate("None") + ")");
			for (Object module : App.appContext.dictionaries) {
				if (module != null && KINDS[i][1].equals(((ModuleInfo) module).getType())) {
					boxes[i].addItem(((ModuleInfo) module).getName());
				}
			}
			// A chosen module that is not installed now stays chosen.
			String chosen = settings.get(KINDS[i][0], "");
			if (boxes[i].indexOfEntry(chosen) < 0) {
				boxes[i].addItem(chosen);
			}
			boxes[i].setSelectedItem(chosen);
			AppUtils.resetConstraints(c);
			c.gridy = i;
			c.insets = new Insets(10, 15, 0, 5);
			c.anchor = GridBagConstraints.EAST;
			fields.add(new JLabel(AppUtils.translate(KINDS[i][2])), c);
			c.gridx = 1;
			c.weightx = 1;
			c.insets = new Insets(10, 5, 0, 15);
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			fields.add(boxes[i], c);
		}
		okButton = new TextButton(AppUtils.translate("Ok"), AppUtils.okIcon());
		cancelButton = new TextButton(AppUtils.translate("Cancel"), AppUtils.cancelIcon());
		getContentPane().add(fields, BorderLayout.CENTER);
		addOkCancel(okButton, cancelButton, this);
		pack();
		AppUtils.registerDialog(this);
		setLocationRelativeTo(App.mainFrame);
	}

	/** OK stores the choices and writes the settings file; both buttons close the dialog. */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			for (int i = 0; i < KINDS.length; i++) {
				String name = (String) boxes[i].getSelectedItem();
				settings.put(KINDS[i][0], name.isEmpty() ? null : name);
			}
			settings.save();
		}
		setVisible(false);
	}
}
