/*
 * Asks the user to confirm the uninstall before the uninstall page runs, showing a localized
 * question that includes the program name. The "silentUninstall" and "programName" properties are
 * read once when the page is built. In silent mode each activation goes straight to the next page
 * without showing the question. The Next button is relabeled "Yes" and uses the finished-button
 * icon, so it serves as the confirmation. Messages go to a separate "ready.log".
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.JWordWrapLabel;
import com.valbeza.ui.UiLayoutUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class UserReadyPanel extends WizardPanel implements UninstallConstants, JExpressConstants {
   private static final boolean debug = false;
   
   // Resources
   
   private final Log errorLog;
   private final Log uninstallLog;

   // Control and display
   
   private final boolean silent;
   private final String programName;
   private String uninstallQuestion;
   private JTextArea questionField;
   private JWordWrapLabel label;

   //  Inherited from WizardPanel:  setActive
   public void setActive(boolean active) {
      if (active) {
         if (silent) {
            log("skip prompting user");
            showNextPanel();
         } else
            updatePanel();
      }
   }
   
   //  Inherited from WizardPanel:  getName
   public String getName() {
      return "ReadyPanel";
   }
   
   //  Inherited from WizardPanel:  isPreviousButtonEnabled
   public boolean isPreviousButtonEnabled() {
      boolean enable = false;
      // Back is enabled only when the wizard's most recent page index is lower than this page's
      // index.
      if (getMostRecentPanelIndex() < getPanelIndex())
         enable = true;
      return enable;
   }
   
   //  Inherited from WizardPanel:  getNextButtonLabel
   public String getNextButtonLabel() {
      return Localize.strings().getString("Yes");
   }

   //  Inherited from WizardPanel:  getNextButtonIconName
   public String getNextButtonIconName() {
      return getDefaultFinishedButtonIconName();
   }
   
   /**
    * Runs on each non-silent activation and writes the question text back into the text area. The
    * null checks cover a call made before getQuestionPanel has created the field.
    */
   protected void updatePanel() {
      if (questionField != null && uninstallQuestion != null) {
         UiLayoutUtilities.update(questionField, uninstallQuestion);
         log("updated standard panel");
      }
   }
   
   protected void setupPanel() {
      // Main panel... add the center panel
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBorder(UiLayoutUtilities.getMarginBorder());

      JPanel panel = new JPanel();
      GridBagControl gb = new GridBagControl(panel);   
      
      gb.endRow(getQuestionPanel());
      
      // Center... add the question panel
      add(panel, BorderLayout.CENTER);
      
      log("set up standard panel");
   }
   
   /**
    * MinColumns sets the text area's starting width, while the scroll pane's preferred 300 by 100
    * size sets the space it takes in the layout.
    */
   protected JPanel getQuestionPanel() {
      int MinRows = 5;
      int MinColumns = 250;
      int Height = 100;
      int Width = 300;
      
      JPanel panel = new JPanel(new BorderLayout());
      GridBagControl gb = new GridBagControl(panel);   
      
      Color backgroundColor = panel.getBackground();
      
      // The program name is passed as an argument, so the localized "UninstallNow" text includes
      // it.
      uninstallQuestion = Localize.strings().getString("UninstallNow", programName);
      questionField = new JTextArea(MinRows, MinColumns);
      questionField.setText(uninstallQuestion);
      // A read-only, word-wrapped text area with the panel's background looks like a multi-line
      // label rather than an input field.
      questionField.setEditable(false);
      questionField.setLineWrap(true);
      questionField.setWrapStyleWord(true);
      questionField.setBackground(backgroundColor);

      // Both scrollbars are turned off and the border is removed, so only the wrapped text shows
      // inside the fixed-size area.
      JScrollPane scrollPane = new JScrollPane(
         ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, 
         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

      scrollPane.setPreferredSize(new Dimension(Width, Height));
      scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
      scrollPane.getViewport().setBackground(backgroundColor);
      scrollPane.getViewport().add(questionField);

      gb.endRow(scrollPane);
      
      log("set up standard question");
      
      return panel;
   }
   
   protected void log(String s) {
      uninstallLog.write(s);
   }
   
   private final void initFields() {
      // Control and display
      uninstallQuestion = null;
      questionField = null;
      label = new JWordWrapLabel();
   }
   
   public UserReadyPanel(PropertyList properties, Log errorLogFile) {
      super(properties, errorLogFile);
      
      initFields();
      
      // Resources
      
      errorLog = errorLogFile;
      uninstallLog = new Log("ready.log");
      
      // Configuration
      
      silent = getPropertyList().getBooleanProperty("silentUninstall", false);
      programName = getPropertyList().getProperty("programName", "");
      
      log("Silent uninstall: " + silent);
      log("Program name: " + programName);
      
      setupPanel();
   }
}
