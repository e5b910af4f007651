package com.valbeza.ui;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Lays out and repaints a container on the event dispatch thread: at once when created on that
 * thread, otherwise queued with invokeLater.
 */
public class UiUtilitiesRedraw implements Runnable {

	public UiUtilitiesRedraw(Component rootContainer) {
		component = rootContainer;
		if (SwingUtilities.isEventDispatchThread()) {
			run();
		} else {
			SwingUtilities.invokeLater(this);
		}
	}

	public void run() {
		component.invalidate();
		component.validate();
		component.repaint();
	}

	private final Component component;
}
