package app;

/**
 * Told by a {@link Context} of every cell whose value was set.
 */
public interface Callback {
	void valueChanged(Context model, int row, int column);
}
