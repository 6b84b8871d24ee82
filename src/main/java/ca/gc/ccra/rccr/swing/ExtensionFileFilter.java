package ca.gc.ccra.rccr.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files whose extension, after the last dot
 * and in any case, is one of the given extensions.
 */
public class ExtensionFileFilter extends FileFilter {
	private String[] extensions;
	private String description;

	public ExtensionFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		int i = f.getName().lastIndexOf(".");
		if (i < 0) {
			return false;
		}
		String extension = f.getName().substring(i + 1);
		for (int j = 0; j < extensions.length; j++) {
			if (extensions[j].equalsIgnoreCase(extension)) {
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
