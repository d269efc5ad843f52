package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;

/**
 * A message shown for a moment in a layer above a window's content.
 */
public class MessagePopup {

	/** The layer of the window's layered pane that messages are shown in. */
	public static final Integer layer = JLayeredPane.POPUP_LAYER;

	private final JLayeredPane pane;
	private JComponent content;

	public MessagePopup(RootPaneContainer window) {
		pane = window.getLayeredPane();
	}

	/** Shows the content with a frame, centred on the point (x, y) of where, in the given layer. */
	public void show(JComponent content, Rectangle where, Integer layer) {
		this.content = content;
		content.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		Dimension size = content.getPreferredSize();
		content.setBounds(where.x - size.width / 2, where.y - size.height / 2, size.width, size.height);
		content.validate();
		pane.add(content, layer);
		pane.repaint(content.getBounds());
	}

	/** Removes the message after the given number of milliseconds. */
	public void show(int millis) {
		Timer timer = new Timer(millis, e -> {
			pane.remove(content);
			pane.repaint(content.getBounds());
		});
		timer.setRepeats(false);
		timer.start();
	}
}
