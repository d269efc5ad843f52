/*
 * Modal dialog that creates a note entry (entryId 0) or edits an existing one in a NoteBook. The
 * user picks a category and enters a title or, for verse-based note books, a verse reference. The
 * constructor prefills the title and category, then builds the layout. actionPerformed handles
 * every button and the category combo, validating input before writing through
 * beginUpdate/endUpdate. reloadCategories refills the combo from the note book after category
 * changes. The last chosen category is kept per note book in the app settings and reused for the
 * next new entry, and the saved entry id is reported to the EntryListener.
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
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.IconButton;
import app.LimitedTextField;
import app.ResultTable;
import app.TextButton;

public final class EntryDialog
  extends BaseDialog
  implements ActionListener
{
  private TextButton okButton;
  private TextButton cancelButton;
  /**
   * 0 means a new entry; any other value is the id of the entry being edited. It is also passed to
   * the duplicate checks so the edited entry does not clash with itself.
   */
  private int entryId;
  private NoteBook noteSource;
  private EntryListener listener;
  private CategoryComboBox categoryBox;
  /**
   * Package-visible because InitialActionRunner uses it as the source of the event that opens the
   * new-category dialog.
   */
  IconButton newCategoryButton;
  private IconButton modifyCategoryButton;
  private IconButton deleteCategoryButton;
  private LimitedTextField titleField;
  private AppUtils strings;
  private App app;

  public EntryDialog(Component parent, EntryListener listener, NoteBook noteBook, int entryId, String initialTitle)
  {
    // Modal, and owned by the frame that contains parent; the real title is set below once the
    // action name is known.
    super(JOptionPane.getFrameForComponent(parent), "", true);
    String actionName;
    this.listener = listener;
    this.noteSource = noteBook;
    this.entryId = entryId;
    this.strings = AppUtils.INSTANCE;
    this.app = App.AppContext;
    // The action name labels both the dialog title and the OK button, e.g. a note book named
    // "Journal" gives the title "Journal / New".
    if (entryId == 0)
      actionName = this.strings.translate("New");
    else
      actionName = this.strings.translate("Modify");
    setTitle(noteBook.getName() + " / " + actionName);
    Container contentPane = getContentPane();
    GridBagConstraints constraints = new GridBagConstraints();
    // FlowLayout alignment 1 is CENTER, with 20 pixels between the buttons and 5 above and below
    // them.
    JPanel buttonPanel = new JPanel(new FlowLayout(1, 20, 5));
    this.okButton = new TextButton(actionName, AppUtils.getOkIcon());
    this.okButton.addActionListener(this);
    this.cancelButton = new TextButton(this.strings.translate("Cancel"), AppUtils.getCancelIcon());
    this.cancelButton.addActionListener(this);
    // Button order follows AppUtils.isOkFirst(): OK goes before Cancel when it returns true and
    // after it when it returns false, so exactly one of the two adds runs.
    if (AppUtils.isOkFirst())
      buttonPanel.add(this.okButton);
    buttonPanel.add(this.cancelButton);
    if (!AppUtils.isOkFirst())
      buttonPanel.add(this.okButton);
    // Both buttons get the wider of the two preferred widths at OK's height; e.g. OK at 80 and
    // Cancel at 95 pixels wide gives both a width of 95.
    int width = this.okButton.getPreferredSize().width;
    if (width < this.cancelButton.getPreferredSize().width)
      width = this.cancelButton.getPreferredSize().width;
    Dimension buttonSize = new Dimension(width, this.okButton.getPreferredSize().height);
    this.okButton.setPreferredSize(buttonSize);
    this.okButton.setMaximumSize(buttonSize);
    this.okButton.setMinimumSize(buttonSize);
    this.cancelButton.setPreferredSize(buttonSize);
    this.cancelButton.setMaximumSize(buttonSize);
    this.cancelButton.setMinimumSize(buttonSize);
    // For a new entry the title is the caller's initialTitle if it is not blank. Otherwise
    // verse-based books take the verse shown in the main Bible view, or stay empty when there is
    // none, and other books take the current date in the title format.
    String title = "";
    if (entryId == 0)
    {
      if (!AppUtils.isBlank(initialTitle))
        title = initialTitle;
      else if (noteBook.isVerseBased())
      {
        VerseRef currentVerse;
        if ((currentVerse = App.AppState.appContext.bibleView.bibleTextPane.currentRef) != null)
          title = currentVerse.toDisplayString();
      }
      else
      {
        SimpleDateFormat dateFormat;
        title = (dateFormat = AppUtils.getTitleDateFormat()).format(new Date());
      }
    }
    else
      try
      {
        ReadableEntry entry;
        // For an edited entry the stored reference is shown as is, unless the book is verse-based
        // and the reference parses to a non-zero book, in which case its display form is used. On
        // failure the error is shown and the title stays empty.
        title = (entry = noteBook.getEntry(entryId)).reference();
        if (noteBook.isVerseBased())
        {
          VerseRef verseRef;
          (verseRef = new VerseRef()).parseRef(title);
          if (verseRef.book != 0)
            title = verseRef.toDisplayString();
        }
      }
      catch (Exception e)
      {
        this.strings.showError(e, this);
      }
    this.titleField = new LimitedTextField();
    this.titleField.setText(title);
    String labelText = this.strings.translate("Title") + ": ";
    if (noteBook.isVerseBased())
      labelText = this.strings.translate("Verse") + ": ";
    JLabel titleLabel = new JLabel();
    titleLabel.setText(labelText);
    // Create a default category when the note book has none
    int categoryCount;
    if ((categoryCount = noteBook.getCategoryCount()) <= 0)
    {
      // The insert runs inside beginUpdate; a failure calls cancelUpdate and shows the error, so
      // the combo can stay empty and the new-category dialog is then opened at the end of the
      // constructor.
      noteBook.beginUpdate();
      try
      {
        noteBook.addCategory(0, this.strings.translate("Default"), 6, "default_yellow", 0, "", -1);
        noteBook.endUpdate();
      }
      catch (Exception e)
      {
        noteBook.cancelUpdate();
        this.strings.showError(e, this);
      }
    }
    this.categoryBox = new CategoryComboBox();
    // Runs after the default category insert so that category appears in the combo.
    reloadCategories();
    if (entryId == 0)
    {
      // New entries start with the category last used in this note book, stored under the book
      // name plus "_CATEGORY_LAST_USED"; e.g. book "Journal" with the value "12" selects id 12. A
      // value that parses to 0 falls back to the first item, if there is one.
      String lastUsed = this.app.settings.getSetting(noteBook.getName() + "_CATEGORY_LAST_USED", "");
      int lastCategoryId;
      if ((lastCategoryId = AppUtils.parseInt(lastUsed)) != 0)
        this.categoryBox.setSelectedItem(new Integer(lastCategoryId));
      else if (this.categoryBox.getModel().getSize() > 0)
        this.categoryBox.setSelectedIndex(0);
    }
    else
    {
      ResultTable entryRows;
      // An edited entry selects the category id from the property_id column of the first result
      // row; with no rows the combo keeps its current selection.
      if ((entryRows = noteBook.queryEntry(entryId)).getRowCount() > 0)
      {
        int categoryId = entryRows.getInt(0, "property_id");
        this.categoryBox.setSelectedItem(new Integer(categoryId));
      }
    }
    // The combo width comes from this prototype string rather than from the longest category name.
    this.categoryBox.setPrototypeDisplayValue("XXXXXXXXX.XXXXXXXXX.XXXXXXXXX.");
    this.newCategoryButton = new IconButton(this.strings.translate("New category"), Icons.getBookmarkNewIcon());
    this.newCategoryButton.addActionListener(this);
    this.modifyCategoryButton = new IconButton(this.strings.translate("Modify category"), Icons.getBookmarkModifyIcon());
    this.modifyCategoryButton.addActionListener(this);
    this.deleteCategoryButton = new IconButton(this.strings.translate("Delete category"), Icons.getBookmarkDeleteIcon());
    this.deleteCategoryButton.addActionListener(this);
    JPanel categoryPanel = new JPanel(new GridBagLayout());
    // One GridBagConstraints object is reused for all three panels, so each panel starts with
    // resetConstraints and every field changed for one component is set again before the next one
    // is added.
    AppUtils.resetConstraints(constraints);
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.weightx = 1.0D;
    constraints.insets = new Insets(0, 0, 0, 0);
    // gridwidth 0 is REMAINDER and fill 1 is BOTH, so the label spans the row above the combo and
    // the three category buttons.
    constraints.gridwidth = 0;
    constraints.fill = 1;
    categoryPanel.add(new JLabel(this.strings.translate("Category:")), constraints);
    constraints.fill = 0;
    constraints.gridwidth = 1;
    constraints.weightx = 0.0D;
    constraints.gridy = 1;
    constraints.gridx = 0;
    constraints.insets = new Insets(5, 15, 0, 10);
    categoryPanel.add(this.categoryBox, constraints);
    constraints.gridy = 1;
    constraints.gridx = 1;
    constraints.insets = new Insets(5, 0, 0, 0);
    categoryPanel.add(this.newCategoryButton, constraints);
    constraints.gridy = 1;
    constraints.gridx = 2;
    constraints.insets = new Insets(5, 2, 0, 0);
    categoryPanel.add(this.modifyCategoryButton, constraints);
    constraints.gridy = 1;
    constraints.gridx = 3;
    constraints.insets = new Insets(5, 2, 0, 0);
    categoryPanel.add(this.deleteCategoryButton, constraints);
    JPanel titlePanel = new JPanel(new GridBagLayout());
    AppUtils.resetConstraints(constraints);
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.insets = new Insets(5, 15, 0, 10);
    titlePanel.add(titleLabel, constraints);
    constraints.gridy = 0;
    constraints.gridx = 1;
    constraints.weightx = 1.0D;
    constraints.insets = new Insets(5, 15, 0, 10);
    // fill 2 is HORIZONTAL: the title field stretches across the panel while the label keeps its
    // preferred size.
    constraints.fill = 2;
    titlePanel.add(this.titleField, constraints);
    constraints.fill = 0;
    JPanel mainPanel = new JPanel(new GridBagLayout());
    AppUtils.resetConstraints(constraints);
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.insets = new Insets(15, 15, 0, 15);
    constraints.fill = 1;
    mainPanel.add(categoryPanel, constraints);
    constraints.fill = 0;
    // anchor 17 is WEST; the later value 10 is CENTER, which applies to the button row.
    constraints.anchor = 17;
    constraints.gridy = 1;
    constraints.gridx = 0;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.insets = new Insets(15, 15, 0, 15);
    constraints.fill = 1;
    mainPanel.add(titlePanel, constraints);
    constraints.fill = 0;
    constraints.anchor = 17;
    // GridBagLayout gives empty rows no height, so gridy 10 still places the buttons directly
    // under the title panel.
    constraints.gridy = 10;
    constraints.gridx = 0;
    constraints.weighty = 0.0D;
    constraints.anchor = 10;
    constraints.insets = new Insets(15, 20, 5, 20);
    constraints.gridwidth = 0;
    constraints.fill = 2;
    mainPanel.add(buttonPanel, constraints);
    constraints.fill = 0;
    constraints.gridwidth = 1;
    constraints.anchor = 17;
    contentPane.add("Center", mainPanel);
    pack();
    // Two placements run in turn, and the later setLocationRelativeTo sets the final position.
    AppUtils.centerDialog(this);
    setLocationRelativeTo(App.AppState);
    // For verse-based books OK starts enabled only when the prefilled title parses as a verse list
    // with a non-zero book.
    if (this.noteSource.isVerseBased())
    {
      VerseRef verseRef = new VerseRef();
      verseRef.parseRefList(this.titleField.getText().toString(), true);
      if (verseRef.book != 0)
        this.okButton.setEnabled(true);
      else
        this.okButton.setEnabled(false);
    }
    // With no category to choose, open the new-category dialog right away
    if (this.categoryBox.getModel().getSize() == 0)
    {
      // Deferred with invokeLater so the new-category dialog opens on the event dispatch thread
      // after the constructor has returned.
      InitialActionRunner runner = new InitialActionRunner(this);
      SwingUtilities.invokeLater(runner);
    }
  }

  /**
   * Refills the combo with one item per category row: Integer id plus name.
   */
  private void reloadCategories()
  {
    // The dialog stops listening while it refills the combo, so any events from clearing and
    // adding items do not reach actionPerformed and overwrite the stored last-used category.
    this.categoryBox.removeActionListener(this);
    this.categoryBox.removeAllItems();
    // Each item is the category id as an Integer, which is why the rest of the dialog selects
    // items with new Integer(id) and casts getSelectedItem to Integer.
    ResultTable categories = this.noteSource.queryCategories(-1);
    for (int i = 0; i < categories.getRowCount(); i++)
    {
      int id = categories.getInt(i, "id");
      String name = categories.getString(i, "name");
      this.categoryBox.addCategory(new Integer(id), name);
    }
    this.categoryBox.addActionListener(this);
  }

  public final void showDialog()
  {
    // Recentres on the main window before every show; because the dialog is modal,
    // setVisible(true) returns only after the dialog is hidden.
    setLocationRelativeTo(App.AppState);
    setVisible(true);
  }

  public final void display()
  {
    // display and open both just call showDialog.
    showDialog();
  }

  public final void open()
  {
    showDialog();
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Dispatches on the event source, and any exception that reaches this level is shown through
    // showError.
    try
    {
      if (event.getSource() == this.okButton)
      {
        Object selectedItem;
        // OK checks, in order, for a selected category, a non-blank title and, for verse-based
        // books, a verse list with a non-zero book. Each failure focuses the field, shows a
        // message and leaves the dialog open.
        if ((selectedItem = this.categoryBox.getSelectedItem()) == null)
        {
          this.categoryBox.requestFocus();
          this.strings.showMessage(this.strings.translate("You must fill in this field.") + " (" + this.strings.translate("Category") + ")", this);
          return;
        }
        int categoryId = ((Integer)selectedItem).intValue();
        String text;
        if (AppUtils.isBlank(text = this.titleField.getText().toString()))
        {
          this.titleField.requestFocus();
          this.strings.showMessage(this.strings.translate("You must fill in this field.") + " (" + this.strings.translate("Title") + ")", this);
          return;
        }
        String title = text.trim();
        VerseRef verseRef = new VerseRef();
        int existingIndex;
        if (this.noteSource.isVerseBased())
        {
          verseRef.parseRefList(this.titleField.getText().toString(), true);
          if (verseRef.book == 0)
          {
            this.titleField.requestFocus();
            this.strings.showMessage(this.strings.translate("You must fill in this field.") + " (" + this.strings.translate("Verse") + ")", this);
            return;
          }
          // Verse titles are stored in padded form. Duplicates are checked by book, chapter and
          // verse while skipping this entry's own id, and -1 means no match.
          title = verseRef.formatPadded();
          if ((existingIndex = this.noteSource.findVerseIndex(verseRef.book, verseRef.chapter, verseRef.verse, this.entryId)) != -1)
          {
            this.strings.showMessage(this.strings.translate("This identification already exists."), this);
            return;
          }
        }
        else
        {
          text = this.titleField.getText().toString();
          // Other books check for an existing entry with the same trimmed title, again excluding
          // entryId.
          if ((existingIndex = this.noteSource.findTitleIndex(title, this.entryId)) != -1)
          {
            this.strings.showMessage(this.strings.translate("This identification already exists."), this);
            return;
          }
        }
        this.noteSource.beginUpdate();
        try
        {
          // With entryId 0 saveEntry creates an entry. The returned id receives the verse, the
          // category and, for new entries only, initial text made of the note date followed by
          // "<br>".
          int savedId = this.noteSource.saveEntry(this.entryId, title, -1, true);
          if (this.noteSource.isVerseBased())
            this.noteSource.setVerseRef(savedId, verseRef.book, verseRef.chapter, verseRef.verse);
          this.noteSource.setCategory(savedId, 0, categoryId);
          if (this.entryId == 0)
          {
            SimpleDateFormat dateFormat;
            String date = (dateFormat = AppUtils.getNoteDateFormat()).format(new Date());
            this.noteSource.setEntryText(savedId, date + "<br>");
          }
          this.noteSource.endUpdate();
          // Listener notification, saving the last category and hiding the dialog all follow
          // endUpdate, so they happen only after every write succeeded. On an exception
          // cancelUpdate runs and the dialog stays open.
          if (this.listener != null)
            this.listener.onEntrySaved(savedId);
          this.app.settings.setSetting(this.noteSource.getName() + "_CATEGORY_LAST_USED", "" + categoryId);
          setVisible(false);
        }
        catch (Exception e)
        {
          this.noteSource.cancelUpdate();
          this.strings.showError(e, this);
        }
      }
      if (event.getSource() == this.newCategoryButton)
      {
        CategoryDialog categoryDialog;
        (categoryDialog = new CategoryDialog(this, this.noteSource, 0, 0)).showAtParent();
        // After a saved category dialog the combo is refilled, the dialog's propertyId is
        // selected, and an open note manager window is flagged as modified.
        if (categoryDialog.saved)
        {
          reloadCategories();
          this.categoryBox.setSelectedItem(new Integer(categoryDialog.propertyId));
          if (BibleDiscovery.noteManagerWindow != null)
            BibleDiscovery.noteManagerWindow.modified = true;
        }
      }
      if (event.getSource() == this.modifyCategoryButton)
      {
        Object selectedItem;
        if ((selectedItem = this.categoryBox.getSelectedItem()) == null)
          return;
        int categoryId;
        // Only ids above 0 open the category dialog for editing.
        if ((categoryId = ((Integer)selectedItem).intValue()) > 0)
        {
          CategoryDialog categoryDialog;
          (categoryDialog = new CategoryDialog(this, this.noteSource, categoryId, 0)).showAtParent();
          if (categoryDialog.saved)
          {
            reloadCategories();
            this.categoryBox.setSelectedItem(new Integer(categoryDialog.propertyId));
            if (BibleDiscovery.noteManagerWindow != null)
              BibleDiscovery.noteManagerWindow.modified = true;
          }
        }
      }
      if (event.getSource() == this.deleteCategoryButton)
      {
        Object selectedItem;
        if ((selectedItem = this.categoryBox.getSelectedItem()) == null)
          return;
        int categoryId = ((Integer)selectedItem).intValue();
        // Any confirm result other than 0 leaves the category untouched.
        if (this.strings.confirm(this.strings.translate("Delete category"), this.strings.translate("Category") + ": " + this.categoryBox.getSelectedLabel() + "\n\n" + this.strings.translate("Are you sure you want to delete this item?"), this) != 0)
          return;
        // The entries of the category stay, without a category.
        this.noteSource.beginTransaction();
        try
        {
          // Deletion uses beginTransaction, commit and rollback rather than beginUpdate. The combo
          // is refilled and its first item selected whether or not the delete succeeded.
          this.noteSource.deleteCategory(categoryId, false);
          this.noteSource.commit();
        }
        catch (Exception e)
        {
          this.noteSource.rollback();
          this.strings.showError(e, this);
        }
        reloadCategories();
        if (this.categoryBox.getModel().getSize() > 0)
          this.categoryBox.setSelectedIndex(0);
        if (BibleDiscovery.noteManagerWindow != null)
          BibleDiscovery.noteManagerWindow.modified = true;
      }
      if (event.getSource() == this.cancelButton)
        setVisible(false);
      // A selection made in the combo is stored as the last used category at once, even if the
      // entry is never saved.
      if (event.getSource() != this.categoryBox)
        return;
      Object selectedItem;
      if ((selectedItem = this.categoryBox.getSelectedItem()) == null)
        return;
      int categoryId = ((Integer)selectedItem).intValue();
      this.app.settings.setSetting(this.noteSource.getName() + "_CATEGORY_LAST_USED", "" + categoryId);
    }
    catch (Exception e)
    {
      this.strings.showError(e, this);
    }
  }
}
