package com.valbeza.runtime;

/**
 * Tells which operating system the program runs on.
 */
public class OS {

	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
