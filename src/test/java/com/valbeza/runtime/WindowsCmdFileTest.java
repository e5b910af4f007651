/*
 * Checks how WindowsCmdFile chooses its command program from the os.name property. Off Windows it
 * returns an empty filename and no program. On Windows it extracts WinCmds.exe into the default
 * temp directory.
 */
package com.valbeza.runtime;

import static com.valbeza.JExpress.Uninstaller.UninstallTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valbeza.io.TempFiles;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowsCmdFileTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Captured when the test instance is created, so tearDown can restore it after a test fakes
	 * another system.
	 */
	String osName = System.getProperty("os.name");

	@After
	public void tearDown() {
		System.setProperty("os.name", osName);
		TempFiles.setDefaultDirectory(null);
		// Clears the cached program so the next test extracts it again instead of reusing this
		// one.
		WindowsCmdFile.commandProgram = null;
	}

	@Test
	public void hasNoCommandProgramOffWindows() {
		System.setProperty("os.name", "Linux");
		assertEquals("", WindowsCmdFile.getCommandProgramFilename());
		assertNull(WindowsCmdFile.getCommandProgram());
	}

	@Test
	public void extractsTheCommandProgramIntoTheTempDirectoryOnWindows() throws Exception {
		System.setProperty("os.name", "Windows 10");
		TempFiles.setDefaultDirectory(temp.getRoot().getPath());
		File program = new File(temp.getRoot(), "WinCmds.exe");
		// Canonical paths are compared, so the returned filename is expected in canonical form.
		assertEquals(program.getCanonicalPath(), WindowsCmdFile.getCommandProgramFilename());
		assertEquals("Test data standing in for the WinCmds.exe Windows program.\n", read(program));
	}
}
