/*
 * Shows each element of a Vector as its own JLabel, stacked in a single column.
 */
package com.valbeza.ui;

import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label of several lines, one JLabel each.
 */
public class JMultiLineLabel extends JPanel {

	public JMultiLineLabel() {
		super(new GridLayout(0, 1));
	}

	public void setText(Vector lines) {
		removeAll();
		Enumeration elements = lines.elements();
		while (elements.hasMoreElements()) {
			// String.valueOf turns a null element into the text null instead of failing.
			add(new JLabel(String.valueOf(elements.nextElement())));
		}
		revalidate();
		repaint();
	}
}
