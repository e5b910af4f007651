package com.valbeza.io;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens zip and jar files and finds their entries.
 */
public class Zipper {

	/**
	 * Returns null when the path is not a readable zip or jar file.
	 */
	public static ZipFile getZipFile(String path) {
		try {
			return new ZipFile(path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Entry names have no leading "/", so one on the name is dropped. Returns null when absent.
	 */
	public static ZipEntry getZipEntry(ZipFile zipFile, String name) {
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		return zipFile.getEntry(name);
	}
}
