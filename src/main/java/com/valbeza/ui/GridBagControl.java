/*
 * Lays components into a panel's GridBagLayout row by row. add places each one after the previous
 * one on the current row. endRow places a last component spanning the rest of the row and moves on
 * to the next row. Every placement copies its constraints and uses the row counter as gridy.
 */
package com.valbeza.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays a panel out with a GridBagLayout, one row at a time: components are added left to right,
 * and the last one of a row takes the rest of its width.
 */
public class GridBagControl {

	public GridBagControl(JPanel panel) {
		this.panel = panel;
		panel.setLayout(new GridBagLayout());
	}

	/**
	 * A new object on each call, so callers may change it freely; RELATIVE gridx puts each
	 * component right of the last one on its row.
	 */
	public static GridBagConstraints getDefaultConstraints() {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(2, 2, 2, 2);
		return constraints;
	}

	public void add(Component component) {
		add(getDefaultConstraints(), component, 1);
	}

	public void endRow() {
		// Adds nothing, so add(a), add(b), endRow() puts a and b on row 0, and the next add starts
		// row 1.
		row++;
	}

	public void endRow(Component component) {
		endRow(getDefaultConstraints(), component);
	}

	public void endRow(GridBagConstraints constraints, Component component) {
		add(constraints, component, GridBagConstraints.REMAINDER);
		endRow();
	}

	public void addCentered(Component component) {
		GridBagConstraints constraints = getDefaultConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		endRow(constraints, component);
	}

	public void addBlankRow() {
		endRow(new JLabel(" "));
	}

	public void addVerticalSpace() {
		endRow(Box.createVerticalStrut(UiLayoutUtilities.getDefaultMargin()));
	}

	private void add(GridBagConstraints constraints, Component component, int gridwidth) {
		GridBagConstraints placed = (GridBagConstraints) constraints.clone();
		placed.gridy = row;
		placed.gridwidth = gridwidth;
		panel.add(component, placed);
	}

	private final JPanel panel;
	private int row = 0;
}
