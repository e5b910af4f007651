package com.valbeza.lang;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for class-path resources.
 */
public class LangUtilities {

	/**
	 * Writes the class-path resource named by the file's name to that path. Nothing is written
	 * when the resource is absent or cannot be copied; the caller checks whether the file exists.
	 */
	public static void getResourceAsFile(String path) {
		File file = new File(path);
		InputStream in = LangUtilities.class.getClassLoader().getResourceAsStream(file.getName());
		if (in == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			file.delete();
		}
	}
}
