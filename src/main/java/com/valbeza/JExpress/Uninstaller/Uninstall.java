/*
 * Carries out an ordered list of uninstall commands against an application directory, reporting
 * each step to an optional status label, a progress bar and a log. uninstallApp walks the
 * commands, handling a fixed set of file and directory operations itself and running every other
 * name as an external process; only a failed external launch stops the loop. A manifest command
 * deletes each file listed in the JExpress manifest, pruning emptied parent directories back up to
 * the target dir while advancing the progress bar. cleanupDir then removes the JExpress folder and
 * empty directories and tries to delete the application directory itself.
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileSystem;
import com.valbeza.io.JarManifest;
import com.valbeza.io.Log;
import com.valbeza.runtime.Exec;
import com.valbeza.runtime.JRE;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiLayoutUtilities;
import com.valbeza.ui.UiPopups;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Perform the steps of the uninstall.
 */
final class Uninstall implements JExpressConstants {
	/**
	 * appDir replaces a leading [$AppDir] token in internal-command paths and is the root
	 * cleanupDir works on; an empty string turns cleanup off.
	 */
	public Uninstall(String dir, LocaleTranslator lt, Log log) {
		initFields();
		appDir = dir;
		locale = lt;
		uninstallLog = log;
	}

	///////////////////////////////////////////////////////////////////
	// Public Methods
	///////////////////////////////////////////////////////////////////

	public final boolean uninstallApp(List commands, JLabel statusLabel, JProgressBar progressBar) {
		// Becomes false only when an external command throws; internal commands never change this
		// flag, and the loop stops at the first failure.
		boolean uninstallOk = true; // glass half full so far
		// status may be null because setStatus checks it; the progress bar is used directly by
		// deleteManifestFiles.
		status = statusLabel;
		summaryProgressBar = progressBar;
		Iterator cmds = commands.iterator();
		while (uninstallOk && cmds.hasNext()) {
			UninstallCommand command = (UninstallCommand)cmds.next();
			if (isInternalCommand(command.name)) {
				runInternalCommand(command.name, command.args);
			} else {
				uninstallOk = runExternalCommand(command.name, command.args);
			}
			yield();
		}
		// Runs after a failure too, but then only the empty-directory pass and the top-level
		// delete happen.
		cleanupDir(uninstallOk);
		return uninstallOk;
	}

	/**
	 * Check for any directories that can be removed.
	 */
	private final void cleanupDir(boolean uninstallOk) {
		// The JExpress folder is removed wholesale only on success, so after a failure the
		// manifest and support files stay in place.
		if (uninstallOk && appDir.length() > 0) {
			// delete the JExpress dir
			File dir = new File(appDir, "JExpress");
			FileSystem.removeDirectory(dir);
			// delete any empty subdirectories
			deleteDirTreeIfEmpty(appDir);
		}
		// File.delete fails on a non-empty directory, so the top-level directory goes only when
		// the earlier passes left it empty; the result is logged either way.
		if (appDir.length() > 0) {
			// delete any empty directories within the top level
			deleteEmptyDirs(appDir);
			// delete the top level
			File dir = new File(appDir);
			boolean delOk = dir.delete();
			log("deleted " + appDir + ": " + delOk);
		}
	}

	/**
	 * Execute the given command and arguments.
	 */
	private final boolean runExternalCommand(String command, Vector arguments) {
		// Builds argv as the command followed by each argument in order, e.g. "a.exe" with
		// ["-x","y"] gives ["a.exe","-x","y"]. Any exception, including one from building the
		// message, shows a popup and returns false, which ends uninstallApp's loop.
		boolean ok = true;
		try {
			String message = getCommandMessage(command, arguments);
			String[] commandArgs = new String[arguments.size() + 1];
			// special handling for WinCmds
			if (command.indexOf("WinCmds.exe") != -1 && arguments.size() > 0) {
				String arg = (String)arguments.get(0);
				if (arg.indexOf("registry") != -1) {
					message = getLocalizedString("UpdatingRegistry");
				} else if (arg.indexOf("programsMenu") != -1) {
					message = getLocalizedString("RemovingMenus");
				}
			}
			setStatus(message);
			int index = 0;
			commandArgs[index] = command;
			Iterator args = arguments.iterator();
			while (args.hasNext()) {
				String arg = (String)args.next();
				++index;
				commandArgs[index] = arg;
			}
			Exec.runCommand(commandArgs);
			// Logged only after the call returns, so a command that throws is reported by the
			// popup and stack trace instead.
			log(String.join(" ", commandArgs));
		}
		catch (Exception e) {
			ok = false;
			UiPopups.note(getLocalizedString("BadCommand") + ' ' + command + ' ' + e, getLocalizedString("Ok"));
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * Names match case-insensitively. "title", "installdir" and "customclasses" have no branch in
	 * runInternalCommand, so they are accepted and do nothing.
	 */
	final boolean isInternalCommand(String command) {
		boolean internalCommand = false;
		// Any name outside this list goes to runExternalCommand as a program path.
		if (command.equalsIgnoreCase("title") ||
			command.equalsIgnoreCase("delmanifest") ||
			command.equalsIgnoreCase("deltree") ||
			command.equalsIgnoreCase("deldirifempty") ||
			command.equalsIgnoreCase("delfile") ||
			command.equalsIgnoreCase("customclasses") ||
			command.equalsIgnoreCase("installdir") ||
			command.equalsIgnoreCase("renfile") ||
			command.equalsIgnoreCase("copyfile") ||
			command.equalsIgnoreCase("overwritefile")) {
			internalCommand = true;
		}
		return internalCommand;
	}

	/**
	 * A command with no arguments does nothing and arguments past the second are ignored. Only the
	 * first argument gets [$AppDir] expanded, e.g. appDir "C:\App" and "[$AppDir]\lib\x.jar" give
	 * "C:\App\lib\x.jar"; the second, used by renfile, copyfile and overwritefile, is taken
	 * literally and defaults to an empty string.
	 */
	private final void runInternalCommand(String command, Vector arguments) {
		Iterator args = arguments.iterator();
		if (args.hasNext()) {
			String param1 = (String)args.next();
			if (param1 == null) {
				param1 = "";
			}
			if (param1.startsWith("[$AppDir]")) {
				// index is always 0 here because of the startsWith test.
				int index = param1.indexOf("[$AppDir]");
				param1 = appDir + param1.substring(index + "[$AppDir]".length());
			}
			String param2 = "";
			if (args.hasNext()) {
				param2 = (String)args.next();
				if (param2 == null) {
					param2 = "";
				}
			}
			if (command.equalsIgnoreCase("delmanifest")) {
				deleteManifest(param1);
			} else if (command.equalsIgnoreCase("deltree")) {
				deleteTree(param1);
			} else if (command.equalsIgnoreCase("deldirifempty")) {
				delDirIfEmpty(param1);
			} else if (command.equalsIgnoreCase("delfile")) {
				deleteFile(param1);
			} else if (command.equalsIgnoreCase("renfile")) {
				renameFile(param1, param2);
			} else if (command.equalsIgnoreCase("copyfile")) {
				copyFile(param1, param2);
			} else if (command.equalsIgnoreCase("overwritefile")) {
				overwriteFile(param1, param2);
			}
		}
	}


	/**
	 * Reads the manifest from dirName/JExpress plus the manifest path, deletes the listed files
	 * relative to dirName, then removes the manifest path directly under dirName and prunes the
	 * manifest dir and dirName if empty.
	 */
	private final void deleteManifest(String dirName) {
		String deletingString = getLocalizedString("DeletingManifest");
		setStatus(deletingString);
		String pathname = JarManifest.getManifestPathname().replace('/', File.separatorChar);
		File manifestDir = new File(dirName, "JExpress");
		File localManifestFile = new File(manifestDir, pathname);
		// first load the manifest
		try {
			FileInputStream localInStream = new FileInputStream(localManifestFile);
			JarManifest localManifest;
			try {
				localManifest = new JarManifest(localInStream);
			} finally {
				localInStream.close();
			}
			// next, delete all the files in the manifest
			try {
				deleteManifestFiles(dirName, localManifest);
			} catch (Exception e) {
				// Deletion errors are only logged, so a partly processed manifest does not bring
				// up the missing-manifest popup.
				log(e);
			}
		} catch (Exception e) {
			// A missing or unreadable manifest only shows a popup naming dirName plus the manifest
			// path; the cleanup below still runs.
			File f = new File(dirName, pathname);
			String message = getLocalizedString("ManifestMissing") + ' ' + f.getPath();
			UiPopups.note(message, getLocalizedString("Ok"));
		}
		// delete the manifest file itself and the manifest dir
		// first the file...
		pathname = JarManifest.getManifestPathname().replace('/', File.separatorChar);
		File f = new File(dirName, pathname);
		f.delete();
		// next, just the manifest dir
		f = new File(dirName, JarManifest.getManifestDirname());
		deleteDirIfEmpty(f.getPath());
		// last, the given dir
		deleteDirIfEmpty(dirName);
	}

	/**
	 * Skips without a message when the source is missing or the target already exists, so a rename
	 * never replaces a file.
	 */
	private final void renameFile(String fromFile, String toFile) {
		String message = getLocalizedString("Renaming") + ' ' + fromFile;
		setStatus(message);
		File f = new File(fromFile);
		if (f != null && f.exists()) {
			File t = new File(toFile);
			if (t != null && !t.exists()) {
				f.renameTo(t);
			}
		}
	}

	/**
	 * Copies only when the source exists and the target does not; copy errors are logged.
	 */
	private final void copyFile(String fromFile, String toFile) {
		String message = getLocalizedString("Copying") + ' ' + fromFile;
		setStatus(message);
		File f = new File(fromFile);
		if (f != null && f.exists()) {
			File t = new File(toFile);
			if (t != null && !t.exists()) {
				try {
					FileSystem.copyFile(fromFile, toFile);
				} catch (Exception e) {
					log(e);
				}
			}
		}
	}

	/**
	 * Differs from copyFile only in copying over a target that already exists.
	 */
	private final void overwriteFile(String fromFile, String toFile) {
		String message = getLocalizedString("Copying") + ' ' + fromFile;
		setStatus(message);
		File f = new File(fromFile);
		if (f != null && f.exists()) {
			File t = new File(toFile);
			if (t != null) {
				try {
					FileSystem.copyFile(fromFile, toFile);
				} catch (Exception e) {
					log(e);
				}
			}
		}
	}

	/**
	 * A missing file is not an error; a file still present after delete is logged.
	 */
	private final void deleteFile(String name) {
		String message = getLocalizedString("Deleting") + ' ' + name;
		setStatus(message);
		File f = new File(name);
		if (f != null && f.exists()) {
			f.delete();
			if (f.exists()) {
				log("unsuccessful deleting " + f.getPath());
			}
		}
	}

	/**
	 * Hands the path to FileSystem.removeDirectory, the same call cleanupDir uses for the JExpress
	 * folder; null does nothing.
	 */
	private final void deleteTree(String dirName) {
		if (dirName != null) {
			String message = getLocalizedString("DeletingDirectory") + ' ' + dirName;
			setStatus(message);
			FileSystem.removeDirectory(dirName);
		}
	}

	/**
	 * If the given path is a directory and it's empty, remove it.
	 */
	private final void delDirIfEmpty(String dirName) {
		// Only adds the status message; the work and its checks are in deleteDirIfEmpty.
		String message = getLocalizedString("DeletingDirectory") + ' ' + dirName;
		setStatus(message);
		deleteDirIfEmpty(dirName);
	}

	/**
	 * Delete the given dir and any of its subdirectories that
	 * have no files in them.
	 */
	private final void deleteEmptyDirs(String dirName) {
		String message = getLocalizedString("DeletingDirectory") + ' ' + dirName;
		setStatus(message);
		deleteEmptyDir(dirName);
	}

	/**
	 * Recurse into the given dir and delete any empty folders.
	 */
	private final void deleteEmptyDir(String dirName) {
		// Works bottom-up: each non-empty subdirectory is recursed into first and then rechecked,
		// so a/b/c holding no files loses c, then b, then a itself in one pass. Root directories
		// are never touched.
		File directory = new File(dirName);
		if (directory.isDirectory() && ! FileSystem.isRootDirectory(directory)) {
			String[] files = directory.list();
			for (int i = 0; i < files.length; i++) {
				// "." and ".." are skipped if the listing includes them.
				if (!files[i].equals(".") && !files[i].equals("..")) {
					File f = new File(directory, files[i]);
					if (f.isDirectory()) {
						// if it's not empty, followed in and check for
						// any other empty folders; a folder that cannot be listed is left alone
						String[] subFiles = f.list();
						if (subFiles != null && subFiles.length > 0) {
							deleteEmptyDir(f.getPath());
						}
						if (f.exists()) {
							// it still exists, delete if empty
							String[] subDirFiles = f.list();
							if (subDirFiles != null && subDirFiles.length <= 0) {
								f.delete();
								if (f.exists()) {
									log("unsuccessful deleting " + f.getPath());
								}
							}
						}
					}
				}
			}
			// Relisted after the children were pruned, so the directory goes if that left it
			// empty.
			String[] dirFiles = directory.list();
			if (dirFiles.length <= 0) {
				boolean ok = directory.delete();
				if (directory.exists()) {
					log("result from deleting dir: " + ok);
					log("unsuccessful deleting " + directory.getPath());
				}
			}
		}
	}

	/**
	 * Delete all the files mentioned in the given manifest.
	 */
	private final void deleteManifestFiles(String dirName, JarManifest manifest) {
		// ok is cleared only by an exception in the parent walk, not by files that could not be
		// deleted.
		boolean ok = true;
		Iterator manifestEnum = manifest.getItems().iterator();
		String deletingString = getLocalizedString("Deleting");
		String ofString = getLocalizedString("Of");
		int count = 0;
		int maxFiles = manifest.getItems().size();
		// The bar runs from 0 to the number of manifest entries, each entry advancing it by one
		// whether or not its file existed.
		maxProgress = maxFiles;
		summaryProgressBar.setMaximum(maxProgress);
		summaryProgressCount = 0;
		summaryProgressCountUpdates = true;
		while (manifestEnum.hasNext()) {
			Properties newSection = (Properties)manifestEnum.next();
			String filename = newSection.getProperty("Name");
			// Manifest names use '/' and are relative to dirName, e.g. "lib/a.jar" becomes
			// dirName/lib/a.jar with this platform's separator.
			filename = filename.replace('/', File.separatorChar);
			File f = new File(dirName, filename);
			if (f.exists()) {
				f.delete();
				if (f.exists()) {
					log("unsuccessful deleting " + f.getPath());
				}
			}
			count++;
			displaySummaryProgress(deletingString + ' ' + filename + ' ' + String.valueOf(count) + ' ' + ofString + ' ' + String.valueOf(maxFiles));
			// walk up the dir tree deleting dirs if they're empty
			File topLevelDir = new File(dirName);
			// Canonical paths let the walk compare against dirName, ignoring case. For
			// dirName/a/b/x.jar it deletes b if empty, then a if empty, stopping at the first
			// non-empty parent, at dirName or at the filesystem root.
			try {
				boolean dirEmpty = true;
				f = new File(f.getCanonicalPath());
				String parent = f.getParent();
				while(dirEmpty && parent != null && !parent.equalsIgnoreCase(topLevelDir.getCanonicalPath())) {
					dirEmpty = deleteDirIfEmpty(parent);
					f = new File(parent);
					parent = f.getParent();
					yield();
				}
			} catch (Exception e) {
				ok = false;
				log(e);
			}
			yield();
		}
		// DeletedAllFiles is shown even if some files remained, as long as no parent walk threw.
		if (ok) {
			setStatus(getLocalizedString("DeletedAllFiles"));
		}
	}

	/**
	 * If the directory is empty, delete it.
	 */
	final boolean deleteDirIfEmpty(String dirName) {
		// True when the directory was found empty and a delete was tried, even if the delete did
		// not succeed; false for a missing path, a plain file, an unlistable directory or a
		// non-empty one. deleteManifestFiles stops its upward walk on false.
		boolean dirEmpty = false;
		File dir = new File(dirName);
		if (dir.exists() && dir.isDirectory()) {
			String[] files = dir.list();
			if (files != null && files.length <= 0) {
				dir.delete();
				dirEmpty = true;
				if (dir.exists()) {
					log("unsuccessful deleting " + dir.getPath());
				}
			}
		}
		return dirEmpty;
	}

	/**
	 * Delete any immediate subdirectories of the given dir
	 * that are empty.
	 */
	private final void deleteDirTreeIfEmpty(String dirName) {
		// One level only: files and non-empty subdirectories stay, and a null listing does
		// nothing.
		File directory = new File(dirName);
		String[] files = directory.list();
		if (files != null) {
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					deleteDirIfEmpty(new File(directory, files[i]).getPath());
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////
	// UI Methods
	///////////////////////////////////////////////////////////////////

	private final void setStatus(String msg) {
		// Each status message also goes to the log, even with no label attached.
		if (status != null) {
			UiLayoutUtilities.update(status, msg);
		}
		log(msg);
	}

	/**
	* Increment the local progress counter and the related progress
	* bar. The text argument is not currently used.
	*/
	private final void displaySummaryProgress(String text) {
		// Counts only after deleteManifestFiles has enabled updates and set the bar's maximum.
		if (summaryProgressCountUpdates) {
			summaryProgressCount++;
			UiLayoutUtilities.update(summaryProgressBar, summaryProgressCount);
		}
	}

	/**
	 * For paths containing "java", takes the argument two places after the classpath switch and
	 * keeps the part after its last dot, e.g. ["-classpath","x.jar","com.foo.Main"] gives "Main".
	 * Without the switch, the command path itself is cut after its last dot.
	 */
	private final String getCommandMessage(String command, List arguments) {
		boolean found;
		String message = getLocalizedString("ExecutingCommand") + ' ';
		String shortCommand = command;
		// try to provide a more readable message for people...
		if (shortCommand.indexOf("java") != -1) {
			found = false;
			int i = 0;
			// find the class name if we can...
			while (i < arguments.size() && !found) {
				final String AltClasspathSwitch = "-classpath";
				String arg = (String)arguments.get(i);
				if (arg.equalsIgnoreCase(JRE.getClasspathSwitch()) || arg.equalsIgnoreCase(AltClasspathSwitch)) {
					found = true;
				} else {
					i++;
				}
			}
			if (found && (i + 2) < arguments.size()) {
				// assume the class name follows the classpath value
				shortCommand = (String)arguments.get(i + 2);
			}
			if (shortCommand != null && shortCommand.lastIndexOf('.') != -1) {
				i = shortCommand.lastIndexOf('.');
				shortCommand = shortCommand.substring(i + 1);
			}
		}
		message += shortCommand;
		return message;
	}

	///////////////////////////////////////////////////////////////////
	// Utilities
	///////////////////////////////////////////////////////////////////

	private final String getLocalizedString(String key) {
		return locale.getString(key);
	}

	private final void log(String s) {
		uninstallLog.write(s);
	}

	private final void log(Exception e) {
		uninstallLog.write(e);
	}

	/**
	 * Yield processing once every hundred or so calls.
	 */
	private final void yield() {
		// Thread.yield runs on every 102nd call: yieldIndex counts 0 through 101 before resetting.
		if (yieldIndex > 100) {
			Thread.yield();
			yieldIndex = 0;
		} else {
			yieldIndex++;
		}
	}

	private final void initFields() {
		yieldIndex = 0;
	}

	///////////////////////////////////////////////////////////////////
	// Variables and Constants
	///////////////////////////////////////////////////////////////////

	private static final boolean debug = false;

	private final String appDir;
	private final LocaleTranslator locale;
	private final Log uninstallLog;

	private JLabel status;
	private JProgressBar summaryProgressBar;
	/**
	 * False until deleteManifestFiles runs, so displaySummaryProgress does nothing before the
	 * bar's maximum is set.
	 */
	private boolean summaryProgressCountUpdates;
	private int summaryProgressCount;
	private int maxProgress;

	/**
	 * One counter shared by every yield call, including those inside the manifest walk.
	 */
	private int yieldIndex;
}
