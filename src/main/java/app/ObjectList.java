package app;

import java.util.ArrayList;

/**
 * A growable list of objects, the program's general list type.
 */
public class ObjectList extends ArrayList<Object> {

	public ObjectList() {
		super();
	}

	public ObjectList(int capacity) {
		super(capacity);
	}

	public void append(Object item) {
		add(item);
	}

	public void addItem(Object item) {
		add(item);
	}

	/**
	 * Adds a string and returns this list, so that calls can be chained.
	 */
	public ObjectList addString(String value) {
		add(value);
		return this;
	}

	public void addInt(int value) {
		add(Integer.valueOf(value));
	}

	/**
	 * Inserts an item at the given index.
	 */
	public void insert(Object item, int index) {
		add(index, item);
	}

	public void add(Object item, int index) {
		add(index, item);
	}

	public Object itemAt(int index) {
		return get(index);
	}

	public void removeAllItems() {
		clear();
	}

	public void reset() {
		clear();
	}

	public ObjectList reserve(int capacity) {
		ensureCapacity(capacity);
		return this;
	}
}
