/*
 * Boots and stops a server runtime whose state is mostly static and shared through static
 * accessors. The constructor resets the manager registry and network ACL and loads UI labels, then
 * startup() shows memory figures, runs load() and registers a JVM shutdown hook. load() runs a
 * sanitizer, opens logging, builds a thread pool from ini settings, initialises the service
 * managers and user manager, starts auto-start services and reads ACL settings that save() later
 * writes back. safeShutdown() stops services and servers and halts the JVM; shutdown() and the
 * hook both lead to it.
 */
package qlc.qsm;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import qlc.qsm.framework.NetworkACL;
import qlc.qsm.framework.QSMService;
import qlc.qsm.framework.QSMServiceManager;
import qlc.qsm.framework.RunTime;
import qlc.qsm.framework.ServiceManager;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.LogManager;
import qlc.qsm.log.Logger;
import qlc.qsm.log.QSMLogConf;
import qlc.qsm.manager.QSMUserManager;
import qlc.qsm.server.HTTPServer;
import qlc.qsm.server.ldap.ldapv3.LDAPCore;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.QSMSanitizer;
import qlc.qsm.util.pool2.PoolConfig;
import qlc.qsm.util.pool2.PoolManager;
import qlc.qsm.util.help.MemoryProcessor;

/**
 * Instance methods drive startup and shutdown, while registry, ACL, logging and services sit in
 * static fields, so every instance shares one runtime state.
 */
public final class QSMRuntime implements RunTime {
	
	/**
	 * Persisted start-dialog flag: save() writes it and load() reads it back, defaulting to true
	 * when the ini value cannot be read.
	 */
	public static boolean enableStartDlg = true;
	public static boolean isSafeClose = true;
	private static java.text.SimpleDateFormat date;
	private static String timestamp;
	/**
	 * Registry filled by load() with the log, QSM service, core service and user managers; it is
	 * created only by the constructor, so static lookups before any instance exists throw a
	 * NullPointerException.
	 */
	public static HashMap managerEntries;
	private static LogManager logManager;
	private static ServiceManager serviceManager;
	private static QSMServiceManager qsmServiceManager;
	/**
	 * Filled in load(): this table maps each service's short name to its full name, a separator
	 * and its version, and the next maps full name to version.
	 */
	public static Hashtable QSMSEVICE = new Hashtable();
	public static Hashtable QSMSEVICEDETAIL = new Hashtable();
	private QSMUserManager qusrMgr = null;
	public static final String LOGMANAGER = "";
	public static final String SERVICEMANAGER = "";
	public static final String QSMSERVICEMANAGER = "";
	private static String confFile = QSMConf.getConfigPath()
			+ decodeString("");
	private static boolean formFilled;
	private static boolean formSent;
	private static boolean shutdownDone = false;
	MemoryProcessor mpro = null;
	static Logger logWriter = null;
	private Hashtable hash_LblProperties;
	private String str_Lbl_LicenceType;
	private static String str_Lbl_ShuttingService;
	private static String qsmIniVersion = decodeString("");
	private static NetworkACL networkACL;
	private static boolean enableACL;

	/**
	 * Each new instance replaces the shared registry and ACL and clears the ACL flag, dropping
	 * whatever an earlier instance had set up.
	 */
	public QSMRuntime() {
		managerEntries = new HashMap();
		networkACL = new NetworkACL();
		enableACL = false;
		loadLabelProperties();
	}

	/**
	 * Exceptions thrown by load() propagate out of startup(), so the shutdown hook is registered
	 * only after a load that completes.
	 */
	public void startup() {
		String mins;
		String maxs;
		String freeS;
		String msg = " ";
		mpro = MemoryProcessor.getInstance();
		mins = mpro.getMemoryBlocks(decodeString(""));
		maxs = mpro.getMemoryBlocks(decodeString(""));
		freeS = mpro.getMemoryBlocks(decodeString(""));
		// Each trimmed part is appended only when non-empty; with only the maximum present, msg
		// becomes the leading space, the separator and that value.
		mins = mins.trim();
		maxs = maxs.trim();
		freeS = freeS.trim();
		if (mins.length() != 0) {
			msg += mins;
		}
		if (maxs.length() != 0) {
			msg += decodeString("");
			msg += maxs;
		}
		if (freeS.length() != 0) {
			msg += decodeString("");
			msg += freeS;
		}
		if (QSMConf.getDashBoardState() == true) {
			QSMWindow.getInstance()
					.setDashBoardText(str_Lbl_LicenceType + msg);
		}
		putTStamp(decodeString(""), true);
		boolean loads = load();
		putTStamp(decodeString(""), false);
		if (loads == false) {
			if (Logger.debugOut) {
				this.writeErrorLog(decodeString(""));
			}
			System.out.println(decodeString(""));
			return;
		}
		// A failure to register the hook is printed and logged but does not undo the loaded
		// services.
		try {
			Runtime runt = Runtime.getRuntime();
			runt.addShutdownHook(new ShutdownHook(this));
			System.out.println(decodeString(""));
		}
		catch (Throwable x) {
			System.out.println(decodeString(""));
			this.writeErrorLog(decodeString(""));
		}
	}

	public static Object getManager(String name) {
		return managerEntries.get(name);
	}

	public Object getSManager(String name) {
		return new Object();
	}

	public static boolean isACLEnabled() {
		return enableACL;
	}

	public static NetworkACL getACL() {
		return networkACL;
	}

	public static void setACL(NetworkACL acl) {
		networkACL = acl;
	}

	/**
	 * Synchronized so concurrent saves do not interleave writes to the same file; it returns false
	 * when saveFile() reports failure or when any exception occurs, which is logged.
	 */
	public static synchronized boolean save() {
		Enumeration patterns;
		try {
			IniFile ini = new IniFile(confFile);
			ini.setValue(decodeString(""), decodeString(""), qsmIniVersion);
			ini.setValue(decodeString(""), decodeString(""), enableACL);
			int acl_mode = networkACL.getMode();
			// Only DENY selects the first mode string; every other mode is saved as the second,
			// matching load(), which maps one string to GRANT and everything else to DENY.
			if (acl_mode == NetworkACL.DENY) {
				ini.setValue(decodeString(""), decodeString(""), decodeString(""));
			}
			else {
				ini.setValue(decodeString(""), decodeString(""), decodeString(""));
			}
			if (enableStartDlg) {
				ini.setValue(decodeString(""), decodeString(""), decodeString(""));
			}
			else {
				ini.setValue(decodeString(""), decodeString(""), decodeString(""));
			}
			// Each ACL pattern is stored as a key with value 1, so load() can rebuild the list
			// from the section's variable names.
			patterns = networkACL.elements();
			while (patterns.hasMoreElements()) {
				ini.setValue(decodeString(""), (String) patterns.nextElement(), 1);
			}
			if (!ini.saveFile()) {
				return false;
			}
		}
		catch (Exception ioe) {
			writeErrorLog(decodeString(""));
			return false;
		}
		return true;
	}

	/**
	 * Phases run in a fixed order because later ones depend on earlier ones: logging must exist
	 * before managers log, and the service manager must be registered before safeShutdown() looks
	 * it up. Failures of the log or core service manager throw a RuntimeException; most other
	 * phases only report and continue.
	 */
	public boolean load() {
		boolean initSuccess;
		int initialSize;
		int minIdle;
		int maxSize;
		int growStep;
		int shrinkStep;
		int checkSeconds;
		PoolConfig poolConfig;
		try {
			putTStamp(decodeString(""), true);
			QSMSanitizer qsa;
			qsa = new QSMSanitizer();
			qsa.perform();
			putTStamp(decodeString(""), false);
		}
		catch (Exception e) {
			dOut(decodeString(""));
			writeErrorLog(decodeString(""));
		}
		putTStamp(decodeString(""), true);
		logManager = new LogManager(new QSMLogConf());
		logWriter = logManager.openLog(decodeString(""));
		boolean isInitSuccess = true;
		// A throwing first load() gets exactly one retry; an exception from the retry propagates
		// out of load().
		try {
			isInitSuccess = logManager.load();
		}
		catch (Exception e) {
			isInitSuccess = logManager.load();
		}
		initSuccess = isInitSuccess;
		if (!initSuccess) {
			writeErrorLog(decodeString(""));
			throw new RuntimeException(decodeString(""));
		}
		initSuccess = logManager.init();
		if (!initSuccess) {
			writeErrorLog(decodeString(""));
			throw new RuntimeException(decodeString(""));
		}
		putTStamp(decodeString(""), false);
		managerEntries.put(decodeString(""), logManager);
		try {

			IniFile inies = null;
			try {
				inies = new IniFile(QSMConf.getConfigPath()
						+ decodeString(""));
				inies.loadFile();
				checkSeconds = inies.getValueAsInt(decodeString(""), decodeString(""));
				initialSize = inies.getValueAsInt(decodeString(""), decodeString(""));
				minIdle = inies.getValueAsInt(decodeString(""), decodeString(""));
				maxSize = inies.getValueAsInt(decodeString(""), decodeString(""));
				growStep = inies.getValueAsInt(decodeString(""), decodeString(""));
				shrinkStep = inies.getValueAsInt(decodeString(""), decodeString(""));
				poolConfig = new PoolConfig(decodeString(""), initialSize, minIdle, maxSize,
						growStep, shrinkStep, checkSeconds);
			}
			catch (Exception ex1) {
				ex1.printStackTrace();
				checkSeconds = 600;
				initialSize = 3;
				minIdle = 2;
				maxSize = -1;
				growStep = 2;
				shrinkStep = 2;
				poolConfig = new PoolConfig(decodeString(""), initialSize, minIdle, maxSize,
						growStep, shrinkStep, checkSeconds);
				inies.setValue(decodeString(""), decodeString(""), checkSeconds);// store defaults
				inies.setValue(decodeString(""), decodeString(""), initialSize);
				inies.setValue(decodeString(""), decodeString(""), minIdle);
				inies.setValue(decodeString(""), decodeString(""), maxSize);
				inies.setValue(decodeString(""), decodeString(""), growStep);
				inies.setValue(decodeString(""), decodeString(""), shrinkStep);
				inies.saveFile();
			}
			QSMConf.QSMThreadPool = PoolManager.getInstance()
					.createPool(poolConfig);// internallypool is created with the setting
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (QSMConf.getDashBoardState() == true) {
			QSMWindow.getInstance().addQSMService(
					QSMWindow.baseServiceName, true,
					QSMWindow.keyText, false);
		}
		putTStamp(decodeString(""), true);
		try {// Initializse QSMService Manager
			qsmServiceManager = new QSMServiceManager();
			qsmServiceManager.initialise();
			managerEntries.put(decodeString(""), qsmServiceManager);
		}
		catch (Exception e) {
			if (Logger.debugOut) {
				System.out.println(decodeString(""));
			}
		}
		serviceManager = new ServiceManager();
		initSuccess = serviceManager.load();
		if (!initSuccess) {
			writeErrorLog(decodeString(""));
			throw new RuntimeException(decodeString(""));
		}
		initSuccess = serviceManager.init();
		if (!initSuccess) {
			writeErrorLog(decodeString(""));
			throw new RuntimeException(decodeString(""));
		}
		putTStamp(decodeString(""), false);
		managerEntries.put(decodeString(""), serviceManager);
		try {
			initSuccess = Logger.debugOut;
			if (initSuccess) {
				System.out.println(decodeString(""));
			}
			try {
				putTStamp(decodeString(""), true);
				qusrMgr = new QSMUserManager();
				qusrMgr.load();
				managerEntries.put(decodeString(""), qusrMgr);
				putTStamp(decodeString(""), false);
			}
			catch (Exception e) {
				System.out.println(decodeString(""));
				writeErrorLog(decodeString(""));
			}
			// One exception anywhere in this loop skips every remaining service, because the catch
			// encloses the whole loop.
			Object[] servicesObj = qsmServiceManager.getServices().toArray();
			dOut(decodeString("") + servicesObj.length + decodeString(""));
			for (int i = 0; i < servicesObj.length; i++) {
				QSMSEVICE.put(((QSMService) servicesObj[i]).getName(),
						((QSMService) servicesObj[i]).getFullName() + decodeString("")
								+ ((QSMService) servicesObj[i]).getVersion());
				QSMSEVICEDETAIL.put(((QSMService) servicesObj[i]).getFullName(),
						((QSMService) servicesObj[i]).getVersion());
				dOut(decodeString("")
						+ ((QSMService) servicesObj[i]).getFullName());
				putTStamp(decodeString("")
						+ ((QSMService) servicesObj[i]).getFullName(), true);
				QSM.setSplashFooter(decodeString("") + ((QSMService) servicesObj[i])
						.getFullName());
				// Auto-start services run on daemon threads, which do not keep the JVM alive; the
				// rest are told to stop, and their stop errors are ignored.
				if (((QSMService) servicesObj[i]).isAutoStartEnabled()) {
					Thread tt = new Thread((QSMService) servicesObj[i]);
					tt.setDaemon(true);
					tt.start();
				}
				else {
					try {
						((QSMService) servicesObj[i]).stopService();
					}
					catch (Exception e) {
					}
				}
				dOut(decodeString("")
						+ ((QSMService) servicesObj[i]).getFullName() + decodeString(""));
				putTStamp(decodeString("")
						+ ((QSMService) servicesObj[i]).getFullName(), false);
				QSM.setSplashFooter(decodeString("") + ((QSMService) servicesObj[i])
						.getFullName() + decodeString(""));
			} // end of for
		}
		catch (Exception e) {
			dOut(decodeString(""));
			writeErrorLog(decodeString(""));
		}
		putTStamp(decodeString(""), true);
		// ACL settings are read after services start; an unreadable enable flag gives false and an
		// unreadable mode string falls back to a default before matching.
		IniFile ini = new IniFile(confFile);
		ini.loadFile();
		try {
			enableACL = ini.getValueAsBoolean(decodeString(""), decodeString(""));
		}
		catch (Exception e) {
			enableACL = false;
		}
		try {
			enableStartDlg = ini.getValueAsBoolean(decodeString(""), decodeString(""));
		}
		catch (Exception e) {
			enableStartDlg = true;
		}
		String msg = decodeString("");
		try {// gets ACL type as string
			msg = ini.getValue(decodeString(""), decodeString(""));
			msg = msg.trim();
		}
		catch (Exception e) {
			msg = decodeString("");
		}
		// Only one string selects GRANT; an unrecognised or missing mode leaves the ACL in DENY.
		if (msg.equals(decodeString(""))) {
			networkACL.setMode(NetworkACL.GRANT);
		}
		else if (msg.equals(decodeString(""))) {
			networkACL.setMode(NetworkACL.DENY);
		}
		else {
			networkACL.setMode(NetworkACL.DENY);
		}
		// Patterns are added to the existing ACL without clearing it, so only the constructor's
		// reset prevents duplicates across repeated loads.
		try {
			String[] patterns = ini.getVariables(decodeString(""));
			for (int i = 0; i < patterns.length; i++) {
				networkACL.addPattern(patterns[i]);
			}
		}
		catch (Exception ne) {
		}
		putTStamp(decodeString(""), false);
		if (QSMConf.getDashBoardState() == true) {
			QSMWindow.getInstance().activateTree();
			QSMWindow.getInstance().expandTree();
		}
		return true;
	}

	public static boolean enableACL(boolean pref) {
		enableACL = pref;
		return true;
	}

	public static void setFormFilled(boolean ff) {
		formFilled = ff;
	}

	public static void setFormSent(boolean fs) {
		formSent = fs;
	}

	public static boolean getFormFilled() {
		return formFilled;
	}

	public static boolean getFormSent() {
		return formSent;
	}

	/**
	 * Plus services stop first, each followed by removal of its file entry through QSM.wd; then
	 * LDAP and HTTP are stopped and saved only when their stop() reports success.
	 */
	public static void safeShutdown(boolean val) {
		isSafeClose = val;
		LDAPCore ldapServer = null;
		QSMService service = null;
		HTTPServer httpServer = null;
		boolean stopSuccess = false;
		boolean ldapStop = false;
		boolean httpStop = false;
		try {
			Object[] servicesObject = qsmServiceManager.getPlusServices();
			for (int i = 0; i < servicesObject.length; i++) {
				service = (QSMService) servicesObject[i];
				writeLog(str_Lbl_ShuttingService + service.getFullName());
				service.stopService();
				QSM.wd.delFile(service.getFullName());
			}
			ldapServer = (LDAPCore) ((ServiceManager) QSMRuntime
					.getManager(decodeString(""))).getService(
					ServiceManager.LDAP);
			httpServer = (HTTPServer) ((ServiceManager) QSMRuntime
					.getManager(decodeString(""))).getService(
					ServiceManager.HTTP);
			stopSuccess = ldapServer.stop();
			if (stopSuccess) {
				ldapServer.save();
				ldapStop = true;
			}
			stopSuccess = httpServer.stop();
			if (stopSuccess) {
				httpServer.save();
				httpStop = true;
			}
			stopSuccess = Logger.debugOut;
			if (stopSuccess == true) {
				System.out.println(decodeString(""));
			}
			System.out.println(QSMConf.ProductName
					+ QSMConf.getVersion() + decodeString(""));
			// halt() skips shutdown hooks, so running this from the hook does not re-enter it; the
			// catch halts too, so any exception still ends the JVM.
			Runtime.getRuntime().halt(0);
		}
		catch (Exception ioe) {
			Runtime.getRuntime().halt(0);
		}
	}

	/**
	 * System.exit(0) runs registered shutdown hooks, so after startup() this also reaches
	 * safeShutdown(false) through ShutdownHook.
	 */
	public void shutdown() {
		if (Logger.debugOut) {
			System.out.println(decodeString(""));
		}
		serviceManager.destroy();
		writeNormalLog(decodeString(""));
		System.exit(0);
		shutdownDone = true;
	}

	private static void dOut(String msg) {
		if (Logger.debugOut) {
			System.out.println(decodeString("") + msg);
		}
	}

	/**
	 * The message also goes to the dashboard when it is shown; logWriter is set only by load(), so
	 * earlier calls throw a NullPointerException.
	 */
	public static void writeLog(String msg) {
		if (QSMConf.getDashBoardState() == true) {
			QSMWindow.getInstance().setDashBoardText(msg);
		}
		logWriter.log(6, msg);
	}

	/**
	 * Unlike writeLog, exceptions from the writer, including a null writer before load(), are
	 * caught and printed instead of propagating; it logs with 4 where writeLog uses 6.
	 */
	public static void writeErrorLog(String msg) {
		try {
			logWriter.log(4, msg);
		}
		catch (Exception l) {
			System.out.println(decodeString("") + l);
		}
	}

	public static void writeNormalLog(String msg) {
		logWriter.log(6, msg);
	}

	public void loadLabelProperties() {
		LangResourceWrapper langResMain = null;
		try {
			// Outside debug mode the shared wrapper from QSMConf is reused; in debug mode, or when
			// that wrapper is null, a new one is built from QSMConf.langConf.
			if (Logger.debugOut == false) {
				langResMain = QSMConf.QSMLangResourceWrapper;
			}
			if (langResMain == null) {
				langResMain = new LangResourceWrapper(QSMConf.langConf);
			}
			hash_LblProperties = langResMain.getAllResourcesHash(decodeString(""));
			langResMain = null;
			str_Lbl_LicenceType = (String) hash_LblProperties.get(decodeString(""));
			str_Lbl_ShuttingService = (String) hash_LblProperties
					.get(decodeString(""));
		}
		catch (Exception e) {
			if (Logger.debugOut) {
				e.printStackTrace();
			}
		}
	}

	public static void putTStamp(String args, boolean begin) {
										
	}

	/**
	 * The output has the same length as the input and an empty input gives an empty string;
	 * applying it twice restores the input, since XOR with the same key cancels.
	 */
	private static String decodeString(String value){
        // XOR each character with a five-character cycling key
        char[] decoded = value.toCharArray();
        int keychar = 0;
        for(int i = 0; i < decoded.length; i++){
            keychar = i % 5;
            decoded[i] = (char) ((int) decoded[i] ^ ( (keychar==0)?(int)'Q':((keychar==1)?(int)'(':((keychar==2)?(int)'6':((keychar==3)?(int)'\f':' '))) ) );
        }
        return new String(decoded);
    }

	//This shutdown hook stops the services when the JVM exits.
	static class ShutdownHook extends Thread {
		private final QSMRuntime runtime;
		public ShutdownHook(QSMRuntime runtime) {
			this.runtime = runtime;
		}
		/**
		 * Passes false, so isSafeClose records that shutdown came from JVM exit and not from a
		 * direct safeShutdown(true) call.
		 */
		public void run() {
			QSMRuntime.safeShutdown(false);
		}
	}
}
