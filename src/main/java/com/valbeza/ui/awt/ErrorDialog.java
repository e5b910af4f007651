package com.valbeza.ui.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A plain AWT message dialog with an OK button, for errors reported when Swing is missing.
 */
public class ErrorDialog {

	/**
	 * Shows the text and waits until the user presses OK or closes the dialog.
	 */
	public static void show(String title, String text) {
		final Frame owner = new Frame(title);
		final Dialog dialog = new Dialog(owner, title, true);
		dialog.setLayout(new BorderLayout());
		TextArea message = new TextArea(text, 4, 60, TextArea.SCROLLBARS_NONE);
		message.setEditable(false);
		dialog.add(message, BorderLayout.CENTER);
		Button ok = new Button("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dialog.dispose();
			}
		});
		Panel buttons = new Panel();
		buttons.add(ok);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dialog.dispose();
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		owner.dispose();
	}
}
