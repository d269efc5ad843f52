/*
 * Refers to one of a verse entry, a dictionary location or search options. getKind and toString
 * test the fields in that order, so the first non-null field decides. resolveName finds the
 * location's module through App.AppContext and keeps it for later calls.
 */
package unnamed;

public final class ValueRef
{
	VerseRef     entry;
	public DictEntry    location;

	/**
	 * Filled by resolveName; while the lookup returns null, each call looks the module up again.
	 */
	private ModuleInfo resolvedSource;
	SearchOptions    node;

	public ValueRef ()
	{
	}

	public ValueRef (VerseRef entry)
	{
		this.entry = entry;
	}

	public ValueRef (DictEntry location)
	{
		this.location = location;
	}

	public ValueRef (SearchOptions node)
	{
		this.node = node;
	}

	/**
	 * Returns 1 for a verse entry, 2 for a dictionary location, 3 or 4 for
	 * search options (depending on whether a case sensitivity is set), else 0.
	 */
	public final int getKind ()
	{
		if (this.entry != null) {
			return 1;
		} else {

			if (this.location != null) {
				return 2;
			} else

				if (this.node != null) {
					if (this.node.caseSensitivity != null)
						return 3;
					else
						return 4;
				}

			return 0;
		}
	}

	public final String getName ()
	{
		if (this.entry != null) {
			return this.entry.formatNumeric ();
		}
		return null;
	}

	public final String resolveName ()
	{
		// Returned as is when there is no location or no module is found for its dictType.
		String str = "(null)";
		if (this.location != null) {
			if (this.resolvedSource == null) {
				this.resolvedSource = App.AppContext.findModule (
					this.location.dictType);
			}

			if (this.resolvedSource != null) {
				str = this.resolvedSource.getColumnValue (this.location.id);
			}
		}

		return str;
	}

	public String toString ()
	{
		String value = "";
		if (this.entry != null) {
			value = value + getName () + " / " + this.entry.label;
		} else {
			if (this.location != null) {
				// If resolving throws, the assignment never happens and the result stays the empty
				// string.
				try {
					value = value + resolveName () + " / "
							+ this.location.dictType;
				} catch (Exception ignored) {
				}
			} else if (this.node != null) {
				// Search options show only their sort order.
				value = value + this.node.sortOrder;
			}
		}
		return value;
	}
}
