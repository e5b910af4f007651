/*
 * Shows WizardPanel pages through a CardLayout keyed by page index, with Previous, Next and Cancel
 * buttons that all report to actionPerformed. createPanel must run for the cards and buttons to
 * appear and react. addPanel registers pages in order and gives each a link back to the wizard.
 * showPanel is where the current page changes: it moves the card, resets the buttons from the new
 * page, then tells the old page it is inactive and the new one it is active.
 */
package com.valbeza.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Pages shown one at a time, with Previous, Next and Cancel buttons. Next on the last page
 * finishes. The first page is shown when the wizard is added to a window.
 */
public class Wizard extends JPanel implements ActionListener {

	public void createPanel() {
		setLayout(new BorderLayout());
		add(cardPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(previousButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);
		previousButton.addActionListener(this);
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	public void addPanel(WizardPanel panel) {
		panel.wizard = this;
		// The index is both the page's place in panels and its card name, so pages are shown in
		// the order they were added.
		panel.panelIndex = panels.size();
		panels.addElement(panel);
		cardPanel.add(panel, String.valueOf(panel.panelIndex));
	}

	public void setDefaultPreviousButtonLabel(String label) {
		previousButton.setText(label);
	}

	public void setDefaultNextButtonLabel(String label) {
		nextLabel = label;
	}

	public void setDefaultCancelButtonLabel(String label) {
		cancelButton.setText(label);
	}

	public void setDefaultFinishedButtonLabel(String label) {
		finishedLabel = label;
	}

	/**
	 * Cancel pressed: hides the wizard's window.
	 */
	public void cancel() {
		hideWindow();
	}

	/**
	 * Next pressed on the last page: hides the wizard's window.
	 */
	public void finish() {
		hideWindow();
	}

	public void addNotify() {
		super.addNotify();
		// Only while no page has been shown, so adding the wizard to a window again keeps the
		// current page.
		if (current < 0 && panels.size() > 0) {
			showPanel(0);
		}
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == previousButton) {
			// On the first page the Previous button is disabled, and showPanel ignores an index of
			// -1 anyway.
			showPanel(current - 1);
		} else if (event.getSource() == nextButton) {
			if (current == panels.size() - 1) {
				finish();
			} else {
				showPanel(current + 1);
			}
		} else if (event.getSource() == cancelButton) {
			cancel();
		}
	}

	/**
	 * Page changes run on the event dispatch thread; from another thread they are queued.
	 */
	void showPanel(final int index) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showPanel(index);
				}
			});
			return;
		}
		// Out-of-range requests are dropped, so showNextPanel on the last page does nothing.
		if (index < 0 || index >= panels.size()) {
			return;
		}
		WizardPanel previous = current >= 0 ? (WizardPanel) panels.elementAt(current) : null;
		WizardPanel panel = (WizardPanel) panels.elementAt(index);
		// Recorded before current moves, so going from page 1 to page 2 stores 1 in page 2.
		panel.mostRecentPanelIndex = current;
		current = index;
		cards.show(cardPanel, String.valueOf(index));
		updateButtons(panel);
		// The pages hear of the change only after the card and buttons are updated, the old page
		// first.
		if (previous != null) {
			previous.setActive(false);
		}
		panel.setActive(true);
	}

	private void updateButtons(WizardPanel panel) {
		previousButton.setEnabled(current > 0 && panel.isPreviousButtonEnabled());
		nextButton.setEnabled(panel.isNextButtonEnabled());
		cancelButton.setEnabled(panel.isCancelButtonEnabled());
		String label = panel.getNextButtonLabel();
		if (label == null) {
			// With three pages and current at 2, for example, the label becomes finishedLabel; a
			// page's own label takes precedence.
			label = current == panels.size() - 1 ? finishedLabel : nextLabel;
		}
		nextButton.setText(label);
		String iconName = panel.getNextButtonIconName();
		// A relative name is resolved against Wizard's package, and a missing resource just clears
		// the icon.
		URL icon = iconName == null ? null : Wizard.class.getResource(iconName);
		nextButton.setIcon(icon == null ? null : new ImageIcon(icon));
	}

	private void hideWindow() {
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.setVisible(false);
		}
	}

	private final Vector panels = new Vector();
	private final CardLayout cards = new CardLayout();
	private final JPanel cardPanel = new JPanel(cards);
	private final JButton previousButton = new JButton("Previous");
	private final JButton nextButton = new JButton("Next");
	private final JButton cancelButton = new JButton("Cancel");
	private String nextLabel = "Next";
	private String finishedLabel = "Finished";
	private int current = -1;
}
