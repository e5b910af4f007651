package com.valbeza.util;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Enumerates the entries of a path such as the class path, split at File.pathSeparator; empty
 * entries are skipped.
 */
public class PathEnumeration extends StringTokenizer {

	public PathEnumeration(String path) {
		super(path, File.pathSeparator);
	}
}
