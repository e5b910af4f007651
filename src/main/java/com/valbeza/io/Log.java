package com.valbeza.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends lines to a log file. With setUseTempDirectory(true) the file is placed in the
 * TempFiles default directory, otherwise the name is used as given.
 */
public class Log {

	public Log(String filename) {
		if (useTempDirectory) {
			file = TempFiles.getFile(filename);
		} else {
			file = new File(filename);
		}
	}

	public static void setUseTempDirectory(boolean newValue) {
		useTempDirectory = newValue;
	}

	public synchronized void write(String line) {
		PrintWriter writer = open();
		if (writer != null) {
			writer.println(line);
			writer.close();
		}
	}

	public synchronized void write(Throwable throwable) {
		PrintWriter writer = open();
		if (writer != null) {
			throwable.printStackTrace(writer);
			writer.close();
		}
	}

	/**
	 * A log that cannot be opened is skipped, so logging never stops the caller.
	 */
	private PrintWriter open() {
		try {
			return new PrintWriter(new FileWriter(file, true));
		} catch (IOException e) {
			return null;
		}
	}

	private final File file;
	private static boolean useTempDirectory = false;
}
