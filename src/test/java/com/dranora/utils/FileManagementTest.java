/*
 * Exercises FileManagement's folder copy, file move, folder write check and ini parameter
 * replacement on temp folders. One of the folders is on a second file system, so some copies cross
 * a file-system boundary.
 */
package com.dranora.utils;

import static com.valbeza.JExpress.Uninstaller.UninstallTest.read;
import static com.valbeza.JExpress.Uninstaller.UninstallTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManagementTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * A folder on another file system than the default temp folder.
	 */
	@Rule
	public TemporaryFolder otherFileSystem = new TemporaryFolder(new File("/dev/shm"));

	@Test
	public void copiesAFolderWithSubFoldersAndMovesAFile() throws IOException {
		File from = temp.newFolder("from");
		write(new File(from, "a.txt"), "a");
		write(new File(from, "sub/b.txt"), "b");
		File to = new File(temp.getRoot(), "to");
		FileManagement.copyFolder(from, to, true);
		assertEquals("a", read(new File(to, "a.txt")));
		assertEquals("b", read(new File(to, "sub/b.txt")));

		File other = new File(otherFileSystem.getRoot(), "to");
		FileManagement.copyFolder(from, other, true);
		assertEquals("b", read(new File(other, "sub/b.txt")));

		// A folder named a.txt sits where the copied file a.txt must go, so the copy cannot write
		// it and is expected to throw.
		File blocked = new File(otherFileSystem.getRoot(), "blocked");
		write(new File(blocked, "a.txt/in.txt"), "a folder where the file goes");
		try {
			FileManagement.copyFolder(from, blocked, true);
			fail("a file that cannot be copied is reported");
		} catch (IOException expected) {
		}

		File moved = new File(temp.getRoot(), "moved/a.txt");
		// The folder moved does not exist yet, so the move is expected to create it.
		assertTrue(FileManagement.moveFile(new File(from, "a.txt"), moved));
		assertFalse(new File(from, "a.txt").exists());
		assertEquals("a", read(moved));
	}

	@Test
	public void canWriteOnlyInAnExistingFolder() throws IOException {
		assertTrue(FileManagement.canWriteInFolder(temp.getRoot()));
		// Expected to be true for a plain file in a writable folder as well, and false for a path
		// two levels below a missing folder.
		assertTrue(FileManagement.canWriteInFolder(temp.newFile("a.txt")));
		assertFalse(FileManagement.canWriteInFolder(new File(temp.getRoot(), "missing/deeper")));
	}

	@Test
	public void replacesAParameterInItsSectionAndAddsWhatIsMissing() throws IOException {
		File ini = write(new File(temp.getRoot(), "config.ini"),
				"[other]\nisdelayed=false\n[controller]\nisdelayed=false\nport=1\n");
		// Only the isdelayed key under [controller] changes; the same key under [other] stays
		// false.
		assertTrue(FileManagement.replaceParameter(ini, "controller", "isdelayed", "true"));
		assertEquals("[other]\nisdelayed=false\n[controller]\nisdelayed=true\nport=1\n", read(ini));

		// A key that is missing from an existing section is added at that section's end, after a
		// marker comment, with blank lines before the next section.
		assertTrue(FileManagement.replaceParameter(ini, "other", "zoom", "2"));
		assertTrue(read(ini).startsWith("[other]\nisdelayed=false\n"
				+ "# Parameter not found - added via the installer\nzoom=2\n\n\n[controller]\n"));

		// A missing section is appended at the end of the file with the marker comment and the
		// key.
		assertTrue(FileManagement.replaceParameter(ini, "viewer", "zoom", "3"));
		assertTrue(read(ini).endsWith("port=1\n\n[viewer]\n# Parameter not found - added via the installer\nzoom=3\n"));

		File whole = write(new File(otherFileSystem.getRoot(), "whole.ini"), "x=1\n[b]\nx=2\n");
		// With a null section, every occurrence of the key is replaced, both before and inside
		// sections.
		assertTrue(FileManagement.replaceParameter(whole, null, "x", "9"));
		assertEquals("x=9\n[b]\nx=9\n", read(whole));
	}
}
