package app;

/**
 * The names an expression language offers: functions, operators, constants and variables, and
 * extra categories and operations for the expression dialog. A catalogue that has no extra
 * categories or operations keeps the defaults, which are empty.
 */
public interface FunctionCatalog {

	ObjectList getFunctions();

	ObjectList getOperators();

	ObjectList getConstants();

	ObjectList getVariables();

	/** @return the keys of extra categories */
	default ObjectList getKeys() {
		return new ObjectList();
	}

	/** @return the labels of the extra categories, by the index of {@link #getKeys()} */
	default ObjectList getLabels() {
		return new ObjectList();
	}

	/** @return the names of extra operations */
	default ObjectList getOperations() {
		return new ObjectList();
	}

	/** @return the descriptions of the extra operations, by the index of {@link #getOperations()} */
	default ObjectList getDescriptions() {
		return new ObjectList();
	}
}
