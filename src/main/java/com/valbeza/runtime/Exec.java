package com.valbeza.runtime;

import java.io.IOException;

/**
 * Runs external programs.
 */
public class Exec {

	/**
	 * Runs the command, the program at index 0 and its arguments after it, and waits for it to
	 * end. A program that cannot be started, is interrupted or ends with a non-zero code throws.
	 */
	public static void runCommand(String[] command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).inheritIO().start();
		int exitCode = process.waitFor();
		if (exitCode != 0) {
			throw new IOException(command[0] + " ended with exit code " + exitCode);
		}
	}
}
