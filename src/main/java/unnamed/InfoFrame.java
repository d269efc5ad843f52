/*
 * Verse chooser dialog. It shows the current Bible's books in an Old Testament list (books 1–39)
 * and a New Testament list (40–66), next to chapter and verse number lists. Picking a book refills
 * the chapters and selects the first one, which in turn refills the verses. Only one testament
 * list holds a selection at a time. The constructor preselects a given reference with the
 * selection listeners detached, so the cascade cannot override it. OK or a double click runs
 * confirmSelection, which records the choice and, when notifyOnSelect is set, moves the owner
 * panel there.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

import app.AppUtils;
import app.BaseDialog;
import app.TextButton;

/** The dialog that uses a three-column layout of book, chapter, verse lists for navigating the Bible. */
public final class InfoFrame extends BaseDialog implements ActionListener, ListSelectionListener {

	private Container contentPane;

	private TextButton okButton;
	private TextButton cancelButton;

	private JList oldTestamentList;
	private JList newTestamentList;
	private JList chapterList;
	private JList verseList;

	/**
	 * A row index in a book model is an offset from the first book that Bible holds in that
	 * testament, not a book number.
	 */
	private DefaultListModel oldTestamentModel;
	private DefaultListModel newTestamentModel;
	private DefaultListModel chapterModel;
	private DefaultListModel verseModel;

	private JScrollPane oldTestamentScroll;
	private JScrollPane newTestamentScroll;
	private JScrollPane chapterScroll;
	private JScrollPane verseScroll;

	private BiblePanel owner;
	/**
	 * Supplies the book range and the chapter and verse counts that every list is filled from.
	 */
	private Verse bibleData;
	private AppUtils ui;

	/** When set, confirming a selection moves the owner panel to the chosen location. */
	public boolean notifyOnSelect = true;

	/** Creates the list of Bible books initially with heading scrolls and layout and ties in selection listeners. */
	public InfoFrame(Component nlMainFrame, BiblePanel nOwner, VerseRef dpRef) {
		super(JOptionPane.getFrameForComponent(nlMainFrame), "", true);
		owner = nOwner;
		bibleData = nOwner.currentBible();
		ui = AppUtils.instance;
		contentPane = getContentPane();
		int baseFontSize = ui.baseFontSize();
		// Setup a list for the old testament.
		oldTestamentModel = new DefaultListModel();
		oldTestamentList = new JList(oldTestamentModel);
		// Each list uses a font one point smaller than its default.
		oldTestamentList.setFont(ui.deriveFont(oldTestamentList.getFont(), "", "", oldTestamentList.getFont().getSize()
				- 1));
		oldTestamentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		oldTestamentList.setVisibleRowCount(40);
		try {
			// A prototype value sizes the cells instead of measuring every entry. If the method is
			// missing at run time, the error is only logged and the dialog still builds.
			oldTestamentList.setPrototypeCellValue(AppUtils.prototypeValue("A", 15));
		}
		catch (NoSuchMethodError xMsg) {
			AppUtils.logError(xMsg);
		}
		oldTestamentScroll = new JScrollPane(oldTestamentList);
		TitledBorder titleBorder = new TitledBorder(ui.localize("Old Testament"));
		oldTestamentScroll.setBorder(BorderFactory.createCompoundBorder(titleBorder, oldTestamentScroll.getBorder()));
		// Setup a list for the new testament.
		newTestamentModel = new DefaultListModel();
		newTestamentList = new JList(newTestamentModel);
		newTestamentList.setFont(ui.deriveFont(newTestamentList.getFont(), "", "", newTestamentList.getFont().getSize()
				- 1));
		newTestamentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		newTestamentList.setVisibleRowCount(40);
		try {
			newTestamentList.setPrototypeCellValue(AppUtils.prototypeValue("A", 15));
		}
		catch (NoSuchMethodError xMsg) {
			AppUtils.logError(xMsg);
		}
		newTestamentScroll = new JScrollPane(newTestamentList);
		titleBorder = new TitledBorder(ui.localize("New Testament"));
		newTestamentScroll.setBorder(BorderFactory.createCompoundBorder(titleBorder, newTestamentScroll.getBorder()));
		// The same double-click handler goes on all four lists.
		oldTestamentList.addMouseListener(new VerseMouseAdapter(this));
		newTestamentList.addMouseListener(new VerseMouseAdapter(this));
		// This must run before any preselection below, because the list indexes used there depend
		// on which books were added.
		populateLists();
		// Setup a list for the chapters
		chapterModel = new DefaultListModel();
		chapterList = new JList(chapterModel);
		chapterList.setFont(ui.deriveFont(chapterList.getFont(), "", "", chapterList.getFont().getSize() - 1));
		chapterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		chapterList.setVisibleRowCount(25);
		try {
			// The chapter and verse lists get a narrower prototype than the book lists, since they
			// hold only numbers.
			chapterList.setPrototypeCellValue(AppUtils.prototypeValue("A", 7));
		}
		catch (NoSuchMethodError xMsg) {
			AppUtils.logError(xMsg);
		}
		chapterScroll = new JScrollPane(chapterList);
		titleBorder = new TitledBorder(ui.localize("Chapter"));
		chapterScroll.setBorder(BorderFactory.createCompoundBorder(titleBorder, chapterScroll.getBorder()));
		chapterList.addMouseListener(new VerseMouseAdapter(this));
		// Set up a list for the verses.
		verseModel = new DefaultListModel();
		verseList = new JList(verseModel);
		verseList.setFont(ui.deriveFont(verseList.getFont(), "", "", verseList.getFont().getSize() - 1));
		verseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		verseList.setVisibleRowCount(25);
		verseScroll = new JScrollPane(verseList);
		titleBorder = new TitledBorder(ui.localize("Verse"));
		verseScroll.setBorder(BorderFactory.createCompoundBorder(titleBorder, verseScroll.getBorder()));
		try {
			verseList.setPrototypeCellValue(AppUtils.prototypeValue("A", 7));
		}
		catch (NoSuchMethodError xMsg) {
			AppUtils.logError(xMsg);
		}
		verseList.addMouseListener(new VerseMouseAdapter(this));
		// Selection listeners are added only after the book lists are filled, so filling them
		// fires no valueChanged.
		oldTestamentList.addListSelectionListener(this);
		newTestamentList.addListSelectionListener(this);
		chapterList.addListSelectionListener(this);
		verseList.addListSelectionListener(this);
		// Install buttons.
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		okButton = new TextButton(ui.localize("Ok"), AppUtils.okIcon());
		okButton.addActionListener(this);
		cancelButton = new TextButton(ui.localize("Cancel"), AppUtils.cancelIcon());
		cancelButton.addActionListener(this);
		// isOkFirst decides whether OK sits left or right of Cancel.
		if (AppUtils.isOkFirst())
			buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		if (!AppUtils.isOkFirst())
			buttonsPanel.add(okButton);
		// Both buttons get the wider of the two preferred widths and OK's height. For example,
		// widths 80 and 95 give both buttons 95.
		int w = okButton.getPreferredSize().width;
		if (w < cancelButton.getPreferredSize().width)
			w = cancelButton.getPreferredSize().width;
		Dimension tmpSize = new Dimension(w, okButton.getPreferredSize().height);
		okButton.setPreferredSize(tmpSize);
		okButton.setMaximumSize(tmpSize);
		okButton.setMinimumSize(tmpSize);
		cancelButton.setPreferredSize(tmpSize);
		cancelButton.setMaximumSize(tmpSize);
		cancelButton.setMinimumSize(tmpSize);
		ui.applyFont("Monospaced", 0, baseFontSize + 2);
		// Setup the book panel holding both testament lists.
		JPanel panel2 = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		AppUtils.resetConstraints(gridBagConstraints1);
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.weighty = 1;
		gridBagConstraints1.weightx = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		panel2.add(oldTestamentScroll, gridBagConstraints1);
		gridBagConstraints1.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.weighty = 1;
		gridBagConstraints1.weightx = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		panel2.add(newTestamentScroll, gridBagConstraints1);
		gridBagConstraints1.fill = java.awt.GridBagConstraints.NONE;
		titleBorder = new TitledBorder(ui.localize("Book"));
		panel2.setBorder(BorderFactory.createCompoundBorder(titleBorder, panel2.getBorder()));
		// Setup the layout for the whole content panel.
		JPanel mainContentPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(gridBagConstraints1);
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.weighty = 1;
		gridBagConstraints1.weightx = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		mainContentPanel.add(panel2, gridBagConstraints1);
		gridBagConstraints1.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints1.gridy = 0;
		// Columns 11 and 12 only place chapters and verses to the right of the books.
		// GridBagLayout gives the empty columns in between no width.
		gridBagConstraints1.gridx = 11;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.weighty = 1;
		gridBagConstraints1.weightx = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		mainContentPanel.add(chapterScroll, gridBagConstraints1);
		gridBagConstraints1.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 12;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.weighty = 1;
		gridBagConstraints1.weightx = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		mainContentPanel.add(verseScroll, gridBagConstraints1);
		gridBagConstraints1.fill = java.awt.GridBagConstraints.NONE;
		// The button row sits below the lists and spans every column.
		gridBagConstraints1.gridy = 15;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
		gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints1.weighty = 0;
		gridBagConstraints1.weightx = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
		mainContentPanel.add(buttonsPanel, gridBagConstraints1);
		gridBagConstraints1.gridwidth = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.gridwidth = 1;
		mainContentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				mainContentPanel.getBorder()));
		mainContentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
				mainContentPanel.getBorder()));
		contentPane.add("Center", mainContentPanel);
		// Enter triggers OK.
		getRootPane().setDefaultButton(okButton);
		validate();
		setTitle(ui.localize("Verse chooser"));
		pack();
		AppUtils.centerOnScreen(this);
		// Setup the initial selection lists.
		if (dpRef != null) {
			VerseRef currentRef = dpRef;
			if (currentRef.book != 0) {
				// Activate the corresponding list based on the book.
				int firstBook = bibleData.firstBook();
				int baseBook = currentRef.book;
				// Book numbers up to 39 are Old Testament. The index is the book minus the first
				// listed book. For example, firstBook 1 and book 5 give index 4. A Bible starting
				// at 40 gives a negative index, and nothing is selected.
				if (baseBook <= 39) {
					int testamentDiff = baseBook - Math.max(1, firstBook);
					// The listener is detached so this selection does not trigger valueChanged's
					// refill and cross-clearing. The chapters are filled explicitly just below.
					oldTestamentList.removeListSelectionListener(this);
					if (testamentDiff >= 0)
						oldTestamentList.setSelectedIndex(testamentDiff);
					oldTestamentList.addListSelectionListener(this);
					if (testamentDiff >= 0)
						oldTestamentList.ensureIndexIsVisible(testamentDiff);
					populateChapters(baseBook);
					chapterList.removeListSelectionListener(this);
					chapterList.setSelectedIndex(0);
					chapterList.addListSelectionListener(this);
					newTestamentList.removeListSelectionListener(this);
					newTestamentList.clearSelection();
					newTestamentList.addListSelectionListener(this);
				}
				else {
					// This holds the first book number shown in the New Testament list. For
					// example, firstBook 1 gives 40, so book 43 becomes index 3.
					int testamentDiff = Math.max(40, firstBook);
					newTestamentList.removeListSelectionListener(this);
					if (baseBook - testamentDiff >= 0)
						newTestamentList.setSelectedIndex(baseBook - testamentDiff);
					newTestamentList.addListSelectionListener(this);
					newTestamentList.ensureIndexIsVisible(baseBook - testamentDiff);
					populateChapters(baseBook);
					chapterList.removeListSelectionListener(this);
					chapterList.setSelectedIndex(0);
					chapterList.addListSelectionListener(this);
					oldTestamentList.removeListSelectionListener(this);
					oldTestamentList.clearSelection();
					oldTestamentList.addListSelectionListener(this);
				}
			}
			// Chapters are 1-based and list indexes 0-based, so chapter 3 selects index 2.
			if (currentRef.chapter != 0) {
				int chapterSelect = currentRef.chapter - 1;
				chapterList.removeListSelectionListener(this);
				if (chapterSelect >= 0)
					chapterList.setSelectedIndex(chapterSelect);
				chapterList.addListSelectionListener(this);
				if (chapterSelect >= 0)
					chapterList.ensureIndexIsVisible(chapterSelect);
				// The verse count comes from the book now selected in the testament lists, not
				// directly from the reference.
				populateVerses(getSelectedBook(), currentRef.chapter);
				verseList.removeListSelectionListener(this);
				verseList.setSelectedIndex(0);
				verseList.addListSelectionListener(this);
			}
			else if (chapterList.getSelectedIndex() == 0) {
				populateVerses(getSelectedBook(), 1);
				verseList.setSelectedIndex(0);
			}
			// Verse 1 maps to index 0, the same way as chapters.
			if (currentRef.verse != 0) {
				verseList.removeListSelectionListener(this);
				int verseSelect = currentRef.verse - 1;
				if (verseSelect >= 0)
					verseList.setSelectedIndex(verseSelect);
				verseList.addListSelectionListener(this);
				verseList.ensureIndexIsVisible(verseSelect);
			}
		}
	}

    public final void showDialog() {
		// This positions the dialog relative to App.AppState, replacing the centering done in the
		// constructor.
		setLocationRelativeTo(App.AppState);
		setVisible(true);
	}

    public final void hideDialog() {
		setVisible(false);
	}

	/** Populate the book name lists. */
	private void populateLists() {
		// The Old Testament list covers max(1, first) to min(39, last), and the New Testament list
		// covers max(40, first) to min(66, last). For a Bible holding books 40–66, the first loop
		// runs from 40 to 39 and adds nothing, while the second adds 27 names.
		int firstBook = bibleData.firstBook();
		int lastBook = bibleData.lastBook();
		int baseBook = Math.max(1, firstBook);
		for (int i = baseBook, u = Math.min(39, lastBook); i <= u; i++) {
			oldTestamentModel.addElement(App.AppContext.bookName(i, true, true));
		}
		baseBook = Math.max(40, firstBook);
		for (int i = baseBook, u = Math.min(66, lastBook); i <= u; i++) {
			newTestamentModel.addElement(App.AppContext.bookName(i, true, true));
		}
	}

	/**
	 * Turns the selected row back into a book number, or returns -1 when nothing is selected. With
	 * firstBook 1, row 0 is book 1.
	 */
	private int getOldTestamentBook() {
		int testamentOffset = bibleData.firstBook();
		int testamentIndex = oldTestamentList.getSelectedIndex();
		if (testamentIndex != -1)
			testamentIndex = testamentIndex + Math.max(1, testamentOffset);
		return testamentIndex;
	}

	/**
	 * With firstBook at or below 40, row 0 is book 40. With firstBook 45, row 0 is book 45.
	 */
	private int getNewTestamentBook() {
		int testamentOffset = bibleData.firstBook();
		int testamentIndex = newTestamentList.getSelectedIndex();
		if (testamentIndex != -1)
			testamentIndex = testamentIndex + Math.max(40, testamentOffset);
		return testamentIndex;
	}

	/**
	 * A selection in the Old Testament list wins. The result is -1 when neither list has one.
	 */
	private int getSelectedBook() {
		int lbook = getOldTestamentBook();
		if (lbook == -1)
			lbook = getNewTestamentBook();
		return lbook;
	}

	/** Based on the given book we'll populate the list of chapters. */
	private void populateChapters(int lnBook) {
		// The listener is detached while the model is emptied and refilled, so these changes do
		// not run valueChanged for the chapter list.
		chapterList.removeListSelectionListener(this);
		chapterModel.removeAllElements();
		int lnChapters = bibleData.chapterCount(lnBook);
		for (int i = 1, u = lnChapters; i <= u; i++) {
			// The entries are the numbers 1 to chapterCount. A count of 0 leaves the list empty.
			chapterModel.addElement(new Integer(i));
		}
		chapterList.addListSelectionListener(this);
	}

	/** Based on the given book and chapter we'll populate the verse list with relevant values. */
	private void populateVerses(int lnBook, int lnChapter) {
		// This follows the same detach-refill-reattach pattern as populateChapters, with numbers 1
		// to verseCount.
		verseList.removeListSelectionListener(this);
		verseModel.removeAllElements();
		int lnVerseCount = bibleData.verseCount(lnBook, lnChapter);
		for (int i = 1, u = lnVerseCount; i <= u; i++) {
			verseModel.addElement(new Integer(i));
		}
		verseList.addListSelectionListener(this);
	}

	/** Based on the selection in the book or chapter list we'll change the contents of the lists below it. */
    @Override
    public final void valueChanged(ListSelectionEvent e) {
		// Only the final selection is handled, not each intermediate step of a drag.
		if (e.getValueIsAdjusting())
			return;
		int lastTestamentSelected;
		if (e.getSource() == oldTestamentList) {
			lastTestamentSelected = getOldTestamentBook();
			if (lastTestamentSelected != -1) {
				// populateChapters reattaches the chapter listener, so selecting index 0 here runs
				// valueChanged again for the chapter list and fills the verses of chapter 1.
				populateChapters(lastTestamentSelected);
				chapterList.setSelectedIndex(0);
				newTestamentList.clearSelection();
			}
		}
		int newTestamentBook;
		if (e.getSource() == newTestamentList) {
			newTestamentBook = getNewTestamentBook();
			if (newTestamentBook != -1) {
				populateChapters(newTestamentBook);
				// The Old Testament selection must be cleared before chapter 1 is selected.
				// getSelectedBook prefers the Old Testament list, so the nested chapter event
				// would otherwise fill verses for the wrong book.
				oldTestamentList.clearSelection();
				chapterList.setSelectedIndex(0);
			}
		}
		if (e.getSource() == chapterList) {
			int cIndex = chapterList.getSelectedIndex();
			// Row 0 is chapter 1. With no selection the index is -1, which gives chapter 0.
			int lnChapter = cIndex + 1;
			populateVerses(getSelectedBook(), lnChapter);
			verseList.setSelectedIndex(0);
		}
	}

	/**
	 * These stay -1 until confirmSelection runs. They keep the choice readable when notifyOnSelect
	 * is off.
	 */
	int selectedBook = -1;
	int selectedChapter = -1;
	int selectedVerse = -1;

	public final void confirmSelection() throws BadLocationException {
		selectedBook = getSelectedBook();
		// Each value is the row index plus one, so row 2 gives 3, and an empty selection gives 0.
		selectedChapter = chapterList.getSelectedIndex() + 1;
		selectedVerse = verseList.getSelectedIndex() + 1;
		if (notifyOnSelect) {
			// The two trailing arguments are passed as null, unlike the startup call in
			// Controller, which passes a Bible type.
			owner.goTo(selectedBook, selectedChapter, selectedVerse, null, null);
		}
	}

    /**
     * If confirming throws, the error is shown and setVisible(false) is skipped, so the dialog
     * stays open.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
			if (e.getSource() == okButton) {
				confirmSelection();
				setVisible(false);
			}
			if (e.getSource() == cancelButton)
				setVisible(false);
		}
        catch (Exception xMsg) {
			ui.showError(xMsg);
		}
	}
}
