package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.AppUtils;
import app.CategoryComboBox;
import app.ResultTable;

/**
 * The bookmark list window: a bookmark list of the user database is chosen at the top, its
 * verses are listed on the left, and the chosen verse is shown in a Bible view on the right.
 * When the bookmarks change elsewhere, {@link #modified} is set and the lists are read again
 * the next time the window gets the focus.
 */
public final class VerseListPanel extends JFrame
		implements ActionListener, ListSelectionListener, WindowFocusListener {

	/** The bookmarks have changed since they were read. */
	boolean modified;
	/** The Bible view of the chosen verse. */
	BiblePanel biblePanel;
	/** The verses (VerseRefs) of the chosen list. */
	DefaultListModel<VerseRef> verseModel = new DefaultListModel<>();
	JList<VerseRef> verseList = new JList<>(verseModel);
	private CategoryComboBox listBox = new CategoryComboBox();
	private NoteBook book = HighlightSettings.getBookmarkBook();

	public VerseListPanel() {
		super(AppUtils.translate("Bookmark"));
		verseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		verseList.addListSelectionListener(this);
		JScrollPane listScroll = new JScrollPane(verseList);
		listScroll.setPreferredSize(new Dimension(200, 400));
		biblePanel = new BiblePanel(true);
		biblePanel.mainPanel.setPreferredSize(new Dimension(500, 400));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		top.add(new JLabel(AppUtils.translate("Category:")));
		top.add(listBox);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, biblePanel.mainPanel),
				BorderLayout.CENTER);
		addWindowFocusListener(this);
		reload();
		pack();
	}

	/** Reads the bookmark lists again and keeps the chosen one if it is still there. */
	private void reload() {
		modified = false;
		Object chosen = listBox.getSelectedItem();
		listBox.removeActionListener(this);
		listBox.removeAllItems();
		ResultTable lists = book.queryCategories(false);
		for (int i = 0; i < lists.rowCount(); i++) {
			listBox.addItem(lists.getInt(i, "id"), lists.getString(i, "name"));
		}
		listBox.addActionListener(this);
		if (chosen != null && listBox.indexOfEntry(chosen) != -1) {
			listBox.setSelectedItem(chosen);
		} else if (listBox.getItemCount() > 0) {
			listBox.setSelectedIndex(0);
		}
		showVerses();
	}

	/** Lists the bookmarked verses of the chosen list in canonical order. */
	private void showVerses() {
		verseModel.clear();
		Object list = listBox.getSelectedItem();
		if (list == null) {
			return;
		}
		ResultTable rows = book.query("SELECT book, chapter, verse FROM item_verse WHERE item_id=? AND is_internal=0 "
				+ "ORDER BY book, chapter, verse", list);
		for (int i = 0; i < rows.rowCount(); i++) {
			verseModel.addElement(new VerseRef(rows.getInt(i, 0), rows.getInt(i, 1), rows.getInt(i, 2), null));
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		showVerses();
	}

	/** Shows the chosen verse in the Bible view. */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		VerseRef ref = verseList.getSelectedValue();
		if (event.getValueIsAdjusting() || ref == null) {
			return;
		}
		try {
			biblePanel.goTo(ref.book, ref.chapter, ref.verse, null, null);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		if (modified) {
			reload();
		}
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
	}

	/** Shows whether a reading is playing, on the Bible view's reading button. */
	public void updateAudioControls() {
		biblePanel.updateAudioIcon();
	}

	public void refreshAudioState() {
		updateAudioControls();
	}
}
