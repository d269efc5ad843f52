package app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Base of a wizard dialog. Each page is a header with a title and an icon, a body with a large
 * icon beside the page's content, and a bar of buttons; the subclass shows one page at a time.
 */
public class WizardDialog extends BaseDialog {

	public WizardDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/** A white strip with the title in bold on the left and the icon on the right. */
	protected JPanel createHeaderPanel(Icon icon, String title) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(8, 12, 8, 12)));
		JLabel label = new JLabel(title);
		label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize2D() * 1.3f));
		panel.add(label, BorderLayout.CENTER);
		panel.add(new JLabel(icon), BorderLayout.EAST);
		return panel;
	}

	/** The icon at the top left, the content beside it. */
	protected JPanel createIconPanel(Icon icon, JPanel content) {
		JPanel panel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(icon);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 0));
		panel.add(label, BorderLayout.WEST);
		panel.add(content, BorderLayout.CENTER);
		return panel;
	}

	/** A page of the given preferred size: header on top, body, buttons at the bottom. */
	protected JPanel createPagePanel(JPanel header, JPanel body, JPanel buttonBar, int width, int height) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(header, BorderLayout.NORTH);
		panel.add(body, BorderLayout.CENTER);
		panel.add(buttonBar, BorderLayout.SOUTH);
		panel.setPreferredSize(new Dimension(width, height));
		return panel;
	}

	/** The buttons in their order, right-aligned, each at least buttonWidth wide. */
	protected JPanel createButtonBar(ObjectList buttons, int buttonWidth) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 8));
		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		for (Object item : buttons) {
			Component button = (Component) item;
			Dimension size = button.getPreferredSize();
			button.setPreferredSize(new Dimension(Math.max(buttonWidth, size.width), size.height));
			panel.add(button);
		}
		return panel;
	}
}
