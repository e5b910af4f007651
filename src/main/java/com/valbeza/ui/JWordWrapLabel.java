package com.valbeza.ui;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * A read-only text that wraps at word boundaries and looks like a label.
 */
public class JWordWrapLabel extends JTextArea {

	public JWordWrapLabel() {
		this("");
	}

	public JWordWrapLabel(String text) {
		super(text, Rows, Columns);
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	/**
	 * A borderless pane without scroll bars that holds this label, for adding to a layout.
	 */
	public JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
		}
		return scrollPane;
	}

	private static final int Rows = 3;
	private static final int Columns = 30;

	private JScrollPane scrollPane;
}
