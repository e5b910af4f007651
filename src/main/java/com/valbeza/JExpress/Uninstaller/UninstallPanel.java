/*
 * Runs the actual uninstall as a wizard page, on a background thread started each time the page is
 * activated. The run reads the program name, application folder and instructions file path from
 * the shared property list. It then turns each line of the instructions file into an
 * UninstallCommand, hands the list to Uninstall with this page's status label and progress bar,
 * and stores the outcome in the "uninstallOk" property before moving on. The constructor builds
 * the labels and the command Vector, so they exist before any run. All three buttons stay disabled
 * while it works.
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.AutoProgressBar;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiLayoutUtilities;
import com.valbeza.ui.UiPopups;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

final class UninstallPanel extends WizardPanel implements Runnable, JExpressConstants, UninstallConstants {

   private static final boolean debug = false;
    
   // Resources
   private final Log uninstallLog;
   private final Log errorLog;
   
   // Control and display
   
   private JLabel product;
   private JLabel action;
   private JLabel status;
   private JProgressBar summaryProgressBar;
   private AutoProgressBar autoProgress;
   private boolean summaryProgressCountUpdates;
   private int summaryProgressCount;
   private int maxProgress;

   // Data -- the program logic
   
   private Vector commands;
   private String appDir;
   private String programName;
   private String instructionsFilename;
   private String userHomeDirname;
   private String javaHomeDirname;
   
   //  Inherited from WizardPanel:  setActive
   final public void setActive(boolean active) {
      // Each activation starts a new thread, so the work below runs off the Swing event thread.
      if (active)
         new Thread(this).start();
   }
   
   //  Inherited from Runnable:  run
   final public void run() {
      // On the first run this creates the AutoProgressBar around the summary bar; on later runs it
      // restarts the existing one.
      startAutoProgress();
      
      // Get the program name
      programName = getPropertyList().getProperty("programName", "");

      // Get the application directory
      appDir = getPropertyList().getProperty("applicationDirectory", "");

      // Set the instructions filename.
      instructionsFilename = getPropertyList().getProperty("instructionsPathname", "");

      // The folders that [$UserHomeDir] and [$JavaHomeDir] stand for.
      userHomeDirname = System.getProperty("user.home");
      // These fill in the [$UserHomeDir] and [$JavaHomeDir] placeholders when each instruction
      // line is parsed.
      javaHomeDirname = System.getProperty("java.home");
      
      // Show the program name
      product.setText(programName);
      
      // Set the status
      String message = Localize.strings().getString("PreparingToUninstall") + " " + programName;
      setStatus(message);
     
      // Parse the instructions file, building a Vector of commands
      //  We're done if there's a parse error
      boolean ok = parseCommands();
     
      // Uninstall only runs when every step of reading the file succeeded; otherwise ok stays
      // false and nothing is removed.
      if (ok) {
         Uninstall uninstall = new Uninstall(appDir, Localize.strings(), uninstallLog);
         ok = uninstall.uninstallApp(commands, status, summaryProgressBar);
      }
      
      // Pages built on the same property list, such as the final page, can read this result.
      getPropertyList().setBooleanProperty("uninstallOk", ok);
      
      log("uninstalled successfully: " + ok);
      
      // Stops the automatic animation and fills the bar, so it shows complete whether or not the
      // uninstall succeeded.
      stopAutoProgress();
      
      // Continue to the next page, if there is one.
      showNextPanel();
   }
   
   //  Inherited from WizardPanel:  getName
   final public String getName() {
      return "UninstallPanel";
   }
   
   //  Inherited from WizardPanel:  isPreviousButtonEnabled
   final public boolean isPreviousButtonEnabled() {
      return false;
   }
   
   //  Inherited from WizardPanel:  isNextButtonEnabled
   final public boolean isNextButtonEnabled() {
      return false;
   }
   
   //  Inherited from WizardPanel:  isCancelButtonEnabled
   final public boolean isCancelButtonEnabled() {
      return false;
   }
   
   /**
    * Returns false and shows a popup if the file cannot be opened or read; a line that does not
    * parse is only logged and does not make this false. An empty instructionsPathname fails at
    * open and reports NoInstructionsFile.
    */
   final boolean parseCommands() {
      BufferedReader in;
      boolean parseOk = true;
      setStatus(getLocalizedString("ParsingCommands"));
      
      try {
         in = new BufferedReader(new FileReader(instructionsFilename));
         
         // Read errors are caught here, so close() below still runs; a failure to open or close
         // falls to the outer catch instead.
         try {
            String line = in.readLine();
            
            while (line != null) {
               parseCommand(line);
               line = in.readLine();
            }
         } catch (IOException e) {
            UiPopups.note(getLocalizedString("ErrorReadingFile") + ' ' + instructionsFilename, getLocalizedString("Ok"));
            parseOk = false;
         }
         
         in.close();
      } catch (Exception e) {
         UiPopups.note(getLocalizedString("NoInstructionsFile") + ' ' + instructionsFilename, getLocalizedString("Ok"));
         parseOk = false;
      }
      
      return parseOk;
   }
     
   /**
    * Placeholders are replaced before splitting on tabs. For example, "cmd\t[$AppDir]/lib" with
    * appDir "/opt/app" gives the command "cmd" with one argument, "/opt/app/lib".
    */
   private final void parseCommand(String line) {
      String newLine = line;
      
      // Substitute variables
      newLine = replaceVariable(newLine, "[$AppDir]", appDir);
      newLine = replaceVariable(newLine, "[$UserHomeDir]", userHomeDirname);
      newLine = replaceVariable(newLine, "[$JavaHomeDir]", javaHomeDirname);
      newLine = replaceVariable(newLine, "[$AppDir]", appDir);
      
      // Tokenize line:  first token is command, the rest are data.
      StringTokenizer tokens = new StringTokenizer(newLine, "\t");
      
      // Skip if no tokens
      if (tokens.hasMoreTokens()) {
         // Put the tokens into a vector for processing
         String commandName = tokens.nextToken();
         java.util.Vector args = new java.util.Vector();
         
         while (tokens.hasMoreTokens())
            args.add(tokens.nextToken());
         
         // If UninstallCommand rejects the line, it is logged and skipped, and parsing goes on
         // with the next line.
         try {
            commands.add(new UninstallCommand(commandName, args));
         } catch (Exception e) {
            log("BadCommand:  " + '"' + line + '"');
            log(e);
         }
      } else {
         log("BadCommand:  " + '"' + line + '"');
      }
   }
   
   /**
    * Replaces every occurrence by searching again from the start after each change. For example,
    * "[$AppDir]/a\t[$AppDir]/b" with "/x" becomes "/x/a\t/x/b".
    */
   private final String replaceVariable(String line, String variable, String replacement) {
      String newLine = line;
      int index = newLine.indexOf(variable);
      
      while (index != -1) {
         newLine = newLine.substring(0, index) + replacement + newLine.substring(index + variable.length());
         index = newLine.indexOf(variable);
      }
      
      return newLine;
   }
    
   private final boolean setupPanel() {
      boolean ok = true;
      
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBorder(UiLayoutUtilities.getMarginBorder());

      // Standard constraints
      GridBagConstraints c = GridBagControl.getDefaultConstraints();
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;

      JPanel uninstallerPanel = new JPanel();
      uninstallerPanel.setLayout(new BorderLayout());
      JPanel panel = new JPanel();
      GridBagControl gb = new GridBagControl(panel);   
      gb.addVerticalSpace();
      gb.addCentered(createNoticesPanel());
      gb.addVerticalSpace();
      gb.endRow(c, createProgressPanel());
      gb.addVerticalSpace();
      gb.addCentered(createCopyrightPanel());

      uninstallerPanel.add(panel);
      add(uninstallerPanel, BorderLayout.CENTER);

      return ok;
   }
   
   private final JPanel createNoticesPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      GridBagControl gb = new GridBagControl(panel);    
      JLabel label = new JLabel(getLocalizedString("Uninstalling"), SwingConstants.CENTER);
       LocaleTranslator.setFont(label, new Font("Dialog", Font.BOLD, 12));
      // The space-filled text gives the label some width until run sets the real program name.
      product = new JLabel("                   ", SwingConstants.CENTER);
       LocaleTranslator.setFont(product, new Font("Dialog", Font.BOLD, 12));
      gb.endRow(label);
      gb.endRow(product);
      gb.addBlankRow();
      return panel;
   }
   
   private final JPanel createProgressPanel() {
      // Status panel
      int BorderMargin = 25;
      JPanel statusPanel = new JPanel(new BorderLayout());
      statusPanel.setBorder(UiLayoutUtilities.getMarginBorder(BorderMargin));
      // This GridLayout replaces the BorderLayout, so the CENTER constraint below has no effect;
      // the bar and the status label stack in the order they are added.
      statusPanel.setLayout(new GridLayout(2, 1));

      // Summary (global) progress display
      summaryProgressBar = new JProgressBar();
      statusPanel.add(summaryProgressBar, BorderLayout.CENTER);
      
      // Status
      status = new JLabel("");
      statusPanel.add(status);
      return statusPanel;
   }
   
  private final JPanel createCopyrightPanel() {
    JPanel panel = new JPanel();
    Font font = new Font("Dialog", Font.PLAIN, 10);
     GridBagControl gb = new GridBagControl(panel);
     JLabel copyright = new JLabel("Copyright \u00a9 1997-2007 Sample Vendor", SwingConstants.CENTER);
     LocaleTranslator.setFont(copyright, font);
     JLabel rights = new JLabel(Localize.strings().getString("RightsReserved"), SwingConstants.CENTER);
     LocaleTranslator.setFont(rights, font);
    gb.add(copyright);
    gb.endRow(rights);
    return panel;
  }

   private final void startAutoProgress() {
      if (autoProgress != null)
         autoProgress.start();
      else
         autoProgress = new AutoProgressBar(summaryProgressBar);
   }

   private final void stopAutoProgress() {
      if (autoProgress != null) {
         autoProgress.stop();
         autoProgress.maximize();
      }
   }

   /**
    * The null check lets this run before the progress panel has created the label; the message is
    * logged either way.
    */
   private final void setStatus(String msg) {
      if (status != null)
         status.setText(msg);

      log(msg);
   }

   private final void setAction(String msg) {
      if (action != null) {
          LocaleTranslator.setFont(action, new Font("Dialog", Font.BOLD, 12));
         action.setText(msg);
      }
   }

   private final String getLocalizedString(String key) {
      return Localize.strings().getString(key);
   }

   private final void log(String s) {
      uninstallLog.write(s);
   }

   private final void log(Exception e) {
      uninstallLog.write(e);
   }

   /**
    * Clears the UI and data fields before the constructor assigns them; setupPanel and the run
    * recreate what they need.
    */
   private final void initFields() {
      // Control and display
      
      product = null;
      action = null;
      status = null;
      summaryProgressBar = null;
      autoProgress = null;
      
      // Data -- the program logic
      
      commands = null;
      appDir = null;
      programName = null;
      instructionsFilename = null;
      userHomeDirname = null;
      javaHomeDirname = null;
   }

   /**
    * The order matters: the command Vector must exist before parseCommand adds to it, and
    * setupPanel creates the labels and progress bar that run later updates.
    */
   public UninstallPanel(PropertyList properties, Log errorLogFile) {
      super(properties, errorLogFile);
      
      initFields();
      
      // Resources
      errorLog = errorLogFile;
      uninstallLog = new Log("juninstall.log");
      
      // Data -- the program logic
      
      commands = new Vector();
            
      setupPanel();
   }
}
