package app;

/**
 * The completion options of a {@link CompletionEditor}: the keywords it offers and whether a typed
 * word matches them in any case.
 */
public class EditorOptions2 {

	public final boolean ignoreCase;
	public final ObjectList keywords;

	/** @param keywords the keywords, or null to start with none */
	public EditorOptions2(boolean ignoreCase, ObjectList keywords) {
		this.ignoreCase = ignoreCase;
		this.keywords = keywords == null ? new ObjectList() : keywords;
	}
}
