package app;

/**
 * Decides which cells of a {@link Context} can be edited. Implementers override either name.
 */
public interface CellEditPolicy {
	default boolean isCellEditable(Context model, int row, int column) {
		return isEditable(model, row, column);
	}

	default boolean isEditable(Context model, int row, int column) {
		return true;
	}
}
