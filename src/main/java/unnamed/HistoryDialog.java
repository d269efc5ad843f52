package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import app.ActionMenuItem;
import app.AppUtils;
import app.BaseDialog;
import app.ObjectList;
import app.TextButton;

/**
 * The verse history of a Bible panel or the word history of a dictionary panel, oldest first.
 * OK (or a double click) goes to the chosen place through the panel's own history steps.
 */
public final class HistoryDialog extends BaseDialog implements ActionListener {
	TextButton okButton;
	private final TextButton cancelButton;
	private final JList<String> list;
	private final BiblePanel bible;
	private final DictionaryPanel dictionary;
	private final UndoHistory history;
	/** The list index of the place shown now. */
	private final int current;

	/** Exactly one of bible and dictionary is given: the panel whose history is shown. */
	public HistoryDialog(Component owner, BiblePanel bible, DictionaryPanel dictionary) {
		super(JOptionPane.getFrameForComponent(owner),
				AppUtils.translate(bible != null ? "Verse history window" : "Word history window"), true);
		this.bible = bible;
		this.dictionary = dictionary;
		history = bible != null ? bible.bibleTextPane.refHistory : dictionary.dictionaryPane.navigation;
		ObjectList places = new ObjectList();
		places.addAll(history.undoStack);
		current = history.current == null ? -1 : places.size();
		if (history.current != null) {
			places.add(history.current);
		}
		for (int i = history.redoStack.size() - 1; i >= 0; i--) {
			places.add(history.redoStack.get(i));
		}
		String[] titles = new String[places.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = title(places.get(i));
		}
		list = new JList<>(titles);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(15);
		list.setSelectedIndex(current);
		list.ensureIndexIsVisible(Math.max(current, 0));
		list.addMouseListener(new DoubleClickListener(this));
		okButton = new TextButton(AppUtils.translate("Ok"), AppUtils.okIcon());
		cancelButton = new TextButton(AppUtils.translate("Cancel"), AppUtils.cancelIcon());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		addOkCancel(okButton, cancelButton, this);
		pack();
		AppUtils.registerDialog(this);
		setLocationRelativeTo(getOwner());
	}

	/** A verse reference as the Bible panel shows it, an entry as "word  (dictionary)". */
	private static String title(Object place) {
		if (place instanceof VerseRef) {
			VerseRef ref = (VerseRef) place;
			return App.AppContext.formatReference(ref.book, ref.chapter, ref.verse);
		}
		DictEntry entry = (DictEntry) place;
		return entry.getText() + "  (" + entry.dictType + ")";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			int chosen = list.getSelectedIndex();
			if (e.getSource() == okButton && chosen != -1) {
				setVisible(false);
				// The panels step back or forward that many places, as their history menus do.
				boolean back = chosen < current;
				int steps = Math.abs(chosen - current);
				if (current == -1 || steps == 0) {
					return;
				}
				ActionMenuItem step = new ActionMenuItem();
				step.value = step.data = Integer.valueOf(steps);
				if (bible != null) {
					step.setActionCommand(back ? "BIBLE_GO_TO_PREV_REFERENCE" : "BIBLE_GO_TO_NEXT_REFERENCE");
					bible.actionPerformed(new ActionEvent(step, 0, step.getActionCommand()));
				} else {
					step.setActionCommand(back ? "DICT_GO_TO_PREV_REFERENCE" : "DICT_GO_TO_NEXT_REFERENCE");
					dictionary.actionPerformed(new ActionEvent(step, 0, step.getActionCommand()));
				}
			}
			if (e.getSource() == cancelButton) {
				setVisible(false);
			}
		} catch (Exception ex) {
			AppUtils.showError(ex);
		}
	}
}
