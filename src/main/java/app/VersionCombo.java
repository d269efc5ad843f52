package app;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box whose items can show a text other than themselves: the selected item is the value,
 * the list shows its text.
 */
public class VersionCombo extends JComboBox<Object> {
	private final Map<Object, String> texts = new HashMap<>();

	public VersionCombo() {
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focus) {
				String text = texts.get(value);
				return super.getListCellRendererComponent(list, text != null ? text : value, index, selected, focus);
			}
		});
	}

	/** Adds a value shown as the given text. */
	public void addItem(Object value, String text) {
		texts.put(value, text);
		addItem(value);
	}

	@Override
	public void removeAllItems() {
		super.removeAllItems();
		texts.clear();
	}
}
