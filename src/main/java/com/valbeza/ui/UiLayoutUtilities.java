/*
 * Static helpers for Swing layout and display: wrapping a component in a bordered panel, finding
 * or creating a JFrame ancestor, centring windows, forcing a redraw, and routing value changes to
 * UpdateComponent. Each border helper returns a new JPanel that holds the component, so callers
 * add the returned panel rather than the component itself. The only shared state is the static
 * defaultMargin, which getMarginBorder() and addMargin read on each call. The centring methods and
 * paintNow end in forceRepaint, which toggles visibility and enabled state to push a redraw.
 */
package com.valbeza.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class UiLayoutUtilities
{
  /**
   * Starting width in pixels for defaultMargin; setDefaultMargin never changes this constant.
   */
  static
  final int InitialDefaultMargin = 12;

  /**
   * Shared by every caller in the process; a change through setDefaultMargin applies only to
   * margins built afterwards, and borders already created keep their width.
   */
  static
  int defaultMargin = InitialDefaultMargin;

  /*
   * If component is a JMultiLineLabel, then pass a Vector of lines.
   * Use SwingUtilities.invokeLater to modify Swing components from a
   * separate thread. If you don't do this, then the components may
   * not be drawn, there may be strange drawing problems, etc.
   */

  public static
  void update(Component component,
	      int newValue)
  {
    // Boxes the int so the call reaches the Object overload, which passes both values on to
    // UpdateComponent.
    update(component, new Integer(newValue));
  }

  public static
  void update(Object component,
	      int newValue)
  {
    update(component, new Integer(newValue));
  }

  public static
  void update(Component component,
	      boolean newValue)
  {
    update(component, new Boolean(newValue));
  }

  public static
  void update(Object component,
	      boolean newValue)
  {
    update(component, new Boolean(newValue));
  }

  public static
  void update(Component component,
	      Object newValue)
  {
    // The cast selects update(Object, Object); without it this overload would be the most specific
    // match and would call itself.
    update((Object)component, newValue);
  }

  public static
  void update(Object component,
	      Object newValue)
  {
    // The constructor does all the work, applying the value at once on the event dispatch thread
    // or queuing it otherwise, so the instance is not kept.
    new UpdateComponent(component, newValue);
  }

  /*
   * Put focus in the field and put cursor at the end of the text.
   */
  public static
  void setFocus(final Object field)
  {
    // Deferred with invokeLater so the focus request runs on the event dispatch thread after
    // pending events; only combo boxes, text fields and buttons are handled, and any other object
    // is ignored.
    SwingUtilities.invokeLater(new Runnable()
      {
	public final
	void run()
	{
	  if (field instanceof JComboBox)
	    {
	      ComboBoxEditor comboBoxEditor = ((JComboBox)field).getEditor();
	      JTextComponent editorComponent = (JTextComponent)comboBoxEditor.getEditorComponent();
	      // The editor's text is read so the caret can go after its last character, for
	      // example position 3 when the editor holds "abc".
	      String            editorItem      = editorComponent.getText();
	      editorComponent.requestFocus();
	      editorComponent.setCaretPosition(editorItem.length());
	    }
	  else if (field instanceof JTextField)
	    {
	      JTextField textField = (JTextField)field;
	      String     text      = textField.getText();
	      textField.requestFocus();
	      textField.setCaretPosition(text.length());
	    }
	  else if (field instanceof JButton)
	    {
	      JButton button = (JButton)field;
	      button.requestFocus();
	    }
	}
      });
  }

  public static
  JPanel centerLabel(JLabel label)
  {
    JPanel panel = new JPanel();
    // A 1x1 grid stretches the label over the whole panel.
    panel.setLayout(new GridLayout(1,1));
    panel.add(label);
    return(panel);
  }

  public static
  JFrame findJFrameParent(Container container)
  {
    Container parent = container;
    // The walk starts with the container itself, so a JFrame passed in is returned unchanged; null
    // comes back when the parent chain ends without a JFrame.
    while ((parent != null) && !(parent instanceof JFrame))
      {
	parent = parent.getParent();
      }
    return((JFrame)parent);
  }

  public static
  JFrame forceJFrameParent(Container container)
  {
    Container parent = findJFrameParent(container);
    if (parent == null)
      {
	// A new frame that is neither sized nor shown, so the caller always gets a non-null JFrame,
	// even when the container has no frame ancestor.
	parent = new JFrame();
      }
    return((JFrame)parent);
  }

  public static
  JPanel addBorder(Component   component,
		   Border border)
  {
    JPanel           panel = new JPanel();
    panel.setBorder(border);
    panel.setLayout(new BorderLayout());
    // The "Center" constraint lets the component take all the space inside the border.
    panel.add(component, "Center");
    return(panel);
  }

  public static
  JPanel addBevel(Component component,
		  int       bevelType)
  {
    return(addBorder(component, new BevelBorder(bevelType)));
  }

  /*
   * Adds a beveled border around a panel.
   */
  public static
  JPanel addBeveledBorder(Component component)
  {
    Border   beveledBorder   = new BevelBorder(BevelBorder.LOWERED);
    // Five pixels of empty space inside the bevel keep the component off the bevel's edge.
    EmptyBorder borderOfSpace = new EmptyBorder(5,5,5,5);

    JPanel outerPanel = new JPanel(new GridLayout(1,1));
    outerPanel.setBorder(beveledBorder);
    JPanel innerPanel = new JPanel(new GridLayout(1,1));
    innerPanel.setBorder(borderOfSpace);
    innerPanel.add(component);
    outerPanel.add(innerPanel);
    return(outerPanel);
  }

  public static
  JPanel addDoubleBevel(Component component,
			int       bevelType)
  {
    Border bevelBorder      = new BevelBorder(bevelType);
    JPanel innerBeveledPanel = addBorder(component, bevelBorder);
    // Each bevel sits on its own panel, so the component ends up two panels deep inside two
    // borders of the same type.
    JPanel outerBeveledPanel = addBorder(innerBeveledPanel, new BevelBorder(bevelType));
    return(outerBeveledPanel);
  }

  public static
  JPanel addTitledBorder(Component component,
			 String    title,
			 int       justification)
  {
    Border   etchedBorder = new BevelBorder(BevelBorder.LOWERED);
    Border   titledBorder;
    // With a null title the panel gets only the lowered bevel, and justification is ignored.
    if (title != null)
      {
	titledBorder
	  = new TitledBorder(etchedBorder, title, justification, TitledBorder.TOP);
      }
    else
      {
	titledBorder
	  = etchedBorder;
      }

    JPanel titledPanel = new JPanel(new GridLayout(1,1));
    titledPanel.setBorder(titledBorder);
    titledPanel.add(component);
    return(titledPanel);
  }

  public static
  JPanel addMargin(Component component)
  {
    Border marginBorder = getMarginBorder();
    JPanel panel = addBorder(component, marginBorder);
    return(panel);
  }

  /*
   * Returns the width for borders created with getMarginBorder().
   */
  public static
  int getDefaultMargin()
  {
    return(defaultMargin);
  }

  /*
   * Sets the width for borders created with getMarginBorder().
   */
  public static
  void setDefaultMargin(int width)
  {
    defaultMargin = width;
  }

  /*
   * Creates a margin.
   */
  public static
  Border getMarginBorder()
  {
    return(getMarginBorder(defaultMargin));
  }

  public static
  Border getMarginBorder(int width)
  {
    // Uses the same width on all four sides; with the starting default of 12, the component gets
    // 12 pixels of space on each edge.
    EmptyBorder borderOfSpace = new EmptyBorder(width,width,width,width);
    return(borderOfSpace);
  }

  /*
   * Paint now.
   */
  public static
  void paintNow(JComponent jComponent)
  {
    // Paints only the visible part, synchronously; forceRepaint then also triggers a normal
    // repaint, but only for visible components.
    jComponent.paintImmediately(jComponent.getVisibleRect());

    if (jComponent.isVisible())
      {
	forceRepaint(jComponent);
      }
  }

  /*
   * Disable and reenable to force redraw.
   */
  public static
  void forceRepaint(Component component)
  {
    boolean       isEnabled = component.isEnabled();
    boolean       isVisible = component.isVisible();

    // Hiding and disabling first makes the later calls real state changes that trigger a repaint;
    // each flag is restored only if it was set, so a hidden or disabled component stays that way.
    component.setVisible(false);
    component.setEnabled(false);

    if (isVisible)
      {
	component.setVisible(true);
      }

    if (isEnabled)
      {
	component.setEnabled(true);
      }
  }

  /*
   * Use the system look and feel; the current one stays when it cannot be set.
   */
  public static
  void setLookAndFeel()
  {
    try
      {
	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
    catch (Exception e)
      {
      }
  }

  public
  static void redraw(Component rootContainer)
  {
    new UiUtilitiesRedraw(rootContainer);
  }

  public static
  void centerOnScreen(Container component)
  {
    Dimension screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle         targetBounds = component.getBounds();

    if (targetBounds != null)
      {
	// Halves the spare space with integer division: a 400x300 window on a 1920x1080 screen moves
	// to (760, 390). A window larger than the screen gets a negative coordinate.
	component.setLocation((screenSize.width - targetBounds.width) / 2,
			      (screenSize.height - targetBounds.height) / 2);
	repaintAll(component);
      }
  }

  public static
  void centerComponent(Component targetComponent)
  {
    Rectangle parentBounds     = getParentBounds(targetComponent);
    Rectangle targetBounds     = targetComponent.getBounds();

    // Adds the parent's origin to the centred offset: a 200x100 target in a parent at (100, 50) of
    // size 800x600 moves to (400, 300).
    targetComponent.setLocation(
				(parentBounds.x + (parentBounds.width - targetBounds.width) / 2),
				(parentBounds.y + (parentBounds.height - targetBounds.height) / 2));
    repaintAll(targetComponent);
  }

  /*
   * Find the size of the parent.
   */
  public static
  Rectangle getParentBounds(Component targetComponent)
  {
    Rectangle parentBounds = null;
    if (targetComponent.getParent() != null)
      {
	parentBounds = targetComponent.getParent().bounds();
      }

    /* If there is no parent, then just work off of the screen size.
     */
    if (parentBounds == null)
      {
	// The screen rectangle starts at (0, 0), so a component without a parent is centred on the
	// whole screen.
	parentBounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
      }
    return(parentBounds);
  }

  private static final
  void repaintAll(Component component)
  {
    // Hidden components are skipped entirely, so neither paintAll nor forceRepaint runs for them.
    if (component.isVisible())
      {
	/* Paint everything, then force a repaint.
	 */
	component.paintAll(component.getGraphics());
	forceRepaint(component);
      }
  }
}
