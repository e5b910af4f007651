package com.valbeza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Filters a zip entry stream so that a read into an array fills it as far as the entry allows,
 * instead of returning the short reads an inflating stream gives.
 */
public class FixZipBugInputFilter extends FilterInputStream {

	public FixZipBugInputFilter(InputStream in) {
		super(in);
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		int total = 0;
		int count = 0;
		while (total < length && count != -1) {
			count = super.read(buffer, offset + total, length - total);
			if (count > 0) {
				total += count;
			}
		}
		if (total == 0 && count == -1) {
			total = -1;
		}
		return total;
	}
}
