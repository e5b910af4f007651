/*
 * Reads a tab-separated instructions file into a list of commands, asks the user to confirm unless
 * running silently, then runs each command in order on a background thread. A command is either
 * launched as an external process or handled internally as a file or directory deletion, a rename,
 * a copy, or removal of the files listed in an installed manifest. The constructor parses the file
 * and fills programName, installDir and commands; run() then calls uninstall(), which walks the
 * commands and afterwards prunes the install directory's library folder and its empty
 * subdirectories. Progress is shown in a small Swing window, and every status message is also
 * written to a log file. The shared field ok carries the overall result, and exit() turns it into
 * a process exit code of 0 or -1.
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileSystem;
import com.valbeza.io.JarManifest;
import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.lang.TimeSharer;
import com.valbeza.runtime.Exec;
import com.valbeza.ui.AutoProgressBar;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiLayoutUtilities;
import com.valbeza.ui.UiPopups;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Uninstalls a program.
 * This is the main program that asks the user to begin the uninstall.
 * It runs the uninstall commands passed to it in the instructions file.
 * It also looks for and deletes the JExpress library, for JExpress
 * applications.
 *
 */
public class JUninstall extends JFrame implements JExpressConstants, Runnable {

	/** For debugging help **/
	final boolean debug = false;

	// Display stuff
	final int Margin = 20;

	/** Our uninstall logfile. **/
	Log uninstallLog;

	/**
	 * Both start empty so parseCommands can tell whether a title or installdir line has already
	 * been seen; only the first of each is kept.
	 */
	String programName = "";
	String installDir = "";
	String customClasses = "";
	String instructionsFilename;
	String[] programArgs;
	/**
	 * Overall result flag read by run() and exit(); false gives exit code -1. Besides
	 * uninstallProgram, deleteManifestFiles and deleteEmptyDir also assign it.
	 */
	boolean ok = true;
	boolean silentUninstall = false;

	/**
	 * The interactive uninstall, null with -q; its pages share propertyList.
	 */
	UninstallWizard wizard = null;
	final PropertyList propertyList = new PropertyList();

	/**
	 * Manifest loaded from the JExpress subdirectory by deleteManifest.
	 */
	JarManifest localManifest;
	Thread programThread;
	/**
	 * Created on the first startAutoProgress call around summaryProgressBar.
	 */
	AutoProgressBar autoProgress = null;

	// localizable display stuff
	LocaleTranslator locale;

	// Our list of commands to carry out
	Vector commands;

	// Visual display stuff
	JLabel action;

	/**
	 * Null until createProgressPanel runs, which is why setStatus checks it; parseCommands reports
	 * status before any panel exists.
	 */
	JLabel status;

	/**
	 * Stays disabled until run() finishes, so the user cannot leave while commands are still
	 * executing.
	 */
	JButton finishedButton;

	// A progress bar to keep track of the
	// overall uninstall
	JProgressBar summaryProgressBar;

	// Vars to control how much progress is shown
	boolean summaryProgressCountUpdates;

	/**
	 * Count of manifest items handled so far; it advances only while summaryProgressCountUpdates
	 * is true.
	 */
	int summaryProgressCount;

	/**
	 * Set to the manifest item count by deleteManifestFiles and pushed to the bar again at the end
	 * of run(), so the bar reads full when the run is done.
	 */
	int maxProgress;

	/**
	 * Create the uninstaller object.
	 * 
	 * @param instructionsFile Input. The filename of the instructions file.
	 * @param silentUninstall Input. True if should silently uninstall; false to preform a normal uninstall.
	 * @param args Input. The program arguments passed at startup.
	 */
	public JUninstall(String instructionsFile, boolean silentUninstall, String[] args) {
		// Will log to our own uninstall.log file
		TempFiles.setDefaultDirectory(System.getProperty("user.home"));
		Log.setUseTempDirectory(true);
		uninstallLog = new Log("juninstall.log");
		
		locale = new LocaleTranslator(".resources");
		
		this.silentUninstall = silentUninstall;
		commands = new Vector();
		// The path comes straight from the command line, and stray surrounding whitespace would
		// make FileReader look for a file that does not exist.
		instructionsFilename = instructionsFile.trim();
		log("Instructions in " + instructionsFilename);
		UiLayoutUtilities.setLookAndFeel();
		
		// Order matters here: parseCommands must run first so programName is known for the
		// wizard's pages and the labels. Without -q the wizard asks and uninstalls; a parse
		// failure goes straight to exit() without building a window.
		boolean parsed = parseCommands();
		if (parsed && !this.silentUninstall) {
			showWizard();
		} else if (parsed) {
			createPanels();
			this.setTitle("JExpress Uninstaller");
			// In silent mode the frame is still built but never shown, because run() goes on
			// updating its progress bar and its Finished button.
			if (!this.silentUninstall) {
				this.show();
			}
			// The uninstall runs on its own thread so the event thread stays free to repaint
			// progress and status while the commands execute.
			new Thread(this).start();
		} else {
			ok = false;
			exit();
		}
	} // JUninstall()

	/**
	 * Shows the uninstall wizard in this frame; its Finish and Cancel leave through exit().
	 */
	void showWizard() {
		propertyList.setProperty(UninstallConstants.ProgramName, programName);
		propertyList.setProperty(UninstallConstants.ApplicationDirectory, installDir);
		propertyList.setProperty(UninstallConstants.InstructionsPathname, instructionsFilename);
		propertyList.setBooleanProperty(UninstallConstants.SilentUninstall, silentUninstall);
		propertyList.setBooleanProperty(UninstallConstants.PromptUser, !silentUninstall);
		propertyList.setProperty("customclasses", customClasses);
		wizard = new UninstallWizard(this, uninstallLog, true);
		getContentPane().add(wizard);
		addWindowListener(new JUninstallWindow(this));
		setTitle("JExpress Uninstaller");
		// Shown from the event thread, where the wizard activates its pages.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pack();
				UiLayoutUtilities.centerOnScreen(JUninstall.this);
				show();
			}
		});
	} // showWizard()

	PropertyList getPropertyList() {
		return propertyList;
	} // getPropertyList()

	/**
	 * Start the Uninstall thread.
	 * This handler is called by the Thread.start() method.
	 */
	public void run() {
		// Do the uninstall
		startAutoProgress();
		// Blocks until every command has run or one has thrown.
		uninstallProgram();
		stopAutoProgress();
		// Forces the bar to its maximum whatever the auto progress or the per-item counts left it
		// at.
		UiLayoutUtilities.update(summaryProgressBar, maxProgress);
		if (ok) {
			log("Program uninstalled");
			String doneString = locale.getString("Done", programName);
			setAction(doneString);
			setStatus(doneString);
		} else {
			setAction(locale.getString("UnableToUninstall", programName));
		}
		// A silent run exits at once with its result code; an interactive run waits for Finished
		// or for the window to close.
		if (silentUninstall) {
			finishedButton.setEnabled(false);
			exit();
		} else {
			// Making Finished the default button lets Enter close the uninstaller.
			getRootPane().setDefaultButton(finishedButton);
			finishedButton.setEnabled(true);
		}
	} // run()

	/**
	 * Builds the question from UninstallNow1, a space, programName, an optional space plus
	 * UninstallNow2, and '?'. A null or empty UninstallNow2 adds nothing, so no trailing space
	 * appears before the '?'. Returns the user's yes or no.
	 */
	boolean readyToUninstall() {
		String optionalText = getLocalizedString("UninstallNow2");
		if (optionalText != null && optionalText.length() > 0) {
			optionalText = ' ' + optionalText;
		} else {
			optionalText = "";
		}
		return UiPopups.ask(getLocalizedString("UninstallNow1") + ' ' + programName + optionalText + '?', getLocalizedString("Question"), getLocalizedString("Yes"),
				getLocalizedString("No"));
	} // readyToUninstall()

	/**
	 * Creat our panels and display them.
	 */
	void createPanels() {
		// The default margin becomes an empty border around mainPanel.
		int margin = UiLayoutUtilities.getDefaultMargin();
		EmptyBorder border = new EmptyBorder(margin, margin, margin, margin);
		
		GridBagConstraints constraints = GridBagControl.getDefaultConstraints();
		constraints.weightx = 1.00;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		// Nesting: the content pane holds absolutelyTopPanel, which holds mainPanel with its
		// margin border, which holds the bevelled topPanel that GridBagControl lays out row by
		// row.
		Container container = this.getContentPane();
		container.setLayout(new BorderLayout());
		JPanel absolutelyTopPanel = new JPanel();
		absolutelyTopPanel.setLayout(new BorderLayout());
		JPanel topPanel = new JPanel();
		GridBagControl gbc = new GridBagControl(topPanel);
		gbc.addVerticalSpace();
		// Add the notices
		gbc.addCentered(createNoticesPanel());
		gbc.addVerticalSpace();
		// The Progress bar and status info
		gbc.endRow(constraints, createProgressPanel());
		// The Finished button
		finishedButton = new JButton(getLocalizedString("FinishedButton"));
		finishedButton.setEnabled(false);
		gbc.addCentered(finishedButton);
		gbc.addBlankRow();
		gbc.addVerticalSpace();
		gbc.addCentered(createCopyrightPanel());
		gbc.addBlankRow();
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(border);
		mainPanel.add(UiLayoutUtilities.addBevel(topPanel, 1));
		absolutelyTopPanel.add(mainPanel);
		container.add(absolutelyTopPanel, BorderLayout.CENTER);
		// Make certain the Finished button is captured
		JUninstallAction lJUninstallAction = new JUninstallAction();
		finishedButton.addActionListener(lJUninstallAction);
		// Closing the window goes to JUninstall_WindowClosing, which exits with the current result
		// code.
		addWindowListener(new JUninstallWindow(this));
		// pack() must come before centerOnScreen, because centering needs the packed size.
		pack();
		setResizable(false);
		UiLayoutUtilities.centerOnScreen(this);
		// Called after the status label exists, so this message appears on screen as well as in
		// the log.
		setStatus(getLocalizedString("PreparingToUninstall") + ' ' + programName);
	} // createPanels()

	/**
	 * Create our panel to display information about our uninstallation.
	 * 
	 * @return The newly-created panel.
	 */
	JPanel createNoticesPanel() {
		// Two centered bold labels, the localized heading and the program name, each on its own
		// row, followed by a blank row.
		JPanel panel = new JPanel(new BorderLayout());

		GridBagControl gbc = new GridBagControl(panel);

		JLabel label = new JLabel(getLocalizedString("Uninstalling"), SwingConstants.CENTER);
		LocaleTranslator.setFont(label, new Font("Dialog", Font.BOLD, 12));

		JLabel programLabel = new JLabel(programName, SwingConstants.CENTER);
		LocaleTranslator.setFont(programLabel, new Font("Dialog", Font.BOLD, 12));

		gbc.endRow(label);
		gbc.endRow(programLabel);
		gbc.addBlankRow();

		return panel;
	} // createNoticesPanel()

	/**
	 * Create our panel to display our copyright info.
	 * 
	 * @return The newly-created panel.
	 */
	JPanel createCopyrightPanel() {
		JPanel panel = new JPanel();
		Font copyrightFont = new Font("Dialog", Font.PLAIN, 10);
		GridBagControl gbc = new GridBagControl(panel);
		JLabel copyrightLabel = new JLabel("Copyright (c) 1997-2005 Example Software, Inc.", SwingConstants.CENTER);
		LocaleTranslator.setFont(copyrightLabel, copyrightFont);
		JLabel rightsLabel = new JLabel(getLocalizedString("RightsReserved"), SwingConstants.CENTER);
		LocaleTranslator.setFont(rightsLabel, copyrightFont);
		gbc.add(copyrightLabel);
		gbc.endRow(rightsLabel);
		return panel;
	} // createCopyrightPanel()

	/**
	 * Create our panel to display our progress.
	 * 
	 * @return The newly-created panel.
	 */
	JPanel createProgressPanel() {
		JPanel progressPanel = new JPanel(new BorderLayout());
		progressPanel.setBorder(new EmptyBorder(25, 25, 25, 25));
		// Two grid rows filled in add order: the progress bar first, then the status label.
		progressPanel.setLayout(new GridLayout(2, 1));

		summaryProgressBar = new JProgressBar();
		progressPanel.add(summaryProgressBar, BorderLayout.CENTER);

		// Make our action and status panels
		status = new JLabel("");
		progressPanel.add(status);

		return progressPanel;
	} // createProgressPanel()

	/**
	 * Create a label panel.
	 * 
	 * @param labelText Input. The text to include in the newly-created label.
	 * @return The newly-created label.
	 */
	JPanel createLabel(String labelText) {
		// Wraps a centered label in a one-cell panel via createLabelPanel.
		return (createLabelPanel(new JLabel(labelText, SwingConstants.CENTER)));
	} // createLabel()

	/**
	 * Create a label panel.
	 * 
	 * @param label Input. The label to include in the newly-created panel.
	 * @return The newly-created label.
	 */
	JPanel createLabelPanel(JLabel label) {
		// make a panel to display the label
		JPanel panel = new JPanel();
		// A one-by-one grid makes the label fill the whole panel.
		panel.setLayout(new GridLayout(1, 1));
		panel.add(label);
		return panel;
	} // createLabelPanel()

	public void uninstallProgram() {
		// Replaces whatever ok held after the commands ran with uninstall()'s return, which run()
		// and exit() then read.
		ok = uninstall();

	} // uninstallProgram()

	void JUninstall_WindowClosing(WindowEvent event) {
		exit();
	} // JUninstall_WindowClosing()

	/**
	 * Exit code is 0 when ok is true and, with the wizard, its uninstallOk is true; -1 otherwise.
	 * The frame is hidden before System.exit ends the JVM.
	 */
	void exit() {
		int exitCode = 0;
		if (!ok || (wizard != null && !propertyList.getBooleanProperty(UninstallConstants.UninstallOk, false))) {
			exitCode = -1;
		}
		setVisible(false);
		System.exit(exitCode);
	} // exit()

	/**
	 * Parse our instructions.
	 * 
	 * @return True if able to successfully parse the instructions.
	 */
	boolean parseCommands() {
		// Each line is tab-separated: the first field is the verb and the rest are its arguments,
		// so "delfile\t/opt/app/readme.txt" becomes verb delfile with one argument. Title and
		// installdir lines also set programName and installDir, a customclasses line the wizard's
		// custom pages, and every line, those included, is
		// added to commands. Any error shows a dialog and ends parsing with false.
		boolean OK = true;
		setStatus(getLocalizedString("ParsingCommands"));
		try {
			BufferedReader reader = new BufferedReader(new FileReader(instructionsFilename));
			try {
				String str = reader.readLine();
				// OK is tested before each line, so parsing stops at the first bad line rather
				// than reporting every one.
				while (OK && str != null) {
					// StringTokenizer treats runs of tabs as one separator and returns no empty
					// tokens, so an empty argument cannot be expressed.
					StringTokenizer tokenizer = new StringTokenizer(str, "\t");
					// Get the verb
					if (tokenizer.hasMoreTokens()) {
						String verb = tokenizer.nextToken();
						Vector arguments = new Vector();
						while (tokenizer.hasMoreTokens()) {
							// grab each argument
							arguments.addElement(tokenizer.nextToken());
						}
						// Keep track of interesting things we encounter
						// here
						try {
							// Do stuff based on the args.
							if (verb.equalsIgnoreCase("title") && arguments.size() > 0) {
								// Only the first title line sets programName; later ones are still
								// stored as commands.
								if (programName.length() <= 0) {
									programName = (String) arguments.firstElement();
								}
							} else if (verb.equalsIgnoreCase("installdir") && arguments.size() > 0) {
								if (installDir.length() <= 0) {
									installDir = (String) arguments.firstElement();
								}
							} else if (verb.equalsIgnoreCase("customclasses") && arguments.size() > 0) {
								if (customClasses.length() <= 0) {
									customClasses = String.join(" ", arguments);
								}
							}
							// and then add this command to our list
							commands.addElement(new UninstallCommand(verb, arguments));
						} catch (Throwable errObj) {
							// Bad command
							UiPopups.note(getLocalizedString("BadCommand") + " \"" + str + "\": " + errObj, getLocalizedString("Ok"));
							OK = false;
						}
					} else {
						// Empty line
						UiPopups.note(getLocalizedString("BadCommandInFile") + ' ' + instructionsFilename, getLocalizedString("Ok"));
						OK = false;
					}
					str = reader.readLine();
					TimeSharer.yield();
				}
			} catch (IOException misc) {
				// Not able to read file
				UiPopups.note(getLocalizedString("ErrorReadingFile") + ' ' + instructionsFilename, getLocalizedString("Ok"));
				OK = false;
			}
			// A throw from opening the file or from close() lands in the outer catch and is
			// reported as a missing instructions file.
			reader.close();
		} catch (Throwable errObj) {
			// Not able to open file, or other fatal error
			UiPopups.note(getLocalizedString("NoInstructionsFile") + ' ' + instructionsFilename, getLocalizedString("Ok"));
			OK = false;
		}
		return OK;
	} // parseCommands()

	/**
	 * Do the actual uninstall.
	 * 
	 * @return True on success; False otherwise.
	 */
	boolean uninstall() {
		// Runs commands in parse order and stops at the first one that throws, showing it in a
		// dialog. Removing the library directory and the empty immediate subdirectories happens
		// only after full success with a known installDir.
		boolean OK = true;
		// Start carrying out our commands
		Enumeration commandsEnumeration = commands.elements();
		while (OK && commandsEnumeration.hasMoreElements()) {
			UninstallCommand command = (UninstallCommand) commandsEnumeration.nextElement();
			try {
				runCommand(command.name, command.args);
			} catch (Throwable errObj) {
				OK = false;
				UiPopups.note(getLocalizedString("BadCommand") + ' ' + command.name + ' ' + errObj, getLocalizedString("Ok"));
				errObj.printStackTrace();
			}
			TimeSharer.yield();
		}
		// The JExpress library directory is removed only when every command succeeded.
		if (OK && installDir.length() > 0) {
			// Delete our JExpress library directory
			FileSystem.removeDirectory(new File(installDir, "JExpress"));
			// now delete any empty subdirectories of the install dir
			deleteDirTreeIfEmpty(installDir);
		}
		// Runs even after a failed command, clearing any empty folders left under installDir, and
		// installDir itself if it ends up empty.
		if (installDir.length() > 0) {
			deleteEmptyDirs(installDir);
		}
		return OK;
	} // uninstall()

	/**
	 * Run the specified command.
	 * 
	 * @param command Input. The command to run.
	 * @param arguments Input. The arguments to the command.
	 */
	void runCommand(String command, Vector arguments) throws Exception {
		// Any verb outside the internal list runs as an external program, with the verb at index 0
		// and the arguments after it; a verb ending in WinCmds.exe with arguments "registry" and
		// "x" becomes a three-element array. Exceptions from Exec propagate to uninstall(), which
		// then stops.
		if (!isInternalCommand(command)) {
			String statusInfo = getLocalizedString("ExecutingCommand") + ' ' + command;
			// One slot more than the argument count, for the command itself at index 0.
			String[] execArgs = new String[arguments.size() + 1];
			int i = 0;
			// Check for a pretty-printable status for the user
			if (command.indexOf("WinCmds.exe") != -1 && arguments.size() > 0) {
				String testArg = (String) arguments.firstElement();
				if (testArg.indexOf("registry") != -1) {
					statusInfo = getLocalizedString("UpdatingRegistry");
				} else if (testArg.indexOf("programsMenu") != -1) {
					statusInfo = getLocalizedString("RemovingMenus");
				}
			}
			setStatus(statusInfo);
			// Turn the command + args into an array to allow it to be
			// passed off as a shell command
			// Put the command as the first element.
			execArgs[i] = command;
			Enumeration argsEnum = arguments.elements();
			while (argsEnum.hasMoreElements()) {
				String argument = (String) argsEnum.nextElement();
				i++;
				execArgs[i] = argument;
			}
			Exec.runCommand(execArgs);
		} else {
			// it's internal
			runInternalCommand(command, arguments);
		}
	} // runCommand()

	/**
	 * Determine if this is an internal command.
	 * 
	 * @param command Input. The name of the command to execute.
	 * @return True if an internal command; False otherwise.
	 */
	boolean isInternalCommand(String command) {
		// Case-insensitive match against ten verbs. Title, installdir and customclasses are listed
		// so they are never launched as programs, although runInternalCommand takes no action for
		// them.
		boolean internalCommand = false;
		if (command.equalsIgnoreCase("title") || command.equalsIgnoreCase("delmanifest") || command.equalsIgnoreCase("deltree") || command.equalsIgnoreCase("deldirifempty")
				|| command.equalsIgnoreCase("delfile") || command.equalsIgnoreCase("installdir") || command.equalsIgnoreCase("renfile") || command.equalsIgnoreCase("copyfile")
				|| command.equalsIgnoreCase("overwritefile") || command.equalsIgnoreCase("customclasses")) {
			internalCommand = true;
		}
		return internalCommand;
	} // isInternalCommand()

	/**
	 * Process internal commands.
	 * 
	 * @param command Input. The name of the command to execute.
	 * @param arguments Input. The arguments of the command.
	 */
	void runInternalCommand(String command, Vector arguments) {
		// Reads at most the first two arguments, as filepath and filepath2, each defaulting to
		// empty; a command with no arguments does nothing. Single-path verbs use only filepath,
		// while renfile, copyfile and overwritefile treat the two as source and destination.
		String filepath = "";
		String filepath2 = "";
		Enumeration argumentsEnumeration = arguments.elements();
		if (argumentsEnumeration.hasMoreElements()) {
			filepath = (String) argumentsEnumeration.nextElement();
			if (filepath == null) {
				filepath = "";
			}
			if (argumentsEnumeration.hasMoreElements()) {
				filepath2 = (String) argumentsEnumeration.nextElement();
				if (filepath2 == null) {
					filepath2 = "";
				}
			}
			if (command.equalsIgnoreCase("delmanifest")) {
				deleteManifest(filepath);
			} else if (command.equalsIgnoreCase("deltree")) {
				deleteTree(filepath);
			} else if (command.equalsIgnoreCase("deldirifempty")) {
				delDirIfEmpty(filepath);
			} else if (command.equalsIgnoreCase("delfile")) {
				deleteFile(filepath);
			} else if (command.equalsIgnoreCase("renfile")) {
				renameFile(filepath, filepath2);
			} else if (command.equalsIgnoreCase("copyfile")) {
				copyFile(filepath, filepath2);
			} else if (command.equalsIgnoreCase("overwritefile")) {
				overwriteFile(filepath, filepath2);
			}
		}
	} // runInternalCommand()

	/**
	 * Delete the program's manifest.
	 * 
	 * @param dir Input. The installation directory.
	 */
	void deleteManifest(String dir) {
		// Loads the manifest from the JExpress subdirectory of dir and deletes every file it
		// lists; errors during that deletion are only logged. If the manifest cannot be read, a
		// dialog names the path directly under dir and no listed files are deleted. Either way,
		// the manifest at its standard path under dir is then deleted and the now-empty
		// directories are pruned.
		setStatus(getLocalizedString("DeletingManifest"));
		// The manifest pathname uses '/' separators; converting it to File.separatorChar gives a
		// valid local path on any platform.
		String manifestFilename = JarManifest.getManifestPathname().replace('/', File.separatorChar);
		// Get a reference to our manifest file, which is located in the
		// JExpress directory of the dir that we are installing into
		File manifestFile = new File(new File(dir, "JExpress"), manifestFilename);
		try {
			FileInputStream lFileInputStream = new FileInputStream(manifestFile);
			try {
				localManifest = new JarManifest(lFileInputStream);
			} finally {
				lFileInputStream.close();
			}
			try {
				deleteManifestFiles(dir, localManifest);
			} catch (Throwable errObj) {
				log(errObj);
			}
		} catch (Throwable errObj) {
			// Can't find the manifest in this directory, so let the user
			// know about it
			File nonJExpressDirManifest = new File(dir, manifestFilename);
			UiPopups.note(getLocalizedString("ManifestMissing") + ' ' + nonJExpressDirManifest.getPath(), getLocalizedString("Ok"));
		}
		// Delete the manifest in our dir, since we no longer need it
		manifestFilename = JarManifest.getManifestPathname().replace('/', File.separatorChar);
		File dirManifestFile = new File(dir, manifestFilename);
		dirManifestFile.delete();
		// The manifest directory goes first, so dir can be empty by the time it is checked.
		deleteDirIfEmpty(new File(dir, JarManifest.getManifestDirname()).getPath());
		deleteDirIfEmpty(dir);
		return;
	} // deleteManifest()

	/**
	 * Rename a file.
	 * 
	 * @param lFromFilePath Input. The pathname of the file to rename.
	 * @param lToFilePath Input. The pathname to rename the file to.
	 */
	void renameFile(String lFromFilePath, String lToFilePath) {
		// Moves the first path to the second only when the source exists and the destination does
		// not. The boolean from renameTo is ignored, so a rename that does not happen does not
		// stop the uninstall.
		setStatus(getLocalizedString("Renaming") + ' ' + lFromFilePath);
		File lFromFile = new File(lFromFilePath);
		if (lFromFile != null && lFromFile.exists()) {
			File lToFile = new File(lToFilePath);
			if (lToFile != null && !lToFile.exists()) {
				lFromFile.renameTo(lToFile);
			}
		}
	} // renameFile()

	/**
	 * Copy a file, unless the destination file already exists.
	 * 
	 * @param lFromFilePath Input. The pathname of the file to copy.
	 * @param lToFilePath Input. The pathname to copy the file to.
	 */
	void copyFile(String lFromFilePath, String lToFilePath) {
		// Copies only when the source exists and the destination is absent, so an existing file is
		// never replaced; any copy error is swallowed.
		setStatus(getLocalizedString("Copying") + ' ' + lFromFilePath);
		File lFromFile = new File(lFromFilePath);
		if (lFromFile != null && lFromFile.exists()) {
			File lToFile = new File(lToFilePath);
			if (lToFile != null && !lToFile.exists()) {
				// do the copy
				try {
					FileSystem.copyFile(lFromFilePath, lToFilePath);
				} catch (Throwable ignored) {
				}
			}
		}
	} // copyFile()

	/**
	 * Copy a file, overwriting the destination file.
	 * 
	 * @param lFromFilePath Input. The pathname of the file to copy.
	 * @param lToFilePath Input. The pathname to copy the file to.
	 */
	void overwriteFile(String lFromFilePath, String lToFilePath) {
		// Unlike copyFile, copies whenever the source exists, replacing any existing destination;
		// copy errors are swallowed.
		setStatus(getLocalizedString("Copying") + ' ' + lFromFilePath);
		File lFromFile = new File(lFromFilePath);
		if (lFromFile != null && lFromFile.exists()) {
			File lToFile = new File(lToFilePath);
			if (lToFile != null) {
				// do the copy
				try {
					FileSystem.copyFile(lFromFilePath, lToFilePath);
				} catch (Throwable ignored) {
				}
			}
		}
	} // overwriteFile()

	/**
	 * Delete the specified file.
	 * 
	 * @param deleteFilepath Input. The pathname of the file to delete.
	 */
	void deleteFile(String deleteFilepath) {
		// Deletes the file if present and logs if it survives. It then tries to remove the
		// immediate parent if that is now empty, even when the file was already absent; further
		// ancestors are left alone.
		setStatus(getLocalizedString("Deleting") + ' ' + deleteFilepath);
		File deleteFile = new File(deleteFilepath);
		if (deleteFile != null && deleteFile.exists()) {
			deleteFile.delete();
			if (deleteFile.exists()) {
				log("unsuccessful deleting " + deleteFile.getPath());
			}
		}
		// we might have to clean up our directories
		if (deleteFile != null && deleteFile.getParent() != null) {
			deleteDirIfEmpty(deleteFile.getParent());
		}
	} // deleteFile()

	/**
	 * Delete the specified directory tree.
	 * 
	 * @param dir Input. The pathname of the directory tree to delete.
	 */
	void deleteTree(String dir) {
		if (dir != null) {
			// FileSystem.removeDirectory is given the whole tree, contents included, not just an
			// empty directory.
			setStatus(getLocalizedString("DeletingDirectory") + ' ' + dir);
			FileSystem.removeDirectory(dir);
		}
	} // deleteTree()

	/**
	 * Delete the specified directory if it is empty.
	 * 
	 * @param dir Input. The pathname of the directory to delete, if it is empty.
	 */
	void delDirIfEmpty(String dir) {
		// Differs from deleteDirIfEmpty only by showing status first.
		setStatus(getLocalizedString("DeletingDirectory") + ' ' + dir);
		deleteDirIfEmpty(dir);
	} // delDirIfEmpty()

	/**
	 * Delete all the empty directories under the specified directory.
	 * 
	 * @param dir Input. The pathname of the directory.
	 */
	void deleteEmptyDirs(String dir) {
		// Shows status, then starts the recursive sweep in deleteEmptyDir.
		setStatus(getLocalizedString("DeletingDirectory") + ' ' + dir);
		deleteEmptyDir(dir);
	} // deleteEmptyDirs()

	/**
	 * Delete all the empty directories under the specified directory,
	 * and the directory itself if it ends up empty.
	 * 
	 * @param dirS Input. The pathname of the directory.
	 */
	void deleteEmptyDir(String dirS) {
		// Works depth-first: a non-empty subdirectory is swept first and then removed if that left
		// it empty; finally dirS goes if nothing remains. For app/a/b with b empty, the sweep of a
		// deletes b, then a is deleted, then app is deleted if it held nothing else. Files are
		// never removed.
		File deleteDir = new File(dirS);
		// Plain files, missing paths and filesystem roots end the sweep, so a root directory is
		// never deleted.
		if (!deleteDir.isDirectory() || FileSystem.isRootDirectory(deleteDir)) {
			return;
		}
		// If empty, get rid of it.  Otherwise, go in and get rid
		// of all subdirectories that are empty
		String listing[] = deleteDir.list();
		for (int i = 0; i < listing.length; i++) {
			// Guards against listings that include the current and parent entries, which would
			// otherwise recurse into themselves.
			if (listing[i].equals(".") || listing[i].equals("..")) {
				continue;
			}
			File deleteCandidate = new File(deleteDir, listing[i]);
			// A folder that cannot be listed is left alone.
			if (deleteCandidate.isDirectory() && deleteCandidate.list() != null) {
				if (deleteCandidate.list().length > 0) {
					// still has stuff in it, try to delete any
					// subdirectory's contents
					deleteEmptyDir(deleteCandidate.getPath());
				}
				if (deleteCandidate.exists() && deleteCandidate.list().length <= 0) {
					// Updated empty, delete it
					deleteCandidate.delete();
					boolean deleted = !deleteCandidate.exists();
					if (!deleted) {
						log("unsuccessful deleting " + deleteCandidate.getPath());
					}
				}
			}
		}
		if (deleteDir.list().length <= 0) {
			// Empty, get rid of this directory
			ok = deleteDir.delete();
			if (deleteDir.exists()) {
				log("unsuccessful deleting " + deleteDir.getPath());
			}
		}
	} // deleteEmptyDir()

	/**
	 * Delete the program files specified in the manifest.
	 * 
	 * @param dirS Input. The installation directory.
	 * @param lJarManifest Input. Our manifest.
	 */
	void deleteManifestFiles(String dirS, JarManifest lJarManifest) {
		// For each manifest item, deletes the file named by its Name property relative to dirS,
		// advances the bar by one, and climbs from the file's directory removing empty
		// directories. The bar's maximum is first reset to the item count; with four items the bar
		// stands at 2 of 4 after the second item.
		Vector items = lJarManifest.getItems();
		Enumeration itemsEnumeration = items.elements();
		String deletingString = getLocalizedString("Deleting");
		String ofString = getLocalizedString("Of");
		int progressCount = 0;
		int progressMax = lJarManifest.getItems().size();
		// setup the progress bar
		maxProgress = progressMax;
		summaryProgressBar.setMaximum(maxProgress);
		// and initialize it
		summaryProgressCount = 0;
		summaryProgressCountUpdates = true;
		while (itemsEnumeration.hasMoreElements()) {
			Properties props = (Properties) itemsEnumeration.nextElement();
			String lName = props.getProperty("Name");
			// Replace the slash chars with the local file system slash
			// char
			lName = lName.replace('/', File.separatorChar);
			// Got a filename, so go delete it
			File deleteFile = new File(dirS, lName);
			if (deleteFile.exists()) {
				deleteFile.delete();
				if (deleteFile.exists()) {
					log("unsuccessful deleting " + deleteFile.getPath());
				}
			}
			progressCount++;
			String progressInfo = deletingString + ' ' + lName + ' ' + String.valueOf(progressCount) + ' ' + ofString + ' ' + String.valueOf(progressMax);
			displaySummaryProgress(progressInfo);
			// Check to see if we should go get rid of a directory
			File dirFile = new File(dirS);
			try {
				boolean keepGoing = true;
				// Canonical paths keep the comparison with dirS from being fooled by relative
				// segments or links. With dirS /opt/app and the file /opt/app/lib/x/y.jar, it
				// tries /opt/app/lib/x, then /opt/app/lib, and stops at /opt/app without touching
				// it.
				String cannDirname = (new File(deleteFile.getCanonicalPath())).getParent();
				// Climbing ends when a directory is not deleted, when the path equals dirS
				// (compared case-insensitively), or when no parent remains.
				while (keepGoing && cannDirname != null && !cannDirname.equalsIgnoreCase(dirFile.getCanonicalPath())) {
					keepGoing = deleteDirIfEmpty(cannDirname);
					cannDirname = (new File(cannDirname)).getParent();
					TimeSharer.yield();
				}
			} catch (Throwable e) {
				// A failed canonical-path lookup clears ok but does not stop the loop; the next
				// manifest item is still processed.
				ok = false;
				log(e);
			}
			TimeSharer.yield();
		}
		// The "all deleted" status appears only while ok is still true.
		if (ok) {
			setStatus(getLocalizedString("DeletedAllFiles"));
		}
	} // deleteManifestFiles()

	/**
	 * Delete the specified directory, if it's empty.
	 * 
	 * @param path Input. The pathname of the directory.
	 * @return True on success.
	 */
	boolean deleteDirIfEmpty(String path) {
		// Returns true once delete has been tried on an existing empty directory, and false for
		// missing paths, plain files, unlistable directories and non-empty ones.
		// deleteManifestFiles relies on this to decide whether to keep climbing.
		boolean deleted = false;
		File lFile = new File(path);
		if (lFile.exists() && lFile.isDirectory()) {
			String[] filenames = lFile.list();
			if (filenames != null && filenames.length <= 0) {
				lFile.delete();
				deleted = true;
				if (lFile.exists()) {
					log("unsuccessful deleting " + lFile.getPath());
				}
			}
		}
		return (deleted);
	} // deleteDirIfEmpty()

	/**
	 * Delete each empty subdirectory directly under the specified directory.
	 * 
	 * @param lPath Input. The pathname of the directory.
	 */
	void deleteDirTreeIfEmpty(String lPath) {
		// Not recursive: direct children that are files or non-empty directories are left as they
		// are, and a null listing skips the loop entirely.
		File lFile = new File(lPath);
		String[] lFilesAndDirs = lFile.list();
		if (lFilesAndDirs != null && lFilesAndDirs.length > 0) {
			for (int filesAndDirsCount = 0; filesAndDirsCount < lFilesAndDirs.length; filesAndDirsCount++) {
				// list() returns bare names, so resolve them against the parent
				deleteDirIfEmpty(new File(lFile, lFilesAndDirs[filesAndDirsCount]).getPath());
			}
		}
	} // deleteDirTreeIfEmpty()

	/**
	 * Display each of the commands.
	 * 
	 * @param args Input. An array of commands.
	 */
	void showCommand(String args[]) {
		// Show the command
		for (int i = 0; i < args.length; i++) {
			// Prints each element with its index, so {"a", "b"} prints "0: a" and "1: b".
			System.out.println(String.valueOf(i) + ": " + args[i]);
		}
	} // showCommand()

	/**
	 * Center the specified container on the screen.
	 * 
	 * @param container Input. The container to center.
	 */
	void centerOnScreen(Container container) {
		// Places the window in the middle of the leftover screen space: a 400x300 window on a
		// 1280x1024 screen lands at (440, 362).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle r = container.getBounds();
		container.setLocation((screenSize.width - r.width) / 2, (screenSize.height - r.height) / 2);
		// Finally make sure it is painted
		container.paintAll(container.getGraphics());
	} // centerOnScreen()

	/**
	 * Display the current status.
	 * 
	 * @param statusString Input. The status text to display and log.
	 */
	void setStatus(String statusString) {
		// The message is logged even before the status label exists.
		if (status != null) {
			UiLayoutUtilities.update(status, statusString);
		}
		log(statusString);
	} // setStatus()

	/**
	 * Update the summary progress bar.
	 * 
	 * @param progressInfo Input. A description of the progress; not displayed.
	 */
	void displaySummaryProgress(String progressInfo) {
		// deleteManifestFiles turns counting on; before that, calls leave the bar untouched.
		if (summaryProgressCountUpdates) {
			summaryProgressCount++;
			UiLayoutUtilities.update(summaryProgressBar, summaryProgressCount);
		}
	} // displaySummaryProgress();

	/**
	 * Display an indicator of what is happening.
	 * 
	 * @param actionString Input. The text to display.
	 */
	void setAction(String actionString) {
		// Does nothing unless the action label has been created.
		if (action != null) {
			LocaleTranslator.setFont(action, new Font("Dialog", Font.BOLD, 12));
			UiLayoutUtilities.update(action, actionString);
		}
	} // setAction()

	/**
	 * Start the automatic percent-progress bar, or create it
	 * if there is none yet.
	 */
	void startAutoProgress() {
		// The first call only constructs the AutoProgressBar around summaryProgressBar; start() is
		// called only when one already exists.
		if (autoProgress != null) {
			autoProgress.start();
		} else {
			autoProgress = new AutoProgressBar(summaryProgressBar);
		}
	} // startAutoProgress()

	/**
	 * Stop automatically incrementing the percent-progress bar.
	 */
	void stopAutoProgress() {
		if (autoProgress != null) {
			autoProgress.stop();
		}
	} // stopAutoProgress()

	/**
	 * Get the appropriate translation for the language used.
	 * 
	 * @param stringKey Input. The key for the string to return.
	 * @return The translated string.
	 */
	String getLocalizedString(String stringKey) {
		// Looks the key up in the ".resources" translator built in the constructor.
		return (locale.getString(stringKey));
	} // getLocalizedString()

	/**
	 * Write to our log file.
	 * 
	 * @param lString Input. The string to log.
	 */
	void log(String lString) {
		uninstallLog.write(lString);
	} // log()

	/**
	 * Write to our log file.
	 * 
	 * @param lThrowable Input. Information about an error or processing condition.
	 */
	void log(Throwable lThrowable) {
		uninstallLog.write(lThrowable);
	} // log()

	/**
	 * Write to our log file.
	 * 
	 * @param lString Input.
	 * @param lThrowable Input.
	 */
	void log(String lString, Throwable lThrowable) {
		// Writes the message first, then the throwable.
		log(lString);
		log(lThrowable);
	} // log()

	/**
	 * Start the uninstaller, passing it the name of the specified instructions file.
	 * 
	 * @param invokeArgs Input. The invocation arguments.
	 */
	public static void main(String[] invokeArgs) {
		// Skips an optional leading class name, then reads either -q followed by the instructions
		// path, or the path alone; everything after that becomes program arguments. "-q
		// /opt/app/uninstall a b" gives silent mode, the file /opt/app/uninstall and args {a, b}.
		// With no remaining arguments, args holds a single empty string.
		String[] args = null;
		String lInstructionsFile = null;
		boolean silentUninstall = false;
		
		// Correctly parse out our arguments
		int progArgsStartIndex = 0;
		if (invokeArgs.length > progArgsStartIndex) {
			if (invokeArgs[progArgsStartIndex].equals("com.valbeza.JExpress.Uninstaller.JUninstall")) {
				progArgsStartIndex++;
			}
		}
		if (invokeArgs.length > progArgsStartIndex) {
			String argS = invokeArgs[progArgsStartIndex++];
			// The -q flag matches case-insensitively; -q with no path after it leaves the file
			// null and leads to the usage note.
			if (argS.equalsIgnoreCase("-q")) {
				// -q sets us up for quiet uninstall
				silentUninstall = true;
				if (invokeArgs.length > progArgsStartIndex) {
					lInstructionsFile = invokeArgs[progArgsStartIndex++];
				}
			} else {
				// the instructions pathname
				lInstructionsFile = argS;
			}
		}
		if (invokeArgs.length > progArgsStartIndex) {
			// Extract the program args from the
			// remaining args
			int lProgramArgCount = invokeArgs.length - progArgsStartIndex;
			args = new String[lProgramArgCount];
			int argsCount = 0;
			for (int invokeArgsCount = progArgsStartIndex; invokeArgsCount < invokeArgs.length; invokeArgsCount++) {
				args[argsCount++] = invokeArgs[invokeArgsCount];
			}
		} else {
			// empty program args
			args = new String[1];
			args[0] = "";
		}
		// Without an instructions path, a usage note is shown and the process exits with code 0.
		if (lInstructionsFile != null) {
			new JUninstall(lInstructionsFile, silentUninstall, args);
		} else {
			UiPopups.note("usage: java -cp <classpath> com.valbeza.JExpress.Uninstaller.JUninstall <path>uninstall");
			System.exit(0);
		}
	} // main()

	void finishedButton_Clicked(ActionEvent event) {
		exit();
	}

	/**
	 * Sends Finished clicks to finishedButton_Clicked, which exits.
	 */
	class JUninstallAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == finishedButton) {
				finishedButton_Clicked(event);
			}
		}
	} // JUninstallAction

	/**
	 * Being static, it has no outer instance, so the frame is passed in and kept in adaptee; only
	 * closing events from that frame lead to exit.
	 */
	static class JUninstallWindow extends WindowAdapter {
		final com.valbeza.JExpress.Uninstaller.JUninstall adaptee;

		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == adaptee) {
				adaptee.JUninstall_WindowClosing(event);
			}
		} // windowClosing()

		JUninstallWindow(com.valbeza.JExpress.Uninstaller.JUninstall adaptee) {
			this.adaptee = adaptee;
		}
	} // JUninstallWindow()

} // JUninstall
