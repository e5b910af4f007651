package com.valbeza.ui;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;

import javax.swing.JPanel;

/**
 * One page of a Wizard. The overridable methods tell the wizard how to set its buttons while the
 * page is shown; the pages share one PropertyList.
 */
public class WizardPanel extends JPanel {

	public WizardPanel(PropertyList propertyList, Log errorLog) {
		this.propertyList = propertyList;
	}

	public PropertyList getPropertyList() {
		return propertyList;
	}

	/**
	 * Called with true each time the page is shown, and with false when another page replaces it.
	 */
	public void setActive(boolean active) {
	}

	/**
	 * Shows the page after this one; may be called from any thread.
	 */
	public void showNextPanel() {
		wizard.showPanel(panelIndex + 1);
	}

	public int getPanelIndex() {
		return panelIndex;
	}

	/**
	 * The index of the page shown before this one, -1 when it was the first shown.
	 */
	public int getMostRecentPanelIndex() {
		return mostRecentPanelIndex;
	}

	public String getDefaultFinishedButtonIconName() {
		return "images/finished.gif";
	}

	public boolean isPreviousButtonEnabled() {
		return true;
	}

	public boolean isNextButtonEnabled() {
		return true;
	}

	public boolean isCancelButtonEnabled() {
		return true;
	}

	/**
	 * Null keeps the wizard's default label.
	 */
	public String getNextButtonLabel() {
		return null;
	}

	/**
	 * A resource name next to the Wizard class, or null for no icon.
	 */
	public String getNextButtonIconName() {
		return null;
	}

	private final PropertyList propertyList;
	Wizard wizard;
	int panelIndex = -1;
	int mostRecentPanelIndex = -1;
}
