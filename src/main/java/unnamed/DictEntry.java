package unnamed;

/**
 * The entry in a dictionary.
 */
public final class DictEntry implements Cloneable {
	/**
	 * The id or "index" of this entry in the dictionary
	 */
	public int id = -1;

	/*
	 * The code of this entry, if any.
	 */
	public Object code;

	/**
	 * A further identifying object, compared by reference.
	 */
	Object label;

	/**
	 * Name under which the dictionary of this entry is looked up.
	 */
	String dictType;

	/*
	 * 	Script form of the word of this entry
	 */
	public String wordScript;

	@Override
	public final Object clone() {
		DictEntry e;
		try {
			// The copy is shallow, so code and label objects are shared with the original.
			e = (DictEntry) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError();
		}
		return e;
	}

	/**
	 * Compare with another DictEntry.
	 */
	public final boolean matches(DictEntry d) {
		// The id, dictType and label are compared, and code and wordScript are ignored. Two null
		// dictTypes count as equal.
		if (id != d.id)
			return false;
		if (dictType == null) {
			if (d.dictType != null)
				return false;
		} else if (!dictType.equals(d.dictType))
			return false;
		if (label != d.label)
			return false;
		return true;
	}

	/**
	 * Returns the entry text from the dictionary if it is available,
	 * otherwise the word script.
	 * @return
	 */
	public final String getText() {
		// One load fills both missing fields, so the second check only loads again if code is
		// still null.
		if (wordScript == null) {
			loadFromDictionary();
		}
		if (code == null) {
			loadFromDictionary();
		}
		ModuleInfo mod = App.AppContext.getModuleInfo(dictType);
		// The dictionary's text takes precedence. wordScript is used only when dictType names no
		// module.
		return mod != null ? mod.getEntryText(id) : wordScript;
	}

	private void loadFromDictionary() {
		ModuleInfo mod = App.AppContext.getModuleInfo(dictType);
		// An unknown dictType leaves code and wordScript as they were.
		if (mod != null) {
			DictEntry real = mod.entryAt(id);
			if (code == null) {
				code = real.code;
			}
			if (wordScript == null) {
				wordScript = real.wordScript;
			}
		}
	}

    @Override
	public final String toString() {
		return "id " + id + "  code:" + code + "  wordscript:" + wordScript + "  name:" + (String) null
				+ "  dictType:" + dictType;
	}	

}
