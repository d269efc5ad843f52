package unnamed;

/**
 * An item of a list or combo box: an object and the text shown for it. Items sort by their text.
 */
public final class ListItem implements Comparable<ListItem> {
	/**
	 * The object the item stands for, under the names its users read: a dictionary module
	 * (TranslateDialog), a verse reference (ItemCellRenderer), a setting slot number
	 * (ModuleDownloadFrame).
	 */
	public final Object entry, value, index;
	/** The text shown; for a download site, its address. */
	public final String text, url;
	/** Whether the item is chosen. */
	public boolean selected;

	public ListItem(Object entry, String text) {
		this.entry = this.value = this.index = entry;
		this.text = this.url = text;
	}

	@Override
	public int compareTo(ListItem other) {
		return text.compareTo(other.text);
	}

	@Override
	public String toString() {
		return text;
	}
}
