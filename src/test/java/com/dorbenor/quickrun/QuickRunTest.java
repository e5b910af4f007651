/*
 * Runs QuickRun through Clicker.runJava with the clicks Next,OK in a temp working folder holding
 * help language folders, then checks the printed output and the exit code.
 */
package com.dorbenor.quickrun;

import static com.valbeza.JExpress.Uninstaller.UninstallTest.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbeza.ui.Clicker;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuickRunTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void listsTheHelpLanguagesAndPrintsTheChosenOne() throws Exception {
		// Off Windows the program's HelpPages path is one file name in the working folder.
		File helpPages = new File(temp.getRoot(), "C:\\MTL\\Dev\\ov\\run\\HelpPages");
		write(new File(helpPages, "en_US/HelpPagesTOC.xml"),
				"<toc>\n  <tocitem text=\"English Help Pages\" target=\"index\">\n</toc>\n");
		write(new File(helpPages, "de/HelpPagesTOC.xml"), "<toc>\n</toc>\n");
		// A folder with no HelpPagesTOC.xml, which the output must not list.
		write(new File(helpPages, "images/logo.txt"), "no TOC here");

		String output = Clicker.runJava(temp.getRoot(), "Next,OK", QuickRun.class.getName());
		// The expected lines pair the English tocitem text with en US, and list de, whose TOC has
		// no tocitem, as Unknown.
		assertTrue(output, output.contains("LanuageButton=English Help en US\n"));
		assertTrue(output, output.contains("LanuageButton=Unknown: de de \n"));
		assertFalse(output, output.contains("images"));
		assertTrue(output, output.contains("Size: 2\n"));
		// Either language may be chosen, so the country written is US for en or empty for de.
		assertTrue(output, output.matches("(?s).*WriteRegistryKey Lanuage=(en|de)\nWriteRegistryKey Country=(US|)\n.*"));
		assertTrue(output, output.endsWith("exit=0"));
	}
}
