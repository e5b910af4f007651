/*
 * Pairs a command name with its argument list for uninstallApp.
 */
package com.valbeza.JExpress.Uninstaller;

import java.util.Vector;

final class UninstallCommand {
	String name;
	Vector args;

	public UninstallCommand(String command, Vector array) {
		name = command;
		args = array;
	}
}
