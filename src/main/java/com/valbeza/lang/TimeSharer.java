package com.valbeza.lang;

/**
 * Lets long loops share the processor with other threads.
 */
public class TimeSharer {

	public static void yield() {
		Thread.yield();
	}
}
