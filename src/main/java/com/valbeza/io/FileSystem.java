/*
 * Static helpers that delete a directory tree, test for a file-system root and copy a file over
 * any existing target.
 */
package com.valbeza.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File system operations that java.io.File lacks.
 */
public class FileSystem {

	public static boolean removeDirectory(String path) {
		return removeDirectory(new File(path));
	}

	/**
	 * Deletes the directory with everything in it; returns true when it is gone.
	 */
	public static boolean removeDirectory(File directory) {
		// listFiles gives null for a plain file or an unreadable directory, so such a path skips
		// the loop and is only deleted below.
		File[] files = directory.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					removeDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		directory.delete();
		// The result is read from existence, so a path that was already absent also gives true.
		return !directory.exists();
	}

	public static boolean isRootDirectory(File directory) {
		try {
			return directory.getCanonicalFile().getParentFile() == null;
		} catch (IOException e) {
			return directory.getAbsoluteFile().getParentFile() == null;
		}
	}

	public static void copyFile(String fromPath, String toPath) throws IOException {
		Files.copy(Paths.get(fromPath), Paths.get(toPath), StandardCopyOption.REPLACE_EXISTING);
	}
}
