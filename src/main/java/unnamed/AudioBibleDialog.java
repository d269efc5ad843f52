package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import app.AppUtils;
import app.BaseDialog;
import app.ObjectList;
import app.ResultTable;
import app.TextButton;

/**
 * Chooses the audio Bible that reading plays and remembers it as LAST_AUDIOBIBLE_ID. New imports
 * an audio Bible and Modify edits the selected one, both through the ImportDialog. With
 * verseByVerseOnly only the audio Bibles that play verse by verse (imported with a file
 * descriptor) are listed.
 */
public final class AudioBibleDialog extends BaseDialog implements ActionListener {

	/** OK was pressed. */
	boolean chosen;
	private final boolean verseByVerseOnly;
	/** The ids of the listed audio Bibles, by list index. */
	private final ObjectList ids = new ObjectList();
	private final DefaultListModel<String> names = new DefaultListModel<>();
	private final JList<String> list = new JList<>(names);
	private final TextButton okButton;
	private final TextButton cancelButton = new TextButton(AppUtils.translate("Cancel"), AppUtils.cancelIcon());
	private final TextButton newButton = new TextButton(AppUtils.translate("New"), AppUtils.getNewIcon());
	private final TextButton modifyButton = new TextButton(AppUtils.translate("Modify"));

	/** In settings mode OK only chooses; otherwise it reads "Start reading". */
	public AudioBibleDialog(Component parent, boolean settingsMode, boolean verseByVerseOnly) {
		super(JOptionPane.getFrameForComponent(parent), AppUtils.translate("Audio Bible"), true);
		this.verseByVerseOnly = verseByVerseOnly;
		okButton = new TextButton(AppUtils.translate(settingsMode ? "OK" : "Start reading"), AppUtils.okIcon());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(360, 200));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(newButton);
		buttons.add(modifyButton);
		buttons.add(AppUtils.isOkFirst() ? okButton : cancelButton);
		buttons.add(AppUtils.isOkFirst() ? cancelButton : okButton);
		for (TextButton button : new TextButton[] { okButton, cancelButton, newButton, modifyButton })
			button.addActionListener(this);
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		panel.add(new JLabel(AppUtils.translate("Audio Bible") + ":"), BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		load(AppUtils.parseInt(App.AppContext.settings.getSetting("LAST_AUDIOBIBLE_ID")));
		AppUtils.registerDialog(this);
		pack();
		setLocationRelativeTo(parent);
	}

	/** Lists the stored audio Bibles and selects the one with the given id, else the first. */
	private void load(int selectedId) {
		ResultTable bibles = App.AppContext.bibleStore.listBibles();
		ids.clear();
		names.clear();
		for (int i = 0; i < bibles.rowCount(); i++) {
			Integer verseByVerse = bibles.getInt(i, "verse_by_verse");
			if (verseByVerseOnly && (verseByVerse == null || verseByVerse.intValue() != 1))
				continue;
			ids.add(bibles.getInt(i, "id"));
			names.addElement(bibles.getString(i, "name"));
		}
		list.setSelectedIndex(Math.max(0, ids.indexOf(selectedId)));
		okButton.setEnabled(!ids.isEmpty());
		modifyButton.setEnabled(!ids.isEmpty());
	}

	/** The id of the selected audio Bible, -1 when none is selected. */
	public int getSelectedId() {
		int index = list.getSelectedIndex();
		return index == -1 ? -1 : ((Integer) ids.get(index)).intValue();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				chosen = true;
				App.AppContext.settings.setSetting("LAST_AUDIOBIBLE_ID", String.valueOf(getSelectedId()));
				setVisible(false);
			} else if (e.getSource() == cancelButton) {
				setVisible(false);
			} else if (e.getSource() == newButton || e.getSource() == modifyButton) {
				ImportDialog dialog = new ImportDialog(this, e.getSource() == newButton ? 0 : getSelectedId());
				dialog.setVisible(true);
				load(dialog.bibleId);
			}
		} catch (Exception ex) {
			AppUtils.showError(ex, this);
		}
	}
}
