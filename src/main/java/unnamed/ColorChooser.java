package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

import app.AppUtils;

/**
 * Lets the user choose the colour of a {@link ColorButton} in a modal colour dialog. When the
 * colour is confirmed, the button takes it, and the apply button, if given, is clicked, so that
 * the new colour is applied at once.
 */
public final class ColorChooser {

	private final Component parent;
	private final ColorButton applyButton, target;
	private final boolean foreground;

	/**
	 * @param owner the component the dialog is shown over; for an owner that is no component (the
	 * Bible and dictionary panels) the main window.
	 * @param applyButton the button to click after a colour is chosen; null for none.
	 * @param foreground a text colour (else a background colour): the title and the starting colour.
	 */
	public ColorChooser(Object owner, ColorButton applyButton, ColorButton target, boolean foreground) {
		this.parent = owner instanceof Component ? (Component) owner : App.mainFrame;
		this.applyButton = applyButton;
		this.target = target;
		this.foreground = foreground;
	}

	/** Shows the dialog and waits until it is closed. */
	public void showDialog() {
		Color start = target.color != null ? target.color : foreground ? Color.BLACK : Color.YELLOW;
		JColorChooser chooser = new JColorChooser(start);
		JColorChooser.createDialog(parent, AppUtils.translate(foreground ? "Foreground color" : "Background color"),
				true, chooser, e -> {
					target.setColor(chooser.getColor());
					if (applyButton != null) {
						applyButton.doClick();
					}
				}, null).setVisible(true);
	}

	public void open() {
		showDialog();
	}

	public void display() {
		showDialog();
	}
}
