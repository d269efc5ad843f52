/*
 * Modal dialog that adds or removes bookmarks for one verse, or for a set of verse rows, in a
 * category chosen from the bookmark database. It also lets the user create, edit or delete
 * categories. The constructor normalizes its input, turning a ranged reference into a row table,
 * then builds the layout, fills the category combo through loadCategories and preselects the last
 * used category from settings. actionPerformed dispatches every button and the combo, runs
 * bookmark writes inside begin/commit/rollback transactions and writes the chosen category back to
 * settings. updateButtons enables add or delete depending on whether the current verse is already
 * bookmarked in the selected category.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.IconButton;
import app.ObjectList;
import app.ResultTable;
import app.TextButton;

public final class BookmarkDialog extends BaseDialog implements ActionListener
{
	private TextButton addButton;
	private TextButton deleteButton;
	private TextButton cancelButton;
	private AppUtils messages = AppUtils.instance;
	private App session = App.instance;
	/**
	 * Single verse being bookmarked; null whenever verseRows is used, including after the
	 * constructor expands a range.
	 */
	private VerseRef verseRef;
	/**
	 * Rows read through their BOOK, CHAPTER and VERSE columns; when non-null they take precedence
	 * over verseRef in every method.
	 */
	private ResultTable verseRows;
	private Verse translation;
	private CategoryComboBox categoryCombo;
	private JLabel verseLabel;
	/**
	 * Left package-visible because DialogActionTrigger builds an event with this button as its
	 * source.
	 */
	IconButton newCategoryButton;
	private IconButton modifyCategoryButton;
	private IconButton deleteCategoryButton;
	private IconButton previousVerseButton;
	private IconButton nextVerseButton;
	private NoteBook bookmarkDb;

	/**
	 * Either verseRef or verseRows drives the dialog. A ranged verseRef with no rows becomes rows,
	 * so later code only ever sees a single-verse reference or a table. Any failure, checked or
	 * not, leaves the constructor through sneakyThrow.
	 */
	public BookmarkDialog(Component parentComp, VerseRef verseRef, ResultTable verseRows)
	{
		super(JOptionPane.getFrameForComponent(parentComp), "", true);

		try
		{
			// Example: a reference spanning three verses becomes a three-row table and verseRef is
			// cleared. The dialog then shows "3 row(s)" and works in multi-row mode.
			if (verseRef != null && verseRows == null && verseRef.hasRange())
			{
				// Expand range and set the verseRows table
				ObjectList verses = WordDictionary.expandRange(verseRef);
				verseRows = ResultSet.buildResultTable(verses);
				verseRef = null;
			}

			this.verseRef = verseRef;
			this.verseRows = verseRows;

			String verseDesc;
			// The description feeds both the delete button caption and the bold verse label.
			if (verseRows == null)
				verseDesc = verseRef.toDisplayString();
			else
				verseDesc = verseRows.getRowCount() + " " + messages.translate("row(s)");

			setTitle(messages.translate("Bookmark") + " / " + messages.translate("Add verse"));

			// The translation comes from the reference's label when one is set, else from the main
			// window's current bible.
			if (translation == null)
			{
				if (verseRef != null && verseRef.label != null)
					translation = session.getTranslation(verseRef.label);
			}

			if (translation == null)
				translation = App.mainWindow.appContext.bibleView.currentBible();

			Container cPane = this.getContentPane();
			GridBagConstraints constraints = new GridBagConstraints();
			JPanel processPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
			addButton = new TextButton(messages.translate("Add verse"), AppUtils.getAddIcon());
			deleteButton = new TextButton(messages.translate("Delete") + " (" + verseDesc + ")", UiHelper
					.getCancelIcon());
			cancelButton = new TextButton(messages.translate("Cancel"), AppUtils.getCloseIcon());

			// The add button goes first or last depending on the app's OK-first button order
			// setting.
			if (AppUtils.isOkFirst())
				processPanel.add(addButton);

			processPanel.add(deleteButton);
			processPanel.add(cancelButton);

			if (!AppUtils.isOkFirst())
				processPanel.add(addButton);

			// All three buttons take the width of the widest one and the add button's height, so
			// they line up evenly whatever length the translated captions have.
			int toolbarButtonWidth = addButton.getPreferredSize().width;

			if (toolbarButtonWidth < deleteButton.getPreferredSize().width)
				toolbarButtonWidth = deleteButton.getPreferredSize().width;

			if (toolbarButtonWidth < cancelButton.getPreferredSize().width)
				toolbarButtonWidth = cancelButton.getPreferredSize().width;

			Dimension toolbarButtonSize = new Dimension(toolbarButtonWidth, addButton.getPreferredSize().height);
			addButton.setPreferredSize(toolbarButtonSize);
			addButton.setMaximumSize(toolbarButtonSize);
			addButton.setMinimumSize(toolbarButtonSize);
			deleteButton.setPreferredSize(toolbarButtonSize);
			deleteButton.setMaximumSize(toolbarButtonSize);
			deleteButton.setMinimumSize(toolbarButtonSize);
			cancelButton.setPreferredSize(toolbarButtonSize);
			cancelButton.setMaximumSize(toolbarButtonSize);
			cancelButton.setMinimumSize(toolbarButtonSize);

			// The database must be set before loadCategories runs, since that method queries it.
			bookmarkDb = HighlightSettings.getDatabase();

			if (bookmarkDb == null)
				throw new Exception("There is no bookmark database");

			categoryCombo = new CategoryComboBox();
			loadCategories();

			String lastCatId = session.settings.getString("CATEGORY_LAST_USED", "");

			// When the parsed id is 0 the first category, if any, is selected instead.
			int categoryId = AppUtils.parseId(lastCatId);

			if (categoryId != 0)
				categoryCombo.setSelectedItem(new Integer(categoryId));
			else
			if (categoryCombo.getModel().getSize() > 0)
				categoryCombo.setSelectedIndex(0);


			// The prototype string fixes the combo's preferred width instead of sizing it to the
			// longest category label.
			categoryCombo.setPrototypeDisplayValue("XXXXXXXXX.XXXXXXXXX.XXXXXXXXX.");
			newCategoryButton = new IconButton(messages.translate("New category"), UiHelper.getBookmarkNewIcon());
			newCategoryButton.addActionListener(this);
			modifyCategoryButton = new IconButton(messages.translate("Modify category"), UiHelper.getBookmarkModifyIcon());
			modifyCategoryButton.addActionListener(this);
			deleteCategoryButton = new IconButton(messages.translate("Delete category"), UiHelper.getBookmarkDeleteIcon());
			deleteCategoryButton.addActionListener(this);

			previousVerseButton = new IconButton(messages.translate("Previous verse"), UiHelper.getVerseMinusIcon());
			previousVerseButton.addActionListener(this);
			nextVerseButton = new IconButton(messages.translate("Next verse"), UiHelper.getVersePlusIcon());
			nextVerseButton.addActionListener(this);

			verseLabel = new JLabel();
			verseLabel.setText(verseDesc);
			verseLabel.setFont(messages.deriveFont(verseLabel.getFont(), "", Font.BOLD, verseLabel
					.getFont().getSize() + 4));
			JLabel captionLabel = new JLabel();

			// Category panel: a header label spanning the full width, then the combo and the three
			// category buttons side by side on row 1.
			JPanel categoryPanel = new JPanel(new GridBagLayout());
			AppUtils.resetConstraints(constraints);
			constraints.gridy = 0;
			constraints.gridx = 0;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.BOTH;
			categoryPanel.add(new JLabel(messages.translate("Category:")), constraints);

			// First row
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.weightx = 0.0;
			constraints.gridy = 1;
			constraints.gridx = 0;
			constraints.insets = new Insets(5, 15, 0, 10);
			categoryPanel.add(categoryCombo, constraints);
			constraints.gridy = 1;
			constraints.gridx = 1;
			constraints.insets = new Insets(5, 0, 0, 0);
			categoryPanel.add(newCategoryButton, constraints);
			constraints.gridy = 1;
			constraints.gridx = 2;
			constraints.insets = new Insets(5, 2, 0, 0);
			categoryPanel.add(modifyCategoryButton, constraints);
			constraints.gridy = 1;
			constraints.gridx = 3;
			constraints.insets = new Insets(5, 2, 0, 0);
			categoryPanel.add(deleteCategoryButton, constraints);

			JPanel versePanel = new JPanel(new GridBagLayout());
			AppUtils.resetConstraints(constraints);
			constraints.gridy = 0;
			constraints.gridx = 0;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.BOTH;
			versePanel.add(new JLabel(messages.translate("Verse") + ":"), constraints);

			// First row
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.weightx = 0.0;
			constraints.gridy = 1;
			constraints.gridx = 0;
			constraints.insets = new Insets(5, 15, 0, 10);
			versePanel.add(verseLabel, constraints);

			JPanel centerPanel = new JPanel(new GridBagLayout());
			AppUtils.resetConstraints(constraints);

			constraints.gridy = 0;
			constraints.gridx = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.insets = new Insets(15, 15, 0, 15);
			constraints.fill = GridBagConstraints.BOTH;
			centerPanel.add(categoryPanel, constraints);

			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridy = 1;
			constraints.gridx = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.insets = new Insets(15, 15, 0, 15);
			constraints.fill = GridBagConstraints.BOTH;
			centerPanel.add(versePanel, constraints);

			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			// gridy 10 only places the button row below the two panels; the empty rows in between
			// take no space.
			constraints.gridy = 10;
			constraints.gridx = 0;
			constraints.weighty = 0;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets = new Insets(15, 20, 5, 20);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			centerPanel.add(processPanel, constraints);
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.WEST;

			addButton.addActionListener(this);
			deleteButton.addActionListener(this);
			cancelButton.addActionListener(this);

			cPane.add(BorderLayout.CENTER, centerPanel);

			pack();
			AppUtils.applyStyle(this);

			// Relies on categoryCombo being loaded and bookmarkDb being set, both done above.
			updateButtons();

			this.setLocationRelativeTo(App.mainWindow);

			// With no categories, the new-category editor opens once this dialog's setup is done.
			// This works by posting a synthetic click to the event queue.
			if (categoryCombo.getModel().getSize() == 0)
				SwingUtilities.invokeLater(new DialogActionTrigger(this));
		}
		catch (Throwable thrown)
		{
			// The returned value only satisfies the throw statement; sneakyThrow itself always
			// throws.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rebuilds the combo items from the database and adds a bookmark marker to each label. The
	 * listener is removed first so that removeAllItems and addItem don't fire actionPerformed, and
	 * with it updateButtons, during the rebuild. It is added back at the end.
	 */
	private void loadCategories()
	{
		int i, rowIndex, categoryId;
		ItemEntry item;

		categoryCombo.removeActionListener(this);
		categoryCombo.removeAllItems();
		ResultTable categories = bookmarkDb.queryCategories(false);

		for (rowIndex = 0; rowIndex < categories.getRowCount(); rowIndex++)
		{
			categoryId = categories.getInt(rowIndex, "id");
			item = new ItemEntry();
			item.bind(bookmarkDb, categoryId);
			String label = item.getDisplayName();

			// Single verse: "(*)" is added when findBookmark returns a positive position in this
			// category.
			if (verseRows == null && verseRef != null)
			{
				int pos = bookmarkDb.findBookmark(categoryId, verseRef.book, verseRef.chapter, verseRef.verse);

				if (pos > 0)
					label += "    (*)";
			}
			else
			if (verseRows != null)
			{
				int numRows = verseRows.getRowCount();

				// We'll add a marker to the description if the verse is already bookmarked
				// but only if there are a small number of verses being checked.
				if (numRows < 10)
				{
					int bookmarkedTotal = 0;
					int unbookmarkedTotal = 0;

					int cBook = verseRows.getColumnIndex("BOOK");
					int cChapter = verseRows.getColumnIndex("CHAPTER");
					int cVerse = verseRows.getColumnIndex("VERSE");
					int b, c, v;
					int pos;

					for (i = 0; i < numRows; i++)
					{
						b = verseRows.getInt(i, cBook);
						c = verseRows.getInt(i, cChapter);
						v = verseRows.getInt(i, cVerse);

						pos = bookmarkDb.findBookmark(categoryId, b, c, v);

						if (pos > 0)
							bookmarkedTotal++;
						else
							unbookmarkedTotal++;
					}

					if (bookmarkedTotal > 0 && unbookmarkedTotal > 0)
						label += "    (*)";
					else
					if (bookmarkedTotal > 0 && unbookmarkedTotal == 0)
						label += "    (**)";
				}
			}

			// The item value is the Integer id and the label is only what is shown;
			// getSelectedItem and setSelectedItem elsewhere work on the id.
			categoryCombo.addItem(new Integer(categoryId), label);
		}

		categoryCombo.addActionListener(this);
	}

	/**
	 * The dialog is re-centred on the main window on each call. Being modal, setVisible blocks
	 * until the dialog is hidden.
	 */
	public final void showDialog()
	{
		setLocationRelativeTo(App.mainWindow);
		setVisible(true);
	}

	/**
	 * display and open both just delegate to showDialog.
	 */
	public final void display()
	{
		showDialog();
	}

	public final void open()
	{
		showDialog();
	}

	/**
	 * In multi-row mode both buttons are enabled, since the rows may be partly bookmarked. For a
	 * single verse, a findBookmark result of -1 enables only add; any other result enables only
	 * delete. With nothing selected, the buttons keep their current state.
	 */
	private void updateButtons()
	{
		if (verseRows != null)
		{
			addButton.setEnabled(true);
			deleteButton.setEnabled(true);
			return;
		}

		final int verseNo = verseRef.verse;
		final int chapterNo = verseRef.chapter;
		final int bookNo = verseRef.book;
		int pos;

		Object selectedItem = categoryCombo.getSelectedItem();
		if (selectedItem == null)
			return;
		int categoryId = ((Integer)selectedItem).intValue();
		pos = bookmarkDb.findBookmark(categoryId, bookNo, chapterNo, verseNo);

		if (pos == -1)
		{
			addButton.setEnabled(true);
			deleteButton.setEnabled(false);
		}
		else
		{
			addButton.setEnabled(false);
			deleteButton.setEnabled(true);
		}
	}

	/**
	 * Each source is tested by its own if, so an event runs only the branch whose component
	 * matches it. Any exception escaping a branch is shown as an error instead of reaching the
	 * event thread.
	 */
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		try
		{
			Object selectedItem;
			int i, categoryId;
			int bookmarkId;

			if (event.getSource() == addButton)
			{
				selectedItem = categoryCombo.getSelectedItem();

				if (selectedItem == null)
				{
					categoryCombo.requestFocus();
					messages.showMessage(messages.translate("You must fill in this field."), this);
					return;
				}

				categoryId = ((Integer)selectedItem).intValue();
				// Add and delete both turn either the rows or the single reference into a list of
				// VerseRef with a null label.
				ObjectList verses = new ObjectList();

				if (verseRows != null)
				{
					int cBook = verseRows.getColumnIndex("BOOK");
					int cChapter = verseRows.getColumnIndex("CHAPTER");
					int cVerse = verseRows.getColumnIndex("VERSE");
					int b, c, v;

					for (i = 0; i < verseRows.getRowCount(); i++)
					{
						b = verseRows.getInt(i, cBook);
						c = verseRows.getInt(i, cChapter);
						v = verseRows.getInt(i, cVerse);
						verses.add(new VerseRef(b, c, v, null));
					}
				}
				else
					verses.add(new VerseRef(verseRef.book, verseRef.chapter, verseRef.verse, null));

				// The deletes, adds and touchCategory commit together. On failure the transaction
				// is rolled back and the error shown, but the dialog still closes and the category
				// is still stored as last used.
				bookmarkDb.beginTransaction();

				try
				{
					// First we delete all of the bookmarks in there
					// so we don't get any duplicates when saving this
					// set of verses. But this is only on the collection,
					// not on other verses in other collections.
					for (i = 0; i < verses.size(); i++)
					{
						VerseRef vref = (VerseRef)verses.get(i);
						bookmarkId = bookmarkDb.findBookmark(categoryId, vref.book, vref.chapter, vref.verse);
						bookmarkDb.deleteBookmark(bookmarkId);
					}

					for (i = 0; i < verses.size(); i++)
					{
						VerseRef vref = (VerseRef)verses.get(i);
						// Each bookmark covers one verse, since the same verse is passed as both
						// start and end.
						bookmarkDb.addBookmark(categoryId, 0, -1, vref.book, vref.chapter, vref.verse, vref.verse, 0, -1, false);
					}

					// touchCategory is called only on the add path, not when bookmarks are
					// deleted.
					bookmarkDb.touchCategory(categoryId);
					bookmarkDb.commit();
				}
				catch (Exception e)
				{
					bookmarkDb.rollback();
					messages.showError(e, this);
				}

				// Flags the analyzer window, when open, as modified.
				if (BibleDiscovery.analyzerWindow != null)
					BibleDiscovery.analyzerWindow.modified = true;

				// Stored so the next dialog preselects this category.
				session.settings.putString("CATEGORY_LAST_USED", "" + categoryId);
				setVisible(false);
			}

			if (event.getSource() == deleteButton)
			{
				selectedItem = categoryCombo.getSelectedItem();

				if (selectedItem == null)
				{
					categoryCombo.requestFocus();
					messages.showMessage(messages.translate("You must fill in this field."), this);
					return;
				}

				categoryId = ((Integer)selectedItem).intValue();
				ObjectList verses = new ObjectList();

				if (verseRows != null)
				{
					int cBook = verseRows.getColumnIndex("BOOK");
					int cChapter = verseRows.getColumnIndex("CHAPTER");
					int cVerse = verseRows.getColumnIndex("VERSE");
					int b, c, v;

					for (i = 0; i < verseRows.getRowCount(); i++)
					{
						b = verseRows.getInt(i, cBook);
						c = verseRows.getInt(i, cChapter);
						v = verseRows.getInt(i, cVerse);
						verses.add(new VerseRef(b, c, v, null));
					}
				}
				else
					verses.add(new VerseRef(verseRef.book, verseRef.chapter, verseRef.verse, null));

				bookmarkDb.beginTransaction();

				try
				{
					for (i = 0; i < verses.size(); i++)
					{
						VerseRef vref = (VerseRef)verses.get(i);
						bookmarkId = bookmarkDb.findBookmark(categoryId, vref.book, vref.chapter, vref.verse);
						bookmarkDb.deleteBookmark(bookmarkId);
					}

					bookmarkDb.commit();
				}
				catch (Exception e)
				{
					bookmarkDb.rollback();
					messages.showError(e, this);
				}

				if (BibleDiscovery.analyzerWindow != null)
					BibleDiscovery.analyzerWindow.modified = true;

				session.settings.putString("CATEGORY_LAST_USED", categoryId+"");
				setVisible(false);
			}

			// Changing the combo selection recomputes which of add and delete is enabled.
			if (event.getSource() == categoryCombo)
				updateButtons();

			if (event.getSource() == cancelButton)
			{
				setVisible(false);
			}

			if (event.getSource() == newCategoryButton)
			{
				// Id 0 opens the editor for a new category. When it is saved, the combo is rebuilt
				// and the new id selected.
				CategoryDialog editDialog = new CategoryDialog(this, null, 0, 0);
				editDialog.showAtParent();

				if (editDialog.saved)
				{
					loadCategories();
					categoryCombo.setSelectedItem(new Integer(editDialog.bookmarkId));

					if (BibleDiscovery.analyzerWindow != null)
						BibleDiscovery.analyzerWindow.modified = true;
				}
			}

			if (event.getSource() == modifyCategoryButton)
			{
				selectedItem = categoryCombo.getSelectedItem();
				if (selectedItem == null)
					return;

				// Category id 0 is not editable here; the delete branch below also refuses
				// negative ids.
				if ((categoryId = ((Integer) selectedItem).intValue()) == 0)
					return;

				CategoryDialog editDialog = new CategoryDialog(this, null, 0, categoryId);
				editDialog.showAtParent();

				if (editDialog.saved)
				{
					loadCategories();
					categoryCombo.setSelectedItem(new Integer(editDialog.bookmarkId));

					if (BibleDiscovery.analyzerWindow != null)
						BibleDiscovery.analyzerWindow.modified = true;
				}
			}

			if (event.getSource() == deleteCategoryButton)
			{
				selectedItem = categoryCombo.getSelectedItem();
				if (selectedItem == null)
					return;

				if ((categoryId = ((Integer) selectedItem).intValue()) <= 0)
					return;


				String itemName = categoryCombo.getSelectedLabel();

				int confirm = messages.confirm(messages.translate("Delete category"),
						messages.translate("Category") + ": " + itemName + "\n\n" +
						messages.translate("Are you sure you want to delete this item and all of the related ones?"),
						this);

				// Only an answer of 0 goes on to delete.
				if (confirm != 0)
					return;

				bookmarkDb.beginTransaction();

				try
				{
					bookmarkDb.deleteCategory(categoryId, true);
					bookmarkDb.commit();
				}
				catch (Exception e)
				{
					bookmarkDb.rollback();
					messages.showError(e, this);
				}
				// The combo reloads whether or not the delete succeeded. The last-used setting is
				// cleared, since the stored id may no longer exist.
				loadCategories();

				if (categoryCombo.getModel().getSize() > 0)
					categoryCombo.setSelectedIndex(0);

				session.settings.putString("CATEGORY_LAST_USED", "");

				if (BibleDiscovery.analyzerWindow != null)
					BibleDiscovery.analyzerWindow.modified = true;
			}
		}
		catch (Exception e)
		{
			messages.showError(e, this);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so the compiler accepts the throw
		// while the original Throwable propagates unchanged at run time through erasure.
		throw (T) thrown;
	}
}
