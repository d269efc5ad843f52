/*
 * Frame hosting a DictionaryPanel note editor, reached through four field names that all point to
 * the same panel. The constructor sizes the panel, opens the note module saved under
 * LAST_NOTE_TYPE (or MyNote) and sets the title. Resizing the frame reflows the editor's toolbars,
 * and updateTitle builds the title from the lookup text and the editor's modified state.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import app.AppUtils;

public final class NoteWindow
  extends JFrame
  implements ActionListener, ComponentListener
{
  boolean modified;
  /** The note editor, also under the names other windows use for it. */
  DictionaryPanel editor, manager, notes, noteContainer;
  private AppUtils strings = AppUtils.INSTANCE;
  private App app = App.AppContext;

  @Override
  public final void componentHidden(ComponentEvent event)
  {
  }

  @Override
  public final void componentMoved(ComponentEvent event)
  {
  }

  @Override
  public final void componentResized(ComponentEvent event)
  {
    if (this.editor != null)
      this.editor.reflowToolBars();
  }

  @Override
  public final void componentShown(ComponentEvent event)
  {
  }

  public NoteWindow()
  {
    this.editor = this.manager = this.notes = this.noteContainer = new DictionaryPanel(true, true);
    int height;
    // Height is raised to at least 400 and then capped at the main window height, which wins when
    // smaller. For example, a preferred height of 300 gives 350 in a 350-high main window and 400
    // in a 900-high one.
    if ((height = this.editor.mainPanel.getPreferredSize().height) < 400)
      height = 400;
    if (height > App.AppState.getHeight())
      height = App.AppState.getHeight();
    Dimension size = new Dimension(this.editor.mainPanel.getPreferredSize().width, height);
    this.editor.mainPanel.setPreferredSize(size);
    addComponentListener(this);
    ImageIcon icon;
    if ((icon = Icons.getNoteIcon()) != null)
      setIconImage(icon.getImage());
    this.editor.refreshTabs();
    String noteType;
    if (((noteType = this.app.settings.getSetting("LAST_NOTE_TYPE")) == null) || ("".equals(noteType)))
      noteType = "MyNote";
    // The tab change listener is off while the saved module is selected, so this selection is not
    // handled as a tab change.
    this.editor.tabChangeListener.enabled = false;
    this.editor.selectModule(noteType);
    this.editor.tabChangeListener.enabled = true;
    getContentPane().add(this.editor.mainPanel);
    addWindowListener(new NoteWindowListener(this));
    validate();
    pack();
    updateTitle();
  }

  public final void updateTitle()
  {
    // For example, the lookup text "Psalms" gives "Psalms - Note window", with " * " appended
    // while the dictionary pane is modified; longer text is shortened by AppUtils.abbreviate with
    // a limit of 20.
    String title = this.strings.translate("Note window");
    String text;
    if (!AppUtils.isBlank(text = this.editor.lookupField.getText()))
      title = AppUtils.abbreviate(text, 20) + " - " + title;
    if (this.editor.dictionaryPane.isModified())
      title = title + " * ";
    setTitle(title);
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
  }
}
