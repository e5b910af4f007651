/*
 * Drives JUninstall from a written instructions file in two ways: in process, watching its wizard
 * pages, and as a separate run through Clicker.runJava, checking printed notes and exit codes.
 * Both ways also check which files remain. Each test gets an app folder holding demo.jar, and
 * user.home points at the temp root for the test's length.
 */
package com.valbeza.JExpress.Uninstaller;

import static com.valbeza.JExpress.Uninstaller.UninstallTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbeza.io.Log;
import com.valbeza.ui.Clicker;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JUninstallTest {

	/**
	 * A custom page, named on the customclasses line.
	 */
	public static class CustomPage extends WizardPanel {
		public CustomPage(PropertyList propertyList, Log errorLog) {
			super(propertyList, errorLog);
		}

		/**
		 * page() reports a wizard page by this name, so waitForPage can wait for the custom page.
		 */
		public String getName() {
			return "CustomPage";
		}
	}

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	File app;
	String home;
	JUninstall uninstaller;

	@Before
	public void setUp() throws IOException {
		app = temp.newFolder("app");
		write(new File(app, "demo.jar"), "demo");
		home = System.getProperty("user.home");
		// Restored in tearDown; home.txt in the first test is deleted through this redirected
		// home.
		System.setProperty("user.home", temp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", home);
		if (uninstaller != null) {
			uninstaller.dispose();
		}
	}

	String instructions(String... lines) throws IOException {
		// Every file starts with the title and installdir lines, tab separated, followed by the
		// given lines; the path of the written file is returned.
		StringBuilder text = new StringBuilder("title\tDemo App\ninstalldir\t" + app.getPath() + "\n");
		for (String line : lines) {
			text.append(line).append('\n');
		}
		return write(new File(temp.getRoot(), "uninstall"), text.toString()).getPath();
	}

	void waitForPage(String name) throws Exception {
		// Polls for up to about ten seconds: 100 tries of 100 ms each.
		for (int i = 0; i < 100 && !name.equals(page(uninstaller)); i++) {
			Thread.sleep(100);
		}
		// The page is shown before it is activated, in the same event.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(name, page(uninstaller));
	}

	static String page(Container container) {
		for (Component component : container.getComponents()) {
			// Cards that are not shown are not visible, so the first visible page found is the
			// current one.
			if (component instanceof WizardPanel && component.isVisible()) {
				return component.getName();
			}
			String name = component instanceof Container ? page((Container) component) : null;
			if (name != null) {
				return name;
			}
		}
		return null;
	}

	static void texts(Container container, List<String> texts) {
		for (Component component : container.getComponents()) {
			// Labels and buttons are read and not searched further; any other container is walked.
			if (component instanceof JLabel) {
				texts.add(((JLabel) component).getText());
			} else if (component instanceof AbstractButton) {
				texts.add(((AbstractButton) component).getText());
			} else if (component instanceof JTextComponent) {
				texts.add(((JTextComponent) component).getText());
			} else if (component instanceof Container) {
				texts((Container) component, texts);
			}
		}
	}

	List<String> texts() {
		List<String> texts = new ArrayList<String>();
		texts(uninstaller.getContentPane(), texts);
		return texts;
	}

	@Test
	public void wizardAsksThenShowsCustomPageThenUninstalls() throws Exception {
		write(new File(temp.getRoot(), "home.txt"), "home");
		// The test expects CustomPage to appear between ReadyPanel and FinalPanel; the delfile
		// lines use the [$AppDir] and [$UserHomeDir] placeholders.
		uninstaller = new JUninstall(instructions("customclasses\t" + CustomPage.class.getName(),
				"delfile\t[$AppDir]/demo.jar", "delfile\t[$UserHomeDir]/home.txt"), false, new String[] { "" });
		waitForPage("ReadyPanel");
		assertTrue(texts().contains("Do you want to uninstall Demo App now?"));
		Clicker clicker = Clicker.start("Yes");
		waitForPage("CustomPage");
		// Files are still in place while the custom page is shown.
		assertTrue(app.exists());
		clicker.interrupt();
		clicker = Clicker.start("Next >");
		waitForPage("FinalPanel");
		clicker.interrupt();
		assertTrue(texts().contains("Demo App has been uninstalled."));
		assertTrue(texts().contains("Finished"));
		assertTrue(uninstaller.getPropertyList().getBooleanProperty(UninstallConstants.UninstallOk, false));
		// The whole app folder is expected to be gone, not only demo.jar.
		assertFalse(app.exists());
		assertFalse(new File(temp.getRoot(), "home.txt").exists());
	}

	@Test
	public void wizardEndsOnUnableToUninstallWhenALineFails() throws Exception {
		// Started before JUninstall is created, with both labels the run is expected to need.
		Clicker clicker = Clicker.start("Yes", "OK");
		uninstaller = new JUninstall(instructions("no-such-program", "delfile\t[$AppDir]/demo.jar"), false, new String[] { "" });
		waitForPage("FinalPanel");
		clicker.interrupt();
		assertTrue(texts().contains("Unable to uninstall Demo App completely."));
		// The default of true means the property must have been set to false.
		assertFalse(uninstaller.getPropertyList().getBooleanProperty(UninstallConstants.UninstallOk, true));
		// The delfile line after the failing one is expected not to have run.
		assertTrue(new File(app, "demo.jar").exists());
	}

	String run(String clicks, String... args) throws Exception {
		String[] mainAndArgs = new String[args.length + 1];
		mainAndArgs[0] = JUninstall.class.getName();
		System.arraycopy(args, 0, mainAndArgs, 1, args.length);
		return Clicker.runJava(temp.getRoot(), clicks, mainAndArgs);
	}

	@Test
	public void silentRunExitsWithItsResult() throws Exception {
		File touched = new File(temp.getRoot(), "touched");
		// The silent run takes no clicks, and both lines are expected to take effect.
		String output = run("", "-q", instructions("touch\t" + touched.getPath(), "delfile\t" + app.getPath() + "/demo.jar"));
		assertTrue(output, output.endsWith("exit=0"));
		assertTrue(touched.exists());
		assertFalse(app.exists());
		assertTrue(new File(temp.getRoot(), "juninstall.log").exists());

		// The bad line is noted, which takes an OK click, and the exit code is 255.
		output = run("OK", "-q", instructions("no-such-program"));
		assertTrue(output, output.contains("note: Bad command no-such-program"));
		assertTrue(output, output.endsWith("exit=255"));
	}

	@Test
	public void wizardFinishAndCancelLeaveWithTheirExitCodes() throws Exception {
		String output = run("Yes,Finished", instructions("delfile\t[$AppDir]/demo.jar"));
		assertTrue(output, output.endsWith("exit=0"));
		assertFalse(app.exists());

		app.mkdirs();
		write(new File(app, "demo.jar"), "demo");
		// Cancel on the first page leaves demo.jar in place and exits with 255.
		output = run("Cancel", instructions("delfile\t[$AppDir]/demo.jar"));
		assertTrue(output, output.endsWith("exit=255"));
		assertTrue(new File(app, "demo.jar").exists());
	}

	@Test
	public void usageAndInstructionErrorsAreNoted() throws Exception {
		// With no arguments only the usage is noted, and the exit code is still 0.
		String output = run("OK");
		assertTrue(output, output.contains("note: usage: java -cp <classpath> com.valbeza.JExpress.Uninstaller.JUninstall"));
		assertTrue(output, output.endsWith("exit=0"));

		output = run("OK", "-q", new File(temp.getRoot(), "missing").getPath());
		assertTrue(output, output.contains("note: Unable to find the instructions file"));

		// An empty line counts as a bad command, and demo.jar is expected to remain.
		output = run("OK", "-q", instructions("", "delfile\t[$AppDir]/demo.jar"));
		assertTrue(output, output.contains("note: Bad command in the instructions file"));
		assertTrue(new File(app, "demo.jar").exists());
	}
}
