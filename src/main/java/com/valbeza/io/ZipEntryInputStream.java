package com.valbeza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads one entry of a zip file.
 */
public class ZipEntryInputStream extends FilterInputStream {

	public ZipEntryInputStream(ZipFile zipFile, ZipEntry entry) throws IOException {
		super(zipFile.getInputStream(entry));
	}
}
