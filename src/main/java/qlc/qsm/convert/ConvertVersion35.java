package qlc.qsm.convert;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Hashtable;

import qlc.postmaster.convert.Mdir2Mdb;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.Utils;

public class ConvertVersion35
	implements Runnable
{

	private LogView dashBoard;

	private static LocalIni localIni = null;

	private static RemoteIni remoteIni = null;

	private static PopAccountIni popAccountIni = null;

	private static UsersIni usersIni = null;

	private static GatewayIni gatewayIni = null;	

	private static DialerIni dialerIni = null;

	private static SchedulerIni schedulerIni = null;

	private static WebIni webIni = null;

	private Hashtable table;

	private Hashtable settings;

	private boolean done;

	private BufferedWriter logWriter;

	private String baseDir;

	private String lastError;

	private final String mdirFileName;

	private final String dataFileName;

	private final String encryptedKey;

	private String sessionKey;

	private String sessionToken;

	private int index = 0;

	String configDir;

	String configDir2;

	String configDir3;

	String postmasterValue;

	String mdirConfigPath;

	String qsmConfigPath;

	private final int copyMode;
	
	private int retryCount;
	
	private final int maxRetries;

	private boolean gatewayEnabled = false;

	public void setGatewayEnabled(boolean value) {
		gatewayEnabled = value;
	}

	public boolean getGatewayEnabled() {
		return gatewayEnabled;
	}

	public ConvertVersion35(final LogView dashBoard,
		final String userConfigDir, final String qsmConfigDir) {

		this.maxRetries = 2;
		this.copyMode = 1;
		this.mdirFileName = decryptString("");

		this.dataFileName = decryptString("");
		this.encryptedKey = Utils.encrypt(decryptString(""));
		this.done = false;
		this.logWriter = null;
		this.sessionKey = "";
		this.sessionToken = "";
		this.dashBoard = dashBoard;
		this.baseDir = userConfigDir;
		this.lastError = qsmConfigDir;

		String workDir = this.lastError + File.separator + decryptString("") + File.separator
			+ decryptString("");
		String oebService = System.getProperty(decryptString(""));
			if (oebService != null && oebService.equalsIgnoreCase(decryptString(""))) {
				this.retryCount = 1;
			} else {
			this.retryCount = maxRetries;
		}

		try {
			File dir = new File(workDir);
			boolean exists = dir.isDirectory();
			if (!exists) {
				exists = dir.mkdir();
			}

			dir = new File(dir, decryptString(""));

			exists = dir.exists();
			if (!exists) {
				exists = dir.createNewFile();
			}

			this.logWriter = new BufferedWriter(new FileWriter(dir));

		} catch (Exception ex) {

		}
	}

	public void convert() {
		Thread convertThread = new Thread(this);
		convertThread.start();
	}
	
	private void makeUserFolder () {
		
		File userDir = new File(this.lastError + File.separator
			+ decryptString("") + File.separator + decryptString(""));
		if (!userDir.isDirectory()) {
			userDir.mkdir();
		}
		
	}

	public void run() {

		try {

			this.configDir = this.lastError + File.separator
				+ decryptString("") + File.separator
				+ decryptString("");
			this.configDir2 = this.lastError + File.separator
				+ decryptString("") + File.separator
				+ decryptString("");
			this.configDir3 = this.lastError + File.separator
				+ decryptString("");

			this.mdirConfigPath = this.configDir + File.separator
				+ decryptString("");

			this.qsmConfigPath = this.configDir2 + File.separator
				+ decryptString("");

			File dir = new File(this.configDir);
			boolean exists = dir.isDirectory();
			if (!exists) {
				exists = dir.mkdir();
				if (!exists) {
				}
			}

			dir = new File(this.configDir2);
			exists = dir.isDirectory();
			if (!exists) {
				exists = dir.mkdir();
				if (!exists) {
				}
			}

			dir = new File(this.configDir3);
			exists = dir.isDirectory();
			if (!exists) {
				exists = dir.mkdir();
				if (!exists) {
					exists = false;
				}
			}

			this.settings = new Hashtable();

			configure_mailXML();
			configure_schedulerXML();
			configure_logsXML();
			configure_postmasterXML();
			configure_servicesXML();

			HashMap userIdSettings = configure_UserXML();			
			configure_tomcatXML();

			makeUserFolder ();			

			copy_signature();

			copy_autoresponse();
			copy_addressbook();
			copy_spool();

			// mode 1 copies the user mails directly, any other mode converts them through Mdir2Mdb
			if (this.retryCount == 1) {
				copy_usersmails();
			}
			else {
				boolean ifUserFolderCreated = true;

				File userDir = new File(this.lastError + File.separator
					+ decryptString("") + File.separator
					+ decryptString(""));
				boolean result = userDir.isDirectory();
				if (!result) {
					result = userDir.mkdir();
					if (!result) {
						ifUserFolderCreated = false;
					}
				}

				if (ifUserFolderCreated) {
					userDir = new File(this.lastError + File.separator
						+ decryptString("") + File.separator
						+ decryptString("") + File.separator
						+ decryptString(""));
					result = userDir.isDirectory();
					if (!result) {
						result = userDir.mkdir();
						if (!result) {
							ifUserFolderCreated = false;

						}
					}
				}

				if (!ifUserFolderCreated) {
					dOut(decryptString("") + userDir.getAbsolutePath());
				}
				else {
					Mdir2Mdb mdir2mdb = new Mdir2Mdb();

					mdir2mdb.convert35(userIdSettings, baseDir + File.separator + decryptString(""));
				}
			}

			dOut(decryptString(""));

		}
		finally {
			try {
				this.logWriter.flush();
				this.logWriter.close();
			}
			catch (final Exception e) {
			}
		}
	}

	private void configure_mailXML() {
		try {
			processMailXML(getMailDatas());
		}
		catch (final Exception e) {
			e.printStackTrace();

		}
	}

	private void configure_postmasterXML() {
		try {
			processPostmasterXML(getPostmasterDatas());
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private boolean makePM_LogINI(final Hashtable table) {
		final IniFile file = new IniFile(this.configDir + File.separator
			+ decryptString(""));

		file.loadFile();

		String defaultValue = decryptString("");
		String section = decryptString("");
		String name = decryptString("");

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = decryptString("");

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		return file.saveFile();
	}

	private boolean makeQSM_LogINI(final Hashtable table) {
		final IniFile file = new IniFile(this.configDir2 + File.separator
			+ decryptString(""));

		file.loadFile();

		String defaultValue = decryptString("");
		String section = decryptString("");
		String name = decryptString("");

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = (String) table.get(decryptString(""));

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = decryptString("");

		file.setValue(section, name, defaultValue);

		section = decryptString("");
		name = decryptString("");
		defaultValue = decryptString("");

		file.setValue(section, name, defaultValue);

		return file.saveFile();
	}

	private void configure_logsXML() {
		try {
			final Hashtable table = getLogsDatas();

			if (makePM_LogINI(table)) {
				dOut(decryptString(""));
			}
			else {
				dOut(decryptString(""));
			}

			if (makeQSM_LogINI(table)) {
				dOut(decryptString(""));
			}
			else {
				dOut(decryptString(""));
			}

		}
		catch (final Exception e) {
			dOut(decryptString(""));
			e.printStackTrace();
		}
	}

	private void configure_servicesXML() {
		try {
			final Hashtable table = getServicesDatas();
			processServicesXML(table);

		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
