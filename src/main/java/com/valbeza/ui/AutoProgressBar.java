package com.valbeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Moves a progress bar on its own, starting over at the minimum once it reaches the maximum, so
 * the user sees that work goes on while its length is unknown. It starts when created.
 */
public class AutoProgressBar implements ActionListener {

	public AutoProgressBar(JProgressBar progressBar) {
		bar = progressBar;
		timer = new Timer(Interval, this);
		start();
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
	}

	public void maximize() {
		UiLayoutUtilities.update(bar, bar.getMaximum());
	}

	/**
	 * Runs on the event thread, from the timer.
	 */
	public void actionPerformed(ActionEvent event) {
		int value = bar.getValue() + Step;
		if (value >= bar.getMaximum()) {
			value = bar.getMinimum();
		}
		bar.setValue(value);
	}

	private static final int Interval = 100;
	private static final int Step = 2;

	private final JProgressBar bar;
	private final Timer timer;
}
