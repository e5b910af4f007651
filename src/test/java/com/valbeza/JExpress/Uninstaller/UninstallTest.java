/*
 * Runs Uninstall.uninstallApp over a temporary application folder and checks what each uninstall
 * verb leaves behind. application() builds the folder, command() turns words into a verb with its
 * arguments, and uninstall() builds an Uninstall for appDir that logs to u.log in the temporary
 * root. uninstall() then hands over the commands in the order given, with a label and progress bar
 * that nothing reads. The TemporaryFolder rule gives each test its own root, so no test sees
 * another's files. write and read are static because other test classes import them.
 */
package com.valbeza.JExpress.Uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbeza.io.Log;
import com.valbeza.ui.Clicker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UninstallTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Makes the parent folders first, so nested paths such as tree/deep/x.txt can be written, then
	 * replaces any existing content and returns the file so callers can keep a handle on it.
	 */
	public static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/**
	 * Decodes with the platform's default charset; every text these tests write is plain ASCII.
	 */
	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * The first word is the verb and the rest are its arguments, so command("delfile",
	 * "[$AppDir]/x") gives verb "delfile" with the single argument "[$AppDir]/x"; calling it with
	 * no words fails on words[0].
	 */
	static UninstallCommand command(String... words) {
		return new UninstallCommand(words[0], new Vector<String>(Arrays.asList(words).subList(1, words.length)));
	}

	boolean uninstall(File appDir, UninstallCommand... commands) {
		Uninstall uninstall = new Uninstall(appDir.getPath(), Localize.strings(), new Log(new File(temp.getRoot(), "u.log").getPath()));
		List<UninstallCommand> list = Arrays.asList(commands);
		return uninstall.uninstallApp(list, new JLabel(), new JProgressBar());
	}

	/**
	 * An application folder with the JExpress copy of its manifest, which names two of its files.
	 */
	File application() throws IOException {
		File app = new File(temp.getRoot(), "app");
		// The JExpress copy of the manifest names only lib/a.jar and docs/readme.txt, so
		// settings.txt, old.txt, tree and empty are left for other verbs to handle.
		write(new File(app, "JExpress/META-INF/MANIFEST.MF"),
				"Manifest-Version: 1.0\n\nName: lib/a.jar\n\nName: docs/readme.txt\n\n");
		write(new File(app, "META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\n");
		write(new File(app, "lib/a.jar"), "a");
		write(new File(app, "docs/readme.txt"), "readme");
		write(new File(app, "settings.txt"), "settings");
		write(new File(app, "old.txt"), "old");
		write(new File(app, "tree/deep/x.txt"), "x");
		new File(app, "empty").mkdirs();
		return app;
	}

	@Test
	public void carriesOutEveryVerbAndRemovesTheApplication() throws IOException {
		File app = application();
		File out = temp.newFolder("out");
		File kept = write(new File(out, "kept.txt"), "kept");
		File over = write(new File(out, "over.txt"), "before");
		File touched = new File(out, "touched");
		// The commands run in list order, so settings.txt is still there to copy, overwrite and
		// rename from before delfile removes it.
		boolean ok = uninstall(app,
				command("title", "Demo App"),
				command("installdir", app.getPath()),
				command("customclasses", "none.Page"),
				command("delmanifest", "[$AppDir]"),
				command("copyfile", "[$AppDir]/settings.txt", new File(out, "copy.txt").getPath()),
				command("copyfile", "[$AppDir]/settings.txt", kept.getPath()),
				command("overwritefile", "[$AppDir]/settings.txt", over.getPath()),
				command("renfile", "[$AppDir]/old.txt", new File(out, "renamed.txt").getPath()),
				command("delfile", "[$AppDir]/settings.txt"),
				command("touch", touched.getPath()),
				command("deltree", "[$AppDir]/tree"),
				command("deldirifempty", "[$AppDir]/empty"));
		assertTrue(ok);
		assertEquals("settings", read(new File(out, "copy.txt")));
		// copyfile onto an existing file leaves it unchanged, while overwritefile on the next line
		// replaces "before".
		assertEquals("kept", read(kept));
		assertEquals("settings", read(over));
		assertEquals("old", read(new File(out, "renamed.txt")));
		assertTrue(touched.exists());
		// After the whole run the application folder itself is expected to be gone, not only the
		// files the commands name.
		assertFalse(app.exists());
	}

	@Test
	public void deletesOnlyTheFilesTheManifestNames() throws IOException {
		File app = application();
		// An empty appDir is passed, so the manifest folder is given as a plain path rather than
		// through the [$AppDir] placeholder.
		assertTrue(uninstall(new File(""), command("delmanifest", app.getPath())));
		assertFalse(new File(app, "lib").exists());
		assertFalse(new File(app, "docs").exists());
		// Folders left empty by the manifest deletions, and the application's own META-INF, are
		// expected to go too, while unnamed files and the JExpress copy stay.
		assertFalse(new File(app, "META-INF").exists());
		assertTrue(new File(app, "settings.txt").exists());
		assertTrue(new File(app, "JExpress/META-INF/MANIFEST.MF").exists());
	}

	@Test
	public void deldirifemptyRemovesOnlyEmptyFolders() throws IOException {
		File app = application();
		// Nested empty folders: both tree/empty/inner and tree/empty must go, so the removal has
		// to work from the innermost folder outward.
		new File(app, "tree/empty/inner").mkdirs();
		assertTrue(uninstall(app, command("deldirifempty", "[$AppDir]")));
		assertFalse(new File(app, "empty").exists());
		assertFalse(new File(app, "tree/empty").exists());
		assertTrue(new File(app, "tree/deep/x.txt").exists());
	}

	@Test
	public void aFailingProgramIsReportedAndStopsTheRun() throws IOException {
		File app = application();
		// Presses OK on the error dialog so the run does not block waiting for an answer; it is
		// interrupted once the run returns.
		Clicker clicker = Clicker.start("OK");
		// The first verb is a path to a program that does not exist, which makes the run fail.
		boolean ok = uninstall(app,
				command(new File(temp.getRoot(), "no-such-program").getPath()),
				command("delfile", "[$AppDir]/settings.txt"));
		clicker.interrupt();
		assertFalse(ok);
		// The delfile after the failing program never runs, and the JExpress folder is still
		// there.
		assertTrue(new File(app, "settings.txt").exists());
		assertTrue(new File(app, "JExpress").exists());
	}
}
