package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import app.IconButton;

/**
 * A button that carries a colour and shows it on its icon: as a bar under a toolbar icon, or as
 * a swatch filling the whole icon. Its text is the tool tip.
 */
public final class ColorButton extends IconButton {

	/** The chosen colour, under both names the callers read; null while none is chosen. */
	public Color color, selectedColor;

	/**
	 * @param swatch show the colour as a swatch over the icon's whole area; else as a bar under
	 * the icon, with the look of a toolbar button.
	 */
	public ColorButton(String toolTip, Icon icon, String actionCommand, Color color, boolean swatch) {
		super(toolTip, icon, actionCommand);
		setIcon(new Icon() {

			public void paintIcon(Component c, Graphics g, int x, int y) {
				icon.paintIcon(c, g, x, y);
				if (ColorButton.this.color != null) {
					int h = swatch ? getIconHeight() : 4;
					g.setColor(ColorButton.this.color);
					g.fillRect(x, y + getIconHeight() - h, getIconWidth(), h);
					g.setColor(Color.GRAY);
					g.drawRect(x, y + getIconHeight() - h, getIconWidth() - 1, h - 1);
				}
			}

			public int getIconWidth() {
				return icon.getIconWidth();
			}

			public int getIconHeight() {
				return icon.getIconHeight();
			}
		});
		if (!swatch) {
			setup();
		}
		setColor(color);
	}

	/** Sets the colour and shows it. */
	public void setColor(Color color) {
		this.color = selectedColor = color;
		repaint();
	}
}
