package com.valbeza.runtime;

/**
 * Facts about the java command line.
 */
public class JRE {

	public static String getClasspathSwitch() {
		return "-cp";
	}
}
