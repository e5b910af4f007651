/*
 * Keys for the shared property list, the uninstall log file name and the wizard panel names;
 * FinalPanel reads ProgramName and UninstallOk and returns FinalPanel as its name.
 */
package com.valbeza.JExpress.Uninstaller;

public interface UninstallConstants {
	// property list keys
	public static final String ApplicationDirectory = "applicationDirectory";
	public static final String ProgramName = "programName";
	public static final String InstructionsPathname = "instructionsPathname";
	public static final String SilentUninstall = "silentUninstall";
	public static final String UninstallOk = "uninstallOk";
	public static final String PromptUser = "promptUser";
	public static final String UninstallerLog = "juninstall.log";

	// Panel names
	public static final String ReadyPanel = "ReadyPanel";
	public static final String UninstallPanel = "UninstallPanel";
	public static final String FinalPanel = "FinalPanel";
}
