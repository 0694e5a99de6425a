/*
 * Starts an external program named by a system property, or, for the browser, by a QSMProp value.
 * Its argument is built from the local host address and the port of the HTTP service found through
 * the ServiceManager. launchBrowser and launchMonitor take the same path: check the command, build
 * the argument, look up the HTTP server, exec the command, then call LoadLabelProperties and show
 * the launch message on the SocketStatusWriter. msgPrefix, msgSuffix and resources are shared
 * static state that LoadLabelProperties fills just before each message is built.
 */
package qlc.qsm.util;

import java.net.InetAddress;
import java.util.Hashtable;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.QSMWindow;
import qlc.qsm.framework.ServiceManager;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;
import qlc.qsm.log.SocketStatusWriter;
import qlc.qsm.server.HTTPServer;

/**
 * To auto open a browser or monitor
 */
public class AutoLaunch {
   public static final String EMPTY = "";
   /**
    * Set only by launchBrowser after a successful exec, so it stays empty when the HTTP server is
    * disabled or the launch fails.
    */
   public static String  launchMsg = "";

   public static String getLaunchMsg() {
      return launchMsg;
   }
   /**
    * To auto open a browser
    */

   public static boolean launchBrowser() {
      String[] p = null;

      String runtimeCMD = System.getProperty(decryptString(""));
      if (runtimeCMD == null) {
         runtimeCMD = QSMProp.getInstance().getValue(decryptString(""));
      }
      // A blank command means no launch is configured, so false is returned before any host or
      // service lookup.
      if (runtimeCMD.trim().equals(EMPTY)) return false;

      try {
         String addr = InetAddress.getLocalHost().getHostAddress();
         if (Logger.debugOut) System.out.println(decryptString("") + addr);

         StringBuffer args = new StringBuffer(decryptString(""));
         args.append(addr);
         args.append(EMPTY);

         ServiceManager manager =
               (ServiceManager)QSMRuntime.getManager(decryptString(""));
         if (Logger.debugOut) System.out.println(decryptString("") + manager);

         HTTPServer httpServer = (HTTPServer)manager.getService(ServiceManager.HTTP);
         if (Logger.debugOut) System.out.println(decryptString("") + httpServer);
         // Without an HTTP service there is no port to put in the argument, so the launch fails.
         if (httpServer == null) {
            return false;
         }
         // A disabled server counts as success: true is returned without starting anything or
         // setting launchMsg.
         if (!httpServer.isEnabled()) {
            if (Logger.debugOut) System.out.println(decryptString(""));
            return true;
         }
         int port = httpServer.getPort();
         if (Logger.debugOut) System.out.println(decryptString("") + port);
         args.append(port);
         args.append(EMPTY);
         if (Logger.debugOut) System.out.println(decryptString("") + args.toString());

         // Passing a two-element array to exec hands the whole argument to the program as one
         // argument, with no shell splitting on spaces.
         p = new String[]{runtimeCMD, args.toString()};

         if (Logger.debugOut) System.out.println(decryptString(""));
         Runtime.getRuntime().exec(p);
         if (Logger.debugOut) System.out.println(decryptString(""));
         SocketStatusWriter statusWriter = SocketStatusWriter.getInstance();
		 // Must run before the message is built, since msgPrefix and msgSuffix are set only here.
		 LoadLabelProperties();
         statusWriter.show(msgPrefix + QSMConf.ProductName + msgSuffix + p[1]);
         if (QSMConf.getDashBoardState()) {
            QSMWindow qw = QSMWindow.getInstance();
            qw.setDashBoardText(msgPrefix + QSMConf.ProductName + msgSuffix + p[1]);
         }
         launchMsg = msgPrefix + QSMConf.ProductName + msgSuffix + p[1];
      }
      catch (Exception e) {
         // Any failure, from host lookup to exec, is printed, logged as an error and reported as
         // false.
         e.printStackTrace();
         writeELog(decryptString(""), "", e.getMessage());
         return false;
      }
      return true;
   }


   /**
    * To auto open a monitor
    */
   public static boolean launchMonitor() {
      String runtimeCMD = System.getProperty(decryptString(""));
      // Unlike launchBrowser there is no QSMProp fallback, so an unset property ends the launch.
      if (runtimeCMD == null) return false;
      if (runtimeCMD.trim().equals(EMPTY)) return false;

      try {
         SocketStatusWriter statusWriter = SocketStatusWriter.getInstance();
         String addr = InetAddress.getLocalHost().getHostAddress();
         // Uses the status writer's own port, so the launched program is given the address this
         // writer listens on.
         String monitorAddr = decryptString("") + addr + decryptString("") + statusWriter.getPort();
         if (Logger.debugOut) System.out.println(decryptString("") + addr);

		 StringBuffer args = new StringBuffer(decryptString(""));
         args.append(addr);
         args.append(EMPTY);

         ServiceManager manager =
               (ServiceManager)QSMRuntime.getManager(decryptString(""));
         if (Logger.debugOut) System.out.println(decryptString("") + manager);

         HTTPServer httpServer = (HTTPServer)manager.getService(ServiceManager.HTTP);
         if (Logger.debugOut) System.out.println(decryptString("") + httpServer);
         if (httpServer == null) {
            return false;
         }
         if (!httpServer.isEnabled()) {
            if (Logger.debugOut) System.out.println(decryptString(""));
            return true;
         }
         int port = httpServer.getPort();
         if (Logger.debugOut) System.out.println(decryptString("") + port);
         args.append(port);
         args.append(EMPTY);
         // The monitor address follows the HTTP port, so one argument carries both endpoints.
         args.append(monitorAddr);
         if (Logger.debugOut) System.out.println(decryptString("") + args.toString());
         String[] p = new String[]{runtimeCMD, args.toString()};
         if (Logger.debugOut) System.out.println(decryptString(""));
         Runtime.getRuntime().exec(p);
         if (Logger.debugOut) System.out.println(decryptString(""));

		 LoadLabelProperties();
         // Only the status writer shows this message; neither launchMsg nor the dashboard text is
         // set here.
         statusWriter.show(msgPrefix + QSMConf.ProductName + msgSuffix + p[1]);
      }
      catch (Exception e) {
         e.printStackTrace();
         writeELog(decryptString(""), "", e.getMessage());
         return false;
      }
      return true;
   }

private static String msgPrefix;
private static String msgSuffix;

// Loads the localized prefix and suffix of the launch message
private static void LoadLabelProperties() {
	try {
		LangResourceWrapper wrapper = null;

		// In debug mode the shared wrapper is skipped and a fresh one is built from langConf.
		if (!Logger.debugOut) wrapper = QSMConf.QSMLangResourceWrapper;
		if (wrapper == null) wrapper = new LangResourceWrapper(QSMConf.langConf);

		resources = wrapper.getAllResourcesHash(decryptString(""));
		wrapper = null;
		msgPrefix = (String)resources.get(decryptString(""));
		// The suffix gets a leading space; a missing key makes it a space followed by the text
		// null.
		msgSuffix = " " + (String)resources.get(decryptString(""));
		}
	catch (Exception e) {
		// Errors are only logged, so the prefix and suffix keep whatever values they held before.
		writeELog(decryptString(""), decryptString(""), e.getMessage());
		}
   }
private static Hashtable resources;

   private void writeNLog(String s) {
      QSMRuntime.writeNormalLog(s);
   }

   private static void writeELog(String msg, String arg, String details) {
      // Joins message, argument and details between fixed separators into one error-log entry.
      QSMRuntime.writeErrorLog(decryptString("")+ msg + decryptString("") + arg + decryptString("") + details);
   }



   /**
    * For test
    */
   public static void main(String[] p) {
	   // Sets the command property first, so launchBrowser finds it without falling back to
	   // QSMProp.
	   System.setProperty(decryptString(""), decryptString(""));

       launchBrowser(); 
}

	private static String decryptString(String input) {
		char ch[] = input.toCharArray();
		int t = 0;
		int ch_len = ch.length;
		// XOR each char with a key that repeats every five positions
		do {
			// The key byte cycles with t % 5; for example t = 7 gives 7 % 5 = 2 and uses 0x4e. XOR
			// is its own inverse, so applying the same loop twice returns the input.
			ch[t] ^= ((t % 5) == 0)? 0x57:(((t % 5)==1)? 0x73:(((t % 5)==2)? 0x4e:(((t % 5)==3)? 0x62: 0x03)));
			t++;
		} while (t < ch_len);
		String tmp = new String(ch);
		return tmp;
	}



}
