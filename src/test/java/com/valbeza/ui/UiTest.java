/*
 * Drives the Swing helpers from a test thread. Clicker answers the popups, and an empty
 * invokeAndWait waits until queued updates have reached the components.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.CardLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UiTest {

	@Test
	public void popupsReturnTheAnswer() {
		// Presses "Yes" for the first question and "Start over" for the second; the second ask is
		// expected to return false when "Start over" is chosen.
		Clicker clicker = Clicker.start("Yes", "Start over");
		try {
			assertTrue(UiPopups.ask("Uninstall now?"));
			assertFalse(UiPopups.ask("Go on?", "Typing", "Continue my typing", "Start over"));
		} finally {
			clicker.interrupt();
		}
	}

	@Test
	public void updatesFromAnotherThreadReachTheComponentsOnTheEventThread() throws Exception {
		JProgressBar bar = new JProgressBar(0, 10);
		UiLayoutUtilities.update(bar, 7);
		JPanel cards = new JPanel(new CardLayout());
		JLabel first = new JLabel("first");
		JLabel second = new JLabel("second");
		cards.add(first, "first");
		cards.add(second, "second");
		// The Vector carries the card container and the name of the card to show.
		UiLayoutUtilities.update(cards.getLayout(), new Vector<Object>(Arrays.asList(cards, "second")));
		// The event queue runs in order, so once this empty task has run, the updates queued
		// earlier have run too.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(7, bar.getValue());
		assertTrue(second.isVisible());
		assertFalse(first.isVisible());
	}
}
