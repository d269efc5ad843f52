/*
 * Window adapter given the note window; its constructor, windowOpened and windowClosing have empty
 * bodies, so these events trigger nothing here.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class NoteWindowListener extends WindowAdapter
{
  public NoteWindowListener(NoteWindow window)
  {
  }

  @Override
  public final void windowClosing(WindowEvent event)
  {
  }

  @Override
  public final void windowOpened(WindowEvent event)
  {
  }
}
