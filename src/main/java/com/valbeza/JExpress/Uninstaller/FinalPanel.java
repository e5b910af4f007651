/*
 * Shows the uninstall wizard's closing page: a bold, word-wrapped notice centred between vertical
 * spacers, with the Next button relabelled as finish and Previous and Cancel turned off. The
 * constructor builds the layout once, reading the program name from the property list and sizing
 * the label for the longer of the success and failure messages. setActive, called when the page is
 * shown, then reads the UninstallOk flag and puts in the matching message.
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.JWordWrapLabel;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
	When uninstallation is complete, give the user a final message.
*/
public class FinalPanel extends WizardPanel implements UninstallConstants, JExpressConstants {
	public FinalPanel(PropertyList propertyList, Log errorLog) {
		super(propertyList, errorLog);
		// Runs before any layout so programName is never null, even before createDonePanel reads
		// the property.
		initFields();
		int Margin = 20;
		Border emptyBorder = new EmptyBorder(Margin, Margin, Margin, Margin);
		setLayout(new BorderLayout());
		setBorder(emptyBorder);
		borderPanel = new JPanel();
		GridBagControl gc = new GridBagControl(borderPanel);
		gc.addVerticalSpace();
		gc.add(createDonePanel());
		gc.endRow();
		gc.addVerticalSpace();
		add(borderPanel);
	}

	public String getNextButtonLabel() {
		return Localize.strings().getString("FinishedButton");
	}

	public String getNextButtonIconName() {
		return getDefaultFinishedButtonIconName();
	}

	/**
	 * The text is chosen only on activation, so UninstallOk must be in the property list before
	 * this page becomes active; a missing flag counts as failure.
	 */
	public void setActive(boolean active) {
		if (active) {
			boolean ok = getPropertyList().getBooleanProperty(UninstallOk, false);
			if (ok) {
				String msg = Localize.strings().getString("Done", programName);
				noticeLabel.setText(msg);
			} else {
				String msg = Localize.strings().getString("UnableToUninstall", programName);
				noticeLabel.setText(msg);
			}
		}
	}

	public boolean isPreviousButtonEnabled() {
		return false;
	}

	public boolean isCancelButtonEnabled() {
		return false;
	}

	public String getName() {
		// Returns the FinalPanel panel-name constant from UninstallConstants, "FinalPanel", not a
		// component name set on the panel.
		return FinalPanel;
	}

	private final JPanel createDonePanel() {
		int Margin = 12;
		Border noticeBorder = new EmptyBorder(Margin, Margin, Margin, Margin);
		JPanel donePanel = new JPanel();
		GridBagControl gc = new GridBagControl(donePanel);
		Font boldFont = new Font("Bold", Font.BOLD, 15);

		// Kept in the field so setActive builds the same messages later; an absent property gives
		// an empty name.
		programName = getPropertyList().getProperty(ProgramName, "");
		String initialMsg = Localize.strings().getString("Done", programName);
		String failureMsg = Localize.strings().getString("UnableToUninstall", programName);
		// size the label for the longer of the two messages
		if (failureMsg.length() > initialMsg.length()) {
			initialMsg = failureMsg;
		}

		noticeLabel = new JWordWrapLabel(initialMsg);
		noticeLabel.setFont(boldFont);
		// The label goes in through its scroll pane rather than being added directly.
		gc.addCentered(noticeLabel.getScrollPane());
		return donePanel;
	}

	private final void initFields() {
		programName = "";
	}

// Variables and Constants
	private JPanel borderPanel;
	private JPanel finalPanel;
	private JWordWrapLabel noticeLabel;

	private String programName;
}
