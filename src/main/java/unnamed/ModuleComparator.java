package unnamed;

import java.util.Comparator;

/**
 * Orders catalog entries by module name, ignoring case.
 */
final class ModuleComparator implements Comparator<Object> {
	@Override
	public int compare(Object a, Object b) {
		return ((BibleModuleCatalog) a).moduleName.compareToIgnoreCase(((BibleModuleCatalog) b).moduleName);
	}
}
