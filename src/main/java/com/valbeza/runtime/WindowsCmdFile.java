package com.valbeza.runtime;

import com.valbeza.io.TempFiles;
import com.valbeza.lang.LangUtilities;

import java.io.File;

/**
 * <p>The WindowsCmdFile gets specific windows operating system commands from the embedded
 * WinCmds.exe executable file.
 */
public class WindowsCmdFile implements WindowsConstants {

    protected static File commandProgram = null;

    /**
     * Returns an empty string, never null, when not on Windows or when the program could not be
     * created. If the canonical path cannot be resolved, the absolute path is used instead.
     */
    protected static String getCommandProgramFilename() {
        String filename = "";
        if (OS.isWindows()) {
            if (commandProgram == null) {
                getCommandProgram();
            }
            if (commandProgram != null) {
                try {
                    filename = commandProgram.getCanonicalPath();
                } catch (Throwable e) {
                    filename = commandProgram.getAbsolutePath();
                }
            }
        }
        WindowsUtils.log("commandProgramFilename is " + filename);
        return filename;
    }

    /**
     * Returns a file for the command program, if running on a Windows system.
     * Otherwise the return value is null.
     */
    protected static File getCommandProgram() {
        if (OS.isWindows()) {
            // Cached after the first success. A failed lookup leaves the field null, so the next
            // call tries again.
            if (commandProgram == null) {
                commandProgram = getCommandFile();
            }
        }

        return commandProgram;
    }

    /**
     * Creates a file with the WinCmds program.
     */
    private static final File getCommandFile() {
        File result = null;

        File commandFile = TempFiles.getFile("WinCmds.exe");

        // If the file doesn't yet exist, create it from the resource.
        if (commandFile != null && commandFile.exists() == false) {
            // Registered with TempFiles before extraction is attempted, so it is recorded even if
            // extraction fails.
            TempFiles.add(commandFile);

            String path = commandFile.getPath();

            LangUtilities.getResourceAsFile(path);
        }

        // Existence is checked again because extraction may not have produced the file; in that
        // case null is returned.
        if (commandFile != null && commandFile.exists()) {
            result = commandFile;
            WindowsUtils.log("getCommandFile() is " + result.getPath());
        } else {
            WindowsUtils.log("unable to getCommandFile()");
        }

        return result;
    }


}
