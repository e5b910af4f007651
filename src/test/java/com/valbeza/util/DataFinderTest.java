/*
 * Checks that DataFinder.getStream finds a resource by a path starting with "/". It searches both
 * in a directory added with addDirectory and in a jar on java.class.path.
 */
package com.valbeza.util;

import static com.valbeza.JExpress.Uninstaller.UninstallTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFinderTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	static String read(InputStream in) {
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one string.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void findsAFileInAnAddedDirectory() throws IOException {
		write(new File(temp.getRoot(), "my/house/index.html"), "house");
		// The leading slash in the name is resolved against this added directory.
		DataFinder.addDirectory(temp.getRoot().getPath());
		assertEquals("house", read(DataFinder.getStream("/my/house/index.html")));
	}

	@Test
	public void findsAFileInAJarOnTheClassPath() throws IOException {
		File jar = temp.newFile("data.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("my/garden/index.html"));
		out.write("garden".getBytes());
		out.close();
		String classPath = System.getProperty("java.class.path");
		try {
			// The jar is appended to java.class.path at run time, and the lookup on the next line
			// finds it there; the finally block restores the old value.
			System.setProperty("java.class.path", classPath + File.pathSeparator + jar.getPath());
			assertEquals("garden", read(DataFinder.getStream("/my/garden/index.html")));
			// A name the jar does not hold gives null rather than an exception.
			assertNull(DataFinder.getStream("/my/garden/missing.html"));
		} finally {
			System.setProperty("java.class.path", classPath);
		}
	}
}
