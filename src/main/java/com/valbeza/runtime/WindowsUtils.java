package com.valbeza.runtime;

import com.valbeza.io.Log;

/**
 * Logging for the Windows helpers, into windows.log.
 */
public class WindowsUtils {

	public static synchronized void log(String line) {
		if (windowsLog == null) {
			windowsLog = new Log("windows.log");
		}
		windowsLog.write(line);
	}

	private static Log windowsLog = null;
}
