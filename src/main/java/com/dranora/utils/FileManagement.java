package com.dranora.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileSystemView;

public class FileManagement {

    /**
     * Determine if a folder exists and can be written into.
     * @return True if OK, false if we cannot write into this location
     */
    public static boolean canWriteInFolder(File directory) {
        // make sure dir is a folder
        if (!directory.isDirectory()) {
            directory = directory.getParentFile();
        }
        // figure out if I can write into this location
        File testFile = new File(directory, "TEMPFILE");
        // Any leftover probe file is removed first, so createNewFile below succeeds only by
        // creating a new file.
        if (testFile.exists()) {
            testFile.delete();
        }
        // attempt to create a file in the directory
        try {
            // createNewFile returns false if the probe file still exists, for example when the
            // delete above failed.
            if (testFile.createNewFile() == false) {
                return false;
            }
            // this file was created, so we can write into it,
            // go ahead and delete the file
            testFile.delete();
        } catch (java.io.IOException ex) {
            // Thrown, for example, when the folder and its parent do not exist.
            return false;
        }
        return true;
    }

    /**
     * The data goes to a temp file in the default temp folder and is then moved to the target,
     * copied where the temp folder is on another file system. False if the move fails.
     */
    public static boolean copyFile(File sourceFile, File targetFile) throws IOException {
        /**
         * 2048K buffer - this adds that much memory requirement, but speeds up transfers.
         */
        byte buff[] = new byte[0x200000];
        // create a temporary file
        File tempFile = File.createTempFile("OVIMAGE", null);
        // open streams
        FileInputStream in = new FileInputStream(sourceFile);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            // copy
            int read;
            // read returns -1 at end of file and 0 only for an empty buffer; both end the loop.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            // Close all streams and files
            in.close();
            if (out != null) {
                out.close();
            }
        }
        buff = null;
        // now it should be safe to remove the temporary buffer
        System.gc();
        // be sure the directory exists
        File parentDir = targetFile.getAbsoluteFile().getParentFile();
        // Parent folders are created only after the copy, so a missing target folder does not stop
        // it.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // move the copied temporary file to the desired name (if possible)
        boolean result = true;
        try {
            Files.move(tempFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            tempFile.delete();
            result = false;
        }
        return (result);
    }

    /**
     * Copy a folder to another location optionally including sub folders.
     * @param fromFolder
     * @param toFolder
     * @param includeSubFolders
     * @throws IOException
     */
    public static void copyFolder(File fromFolder, File toFolder, boolean includeSubFolders) throws IOException {
        // A null folder copies nothing and throws nothing.
        if ((fromFolder == null) || (toFolder == null)) {
            return;
        }
        // get all entries under this folder
        File entries[] = FileSystemView.getFileSystemView().getFiles(fromFolder, false);
        // copy them
        for (int i = 0; i < entries.length; i++) {
            if (includeSubFolders && (entries[i].isDirectory()) == true) {
                // copy the sub folder into the matching target folder
                File newFolder = new File(toFolder.getPath() + File.separator + entries[i].getName());
                // toFolder itself is never created here; copyFile creates parent folders per file,
                // so empty subfolders are not recreated.
                copyFolder(entries[i], newFolder, includeSubFolders);
            } else {
                // Copy this file
                String targetName = toFolder.getPath() + File.separator + entries[i].getName();
                // A file that cannot be copied ends the walk with an IOException; it reaches the
                // caller with the earlier files already copied.
                if (!FileManagement.copyFile(entries[i], new File(targetName))) {
                    throw new IOException("Cannot copy " + entries[i] + " to " + targetName);
                }
            }
        }
    }

    /**
     * Move a file to another location.
     * @return True if OK, false otherwise
     */
    public static boolean moveFile(File sourceFile, File targetFile) {
        boolean result = false;
        try {
            result = FileManagement.copyFile(sourceFile, targetFile);
            // The source is deleted only after a successful copy. If the delete fails, it is
            // scheduled for JVM exit and the move still reports true.
            if (result && !sourceFile.delete()) {
                sourceFile.deleteOnExit();
            }
        } catch (java.io.IOException ex) {
            // cannot move this file to this location
            result = false;
        }
        return (result);
    }

    /**
     * Replace a single parameter value within a section (property) within a file.
     * This function assumes that each parameter exists on a unique line and begins
     * with the name of the parameter followed by an '=' sign.
     * @param inputFile The file to read/modify; for example, config.ini
     * @param section The section name; for example, "controller".
     * @param parameter The parameter to change; for example isdelayed
     * @param newSetting The new value; options are true/false
     * @return True if successful, false otherwise
     */
    public static boolean replaceParameter(File inputFile, String section, String parameter, String newSetting) {
        boolean foundParameter = false;
        boolean foundSection = section == null; // a null section counts as found
        System.out.println(("" + section) == null);
        if (section != null) {
            section = "[" + section + "]"; // we will be searching for this section in the file
        }
        try {
            // get temporary file
            File outFile = File.createTempFile("DICOMIMAGE", null);
            // open file for reading and writing
            FileInputStream fis = new FileInputStream(inputFile);
            // The temp file is new and empty, so append mode starts writing at its beginning.
            FileOutputStream fos = new FileOutputStream(outFile, true);
            BufferedReader inFile = new BufferedReader(new InputStreamReader(fis));
            PrintStream outFilePS = new PrintStream(fos, true);
            // strategy - walk the file until the section (if provided)
            String lineStr = inFile.readLine();
            while (lineStr != null) {
                // find ini section property
                if (!lineStr.startsWith("#") && ((section == null) || (lineStr.indexOf(section) != -1))) {
                    // section found - write to file; a null section starts at this line
                    if (section != null) {
                        outFilePS.println(lineStr);
                        // now search for parameter to read and replace
                        lineStr = inFile.readLine();
                    }
                    while (lineStr != null) {
                        // The next header is not consumed; the outer loop sees it as its current
                        // line.
                        if ((section != null) && lineStr.startsWith("[")) {
                            // next section found (and we were searching for a specific section)
                            break;
                        }
                        // check for our parameter - a unique name followed by '='
                        if (lineStr.matches("\\s*" + Pattern.quote(parameter) + "\\s*=.*")) {
                            foundParameter = true;
                            // found parameter to replace
                            int offset = lineStr.indexOf("=");
                            // "isdelayed=false" becomes "isdelayed=" plus newSetting.
                            String parameterName = lineStr.substring(0, offset + 1);
                            outFilePS.println(parameterName + newSetting);
                        } else {
                            // continue looking for the parameter we want to replace
                            outFilePS.println(lineStr);
                        }
                        lineStr = inFile.readLine(); // read next line
                    }
                    // done with this section
                    if (!foundParameter) {
                        // A missing parameter is added at the end of the section, before the next
                        // header or end of file.
                        outFilePS.println("# Parameter not found - added via the installer");
                        outFilePS.println(parameter + "=" + newSetting);
                        // create two blank lines at end of section (for readability)
                        outFilePS.println("");
                        outFilePS.println("");
                        foundParameter = true;
                    }
                } else {
                    // this line should be written as is and it didn't come from the section of interest
                    outFilePS.println(lineStr);
                    lineStr = inFile.readLine();
                }
            }
            // foundParameter is set whenever the section was found, so a new section is added only
            // when no header matched.
            if (!foundSection && !foundParameter) {
                // section not found, so add it and parameter
                outFilePS.println("");
                outFilePS.println(section);
                outFilePS.println("# Parameter not found - added via the installer");
                outFilePS.println(parameter + "=" + newSetting);
                foundParameter = true;
            }
            // close streams
            try {
                if (fis != null) {
                    fis.close();
                    inFile.close();
                }
            } catch (Exception e) {
                System.err.println(e);
            }
            try {
                if (fos != null) {
                    fos.close();
                    outFilePS.close();
                }
            } catch (Exception ee) {
                System.err.println(ee);
            }
            // The temp file replaces the original, copied where the temp folder is on another file
            // system; if that fails the original stays and the result is false.
            if (foundParameter == true) {
                // the file is OK, replace the original
                foundParameter = moveFile(outFile, inputFile);
            }
        } catch (java.io.IOException ex) {
            // cannot read or write the file
            foundParameter = false;
        }
        return (foundParameter);
    }
}
