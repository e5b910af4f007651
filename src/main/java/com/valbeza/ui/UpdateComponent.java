/*
 * Applies a new value to a Swing component or a related object, such as a CardLayout or
 * ComboBoxEditor, on the event dispatch thread. When already on that thread, the constructor runs
 * the update at once. Otherwise it stores the target and value in its fields and queues itself
 * with invokeLater, so run reads those fields later. updateNow chooses a handler by the target's
 * type, and each handler ignores values of the wrong type. Afterwards, JComponents other than
 * JList are painted through UiLayoutUtilities.paintNow, unless a tab pane's selection did not
 * change. A queued update swallows any exception, while a direct update lets it reach the caller.
 */
package com.valbeza.ui;

import java.awt.CardLayout;
import java.awt.Point;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Updates any generic Swing component. The component/new value combination
 * doesn't have to be a JComponent/JComponent combination, for example,
 * you can use this class to set the position of a viewport that scrolls
 * an underlying component.
 */
public
class UpdateComponent
  implements Runnable
{
  /**
   * Target kept for a queued update; it stays null when the update ran directly.
   */
  private
  Object target;

  /**
   * Value for the queued update, read by run on the event dispatch thread.
   */
  private
  Object value;

  /**
   * initDebugging sets this to false, so failures caught in run are not printed.
   */
  private
  boolean debugging;

  public
  void run()
  {
    try
      {
	// Any Throwable from a handler is caught here, so a failed queued update ends quietly instead
	// of propagating out of the event dispatch thread's task.
	updateNow(target, value);
      }
    catch (Throwable t)
      {
	if (debugging)
	  t.printStackTrace();
      }
  }

  private
  final void updateNow(Object component,
		       Object newValue)
  {
    /*
     * By default, paint the component after updating it's value.
     */
    boolean paintTheComponent = true;

    // The first matching type wins. An object of none of these types is left unchanged, but if it
    // is a JComponent it is still painted below.
    if (component instanceof JTextField)
      {
	updateJTextField(component, newValue);
      }
    else
      if (component instanceof JTextArea)
	{
	  updateJTextArea(component, newValue);
	}
      else
	if (component instanceof JCheckBox)
	  {
	    updateJCheckBox(component, newValue);
	  }
	else
	  if (component instanceof JRadioButton)
	    {
	      updateJRadioButton(component, newValue);
	    }
	  else
	    if (component instanceof JLabel)
	      {
		updateJLabel(component, newValue);
	      }
	    else
	      if (component instanceof JButton)
		{
		  updateJButton(component, newValue);
		}
	      else
		if (component instanceof JList)
		  {
		    updateJList(component, newValue);
		  }
		else
		  if (component instanceof JComboBox)
		    {
		      updateJComboBox(component, newValue);
		    }
		  else
		    if (component instanceof JTabbedPane)
		      {
			// Only the tab pane can skip the paint, which happens when its selection already
			// equals the requested index.
			paintTheComponent = updateJTabbedPane(component, newValue);
		      }
		    else
		      if (component instanceof JProgressBar)
			{
			  updateJProgressBar(component, newValue);
			}
		      else
			if (component instanceof JViewport)
			  {
			    updateJViewport(component, newValue);
			  }
			else
			  if (component instanceof CardLayout)
			    {
			      updateCardLayout(component, newValue);
			    }
			  else
			    if (component instanceof JMultiLineLabel)
			      {
				updateJMultiLineLabel(component, newValue);
			      }
			    else
			      if (component instanceof ComboBoxEditor)
				{
				  updateComboBoxEditor(component, newValue);
				}

    /*
     * A JList is not painted here; updateJList repaints it itself.
     */
    if (paintTheComponent
	&& (component instanceof JComponent)
	&& !(component instanceof JList))
      {
	/* This paintNow's the JComponent.
	 */
	UiLayoutUtilities.paintNow((JComponent)component);
      }
  }

  private
  final void updateJTextField(Object component,
			      Object newValue)
  {
    if (newValue instanceof String)
      {
	// The caret goes to the end of the new text, for example position 5 for "hello".
	int caretPosition = 0;
	String newString = (String)newValue;
	if (newString != null)
	  {
	    caretPosition = newString.length();
	  }
	((JTextField)component).setText(newString);

	/*
	 * Must come after setText()
	 */
	((JTextField)component).setCaretPosition(caretPosition);
      }
  }

  private
  final void updateJTextArea(Object component,
			     Object newValue)
  {
    if (newValue instanceof String)
      {
	/* Put the caret at the start of the new text.
	 */
	((JTextArea)component).setText((String)newValue);
	((JTextArea)component).setCaretPosition(0);
      }
  }

  private
  final void updateJCheckBox(Object component,
			     Object newValue)
  {
    // A value that is not a Boolean leaves the selection as it is.
    if (newValue instanceof Boolean)
      {
	Boolean isSelected = (Boolean)newValue;
	((JCheckBox)component).setSelected(isSelected.booleanValue());
      }
  }

  private
  final void updateJRadioButton(Object component,
				Object newValue)
  {
    if (newValue instanceof Boolean)
      {
	Boolean isSelected = (Boolean)newValue;
	((JRadioButton)component).setSelected(isSelected.booleanValue());
      }
  }

  private
  final void updateJLabel(Object component,
			  Object newValue)
  {
    if (newValue instanceof String)
      {
	((JLabel)component).setText((String)newValue);
      }
  }

  private
  final void updateJButton(Object component,
			   Object newValue)
  {
    if (newValue instanceof String)
      {
	((JButton)component).setText((String)newValue);
      }
  }

  private
  final void updateJList(Object component,
			 Object newValue)
  {
    JList jList = (JList)component;
    // Any other value type keeps the old data, but the list is still scrolled to the top and
    // repainted.
    if (newValue instanceof Vector)
      {
	jList.setListData((Vector)newValue);
      }
    else
      if (newValue instanceof String[])
	{
	  jList.setListData((String[])newValue);
	}

    // Scrolls to the first row so the top of the new data shows; each yield gives other threads a
    // chance to run between the steps.
    jList.ensureIndexIsVisible(0);
    Thread.yield();
    jList.revalidate();
    Thread.yield();

    /*
     * Repaint directly instead of using forceRepaint(jList).
     */
    jList.repaint();
    Thread.yield();
  }

  private
  final void updateJComboBox(Object component,
			     Object newValue)
  {
    JComboBox jComboBox = (JComboBox)component;

    // Vector, List and String[] values are each passed to setSelectedItem as they are; any other
    // value leaves the selection alone and only triggers revalidate and repaint.
    if (newValue instanceof Vector)
      {
	jComboBox.setSelectedItem(newValue);
      }
    else
    if (newValue instanceof List)
      {
	jComboBox.setSelectedItem(newValue);
      }
    else
      if (newValue instanceof String[])
	{
	  jComboBox.setSelectedItem(newValue);
	}

    jComboBox.revalidate();
    Thread.yield();
    jComboBox.repaint();
    Thread.yield();
  }

  private
  final void updateComboBoxEditor(Object component,
				  Object newValue)
  {
    ComboBoxEditor jComboBoxEditor = (ComboBoxEditor)component;
    JTextComponent editorComponent   = (JTextComponent)jComboBoxEditor.getEditorComponent();

    if (newValue instanceof String)
      {
	int      caretPosition = 0;
	String newString    = (String)newValue;
	if (newString != null)
	  {
	    caretPosition = newString.length();
	  }
	// setItem replaces the editor text, so the caret is placed afterwards at the new length, for
	// example 3 for "abc".
	jComboBoxEditor.setItem(newString);

	/*
	 * Must come after set
	 */
	editorComponent.setCaretPosition(caretPosition);
      }
  }

  private
  final boolean updateJTabbedPane(Object component,
				  Object newValue)
  {
    boolean paintTheComponent = true;

    if (newValue instanceof Integer)
      {
	int     newSelectedIndex = ((Integer)newValue).intValue();
	JTabbedPane jTabbedPane      = (JTabbedPane)component;
	// For example, asking for index 2 while tab 2 is already shown returns false, and updateNow
	// then skips paintNow.
	if (jTabbedPane.getSelectedIndex() == newSelectedIndex)
	  {
	    /*
	     * The tab is already selected, so skip the repaint.
	     */
	    paintTheComponent = false;
	  }
	else
	  {
	    jTabbedPane.setSelectedIndex(newSelectedIndex);
	  }
      }
    return(paintTheComponent);
  }

  private
  final void updateJProgressBar(Object component,
				Object newValue)
  {
    if (newValue instanceof Integer)
      {
	// The value is passed on unchanged; with the default model, the bar clamps it to its minimum
	// and maximum.
	int intValue = ((Integer)newValue).intValue();

	((JProgressBar)component).setValue(intValue);
      }
  }

  private
  final void updateJViewport(Object component,
			     Object newValue)
  {
    if (newValue instanceof Point)
      {
	((JViewport)component).setViewPosition((Point)newValue);
      }
  }

  /*
   * The newValue must be set to a Vector that contains the container panel and the name of its card, in that order.
   */
  private
  final void updateCardLayout(Object component,
			      Object newValue)
  {
    if (newValue instanceof Vector)
      {
	Vector controlValue = (Vector)newValue;
	// Anything other than exactly two elements, a JPanel followed by a String, is ignored; for
	// example, [cardsPanel, "summary"] shows the card added under the name "summary".
	if (controlValue.size() == 2)
	  {
	    Object containerPanel = controlValue.elementAt(0);
	    Object cardName         = controlValue.elementAt(1);

	    if (containerPanel instanceof JPanel && cardName instanceof String)
	      {
		((CardLayout)component).show((JPanel)containerPanel, (String)cardName);
	      }
	  }
      }
  }

  private
  final void updateJMultiLineLabel(Object component,
				   Object newValue)
  {
    // Only a Vector is accepted, because the value goes to the Vector form of
    // JMultiLineLabel.setText.
    if (newValue instanceof Vector)
      {
	((JMultiLineLabel)component).setText((Vector)newValue);
      }
  }

  private
  final void initDebugging()
  {
    debugging = false;
  }

  public
  UpdateComponent(Object component,
		  int      newValue)
  {
    // Boxes the primitive so the Object constructor does all the work.
    this(component, new Integer(newValue));
  }

  public
  UpdateComponent(Object component,
		  boolean  newValue)
  {
    this(component, new Boolean(newValue));
  }

  public
  UpdateComponent(Object component,
		  Object   newValue)
  {
    // Runs first so that debugging is set before any update can fail.
    initDebugging();

    /* Use SwingUtilities.invokeLater to modify Swing components
     * from a separate thread. If you don't do this, then the
     * components may not be drawn, there may be strange drawing
     * problems, etc.
     */
    if (SwingUtilities.isEventDispatchThread())
      {
	/* Already on the event dispatch thread, so update right away.
	 */
	updateNow(component, newValue);
      }
    else
      {
	// The fields are stored only on this path, because run reads them once the queued call reaches
	// the event dispatch thread.
	target = component;
    	value = newValue;
	SwingUtilities.invokeLater(this);
      }
  }
}
