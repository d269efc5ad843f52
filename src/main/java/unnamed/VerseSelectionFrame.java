/*
 * Builds a Swing window for choosing a Bible book and chapter and tracking a list of marked
 * verses. The constructor creates every component, nests them in four GridBagLayout panels and
 * packs the frame. It then calls updateSelection, which joins the marked verses into selectedLabel
 * and AppUtils.storeSelection, reads both combo boxes, moves the embedded BiblePanel view and
 * writes the count. showWindow positions and shows the finished frame.
 */
package unnamed;

public final class VerseSelectionFrame extends javax.swing.JFrame
	implements java.awt.event.ActionListener, javax.swing.event.ChangeListener
{
/**
 * Stays false through construction and becomes true only after the first updateSelection call has
 * completed.
 */
boolean initialized=false;

private app.LimitedTextField pathField;
private app.TextButton parentButton;
/**
 * Action command given to parentButton alone; the other buttons register this frame as listener
 * without an explicit command.
 */
private String pathCommand="PATH";

private app.AppUtils strings;

private unnamed.App bibleSource;

private app.TextButton iconButton;
private app.TextButton markButton;
private app.TextButton backButton;
private app.TextButton deleteLastButton;

/**
 * Marked verses in insertion order; updateSelection turns them into display text and uses their
 * count both as the viewer's verse and as the count label.
 */
private app.ObjectList selectedVerses=new app.ObjectList();

private app.CategoryComboBox bookBox;
private app.CategoryComboBox chapterBox;

/**
 * A default JSlider spans 0 to 100; the constructor sets it to 0 and leaves it disabled.
 */
private javax.swing.JSlider verseSlider;

private javax.swing.JLabel statusLabel;
private javax.swing.JLabel selectedLabel;
private javax.swing.JLabel countLabel;

/**
 * Built only so its mainPanel can be placed in this frame; its toolbars are hidden and the lower
 * half of its split is removed.
 */
private unnamed.BiblePanel verseViewer;
//------------------------------------------

public VerseSelectionFrame() throws javax.swing.text.BadLocationException
{
strings=app.AppUtils.instance;
bibleSource=unnamed.App.AppContext;
java.awt.GridBagConstraints constraints=new java.awt.GridBagConstraints();

pathField=new app.LimitedTextField(50,(byte)0);
// An empty selection at offset 0 leaves the caret at the start and no text highlighted.
pathField.select(0,0);

parentButton=new app.TextButton("..");
parentButton.setActionCommand(pathCommand);
parentButton.addActionListener(this);
// Setting preferred, maximum and minimum to 21x21 keeps the layout from stretching or shrinking
// the button.
java.awt.Dimension dimension=new java.awt.Dimension(21,21);
parentButton.setPreferredSize(dimension);
parentButton.setMaximumSize(dimension);
parentButton.setMinimumSize(dimension);

iconButton=new app.TextButton("",unnamed.UiHelper.getPlayerPauseIcon());

iconButton.addActionListener(this);

// Used only for its first and last book numbers, which bound the book list below.
unnamed.Verse verseRef=unnamed.App.AppContext.defaultBible();

bookBox=new app.CategoryComboBox();
// Entries are keyed by boxed Integers, from the first to the last book of the current Bible, both
// ends included. updateSelection relies on Integer keys when it casts the selection.
for (int i=verseRef.firstBook();i<=verseRef.lastBook();i++) 
	bookBox.addEntry(Integer.valueOf(i),bibleSource.formatChapter(i,true,true));
// The literal is autoboxed to an Integer, the same type as the entry keys.
bookBox.setSelectedItem(40);

chapterBox=new app.CategoryComboBox();
// The list is fixed at chapters 1 to 150 and does not depend on the selected book.
for (int i=1;i<=150;i++) chapterBox.addEntry(Integer.valueOf(i),Integer.valueOf(i)+"");
chapterBox.setSelectedItem(1);

markButton=new app.TextButton("Jelöl",unnamed.UiHelper.getPlayerMarkIcon());
markButton.addActionListener(this);

backButton=new app.TextButton("Vissza",unnamed.UiHelper.getPlayerBackIcon());
backButton.addActionListener(this);

deleteLastButton=new app.TextButton("Utolsó törlése",
                                    unnamed.UiHelper.getPlayerDeleteIcon());
deleteLastButton.addActionListener(this);

verseSlider=new javax.swing.JSlider();
verseSlider.setValue(0);
verseSlider.setEnabled(false);
verseSlider.addChangeListener(this);

// Five spaces give each label a nonzero preferred size when pack runs, before updateSelection sets
// real text.
statusLabel=new javax.swing.JLabel("     ");
selectedLabel=new javax.swing.JLabel("     ");
countLabel=new javax.swing.JLabel("     ");

verseViewer=new unnamed.BiblePanel(true);
verseViewer.toolbarsPanel.setVisible(false);
verseViewer.contentSplit.setBottomComponent(null);
// Minimum and preferred sizes of 300x300 keep the viewer from collapsing when the frame is packed.
verseViewer.mainPanel.setMinimumSize(new java.awt.Dimension(300,300));
verseViewer.mainPanel.setPreferredSize(new java.awt.Dimension(300,300));


javax.swing.JPanel topPanel=new javax.swing.JPanel(new java.awt.GridBagLayout());

app.AppUtils.resetConstraints(constraints);

// Row 5 is the only row in this panel, and GridBagLayout gives empty rows no height, so it lays
// out like row 0.
constraints.gridy=5;
constraints.gridx=0;
constraints.weightx=0;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,15,0,0);
constraints.anchor=java.awt.GridBagConstraints.EAST;
topPanel.add(new javax.swing.JLabel(strings.translate("File path:")),constraints);

constraints.anchor=java.awt.GridBagConstraints.WEST;
constraints.gridy=5;
constraints.gridx=1;
constraints.weightx=1;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,5,0,5);
constraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
topPanel.add(pathField,constraints);
// Fill is reset so the parent button keeps its fixed 21x21 size instead of stretching
// horizontally.
constraints.fill=java.awt.GridBagConstraints.NONE;

constraints.gridy=5;
constraints.gridx=2;
constraints.weightx=0;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,0,0,15);
topPanel.add(parentButton,constraints);


javax.swing.JPanel bookPanel=new javax.swing.JPanel(new java.awt.GridBagLayout());

app.AppUtils.resetConstraints(constraints);

constraints.gridy=0;
constraints.gridx=0;
constraints.insets=new java.awt.Insets(15,15,0,0);
constraints.anchor=java.awt.GridBagConstraints.EAST;
// A single row of six cells, where each label sits right-aligned beside its control.
bookPanel.add(new javax.swing.JLabel(strings.translate("Book")+": "),constraints);

constraints.anchor=java.awt.GridBagConstraints.WEST;
constraints.gridy=0;
constraints.gridx=1;
constraints.insets=new java.awt.Insets(15,5,0,5);
bookPanel.add(bookBox,constraints);

constraints.gridy=0;
constraints.gridx=2;
constraints.insets=new java.awt.Insets(15,15,0,0);
constraints.anchor=java.awt.GridBagConstraints.EAST;
bookPanel.add(new javax.swing.JLabel(strings.translate("Chapter")+": "),constraints);

constraints.anchor=java.awt.GridBagConstraints.WEST;
constraints.gridy=0;
constraints.gridx=3;
constraints.insets=new java.awt.Insets(15,5,0,15);
bookPanel.add(chapterBox,constraints);

constraints.gridy=0;
constraints.gridx=4;
constraints.insets=new java.awt.Insets(15,15,0,0);
constraints.anchor=java.awt.GridBagConstraints.EAST;
bookPanel.add(new javax.swing.JLabel(strings.translate("Verse")+": "),constraints);

constraints.anchor=java.awt.GridBagConstraints.WEST;
constraints.gridy=0;
constraints.gridx=5;
constraints.insets=new java.awt.Insets(15,5,0,15);
bookPanel.add(countLabel,constraints);


javax.swing.JPanel centerPanel=new javax.swing.JPanel(new java.awt.GridBagLayout());

app.AppUtils.resetConstraints(constraints);

constraints.gridy=0;
constraints.gridx=0;
constraints.weightx=1;
constraints.weighty=0;
constraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
// NONE equals 0, the same value as REMAINDER, so as a gridwidth it makes the slider the last cell
// in its row.
constraints.gridwidth=java.awt.GridBagConstraints.NONE;
centerPanel.add(verseSlider,constraints);

// Back to one column per cell, so the four buttons in row 2 each take a separate column.
constraints.gridwidth=1;
constraints.fill=java.awt.GridBagConstraints.NONE;

constraints.gridy=1;
constraints.gridx=0;
constraints.weightx=0;
constraints.weighty=0;
constraints.gridwidth=java.awt.GridBagConstraints.NONE;
centerPanel.add(statusLabel,constraints);

constraints.gridwidth=1;

constraints.gridy=2;
constraints.gridx=0;
constraints.weightx=0;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,10,15,0);
centerPanel.add(iconButton,constraints);

constraints.gridy=2;
constraints.gridx=1;
constraints.weightx=0;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,10,15,0);
centerPanel.add(markButton,constraints);

constraints.gridy=2;
constraints.gridx=2;
constraints.weightx=0;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,10,15,0);
centerPanel.add(backButton,constraints);

constraints.gridy=2;
constraints.gridx=3;
constraints.weightx=0;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,10,15,0);
centerPanel.add(deleteLastButton,constraints);

constraints.gridy=3;
constraints.gridx=0;
constraints.weightx=1;
constraints.weighty=1;
constraints.insets=new java.awt.Insets(15,10,15,0);
constraints.gridwidth=java.awt.GridBagConstraints.NONE;
constraints.fill=java.awt.GridBagConstraints.BOTH;
// Both weights are 1 and fill is BOTH, so the viewer takes all extra space when the frame is
// resized.
centerPanel.add(verseViewer.mainPanel,constraints);
constraints.fill=java.awt.GridBagConstraints.NONE;

constraints.gridwidth=1;
constraints.gridy=4;
constraints.gridx=0;
constraints.weightx=0;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,10,15,0);
constraints.gridwidth=java.awt.GridBagConstraints.NONE;
centerPanel.add(selectedLabel,constraints);
constraints.gridwidth=1;


javax.swing.JPanel contentPanel=new javax.swing.JPanel(new java.awt.GridBagLayout());

app.AppUtils.resetConstraints(constraints);

constraints.gridy=0;
constraints.gridx=0;
constraints.weightx=1;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,5,0,5);
constraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
contentPanel.add(topPanel,constraints);
// Weightx 1 with horizontal fill lets the path row widen with the window, while the book row keeps
// its preferred width.
constraints.fill=java.awt.GridBagConstraints.NONE;

constraints.gridy=1;
constraints.gridx=0;
constraints.weightx=1;
constraints.weighty=0;
constraints.insets=new java.awt.Insets(15,5,0,5);
contentPanel.add(bookPanel,constraints);

constraints.gridy=2;
constraints.gridx=0;
constraints.weightx=1;
constraints.weighty=1;
constraints.insets=new java.awt.Insets(15,5,0,5);
constraints.fill=java.awt.GridBagConstraints.BOTH;
// Only the centre panel has weighty 1, so it absorbs all extra height.
contentPanel.add(centerPanel,constraints);
constraints.fill=java.awt.GridBagConstraints.NONE;

javax.swing.ImageIcon temp=unnamed.UiHelper.getPlayerPlayIcon();
// The icon may be null, and the check keeps getImage from being called on it.
if (temp!=null) setIconImage(temp.getImage());

getContentPane().add(contentPanel);
validate();
// Pack sizes the frame from its components' preferred sizes, including the 300x300 viewer.
pack();
setTitle("mp3");

// Runs after every component exists, because it reads both combo boxes and writes to the labels
// and the viewer.
updateSelection();
initialized=true;
}
//------------------------------------------

public final void showWindow()
{
// Called after pack in the constructor, so the size is already fixed when the frame is positioned
// relative to App.AppState.
setLocationRelativeTo(unnamed.App.AppState);
setVisible(true);
}
//------------------------------------------

@Override
public final void actionPerformed(java.awt.event.ActionEvent event) {}
//------------------------------------------

private void updateSelection() throws javax.swing.text.BadLocationException
{
String selection="";
// Each entry is followed by ", ", so the text keeps a trailing separator: entries A and B give "A,
// B, ", and an empty list gives "".
for (int i=0;i<selectedVerses.size();i++)
	selection+=selectedVerses.get(i)+", ";

selectedLabel.setText(selection);
// The same joined string, including its trailing separator, is passed to storeSelection.
app.AppUtils.storeSelection(selection);

int book=((Integer)bookBox.getSelectedItem()).intValue();
int chapter=((Integer)chapterBox.getSelectedItem()).intValue();
int verse=1;
// The verse is 1 with no marks and otherwise equals the number of marked verses, so three marks
// move the viewer to verse 3.
if (selectedVerses.size()>0) verse=selectedVerses.size();

// Label and tag are null, unlike the playback path, which passes a ResultSet tag to goTo.
verseViewer.goTo(book,chapter,verse,null,null);

int count=0;
// Count ends up equal to the list size: 0 when empty, so the label reads "0".
if (selectedVerses.size()>0) count=selectedVerses.size();
countLabel.setText(count+"");
}
//------------------------------------------

@Override
public final void stateChanged(javax.swing.event.ChangeEvent event) {}
}
