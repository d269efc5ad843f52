package app;

/** A file chooser filter for text files of one extension. */
public class TextFileFilter extends ExtensionFilter {

	public TextFileFilter(String extension, String description) {
		super(extension, description);
	}
}
