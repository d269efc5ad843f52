package app;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

/**
 * A combo box of keys that shows a label for each key. The items, getSelectedItem() and
 * setSelectedItem() are the keys; a key added without a label shows itself.
 */
public class CategoryComboBox extends JComboBox<Object> {

	private final HashMap<Object, String> labels = new HashMap<>();
	private boolean widthFixed;

	public CategoryComboBox() {
		super();
	}

	public CategoryComboBox(String[] items) {
		super(items);
	}

	/**
	 * Installs the look and feel's renderer, wrapped so that it draws each key's label.
	 */
	@Override
	public void updateUI() {
		setRenderer(null);
		super.updateUI();
		ListCellRenderer<? super Object> renderer = getRenderer();
		setRenderer((list, key, index, selected, focused)
				-> renderer.getListCellRendererComponent(list, labelOf(key), index, selected, focused));
	}

	private String labelOf(Object key) {
		String label = labels.get(key);
		return label != null ? label : Objects.toString(key, null);
	}

	/** Adds the key, shown as the label. */
	public void addItem(Object key, String label) {
		labels.put(key, label);
		addItem(key);
	}

	public void addOption(Object key, String label) {
		addItem(key, label);
	}

	public void addCategory(Object key, String label) {
		addItem(key, label);
	}

	public void addEntry(Object key, String label) {
		addItem(key, label);
	}

	public void addLabeledItem(Object key, String label) {
		addItem(key, label);
	}

	/** Replaces all items by the one key and its label. */
	public void setItems(Object key, String label) {
		removeAllItems();
		addItem(key, label);
	}

	@Override
	public void removeAllItems() {
		super.removeAllItems();
		labels.clear();
	}

	/** The label of the selected key. */
	public String getSelectedLabel() {
		return labelOf(getSelectedItem());
	}

	/** The index of the key, or -1. */
	public int indexOfEntry(Object key) {
		for (int i = 0; i < getItemCount(); i++) {
			if (Objects.equals(getItemAt(i), key)) {
				return i;
			}
		}
		return -1;
	}

	public void setWidthFixed(boolean fixed) {
		widthFixed = fixed;
	}

	/**
	 * Fits the width to the widest label and keeps it there, until setWidthFixed(false) lets
	 * the next call measure again.
	 */
	public void updateWidth() {
		if (widthFixed) {
			return;
		}
		setPreferredSize(null);
		Dimension size = getPreferredSize();
		setPreferredSize(size);
		setMaximumSize(size);
		widthFixed = true;
		revalidate();
	}
}
