package com.valbeza.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: presses the buttons with the given labels wherever they show, each button once
 * under each label, and prints the message of every option pane it answers. As a main class it
 * does so for another program: java -Dclick=Yes,OK com.valbeza.ui.Clicker MainClass args...
 */
public class Clicker extends Thread {

	public static Clicker start(String... labels) {
		Clicker clicker = new Clicker(Arrays.asList(labels));
		clicker.setDaemon(true);
		clicker.start();
		return clicker;
	}

	public static void main(String[] args) throws Exception {
		start(System.getProperty("click", "").split(","));
		Class.forName(args[0]).getMethod("main", String[].class)
				.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	/**
	 * Runs a main class under a Clicker in a child JVM whose home and working folder is dir; gives
	 * its output and, on the last line, "exit=" and its exit code.
	 */
	public static String runJava(File dir, String clicks, String... mainAndArgs) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dclick=" + clicks,
				"-Duser.home=" + dir.getAbsolutePath(), Clicker.class.getName()));
		command.addAll(Arrays.asList(mainAndArgs));
		File output = new File(dir, "output.txt");
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.redirectOutput(output).start();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
		process.waitFor();
		return new String(java.nio.file.Files.readAllBytes(output.toPath())) + "\nexit=" + process.exitValue();
	}

	public void run() {
		while (!isInterrupted()) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					press(window);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private Clicker(List<String> labels) {
		this.labels = labels;
	}

	private void press(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && component.isShowing() && component.isEnabled()) {
				final AbstractButton button = (AbstractButton) component;
				String label = button.getText();
				if (labels.contains(label) && pressed.add(System.identityHashCode(button) + label)) {
					JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, button);
					if (pane != null) {
						System.out.println("note: " + pane.getMessage());
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							button.doClick();
						}
					});
				}
			}
			if (component instanceof Container) {
				press((Container) component);
			}
		}
	}

	private final List<String> labels;
	private final Set<String> pressed = new HashSet<String>();
}
