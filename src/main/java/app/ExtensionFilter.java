package app;

import java.util.List;

/**
 * A file chooser filter for a single extension.
 */
public class ExtensionFilter extends ExtensionFileFilter {

	public ExtensionFilter(String extension, String description) {
		super(List.of(extension), description);
	}
}
