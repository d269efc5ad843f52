package app;

/**
 * The catalogue of a server's type names with their JDBC types ({@link App#getDialog()}), which
 * spells the type names of columns as the server does. A type may appear once per JDBC type.
 */
public class TypeMapper {

	/** Whether the mapper was made for one caller, who gives it back with {@link #release}. */
	public boolean owned;
	private final ObjectList names = new ObjectList();
	private final ObjectList types = new ObjectList();

	/** Gives back a mapper made for one caller: its types are dropped. */
	public static void release(TypeMapper mapper) {
		mapper.names.clear();
		mapper.types.clear();
	}

	/**
	 * Adds a type.
	 * @param nullable whether its columns may hold null
	 * @param vendor whether it is a type of the server that its driver did not list
	 */
	public void registerType(String name, Integer type, Boolean nullable, boolean vendor) {
		names.add(name);
		types.add(type);
	}

	/** @return the index of the type with this name (any case) and JDBC type, -1 if none */
	public int findType(String name, int type) {
		for (int i = 0; i < names.size(); i++) {
			if (((String) names.get(i)).equalsIgnoreCase(name) && typeAt(i) == type) return i;
		}
		return -1;
	}

	/** @return the index of the first type with this name (any case), -1 if none */
	public int indexOfType(String name) {
		for (int i = 0; i < names.size(); i++) {
			if (((String) names.get(i)).equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	/** @return the JDBC type at an index */
	public Integer typeAt(int index) {
		return (Integer) types.get(index);
	}

	/**
	 * @return the type name as the catalogue spells it, preferring the entry of the same JDBC type;
	 *         the name itself when the catalogue lacks it
	 */
	public String sqlTypeName(String typeName, Integer type) {
		int i = type == null ? -1 : findType(typeName, type);
		if (i < 0) i = indexOfType(typeName);
		return i < 0 ? typeName : (String) names.get(i);
	}
}
