package app;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one of the given extensions (without
 * the dot, in any letter case).
 */
public class ExtensionFileFilter extends FileFilter {

	private final List<?> extensions;
	private final String description;

	public ExtensionFileFilter(List<?> extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String extension = name.substring(dot + 1);
		for (Object e : extensions) {
			if (extension.equalsIgnoreCase(String.valueOf(e))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
