package com.valbeza.util;

import com.valbeza.io.FixZipBugInputFilter;
import com.valbeza.io.ZipEntryInputStream;
import com.valbeza.io.Zipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The DataFinder locates a resource or file by searching the physical
 * filesystem and the jar filesystem.
 *
 * <p>You need to know the fully-qualified name of the data you wish to find.
 * For example, for a my.house package under the install directory, the name
 * of a file might be /my/house/index.html.
 * <p>The DataFinder helps you to retrieve the data regardless of how it is
 * packaged. Use it like this:
 * <pre>
 * InputStream is = DataFinder.getStream("/my/house/index.html");
 * if (is != null) {
 *     // the data is available as an InputStream.
 * } else {
 *     // the data was not found, or could not be read as a stream.
 * }
 * </pre>
 *
 * <p>
 * By default, the DataFinder searches for the data in the data path,
 * as an ordinary file, by using
 * <code>getClass().getResource(name).openStream()</code>
 * and the <code>System.getProperty("java.class.path")</code>.
 */
public class DataFinder {

	/**
	 * Searches in a fixed order: data path directories, the name as a plain file relative to the
	 * working directory, a class resource, then each class path entry. The first stream found is
	 * returned and the caller must close it. Returns null if nothing matches.
	 */
	public static InputStream getStream(String name) {
		InputStream result = null;

		debug("DataFinder getting stream for " + name);

		if (result == null && datapathEnabled) {
			result = findInDatapath(name);
		}

		if (result == null) {
			result = findAsFile(name);
		}

		if (result == null && getResourceEnabled) {
			result = findAsResource(name);
		}

		if (result == null && classpathEnabled) {
			result = findInClasspath(name);
		}

		if (result == null) {
			debug("Unable to find stream for resource: " + name);
		} else {
			debug("got stream for resource: " + name);
		}

		return result;
	}

	public static synchronized void addDirectory(String name) {
		addDirectory(new File(name));
	}

	/**
	 * Anything that is not an existing directory is ignored. Duplicates are not checked, so a
	 * directory added twice is searched twice.
	 */
	public static synchronized void addDirectory(File directory) {
		if (directory.isDirectory()) {
			datapath.add(directory);
		}
	}

	public static boolean isGetResourceEnabled() {
		return getResourceEnabled;
	}
	public static void setGetResourceEnabled(boolean newValue) {
		getResourceEnabled = newValue;
	}

	public static boolean isDatapathEnabled() {
		return datapathEnabled;
	}
	public static void setDatapathEnabled(boolean newValue) {
		datapathEnabled = newValue;
	}

	public static boolean isClasspathEnabled() {
		return classpathEnabled;
	}
	public static void setClasspathEnabled(boolean newValue) {
		classpathEnabled = newValue;
	}

	private final static InputStream findInDatapath(String name) {
		InputStream result = null;

		debug("DataFinder searching for resource in data path");

		Iterator<File> iterator = datapath.iterator();
		// Directories are tried in the order they were added, and the search stops at the first
		// one that opens.
		while (result == null && iterator.hasNext()) {
			File directory = iterator.next();

			result = getFileStream(directory, name);

			// Yields between attempts so other threads can run during a long search.
			Thread.yield();
		}

		if (result == null) {
			debug("Not in datapath");
		}

		return result;
	}

	private final static InputStream findAsFile(final String name) {
		InputStream result = null;
		debug("DataFinder searching for resource as a file");

		try {
			File resourceFile = new File(name);
			result = new FileInputStream(resourceFile);

			if (result == null) {
				debug("Not an ordinary file");
			}
		} catch (Throwable t) {
			debug(t);
		}

		return result;
	}

	private final static InputStream findAsResource(final String name) {
		InputStream result = null;
		debug("DataFinder searching for resource as a resourceStream");

		// A name starting with "/" is looked up from the class path root. Otherwise it is resolved
		// relative to this class's package.
		result = DataFinder.class.getResourceAsStream(name);


		if (result == null) {
			debug("Not found by getResourceAsStream");
		}

		if (result == null) {
			try {
				// A missing resource surfaces here as an exception, which is logged and leaves the
				// result null.
				URL url = DataFinder.class.getResource(name);
				result = url.openStream();
			} catch (Throwable t) {
				debug(t);
			}
		}

		return result;
	}


    private final static InputStream findInClasspath(final String name) {
		InputStream result = null;

		debug("DataFinder searching for resource in classpath");

        // Defaults to an empty string when the property is unset.
        String classpathName = System.getProperty("java.class.path", "");

        PathEnumeration pathEnumeration = new PathEnumeration(classpathName);

        while (result == null && pathEnumeration.hasMoreElements()) {
            String path = (String) pathEnumeration.nextElement();

            File directory = new File(path);
            if (directory.isDirectory()) {
				result = getFileStream(directory, name);
            } else {
                ZipFile zipFile = Zipper.getZipFile(path);
                if (zipFile != null) {
                    ZipEntry entry = Zipper.getZipEntry(zipFile, name);
                    if (entry != null) {
                        try {
                            ZipEntryInputStream zipEntryInputStream = new ZipEntryInputStream(zipFile, entry);

                            // Return a filtered version of the stream
                         	result = new FixZipBugInputFilter(zipEntryInputStream);
                        } catch (Throwable t) {
							debug(t);
                        }
                    }
                }
            }

			Thread.yield();
        }

		if (result == null) {
			debug("Not in classpath");
		}

		return result;
	}

	/**
	 * The name is joined under the directory, so a leading "/" does not make it an absolute path.
	 */
	private final static FileInputStream getFileStream(File directory, String name) {
		FileInputStream result = null;

		try {
			// Construct a file input stream
			File dataFile = new File(directory, name);
			result = new FileInputStream(dataFile);
		} catch (Throwable t) {
			// A missing or unreadable file yields null so the search moves on to the next
			// location.
			debug(t);
		}
		return result;
	}

	private final static void debug(String message) {
		if (debugging) {
			System.err.println(message);
		}
	}

	private final static void debug(Throwable t) {
		if (debugging) {
			t.printStackTrace();
		}
	}

	static List<File> datapath = new Vector<File>();
	static boolean getResourceEnabled = true;
	static boolean datapathEnabled = true;
	static boolean classpathEnabled = true;
	/**
	 * A constant false, so every debug call prints nothing. Set it to true to trace the search.
	 */
	private final static boolean debugging = false;
}
