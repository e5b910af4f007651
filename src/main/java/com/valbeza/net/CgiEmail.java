package com.valbeza.net;

import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * CgiEmail sends information to a server using its cgi (cgiemail)
 * and a pre-written html file.  The html file it references must be
 * on the server, and it must contain forms elements (any elements) with
 * names that are the same as the keys in this class' Properties.
 *
 * <p>
 * CgiEmail does a couple of things to make life simpler.
 * <ol>
 *   <li>It determines the IP address of the client.
 *   <li>It runs as a thread so it does not hold up your application.
 *   <li>It guards against exceptions caused by lack of network
 *       connectivity.
 * </ol>
 */
public class CgiEmail implements Runnable {
   
   /**
    * Shared by every instance and read only in the constructor, so changing it leaves already
    * started threads running.
    */
   static boolean enabled = true;
   public static void setEnabled(boolean e) {
      enabled = e;
   }
   public static boolean getEnabled() {
      return enabled;
   }

   Properties properties;
   String formfile;
   Thread thread;

   /**
    * Return the thread used to send status via cgi, or null if no
    * thread was used.  Classes using CgiEmail can wait on it until
    * the status is logged before exiting.
    */
   public Thread getThread() {
      return thread;
   }

   /**
    * Sends each key/value pair of the properties, plus the local IP
    * address, as query parameters to the cgi.
    */
   @Override
   public void run() {
      // Every failure, errors included, is swallowed; the thread just ends and callers cannot tell
      // whether the server got the request.
      try {
         StringBuffer urlString = new StringBuffer("http://www.statuslog.example/cgi-bin/cgiemail/");
         urlString.append(formfile);
         urlString.append("?");
         String name, value;
         // propertyNames also lists keys from the Properties defaults, and a property named
         // ipAddress would be sent twice.
         Enumeration avPairs = properties.propertyNames();
         while (avPairs.hasMoreElements()) {
            name = (String)avPairs.nextElement();
            value = properties.getProperty(name, "");
            // Encoding handles supplied space and few other characters.
            urlString.append(name+'='+URLEncoder.encode(value)+'&');
         } // end while pairs are left
         // Each pair above already ends with '&', so the last parameter needs no separator.
         urlString.append("ipAddress="+URLEncoder.encode(getLocalIpAddress()));
         URL url = new URL(urlString.toString());
         URLConnection urlConnection = url.openConnection();
         urlConnection.connect();
         // Get the connection's content so the server receives
         // the request as a complete set of data.
         urlConnection.getContent();
      } catch (ExceptionInInitializerError eiie) {
         // Ignore exception if we cannot email a status log
      } catch (NoClassDefFoundError ncde) {
         // Ignore exception if we cannot email a status log
      } catch (java.net.UnknownHostException uhe) {
         // Ignore exception if we cannot email a status log
      } catch (java.net.NoRouteToHostException nrte) {
         // Ignore exception if we cannot email a status log
      } catch (Throwable t) {
         // Ignore exception if we cannot email a status log
      }
   }

   String getLocalIpAddress() {
      String address = "unknown";
      try {
         // This connects to the server only to learn which local address routes there; if anything
         // fails, "unknown" is returned.
         Socket s = new Socket("www.statuslog.example", 80);
         InetAddress local = s.getLocalAddress();
         s.close();
         byte[] localBytes = local.getAddress();
         address = ipByteString(localBytes,0)+'.'+
                   ipByteString(localBytes,1)+'.'+
                   ipByteString(localBytes,2)+'.'+
                   ipByteString(localBytes,3);
      } catch (ExceptionInInitializerError eiie) {
         // Ignore exception
      } catch (NoClassDefFoundError ncde) {
         // Ignore exception
      } catch (Throwable t) {
         // Ignore exception
      }
      return address;
   }

   /**
    * Java bytes are signed, so 192 reads as -64; adding 256 gives back 192.
    */
   String ipByteString(byte bytes[], int i) {
      int b;
      b = bytes[i];
      if (b < 0) {
         b += 256;
      }
      return String.valueOf(b);
   }

   /**
    * @param p a set of key/value pairs that must match form field
    *        element names on the html file
    * @param file the html form file on the server
    */
   public CgiEmail(Properties p, String file) {
      properties = p;
      formfile = file;
      // When disabled, no thread exists, nothing is sent and getThread returns null.
      if (enabled) {
          // A normal (non-daemon) thread, so callers can wait on it
          // through getThread().
          thread = new Thread(this);
          thread.start();
      }
   }


} // end class CgiEmail
