package com.valbeza.JExpress;

import com.valbeza.net.CgiEmail;

/**
 * Status logger for the Java Express web site.  Logging is disabled,
 * so this class never sends anything.
 */
public class JExpressStatusLog {

   // Logging is disabled
   final boolean Enabled = false;
   static int sequenceNumber = 0;

   CgiEmail statusEmail;

   /**
    * Return the thread used to send status, or null if no thread was used.
    */
   public Thread getThread() {
      // The constructor shown never creates a CgiEmail, so statusEmail stays null and this returns
      // null.
      return statusEmail != null ? statusEmail.getThread() : null;
   }

   /**
    * @param appData identifies what you are logging; unused while
    * logging is disabled.
    */
   public JExpressStatusLog(String appData) {
   }


} // end class JExpressStatusLog
