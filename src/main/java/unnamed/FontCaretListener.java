package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Shows the Unicode code points of the character-code window's text, or of its selected part,
 * as "U+05D0 U+05B8 ..." in the code field.
 */
final class FontCaretListener implements CaretListener {

	private final FontDialog dialog;

	FontCaretListener(FontDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void caretUpdate(CaretEvent e) {
		String selected = dialog.textField.getSelectedText();
		String text = selected != null ? selected : dialog.textField.getText();
		StringBuilder codes = new StringBuilder();
		text.codePoints().forEach(c -> codes.append(codes.length() > 0 ? " " : "").append(String.format("U+%04X", c)));
		dialog.codeField.setText(codes.toString());
	}
}
