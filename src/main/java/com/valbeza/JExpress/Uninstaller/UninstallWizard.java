/*
 * Builds the uninstaller's page sequence in this order: an optional confirmation page, any custom
 * pages listed in the "customclasses" property, the uninstall page and the final page. Custom
 * pages are loaded by reflection and built with the wizard's property list and error log, so every
 * page shares one property list taken from JUninstall. Canceling and finishing both end through
 * JUninstall.exit().
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.Wizard;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;

public class UninstallWizard extends Wizard implements UninstallConstants, JExpressConstants {
   private final JUninstall uninstaller;
   private final Log errorLog;
   private final boolean promptUser;

   //  Inherited from Wizard
   public void cancel() {
      // Logs the cancel and lets the base Wizard handle it before the uninstaller exits.
      uninstaller.log("uninstaller canceled");
      super.cancel();
      uninstaller.exit();
   }

   //  Inherited from Wizard
   public void finish() {
      uninstaller.exit();     
   }

   /**
    * Names are separated by whitespace and a trailing ".class" is dropped. For example,
    * "a.b.Extra.class Other" adds "a.b.Extra" and then "Other", in that order.
    */
   void addCustomClasses(String classnames) {
      StringTokenizer st = new StringTokenizer(classnames);
      while (st.hasMoreTokens()) {
         String classname = st.nextToken();
         if (classname.length() > 0) {
            /**
             * Strip ".class"
             */
            String ClassExtension = ".class";
            if (classname.endsWith(ClassExtension)) {
               int length = classname.length() - ClassExtension.length();
               classname = classname.substring(0, length);
            }
            
            addCustomClass(classname);
         }
      }
   }
   
   /**
    * Uses the first public constructor that reflection returns, calling it with (PropertyList,
    * Log). A missing class, a class that is not a WizardPanel, or an exception in the constructor
    * is only logged, and no page is added for that class.
    */
   void addCustomClass(String classname) {
      try {
         Class c = Class.forName(classname);
         Constructor[] constructors;
         try {
            constructors = c.getConstructors();
            if (constructors.length > 0) {
               Constructor constructor = constructors[0];
               Object[] constructorsArgs = new Object[2];
               constructorsArgs[0] = getPropertyList();
               constructorsArgs[1] = errorLog;
               try {
                  addPanel((WizardPanel) constructor.newInstance(constructorsArgs));
                  uninstaller.log("Added " + classname);
               } catch (InvocationTargetException ite) {
                  uninstaller.log("Exception in custom class \"" + classname + '"');
                  uninstaller.log(ite.getTargetException());
               }
            } else {
               uninstaller.log("No constructor found for custom class " + '"' + classname + '"');
            }
         } catch (Exception e) {
            uninstaller.log("Could not instantiate custom class " + '"' + classname + '"', e);
         }
      } catch (Exception e2) {
         uninstaller.log("Could not find " + classname, e2);
      }
   }
   
   PropertyList getPropertyList() {
      return uninstaller.getPropertyList();
   }
   
   UninstallWizard(JUninstall jUninstaller, Log eLog, boolean prompt) {
      uninstaller = jUninstaller;
      errorLog = eLog;
      promptUser = prompt;
      
      // createPanel runs before any addPanel call, and the order of the addPanel calls below sets
      // the order of the pages.
      createPanel();
      
      setDefaultPreviousButtonLabel(Localize.strings().getString("BackButton"));
      setDefaultNextButtonLabel(Localize.strings().getString("NextButton"));
      setDefaultCancelButtonLabel(Localize.strings().getString("CancelButton"));
      setDefaultFinishedButtonLabel(Localize.strings().getString("FinishedButton"));
      
      if (promptUser)
         addPanel(new UserReadyPanel(getPropertyList(), errorLog));
      String classnames = getPropertyList().getProperty("customclasses", "");
      if (classnames != null && classnames.trim().length() > 0)
         addCustomClasses(classnames.trim());
      addPanel(new UninstallPanel(getPropertyList(), errorLog));
      addPanel(new FinalPanel(getPropertyList(), errorLog));
   }
}
