package com.valbeza.io;

import java.io.File;

/**
 * Names files in one default directory, the system temp directory unless another is set, and
 * deletes registered files when the program ends.
 */
public class TempFiles {

	public static void setDefaultDirectory(String directory) {
		defaultDirectory = directory;
	}

	public static File getFile(String name) {
		String directory = defaultDirectory;
		if (directory == null) {
			directory = System.getProperty("java.io.tmpdir");
		}
		return new File(directory, name);
	}

	public static void add(File file) {
		file.deleteOnExit();
	}

	private static String defaultDirectory = null;
}
