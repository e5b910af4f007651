/*
 * Modal dialog helpers built on JOptionPane: yes/no questions that return a boolean, notes with
 * the default button or one named button, and error notes that show the error icon. Each overload
 * without a Component passes null as the parent, which lets JOptionPane choose its default frame.
 * awtNoteError and reportSwingMissing use ErrorDialog instead of JOptionPane.
 */
package com.valbeza.ui;

import com.valbeza.ui.awt.ErrorDialog;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class UiPopups
{
  public
  static boolean ask(Object question)
  {
    return ask(null, question);
  }

  public static
  boolean ask(Component component, Object question)
  {
    int option = JOptionPane.showConfirmDialog(component, question, "Question",
					       JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    boolean result = false;

    // Only the Yes button yields true; No, and closing the dialog (which returns CLOSED_OPTION),
    // both give false.
    if (option == JOptionPane.YES_OPTION)
      {
	result = true;
      }
    return(result);
  }

  /*
   * Useful with switches that really do something different, for example:
   * Continue my typing | Start over typing
   */
  public static
  boolean ask(Object question,
	      String title,
	      String computerNoun,
	      String userNoun)
  {
    return(ask(null, question, title, computerNoun, userNoun));
  }

  public static
  boolean ask(Component component,
	      Object    question,
	      String title,
	      String computerNoun,
	      String userNoun)
  {
    // showOptionDialog returns the index of the pressed button. Index 0, computerNoun, equals
    // YES_OPTION and gives true; userNoun (1) or closing the window (-1) gives false.
    String[] buttonNames = {computerNoun,userNoun};
    int optionType = JOptionPane.YES_NO_OPTION;
    int messageType = JOptionPane.QUESTION_MESSAGE;
    Icon icon = null;
    // The first button, computerNoun, gets the initial focus.
    Object initialValue = buttonNames[0];

    int option = JOptionPane.showOptionDialog(component, question, title,
                                              optionType, messageType, icon,
                                              buttonNames, initialValue);

    /*
     * Like the other questions besides showOptionDialog, it seems
     * best to return true if the user answered yes. In this case,
     * the user answered by selecting the computerNoun.
     */
    boolean result = false;

    if (option == JOptionPane.YES_OPTION)
      {
	result = true;
      }
    return(result);
  }

  public static
  void note(Object note)
  {
    note(null, note);
  }

  public static
  void note(Component component, Object note)
  {
    JOptionPane.showMessageDialog(component, note);
  }

  public static
  void note(Object note, String buttonName)
  {
    note(null, note, buttonName);
  }

  public static
  void note(Component component, Object note, String buttonName)
  {
    // Because custom options are given, they replace the buttons optionType would create; the
    // returned index is dropped because the note has only one answer.
    String[]   buttonNames      = {buttonName};
    Object initialValue     = buttonNames[0];
    int optionType = JOptionPane.YES_NO_OPTION;
    int messageType = JOptionPane.PLAIN_MESSAGE;

    JOptionPane.showOptionDialog(component, note, null, optionType, messageType, null,
				 buttonNames, initialValue);
  }

  // ********************************************************

  public static void noteError(Object message)
  { noteError(null, message); }

  /**
   * Shows the standard OK button under the title "Error".
   */
  public static void noteError(Component component, Object message)
  { JOptionPane.showMessageDialog(component, message, "Error", JOptionPane.ERROR_MESSAGE); }

  /*
   * Same as note but with error icon.
   */
  public static
  void noteError(Object note, String buttonName)
  {
    // The cast selects the Component overload; a bare null would make the call ambiguous with
    // noteError(String, Object, String).
    noteError((Component)null, note, buttonName);
  }

  public static
  void noteError(Component component,
		 Object      note,
		 String   buttonName)
  {
    String[]   buttonNames      = {buttonName};
    Object initialValue     = buttonNames[0];
    int optionType = JOptionPane.YES_NO_OPTION;
    int messageType = JOptionPane.ERROR_MESSAGE;

    JOptionPane.showOptionDialog(component, note, null, optionType, messageType, null,
				 buttonNames, initialValue);
  }

  public static
  void noteError(String title, Object note, String buttonName)
  {
    noteError(null, title, note, buttonName);
  }

  /*
   * Same as note but with error icon.
   */
  public static
  void noteError(Component component, String title, Object note, String buttonName)
  {
    // Works like the untitled version, except that title labels the dialog window.
    String[]   buttonNames      = {buttonName};
    Object initialValue     = buttonNames[0];
    int optionType = JOptionPane.YES_NO_OPTION;
    int messageType = JOptionPane.ERROR_MESSAGE;

    JOptionPane.showOptionDialog(component, note, title, optionType, messageType, null,
				 buttonNames, initialValue);
  }

  /********************
   * Sometimes we want to report errors before the Swing application is started,
   * because that's when configuration-related errors can strike.
   */

  public static
  void awtNoteError(String text)
  {
    // Uses ErrorDialog rather than JOptionPane and passes a fixed "Error" title.
    ErrorDialog.show("Error", text);
  }

  public static
  void reportSwingMissing()
  {
    // The text goes to awtNoteError unchanged; the \n escapes split it into three lines.
    awtNoteError("Unable to start application. If you are using JRE 1.1.x,\n"
		 + "then you need swingall.jar in the classpath. Otherwise,\n"
		 + "be sure to start app from X-Windows environment.");
  }
}
