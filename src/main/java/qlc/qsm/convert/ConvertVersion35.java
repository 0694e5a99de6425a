/*
 * Migrates configuration and user data from a source directory into a target directory layout. It
 * reads the old ini files through reader classes and writes IniFile files, property files and
 * copies. convert() starts run() on a new thread. run() creates three target config directories,
 * calls the configure_ steps in a fixed order, then the copy_ steps, and ends with either a direct
 * mail copy or an Mdir2Mdb conversion. Steps share state through fields: settings is filled while
 * users are read and checked when mail is copied, postmasterValue ends each copied mail's file
 * name, and the static ini readers are reused between steps.
 */
package qlc.qsm.convert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import qlc.postmaster.convert.Mdir2Mdb;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;
import qlc.qsm.util.ConfStore;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.PMCrypto;
import qlc.qsm.util.Sequence;
import qlc.qsm.util.Utils;

/**
 * Runnable so that convert() can run the whole migration off the caller's thread. Every step runs
 * inside run() and reports only through dOut, so callers learn of completion from the final
 * dashboard message.
 */
public class ConvertVersion35
	implements Runnable
{

	/**
	 * Receives every dOut message. dOut dereferences it without a check, so the constructor must
	 * receive a non-null LogView.
	 */
	private LogView dashBoard;

	/**
	 * These readers are static and shared by all instances. localIni and remoteIni are only
	 * created while null; the others are rebuilt each time their reader method runs. getMailDatas
	 * sets remoteIni and gatewayIni back to null after reading, so getSchedulerDatas and
	 * getPostmasterDatas build remoteIni again.
	 */
	private static LocalIni localIni = null;

	private static RemoteIni remoteIni = null;

	private static PopAccountIni popAccountIni = null;

	private static UsersIni usersIni = null;

	private static GatewayIni gatewayIni = null;	

	private static DialerIni dialerIni = null;

	private static SchedulerIni schedulerIni = null;

	/** ウェブ設定 */
	private static WebIni webIni = null;

	private Hashtable table;

	/**
	 * Maps each source user name to a type value chosen in getUserDatas. run creates it before
	 * configure_UserXML fills it. copy_usersmails returns early while it is still empty and skips
	 * users whose entry equals a fixed value.
	 */
	private Hashtable settings;

	private boolean done;

	/**
	 * Opened by the constructor on a file below the target directory. It stays null when opening
	 * fails, which dOut(String, boolean) and the finally block in run tolerate by catching the
	 * exception.
	 */
	private BufferedWriter logWriter;

	/** QSM元ディレクトリ */
	private String baseDir;

	/** QSM コピー先ディレクトリ */
	private String targetDir;

	private final String mdirFileName;

	private final String dataFileName;

	private final String encryptedKey;

	/**
	 * Reset to 0 at the start of configure_UserXML and increased once for each user that
	 * getUserDatas gives a generated id.
	 */
	private int index = 0;

	/**
	 * Set at the start of run. The make*INI methods, makeQSM_User, the makeNewPM_* methods and
	 * setTomcatXML all write below these paths or below qsmDir and postmasterLogPath, so none of
	 * them may run before run has built the paths.
	 */
	String configDir;

	String configDir2;

	String configDir3;

	// value read from the remote ini in getPostmasterDatas
	String postmasterValue;

	//postmaster内のディレクトリ位置
	String postmasterLogPath;

	/**
	 * Child of configDir2 where makeQSM_User saves one property file per user, named after that
	 * user.
	 */
	String qsmDir;

	/**
	 * Set to an empty string by the constructor and not reassigned anywhere in this class.
	 * configure_UserXML places it between a fixed prefix and the old value when it rewrites a
	 * known user's property.
	 */
	private String lastMessage;

	//現在の処理状況
	private int nopro = 0;

	//ArrayListの区切り文字
	private String listDelimiter;

	String text;

	/**
	 * Holds the same source directory as baseDir; both are set together in the constructor. Only
	 * getMailDatas builds its source paths from this field.
	 */
	private String m_baseDir;

	private int m_index;

	private final int copyMode;
	
	//リトライ回数
	private int retryCount;
	
	/**
	 * The retry count used when the system property checked in the constructor does not match. Any
	 * retryCount other than 1 sends run to the Mdir2Mdb conversion instead of copy_usersmails.
	 */
	private final int maxRetries;

	/**
	 * Decides whether processMailXML writes the gateway ini. It also decides whether
	 * makeNewPM_User creates a gateway user or a system user for the matching name. Defaults to
	 * false.
	 */
	private boolean gatewayEnabled = false;

	/**
	 * Call this before convert(). The worker thread reads the flag during processMailXML and
	 * makeNewPM_User, and Thread.start makes writes made before it visible to that thread; later
	 * writes carry no such guarantee.
	 */
	public void setGatewayEnabled(boolean value) {
		gatewayEnabled = value;
	}

	public boolean getGatewayEnabled() {
		return gatewayEnabled;
	}

	/**
	 * Fixes the retry mode, records the source and target directories and opens the log file. It
	 * does no conversion itself; that begins only when convert() starts run().
	 */
	public ConvertVersion35(final LogView dashBoard,
		final String userConfigDir, final String qsmConfigDir) {

		this.maxRetries = 2;
		this.copyMode = 1;
		this.mdirFileName = decryptString("");

		this.dataFileName = decryptString("");
		this.encryptedKey = Utils.encrypt(decryptString(""));
		this.done = false;
		this.logWriter = null;
		this.lastMessage = "";
		this.listDelimiter = "";
		this.dashBoard = dashBoard;
		// baseDir and m_baseDir both hold the source directory. targetDir receives every generated
		// file.
		this.baseDir = this.m_baseDir = userConfigDir;
		this.targetDir = qsmConfigDir;

		// Two fixed segments below the target directory; the log file is created inside this
		// directory.
		String workDir = this.targetDir + File.separator + decryptString("") + File.separator
			+ decryptString("");
		// A system property selects the mail path. A value equal to a fixed string, ignoring case,
		// sets retryCount to 1, so run copies mail with copy_usersmails. A missing or different
		// value keeps maxRetries (2), so run converts mail through Mdir2Mdb.
		String oebService = System.getProperty(decryptString(""));
			if (oebService != null && oebService.equalsIgnoreCase(decryptString(""))) {
				this.retryCount = 1;
			} else {
			this.retryCount = maxRetries;
		}

		try {
			File dir = new File(workDir);
			// Only mkdir is used, so the first segment below targetDir must already exist.
			// Otherwise the directory is not created and the FileWriter below fails.
			boolean exists = dir.isDirectory();
			if (!exists) {
				exists = dir.mkdir();
			}

			dir = new File(dir, decryptString(""));

			exists = dir.exists();
			if (!exists) {
				exists = dir.createNewFile();
			}

			// FileWriter(File) truncates an existing file, so each new converter starts a fresh
			// log. Any failure in this block leaves logWriter null and is not reported.
			this.logWriter = new BufferedWriter(new FileWriter(dir));

		} catch (Exception ex) {

		}
	}

	/**
	 * Returns as soon as the worker thread has started. Calling it again starts a second thread on
	 * the same instance fields and log writer.
	 */
	public void convert() {
		Thread convertThread = new Thread(this);
		convertThread.start();
	}
	
	/**
	 * Creates only the last segment of a two-level user folder below targetDir, with a single
	 * mkdir. A failure is ignored.
	 */
	private void makeUserFolder () {
		
		File userDir = new File(this.targetDir + File.separator
			+ decryptString("") + File.separator + decryptString(""));
		if (!userDir.isDirectory()) {
			userDir.mkdir();
		}
		
	}

	/**
	 * Runs the whole migration. Each configure_ method, plus copy_signature, copy_autoresponse,
	 * copy_addressbook and copy_spool, catches its own exceptions, so a missing source file in one
	 * step does not stop the later steps.
	 */
	public void run() {

		try {

			// configDir and configDir2 are two fixed levels below targetDir, and configDir3 is one
			// level below it. postmasterLogPath and qsmDir are one level below configDir and
			// configDir2.
			this.configDir = this.targetDir + File.separator
				+ decryptString("") + File.separator
				+ decryptString("");
			this.configDir2 = this.targetDir + File.separator
				+ decryptString("") + File.separator
				+ decryptString("");
			this.configDir3 = this.targetDir + File.separator
				+ decryptString("");

			this.postmasterLogPath = this.configDir + File.separator
				+ decryptString("");

			this.qsmDir = this.configDir2 + File.separator
				+ decryptString("");

			// Each directory is made with a single mkdir, so its parent segment must already
			// exist. A failed mkdir is ignored here.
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

			// Must exist before configure_UserXML, because getUserDatas puts each user's type into
			// it. copy_usersmails reads it later.
			this.settings = new Hashtable();

			// Order matters. configure_mailXML clears the shared remoteIni after use,
			// configure_schedulerXML rebuilds it when the remote ini exists, and
			// configure_postmasterXML reuses it. configure_postmasterXML may also set
			// postmasterValue, which copy_usersmails uses through getNewName.
			configure_mailXML();
			configure_schedulerXML();
			configure_logsXML();
			configure_postmasterXML();
			configure_servicesXML();

			// Map from stored id to source user name for users whose master value matched a fixed
			// value. It is passed to Mdir2Mdb below.
			HashMap userIdSettings = configure_UserXML();			
			configure_tomcatXML();

			makeUserFolder ();			

			// The four copies are independent; each logs and skips its own failure.
			copy_signature();

			copy_autoresponse();
			copy_addressbook();
			copy_spool();

			// mode 1 copies the user mails directly, any other mode converts them through Mdir2Mdb
			if (this.retryCount == 1) {
				copy_usersmails();
			}
			else {
				// Two nested folders are needed before conversion. The flag turns false at the
				// first mkdir that fails, and the second level is only attempted when the first
				// level exists.
				boolean ifUserFolderCreated = true;

				File userDir = new File(this.targetDir + File.separator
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
					userDir = new File(this.targetDir + File.separator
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

				// userDir names whichever level was being created last, so the message shows the
				// folder that failed.
				if (!ifUserFolderCreated) {
					dOut(decryptString("") + userDir.getAbsolutePath());
				}
				else {
					Mdir2Mdb mdir2mdb = new Mdir2Mdb();

					// convert35 receives the id map from configure_UserXML and a source directory
					// below baseDir. Its outcome is not checked here.
					mdir2mdb.convert35(userIdSettings, baseDir + File.separator + decryptString(""));
				}
			}

			// Final status message. It is written whether or not the earlier steps succeeded.
			dOut(decryptString(""));

		}
		finally {
			// Runs even when an unchecked exception escapes a step. A failing flush or close,
			// including one on a null logWriter, is swallowed.
			try {
				this.logWriter.flush();
				this.logWriter.close();
			}
			catch (final Exception e) {
			}
		}
	}

	/**
	 * Reads the mail sources and writes the mail-related ini files. A failure is only printed to
	 * standard error, with no dashboard message.
	 */
	private void configure_mailXML() {
		try {
			processMailXML(getMailDatas());
		}
		catch (final Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Reads the postmaster values and writes the three postmaster ini files. Failures only reach
	 * standard error.
	 */
	private void configure_postmasterXML() {
		try {
			processPostmasterXML(getPostmasterDatas());
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the existing log ini below configDir and sets two fixed entries plus eight taken from
	 * the table built by getLogsDatas. It returns the boolean from saveFile, which
	 * configure_logsXML reports.
	 */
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

	/**
	 * Same pattern against configDir2: three fixed entries and two values from the logs table,
	 * then saveFile's result.
	 */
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

	/**
	 * getLogsDatas throws when the source ini is missing, which skips both writes. Otherwise both
	 * files are written and reported independently, so a failed first write does not prevent the
	 * second.
	 */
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

	/**
	 * getServicesDatas throws when the local ini is missing, so nothing is written. Otherwise
	 * processServicesXML writes four files. Failures only reach standard error.
	 */
	private void configure_servicesXML() {
		try {
			final Hashtable table = getServicesDatas();
			processServicesXML(table);

		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}



    /**
     * Builds the new user records. It first reads every property file already in the target user
     * folder into parallel vectors of ids, stored ids and aliases. Then, for each user listed in
     * the source users ini, it either creates a fresh record through makeQSM_User and
     * makeNewPM_User or reuses the stored id of a known user. Ids of users named in the local
     * ini's two lists are collected for makePM_ArchieverINI. The returned map links ids to user
     * names.
     */
    private HashMap configure_UserXML() {

        HashMap result = new HashMap();
        try {
            // index counts the ids generated during this call only.
            index = 0;
            new Hashtable();
            Properties conf;
            ConfStore conf2 = new ConfStore();
            String conFile = configDir + File.separator + decryptString("");
            String userPath = configDir2 + File.separator + decryptString("");
            // ids, ids2 and aliases each get one element per file read, so position k in each
            // refers to the same file. choices and choices2 hold source user names; choices3 and
            // choices4 hold the matching new values.
            Vector ids = new Vector(5,5);
            Vector ids2 = new Vector(5,5);
            Vector aliases = new Vector(5,5);
            Vector choices = new Vector(5,5);
            Vector choices2 = new Vector(5,5);
            Vector choices3 = new Vector(5,5);
            Vector choices4 = new Vector(5,5);
            String tmp_id2 = "";
            String tmp_id3 = "";
            String tmp_alias = "";
            // Defaults used when the local ini is absent; they are replaced below when it exists.
            String aliveTime = decryptString("");
            String portNum= decryptString("");
            String isAll= decryptString("");

            File dir;
            Vector users = conf2.populateFolder(userPath);
            int size = users.size();

            // An exception while reading stops the scan at that file and is only printed. Entries
            // added before it stay.
            try {
                for (int i = 0; i < size; i++) {
                    conf = conf2.loadPropFromAbsPath(((String) users.get(i)));
                    // one entry per file in each list keeps them aligned, a missing id stays null
                    String tmp = tmp_id2 = conf.getProperty(decryptString(""));
                    ids.add(tmp_id2);
                    tmp = tmp_id3 = conf.getProperty(decryptString(""));
                    ids2.add(tmp_id3);
                    tmp = tmp_alias = conf.getProperty(decryptString(""));
                    // A file without the alias property gets a fixed placeholder, which keeps
                    // aliases aligned with ids and ids2.
                    if (tmp != null) {                    
                        aliases.add(tmp_alias);
                    }
                    else aliases.add(decryptString(""));
                }
            }
            catch(Exception exc) {
                exc.printStackTrace();
            }
            dir = new File(baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
            String[] tmp2;
            if(dir.exists())
            {
                // The static reader is built only once. After that it is shared with
                // getServicesDatas, getLogsDatas and getPostmasterDatas, which also create it only
                // while null.
                if(localIni == null)
                    localIni = new LocalIni(baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
                aliveTime = localIni.getValue(decryptString(""), decryptString("")).toLowerCase();
                portNum = localIni.getValue(decryptString(""), decryptString("")).toLowerCase();
                isAll = localIni.getValue(decryptString(""), decryptString(""));
                // The raw value is reduced to one of two fixed values, depending only on whether
                // it is empty.
                if(isAll.equals(""))
                    isAll = decryptString("");
                else isAll = decryptString("");
                // Two lists of source user names. A user's new value later goes into choices3 or
                // choices4 only if the name appears in the matching list.
                tmp2 = Utils.split(localIni.getValue(decryptString(""),decryptString("")),"");
                for(int j=0; j<tmp2.length; j++)
                    choices.add(tmp2[j]);
                tmp2 = Utils.split(localIni.getValue(decryptString(""),decryptString("")),"");
                for(int j=0; j<tmp2.length; j++)
                    choices2.add(tmp2[j]);
            }
            dOut(decryptString(""));
            dir = new File(baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
            if(dir.exists())
            {
                // Unlike localIni, this reader is rebuilt on every call. Its userNames vector
                // drives the loop below.
                usersIni = new UsersIni(baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
                Vector users2 = new Vector();
                users2 = usersIni.userNames;
                for (int j=0; j<users2.size();j++) {
                    String tmp3 = (String) users2.elementAt(j);
                    Hashtable tmpTable = getUserDatas(tmp3,usersIni);
                    String abc = null;
                    boolean retVal = false;
                    // A user counts as new when its name is not among the ids read from the target
                    // folder. A user whose name equals one fixed name, compared ignoring case, is
                    // always recreated.
                    int boo = ids.indexOf(tmp3);
                    if (boo <= -1 || tmp3.equalsIgnoreCase(decryptString(""))) {
                        // makeNewPM_User runs only after the QSM record was saved, and abc is set
                        // only when both calls succeed, so a failed new user gets no entry in the
                        // result map.
                        retVal = makeQSM_User(tmpTable);
                        if (retVal) {
                           if (makeNewPM_User(tmpTable)) {
                               abc = (String) tmpTable.get(decryptString(""));
                               dOut(decryptString("") + tmp3);
                               // A value from the user's table goes to choices3 and choices4 when
                               // the user was named in the local ini lists. A user named in both
                               // lists appears in both.
                               if (choices.indexOf(tmp3) >= 0)
                                   choices3.add((String) tmpTable.get(decryptString("")));
                               if (choices2.indexOf(tmp3) >= 0)
                                   choices4.add((String) tmpTable.get(decryptString("")));
                           } else {
                               dOut(decryptString("") + tmp3);
                           }
                        } else {
                           dOut(decryptString("") + tmp3);
                        }
                    }
                    else {
                        // an already known user is reused unless its alias carries the marker
                        String alias = (String) aliases.elementAt(boo);
                        // The marker test uses indexOf, so the marker matches anywhere in the
                        // alias. When the marker is present the user is skipped entirely and abc
                        // stays null.
                        if (alias.indexOf(decryptString("")) == -1) {
                            // ids2 at the matched position holds the stored id. That record's
                            // property is rewritten as a fixed prefix, then lastMessage, then its
                            // old value, and saved back.
                            abc = (String) ids2.elementAt(boo);
                            conf2 = new ConfStore();
                            conf = conf2.loadProp(userPath, abc, 1);
                            String tmp = conf.getProperty(decryptString(""));
                            conf.setProperty(decryptString(""), decryptString("") + lastMessage + tmp);
                            conf2.saveProp(userPath, abc, conf, 1);
                            // The stored id replaces the one getUserDatas generated, so the new
                            // record reuses it. abc is already set here, so the result map can
                            // gain an entry even when makeNewPM_User fails.
                            tmpTable.put(decryptString(""),abc);
                            if (makeNewPM_User(tmpTable)) {
                                dOut(decryptString("") +  tmp3);
                                if (choices.indexOf(tmp3) >= 0)
                                    choices3.add((String) tmpTable.get(decryptString("")));
                                if (choices2.indexOf(tmp3) >= 0)
                                    choices4.add((String) tmpTable.get(decryptString("")));
                            } else {
                                dOut(decryptString("") + tmp3);
                            }
                        }
                    }
                    String master;
                    // Only users with an abc whose master value equals a fixed value, ignoring
                    // case, enter the returned map.
                    if (abc != null) {
                        master = (String) tmpTable.get(decryptString(""));
                        if (master.equalsIgnoreCase(decryptString("")))
                            result.put(abc,tmp3);
                    }
                }
            }
            else {
                // A missing users ini is reported on standard output only. The default user and
                // the archiver ini are still written below.
                System.out.println(decryptString(""));
            }
            // The default user is created after every source user, and its result is not checked.
            makeNewPM_User(getDefaultUserDatas());
            dOut(decryptString(""));
            // The archiver ini gets the local ini values, or the defaults, plus the values
            // collected in choices3 and choices4.
            if (makePM_ArchieverINI(aliveTime, portNum, isAll, choices3, choices4))
                dOut(decryptString(""));
            else dOut(decryptString(""));
        }
        catch(Exception exc) {
            // Any exception above ends the method early, skipping the default user and the
            // archiver ini. The map built so far is still returned.
            dOut(decryptString(""));
            exc.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the archiver ini below configDir and sets the passed settings. Each value in userList
     * and userList2 is written as a key with an empty value under the section used for that list.
     * Returns saveFile's result.
     */
    private boolean makePM_ArchieverINI(String aliveTime, String portNum, String isAll, Vector userList, Vector userList2) {
        IniFile ini = new IniFile(configDir + File.separator + decryptString(""));
        ini.loadFile();

        String history = decryptString("");

        ini.setValue(decryptString(""), decryptString(""), history);
        ini.setValue(decryptString(""), decryptString(""), aliveTime);
        ini.setValue(decryptString(""), decryptString(""), portNum);
        ini.setValue(decryptString(""), decryptString(""), isAll);
        int size = userList.size();
        for (int i =0; i < size; i++) {
            ini.setValue(decryptString(""), (String) userList.elementAt(i), "");
        }
        size = userList2.size();
        for (int i =0; i < size; i++) {
            ini.setValue(decryptString(""), (String) userList2.elementAt(i), "");
        }
        ini.setValue(decryptString(""), decryptString(""), decryptString(""));
        ini.setValue(decryptString(""), decryptString(""), "");
        return ini.saveFile();
    }

    /**
     * Builds a property set from the user's table and saves it under qsmDir, named after the user.
     * Properties.setProperty rejects null values with a NullPointerException, so a missing table
     * entry makes the method print the trace and return false; it never throws, despite its
     * declaration.
     */
    private boolean makeQSM_User(Hashtable tmpTable) throws Exception {
        try {
            Properties prop = new Properties();
            String userName = (String) tmpTable.get(decryptString(""));
            prop.setProperty(decryptString(""), userName);
            prop.setProperty(decryptString(""), decryptString(""));
            prop.setProperty(decryptString(""), (String) tmpTable.get(decryptString("")));
            prop.setProperty(decryptString(""), (String) tmpTable.get(decryptString("")));
            prop.setProperty(decryptString(""), (String) tmpTable.get(decryptString("")));
            prop.setProperty(decryptString(""), decryptString(""));
            // This value is trimmed before Utils.encrypt, so surrounding spaces in the source do
            // not reach the stored form.
            prop.setProperty(decryptString(""), Utils.encrypt(((String) tmpTable.get(decryptString(""))).trim()));
            ConfStore store = new ConfStore();
            store.saveProp(qsmDir, userName, prop, 1);
            return true;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

	
	
	/**
	 * 新postmaster systemユーザーを生成
	 * @param old 旧ユーザー情報
	 * @param flag trueなら固定のIDを使用
	 * @return boolean 保存に成功したか
	 */
	private boolean makeNewPM_SystemUser(Hashtable old, boolean flag){
		Properties newUser = new Properties();
		
		// The saved file's name comes from the table when flag is false and is a fixed id when
		// flag is true. Each branch also sets one fixed property.
		String systemID = "";
		
		if(!flag){
			systemID = (String) old.get(decryptString(""));
			newUser.setProperty(decryptString(""), decryptString(""));
		}else{
			systemID = decryptString("");
			newUser.setProperty(decryptString(""), decryptString(""));
		}
		// These setProperty calls sit outside the try, so a key missing from old raises a
		// NullPointerException in the caller instead of returning false.
		newUser.setProperty(decryptString(""), systemID);
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
				
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), "");
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), "");
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		// Both timestamps come from Date.toString() at the moment of the call, so they record
		// migration time rather than anything from the source data.
		newUser.setProperty(decryptString(""), new Date().toString());
		
		newUser.setProperty(decryptString(""), new Date().toString());
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), "");
		
		newUser.setProperty(decryptString(""), "");
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		//////////////////////////////////////////// aliases
		ArrayList alias = (ArrayList) old.get(decryptString(""));
		// Joins the list by writing each element followed by listDelimiter, so the string ends
		// with a delimiter. For elements a and b the result is a, delimiter, b, delimiter. A null
		// list gives an empty string.
		String id4a = "";
		//ArrayList-->String変換
		if(alias != null){
			int ti = alias.size();
			for(int i = 0; i < ti; i++){
				id4a += ((String) alias.get(i)) + listDelimiter;
			}
		}
		newUser.setProperty(decryptString(""), id4a);
		
		
		//////////////////////////////////////////// groups
		ArrayList group = (ArrayList) old.get(decryptString(""));
		// Groups are joined the same way as aliases.
		String id4g = "";
		//ArrayList-->String変換
		if(group != null){
			int tj = group.size();
			for(int i = 0; i < tj; i++){
				id4g += ((String) group.get(i)) + listDelimiter;
			}
		}
		newUser.setProperty(decryptString(""), id4g);
		
		// Saved below postmasterLogPath as the file systemID, with mode 1. Any exception from
		// saving returns false.
		ConfStore temp = new ConfStore();
		try{
			//postmasterフォルダに保存
			temp.saveProp(postmasterLogPath, systemID, newUser, 1);
			return true;
		} catch (Exception exception) {
			return false;
		}	
		
	}
	
	
	/**
	 * Writes a shorter record: the id and two values from the table, fixed settings, two
	 * timestamps and the joined alias and group lists. It is saved below postmasterLogPath like
	 * makeNewPM_SystemUser. A missing id or value makes setProperty throw outside the try.
	 */
	private boolean makeNewPM_AliasUser(Hashtable old){
		
		//Hashtable--->Properties
		Properties newUser = new Properties();
		
		String systemID = (String) old.get(decryptString(""));
		newUser.setProperty(decryptString(""), systemID);
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), decryptString(""));
				
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), new Date().toString());
		
		newUser.setProperty(decryptString(""), new Date().toString());
		
		
		//////////////////////////////////////////// aliases
		ArrayList alias = (ArrayList) old.get(decryptString(""));
		String id4a = "";
		//ArrayList-->String変換
		if(alias != null){
			int ti = alias.size();
			for(int i = 0; i < ti; i++){
				id4a += ((String) alias.get(i)) + listDelimiter;
			}
		}
		newUser.setProperty(decryptString(""), id4a);
	
		
		//////////////////////////////////////////// groups
		ArrayList group = (ArrayList) old.get(decryptString(""));
		String id4g = "";
		
		//ArrayList-->String変換
		if(group != null){
			int tj = group.size();
			for(int i = 0; i < tj; i++){
				id4g += ((String) group.get(i)) + listDelimiter;
			}
		}
		newUser.setProperty(decryptString(""), id4g);
	
		ConfStore temp = new ConfStore();
		try{
			//postmasterフォルダに保存
			temp.saveProp(postmasterLogPath, systemID, newUser, 1);
			return true;
		} catch (Exception exception) {
			return false;
		}
	}
	


    /**
     * Writes the gateway record. The file name comes from the table, and one value is guarded
     * against null and becomes an empty string. Any other missing value still makes setProperty
     * throw before the try.
     */
    private boolean makeNewPM_GatewayUser(Hashtable old) {
	Properties newUser = new Properties();
	String systemID = (String)old.get(decryptString(""));
	newUser.setProperty(decryptString(""), (String)old.get(decryptString("")));
	newUser.setProperty(decryptString(""), systemID);
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), (old.get(decryptString("")) == null) ? "" : (String)old.get(decryptString("")));
	newUser.setProperty(decryptString(""), "");
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), (String)old.get(decryptString("")));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), new Date().toString());
	newUser.setProperty(decryptString(""), new Date().toString());
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), "");
	newUser.setProperty(decryptString(""), "");
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	String id4a = "";
	ArrayList alias = (ArrayList)old.get(decryptString(""));
	if(alias != null) {
	    int tj = alias.size();
	    // The StringBuffer appends build the same element-then-delimiter string as the joins in
	    // makeNewPM_SystemUser.
	    for(int i = 0; i < tj; i++)
		id4a = (new StringBuffer(String.valueOf(id4a))).append((String)alias.get(i)).append(listDelimiter).toString();

	}
	newUser.setProperty(decryptString(""), id4a);
	String id4g = "";
	ArrayList group = (ArrayList)old.get(decryptString(""));
	if(group != null) {
	    int tj = group.size();
	    for(int i = 0; i < tj; i++)
		id4g = (new StringBuffer(String.valueOf(id4g))).append((String)group.get(i)).append(listDelimiter).toString();

	}
	newUser.setProperty(decryptString(""), id4g);
	ConfStore temp = new ConfStore();
	try {
	    temp.saveProp(postmasterLogPath, systemID, newUser, 1);
	    return true;
	}
	catch(Exception exception) {
	    return false;
	}
    }

    /**
     * Success is reported whenever getWebDatas returns, because setTomcatXML handles its own
     * exceptions by writing a fallback file. Only a missing web ini produces the failure message.
     */
    private void configure_tomcatXML() {
	try {
	    setTomcatXML(getWebDatas());
	    dOut(decryptString(""));
	}
	catch(Exception e) {
	    dOut(decryptString(""));
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * getSchedulerDatas returns a table even without a scheduler ini. An unparsable numeric value
     * in that ini throws, which skips both scheduler files.
     */
    private void configure_schedulerXML() {
	try {
	    processSchedulerXML(getSchedulerDatas());
	}
	catch(Exception e) {
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * errorHint holds the source directory copied from, and is also the path named if copying
     * fails. source holds the destination, which is created with one mkdir when missing.
     */
    private void copy_signature() {
	String errorHint = null;
	try {
	    errorHint = (new StringBuffer(String.valueOf(baseDir))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    String source = (new StringBuffer(String.valueOf(targetDir))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    boolean isOk = true;
	    File resource = new File(source);
	    // コピー先が無ければ作成
	    if(!resource.isDirectory()) {
		isOk = resource.mkdir();
	    }
	    // dirCopy receives log true and passes it on as fileCopy's overwrite flag, so existing
	    // destination files are replaced.
	    if(isOk)
		dirCopy(new File(errorHint), resource, true);
	}
	catch(Exception e) {
	    dOut((new StringBuffer(String.valueOf(decryptString("")))).append(errorHint).toString());
	}
    }

    /**
     * Same layout as copy_signature, except the source is one level below baseDir. dirCopy
     * receives an empty prefix and a fixed suffix, so fileCopy renames every copied file by
     * appending the suffix.
     */
    private void copy_autoresponse() {
	String errorHint = null;
	try {
	    errorHint = (new StringBuffer(String.valueOf(baseDir))).append(File.separator).append(decryptString("")).toString();
	    String source = (new StringBuffer(String.valueOf(targetDir))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    boolean isOk = true;
	    File resource = new File(source);
	    // コピー先が無ければ作成
	    if(!resource.isDirectory()) {
		isOk = resource.mkdir();
	    }
	    if(isOk)
		dirCopy(new File(errorHint), resource, "", decryptString(""), true);
	}
	catch(Exception e) {
	    dOut((new StringBuffer(String.valueOf(decryptString("")))).append(errorHint).toString());
	}
    }

    /**
     * Copies with a fixed prefix and suffix, so fileCopy replaces the prefix text in each
     * destination path with the suffix.
     */
    private void copy_addressbook() {
	String errorHint = null;
	try {
	    errorHint = (new StringBuffer(String.valueOf(baseDir))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    String source = (new StringBuffer(String.valueOf(targetDir))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    boolean isOk = true;
	    File resource = new File(source);
	    // コピー先が無ければ作成
	    if(!resource.isDirectory()) {
		isOk = resource.mkdir();
	    }
	    if(isOk)
		dirCopy(new File(errorHint), resource, decryptString(""), decryptString(""), true);
	}
	catch(Exception e) {
	    dOut((new StringBuffer(String.valueOf(decryptString("")))).append(errorHint).toString());
	}
    }


    /**
     * spool等をコピーするメソッド
     */
    private void copy_spool() {
        // The source is a fixed folder below baseDir. The destination is two levels below
        // targetDir and is created with one mkdir; the method returns early if that fails.
        String baseDirStr = null;
        try {
            baseDirStr = baseDir +
                    File.separator + decryptString("");
            String dirName = targetDir + File.separator +
                    decryptString("") +
                    File.separator + decryptString("");
            File opdir = new File(dirName);
            if (!opdir.isDirectory())
                if (!opdir.mkdir()) {
                    dOut("" +
                            decryptString("") +
                            opdir.getAbsolutePath());
                    return;
                }
            // A missing source is logged and ends the copy without an error.
            File baseOpdir = new File(baseDirStr);
            if (!baseOpdir.exists()) {
                dOut("" +
                        decryptString("") +
                        baseOpdir.getAbsolutePath());
                return;
            }
            // Only subdirectories of the source are copied; plain files at this level are skipped.
            String list[] = new File(baseDir + File.separator +
                    decryptString("")).list();
            for (int i = 0; i < list.length; i++) {
                File direName = new File(baseOpdir, list[i]);
                if (direName.isDirectory()) {
                    // dirName is reused here for a fixed folder name. A subfolder with exactly
                    // that name is copied into a destination with another fixed name, while every
                    // other subfolder keeps its own name.
                    dirName = decryptString("");
                    File direOut;
                    if (list[i].equals(dirName))
                        direOut = new File(opdir, decryptString(""));
                    else
                        direOut = new File(opdir, list[i]);
                    // An existing destination is reused; otherwise it is created. A failed mkdir
                    // only logs and moves on to the next subfolder.
                    if (direOut.isDirectory() || direOut.mkdir()) {
                        dOut("" +
                                decryptString("") +
                                direOut.getAbsolutePath());
                        dirCopy(direName, direOut, true);
                    } else
                        dOut("" +
                                decryptString("") +
                                direOut.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            dOut("" +
                    decryptString("") +
                    baseDirStr);
        }
    }

    /**
     * email等をコピーするメソッド
     */
    private void copy_usersmails() {
        // Builds two nested destination folders and stops at the first one that cannot be made.
        File opdir =
                new File(targetDir + File.separator +
                        decryptString("") +
                        File.separator + decryptString(""));
        if (!opdir.isDirectory())
            if (!opdir.mkdir()) {
                dOut("" +
                        decryptString("") +
                        opdir.getAbsolutePath());
                return;
            }
        opdir = new File(targetDir + File.separator +
                decryptString("") +
                File.separator + decryptString("") +
                File.separator + decryptString(""));
        if (!opdir.isDirectory())
            if (!opdir.mkdir()) {
                dOut("" +
                        decryptString("") +
                        opdir.getAbsolutePath());
                return;
            }
        // Each entry of this source folder is treated as one user's mailbox source.
        String baseDirStr = baseDir + File.separator +
                decryptString("");
        File baseOpdir = new File(baseDirStr);
        if (!baseOpdir.exists()) {
            dOut("" +
                    decryptString("") +
                    baseOpdir.getAbsolutePath());
            return;
        }
        String users[] = baseOpdir.list();
        // One Sequence, started at 1, is shared by every user in this call and feeds getNewName.
        Sequence seq = new Sequence(1L);
        // Nothing is copied when getUserDatas recorded no users, because settings decides which
        // users to skip.
        if (this.settings == null || settings.size() == 0) {
            dOut("" +
                    decryptString(""));
            return;
        }
        dOut("" +
                decryptString(""));
        for (int i = 0; i < users.length; i++) {
            String user = users[i];
            // Users whose settings entry equals a fixed value are skipped.
            if (((String) this.settings.get(user)).equals(decryptString("")))
                continue;
            // Each user needs three nested folders under the destination. Any failed mkdir logs
            // the path and moves on to the next user.
            File inbox = new File(opdir, user);
            if (!inbox.isDirectory())
                if (!inbox.mkdir()) {
                    dOut("" +
                            decryptString("") +
                            inbox.getAbsolutePath());
                    continue;
                }
            inbox = new File(inbox, decryptString(""));
            if (!inbox.isDirectory())
                if (!inbox.mkdir()) {
                    dOut("" +
                            decryptString("") +
                            inbox.getAbsolutePath());
                    continue;
                }
            inbox = new File(inbox, decryptString(""));
            if (!inbox.isDirectory())
                if (!inbox.mkdir()) {
                    dOut("" +
                            decryptString("") +
                            inbox.getAbsolutePath());
                    continue;
                }
            MailBoxConverter mbc = new MailBoxConverter();
            try {
                // If initialize fails for a user, only that user is skipped.
                mbc.initialize(baseDirStr + File.separator + users[i]);
            } catch (Exception ex) {
                dOut("" +
                        decryptString("") + user);
                continue;
            }
            // Messages are fetched by position from 1 to getTotalMessages inclusive; with 3
            // messages, j takes 1, 2 and 3.
            int max = mbc.getTotalMessages();
            for (int j = 1; j <= max; j++) {
                try {
                    InputStream ins = mbc.getMail(j);
                    // Each message goes to a fresh file name built by getNewName from the time,
                    // the shared sequence and a suffix.
                    File fp = new File(inbox, getNewName(seq));
                    if (!fp.exists())
                        fp.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fp));
                    int c;
                    // Copies one byte per read into the buffered output. A failing message is
                    // skipped without any report, and the loop continues with the next one.
                    while ((c = ins.read()) != -1)
                        bos.write(c);
                    bos.flush();
                    bos.close();
                } catch (Exception ex) {
                    continue;
                }
            }
            dOut("" +
                    decryptString("") + user +
                    decryptString(""));
        }
        dOut("" +
                decryptString(""));
    }

    /**
     * ウェブ設定ファイルから値を取得するメソッド
     */
    private String getWebDatas() throws java.lang.Exception {
        // The web ini must exist. Otherwise a message is shown and an exception is thrown, which
        // configure_tomcatXML reports as a failure. The value is read through WebIni.getValue and
        // trimmed.
        if (new File(baseDir + File.separator + decryptString("") +
                File.separator + decryptString("")).exists())
            webIni = new WebIni(baseDir + File.separator + decryptString("") +
                    File.separator + decryptString(""));
        else {
            dOut("" +
                    decryptString(""));
            throw new Exception(decryptString(""));
        }
        return WebIni.getValue(decryptString(""),
                decryptString("")).trim();
    }


    /**
     * Updates the parsed configuration below configDir3 with the value s. With CryptIni.flag at 0,
     * it visits each child configuration whose attribute equals a fixed value. Within that child,
     * it visits each nested entry whose attribute equals another fixed value and sets a third
     * attribute on it to s. Any exception during loading or the walk lands in the catch below.
     */
    private void setTomcatXML(String s) throws Exception {
        int flag = CryptIni.flag;
        try {
            Element element = QSMConfiguration.getQSMConfiguration(configDir3 + File.separator + decryptString(""));
            Configuration configuration2 = new ConfigurationElement(element);
            Enumeration enumeration = null;
            Enumeration enumeration1 = configuration2.getConfiguration(decryptString("")).getConfigurations(decryptString(""));
            Configuration configuration3 = null;
            Configuration configuration4 = null;
            // Each pass of the labelled loop takes the next child and returns when none are left.
            // A child whose attribute does not match is skipped by continuing the label.
            nextConfiguration: while (true) {
                boolean result = enumeration1.hasMoreElements();
                int state;
                if (flag == 0) {
                    if (!result) {
                        if (flag == 0) {
                            return;
                        }
                    } else {
                        configuration3 = (Configuration) enumeration1.nextElement();
                    }
                    do {
                        if (!configuration3.getAttribute(decryptString("")).equals(decryptString(""))) {
                            continue nextConfiguration;
                        }
                        enumeration = configuration3.getConfigurations(decryptString(""));
                    } while (flag != 0);
                    if (flag != 0) {
                        state = 0;
                    } else {
                        state = 2;
                    }
                } else {
                    state = 1;
                }
                // Walks the nested configurations and sets the attribute on every matching one
                while (true) {
                    Configuration target;
                    String attributeName;
                    // State 2 checks for another nested entry and returns to the outer loop when
                    // none is left. State 0 takes the entry and prepares the test, and state 1
                    // sets the attribute when the test passed. For an entry that passes, the order
                    // is 2, 0, 1, 2.
                    switch (state) {
                        case 0:
                            configuration4 = (Configuration) enumeration.nextElement();
                            target = configuration4;
                            attributeName = decryptString("");
                            break;
                        case 1:
                            if (result) {
                                target = configuration4;
                                attributeName = decryptString("");
                                if (flag == 0) {
                                    target.setAttribute(attributeName, s);
                                    state = 2;
                                    continue;
                                }
                                break;
                            }
                            state = 2;
                            continue;
                        default:
                            if (!enumeration.hasMoreElements()) {
                                continue nextConfiguration;
                            }
                            state = 0;
                            continue;
                    }
                    // Compares the entry's attribute with a fixed value; the outcome is read in
                    // state 1.
                    result = target.getAttribute(attributeName).equals(decryptString(""));
                    state = 1;
                }
            }
        } catch (Exception exception) {
            // The configuration could not be updated, so a default file is written instead
            StringBuffer stringbuffer = new StringBuffer();
            // The fallback document is assembled from fixed pieces, with s placed inside one of
            // them. It is written to a file below configDir3, and FileWriter replaces any existing
            // content. A failing write is ignored.
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(new StringBuffer().append(decryptString("")).append(s).append(decryptString("")).toString());
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            try {
                FileWriter filewriter = new FileWriter(configDir3 + File.separator + decryptString(""));
                filewriter.write(stringbuffer.toString());
                filewriter.close();
            } catch (Exception exception1) {
            }
        }
    }

    /**
     * Supplies the record for the default user that configure_UserXML always creates. Its two
     * ArrayList values are empty, so joining them yields empty strings.
     */
    private Hashtable getDefaultUserDatas() {
        Hashtable hashtable = new Hashtable();
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), new ArrayList());
        hashtable.put(decryptString(""), new ArrayList());
        return hashtable;
    }

    /**
     * Collects one source user's settings into a table for makeQSM_User and makeNewPM_User. With
     * CryptIni.flag at 0, the first loop copies every piece of one split value into arraylist and
     * the second copies every piece of another into arraylist1. The table is then filled and
     * returned. The type and identity depend on two fixed-name tests, and settings records the
     * type chosen for the user.
     */
    private Hashtable getUserDatas(String s, UsersIni usersini) throws Exception {
        int flag = CryptIni.flag;
        Hashtable hashtable = new Hashtable();
        // s1 is the user's raw type value; the two split values supply the lists.
        String s1 = UsersIni.getValue(s, decryptString(""));
        String as[] = Utils.split(UsersIni.getValue(s, decryptString("")), "");
        String as1[] = Utils.split(UsersIni.getValue(s, decryptString("")), "");
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = new ArrayList();
        int i = 0;
        int checkFirst;
        if (flag != 0) {
            checkFirst = 0;
        } else {
            checkFirst = 1;
        }
        while (true) {
            if (checkFirst != 0) {
                // While i is in range, the else branch below adds as[i], then i advances and the
                // check repeats. With pieces x and y, arraylist becomes [x, y].
                if (i < as.length) {
                    checkFirst = 0;
                    continue;
                }
                int j = 0;
                if (flag == 0) {
                    int checkSecond;
                    if (flag != 0) {
                        checkSecond = 0;
                    } else {
                        checkSecond = 1;
                    }
                    while (true) {
                        nextGroup: {
                            if (checkSecond != 0) {
                                // Once j passes the end of as1 the lists are complete and the
                                // table is built; until then, each pass adds as1[j].
                                if (j >= as1.length) {
                                    hashtable.put(decryptString(""), new Date().toString());
                                    typeSet: {
                                        if (flag == 0) {
                                            // When s1 equals a fixed type name, ignoring case, the
                                            // type is recorded in both the table and settings. A
                                            // per-user properties file below baseDir then decides
                                            // one more value, and a missing file or property falls
                                            // back to a fixed value.
                                            boolean equalsIgnoreCase = s1.equalsIgnoreCase(decryptString(""));
                                            if (flag != 0) {
                                                break nextGroup;
                                            }
                                            if (equalsIgnoreCase) {
                                                hashtable.put(decryptString(""), decryptString(""));
                                                settings.put(s, decryptString(""));
                                                hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")).toLowerCase());
                                                Properties properties = new Properties();
                                                try {
                                                    properties.load(new FileInputStream(baseDir + File.separator + decryptString("") + File.separator + decryptString("") + File.separator + s + decryptString("")));
                                                    String s3 = properties.getProperty(decryptString(""));
                                                    if (flag == 0) {
                                                        if (s3.equalsIgnoreCase(decryptString(""))) {
                                                            hashtable.put(decryptString(""), decryptString(""));
                                                            if (flag == 0) {
                                                                break typeSet;
                                                            }
                                                        }
                                                        hashtable.put(decryptString(""), decryptString(""));
                                                    }
                                                    break typeSet;
                                                } catch (Exception exception2) {
                                                    hashtable.put(decryptString(""), decryptString(""));
                                                    if (flag == 0) {
                                                        break typeSet;
                                                    }
                                                }
                                            }
                                            // Any other s1 gives the other type, which also goes
                                            // into settings, and the raw s1 is kept in the table.
                                            hashtable.put(decryptString(""), decryptString(""));
                                            settings.put(s, decryptString(""));
                                            hashtable.put(decryptString(""), s1);
                                        }
                                    }
                                    userSet: {
                                        if (flag == 0) {
                                            // One fixed user name, ignoring case, gets fixed
                                            // identity values plus its own name. It also reads the
                                            // per-user properties file, with a fixed fallback.
                                            if (s.equalsIgnoreCase(decryptString(""))) {
                                                settings.put(decryptString(""), decryptString(""));
                                                hashtable.put(decryptString(""), decryptString(""));
                                                hashtable.put(decryptString(""), decryptString(""));
                                                hashtable.put(decryptString(""), s);
                                                hashtable.put(decryptString(""), decryptString(""));
                                                Properties properties = new Properties();
                                                try {
                                                    properties.load(new FileInputStream(baseDir + File.separator + decryptString("") + File.separator + decryptString("") + File.separator + s + decryptString("")));
                                                    String s2 = properties.getProperty(decryptString(""));
                                                    if (flag == 0) {
                                                        if (s2.equalsIgnoreCase(decryptString(""))) {
                                                            hashtable.put(decryptString(""), decryptString(""));
                                                            if (flag != 0) {
                                                                hashtable.put(decryptString(""), decryptString(""));
                                                            }
                                                        } else {
                                                            hashtable.put(decryptString(""), decryptString(""));
                                                        }
                                                    }
                                                } catch (Exception exception1) {
                                                    hashtable.put(decryptString(""), decryptString(""));
                                                }
                                                hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")).toLowerCase());
                                                if (flag == 0) {
                                                    break userSet;
                                                }
                                            }
                                            // Every other user gets an id made of a fixed prefix
                                            // followed by the current time in milliseconds, and
                                            // index is incremented.
                                            hashtable.put(decryptString(""), (new StringBuffer()).append(decryptString("")).append(System.currentTimeMillis()).toString());
                                            index++;
                                            hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")));
                                            hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")));
                                        }
                                    }
                                    // Fields common to all users, including both lists, are added
                                    // last.
                                    hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")));
                                    hashtable.put(decryptString(""), arraylist1);
                                    hashtable.put(decryptString(""), arraylist);
                                    hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")).toLowerCase());
                                    return hashtable;
                                }
                                checkSecond = 0;
                                continue;
                            }
                            arraylist1.add(as1[j]);
                        }
                        j++;
                        checkSecond = 1;
                    }
                }
            } else {
                arraylist.add(as[i]);
            }
            i++;
            checkFirst = 1;
        }
    }


    /**
     * Dispatches on one value in config, with CryptIni.flag at 0. The first fixed value makes a
     * system user with the fixed id, and the second makes a system user with the table's id. The
     * third makes a gateway user when gateways are enabled, and otherwise a system user after
     * putting two fixed values into config. The fourth makes an alias user, and any other value
     * returns false. Matching uses equals, so case counts here.
     */
    private boolean makeNewPM_User(Hashtable config)
    {
        int flag = CryptIni.flag;
        // config must hold this key; a null value throws NullPointerException at the first
        // comparison.
        String userName = (String) config.get( decryptString( "" ) );
        boolean status = false;
        boolean matches = userName.equals( decryptString( "" ) );
        if (flag == 0)
        {
            if (matches)
            {
                status = makeNewPM_SystemUser( config, true );
                if (flag == 0)
                {
                    return status;
                }
            }
            matches = userName.equals( decryptString( "" ) );
        }
        checks:
        {
            if (flag == 0)
            {
                if (matches)
                {
                    status = makeNewPM_SystemUser( config, false );
                    if (flag == 0)
                    {
                        return status;
                    }
                }
                matches = userName.equals( decryptString( "" ) );
                if (flag != 0)
                {
                    break checks;
                }
            }
            if (matches)
            {
                boolean gwEnabled = getGatewayEnabled();
                if (flag == 0)
                {
                    if (gwEnabled)
                    {
                        status = makeNewPM_GatewayUser( config );
                        if (flag == 0)
                        {
                            return status;
                        }
                    }
                    // These entries are written into the caller's table, so the caller still sees
                    // them after this call returns.
                    config.put( decryptString( "" ), decryptString( "" ) );
                    config.put( decryptString( "" ), decryptString( "" ) );
                    gwEnabled = makeNewPM_SystemUser( config, false );
                }
                status = gwEnabled;
                if (flag == 0)
                {
                    return status;
                }
            }
            matches = userName.equals( decryptString( "" ) );
        }
        if (flag != 0)
        {
            return matches;
        }
        if (matches)
        {
            status = makeNewPM_AliasUser( config );
        }
        return status;
    }

    /**
     * With CryptIni.flag at 0 and the local ini present, returns two trimmed values from it.
     * Otherwise it throws, after showing a message when the file is missing.
     */
    private Hashtable getServicesDatas() throws Exception
    {
        int flag = CryptIni.flag;
        Hashtable servicesData = new Hashtable();

        // The shared localIni is built here only when no earlier step has created it.
        File file2 = new File( baseDir + File.separator + decryptString( "" ) + File.separator + decryptString( "" ) );
        if (flag == 0)
        {
            if (file2.exists())
            {
                if (localIni == null)
                    localIni = new LocalIni( baseDir + File.separator + decryptString( "" )
                            + File.separator + decryptString( "" ) );

                servicesData.put( decryptString( "" ), LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) )
                        .trim() );
                servicesData.put( decryptString( "" ), LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) )
                        .trim() );
                return servicesData;
            }
            dOut( decryptString( "" ) );
        }
        throw new Exception( decryptString( "" ) );
    }

    /**
     * Writes two fixed entries to the services ini below configDir2 and returns saveFile's result.
     */
    private boolean makeQSM_ServicesINI(Hashtable servicesData)
    {
        IniFile serviceIni = new IniFile( configDir2 + File.separator + decryptString( "" ) );
        serviceIni.loadFile();

        String tmp = decryptString( "" );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), tmp );

        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );

        return serviceIni.saveFile();
    }

    /**
     * Writes the services ini below configDir: nine fixed entries and the two values from
     * getServicesDatas.
     */
    private boolean makePM_ServicesINI(Hashtable servicesData)
    {
        IniFile serviceIni = new IniFile(
                configDir + File.separator + decryptString( "" ) );
        serviceIni.loadFile();

        String tmp = decryptString( "" );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), tmp );

        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), (String) servicesData.get( decryptString( "" ) ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), (String) servicesData.get( decryptString( "" ) ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );

        return serviceIni.saveFile();
    }

    /**
     * Writes five fixed entries to a file below configDir and returns saveFile's result.
     */
    private boolean makePM_ServicesPartOfAclINI(Hashtable servicesData)
    {
        IniFile serviceIni = new IniFile(
                configDir + File.separator + decryptString( "" ) );
        serviceIni.loadFile();

        String tmp = decryptString( "" );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), tmp );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        serviceIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );

        return serviceIni.saveFile();
    }

    /**
     * Writes six fixed entries to the anti-spam file below configDir and returns saveFile's
     * result.
     */
    private boolean makePM_ServicesPartOfAntiSpamINI(Hashtable servicesData)
    {
        IniFile antiSpamIni = new IniFile(
                configDir + File.separator + decryptString( "" ) );
        antiSpamIni.loadFile();

        String tmp = decryptString( "" );
        antiSpamIni.setValue( decryptString( "" ), decryptString( "" ), tmp );
        antiSpamIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        antiSpamIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        antiSpamIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        antiSpamIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );
        antiSpamIni.setValue( decryptString( "" ), decryptString( "" ), decryptString( "" ) );

        return antiSpamIni.saveFile();
    }

    /**
     * With CryptIni.flag at 0, the four files are written in turn and each outcome is reported; no
     * step depends on an earlier one. With any other flag only messages are shown and nothing is
     * written. The final message serves both a failed last write and the non-zero flag case.
     */
    private void processServicesXML(Hashtable servicesData) throws Exception
    {
        int flag = CryptIni.flag;
        if (flag == 0)
        {
            if (makeQSM_ServicesINI( servicesData ))
            {
                dOut( decryptString( "" ) );
                if (flag != 0)
                {
                    dOut( decryptString( "" ) );
                }
            }
            else
                dOut( decryptString( "" ) );
        }
        else
        {
            dOut( decryptString( "" ) );
        }

        if (flag == 0)
        {
            if (makePM_ServicesINI( servicesData ))
            {
                dOut( decryptString( "" ) );
                if (flag != 0)
                {
                    dOut( decryptString( "" ) );
                }
            }
            else
                dOut( decryptString( "" ) );
        }
        else
        {
            dOut( decryptString( "" ) );
        }

        if (flag == 0)
        {
            if (makePM_ServicesPartOfAclINI( servicesData ))
            {
                dOut( decryptString( "" ) );
                if (flag != 0)
                {
                    dOut( decryptString( "" ) );
                }
            }
            else
                dOut( decryptString( "" ) );
        }
        else
        {
            dOut( decryptString( "" ) );
        }

        if (flag == 0)
        {
            if (makePM_ServicesPartOfAntiSpamINI( servicesData ))
            {
                dOut( decryptString( "" ) );
                return;
            }
        }
        dOut( decryptString( "" ) );
    }

    /**
     * With CryptIni.flag at 0 and the local ini present, reads eight log settings. Seven are
     * lowercased values, and one is chosen between two fixed values by whether its raw value is
     * empty. Without the file it shows a message and throws, so configure_logsXML writes nothing.
     */
    private Hashtable getLogsDatas() throws Exception
    {
        int flag = CryptIni.flag;
        Hashtable logsData = new Hashtable();

        File file3 = new File( baseDir + File.separator + decryptString( "" ) + File.separator + decryptString( "" ) );
        if (flag == 0)
        {
            if (file3.exists())
            {
                int consolidate = 0;
                int consolidated = 0;

                if (localIni == null)
                    localIni = new LocalIni( baseDir + File.separator + decryptString( "" )
                            + File.separator + decryptString( "" ) );

                logsData.put( decryptString( "" ), LocalIni.getValue(
                        decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );

                String value = LocalIni.getValue( decryptString( "" ), decryptString( "" ) );
                if (value.equals( "" ))
                {
                    logsData.put( decryptString( "" ), decryptString( "" ) );
                    if (flag != 0)
                        logsData.put( decryptString( "" ), decryptString( "" ) );
                }
                else
                    logsData.put( decryptString( "" ), decryptString( "" ) );

                logsData.put( decryptString( "" ), LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );
                logsData.put( decryptString( "" ), LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );
                logsData.put( decryptString( "" ), LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );
                logsData.put( decryptString( "" ), LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );
                logsData.put( decryptString( "" ), LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );
                logsData.put( decryptString( "" ), LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );
                if ((consolidate == 1) || (consolidated == 1))
                {
                    done = true;
                }
                return logsData;
            }
            dOut( decryptString( "" ) );
        }
        throw new Exception( decryptString( "" ) );
    }

    /**
     * Unlike the other readers, a missing file does not throw here. A missing remote ini only
     * logs, and a missing local ini stores a fixed fallback. As a side effect, the remote ini
     * fills postmasterValue. That field stays null when the file is absent, and getNewName then
     * uses its fixed suffix.
     */
    private Hashtable getPostmasterDatas() throws Exception
    {
        int flag = CryptIni.flag;
        Hashtable postmaterData = new Hashtable();

        ArrayList tmp = new ArrayList();
        ArrayList exclude = new ArrayList();

        File file1 = new File( baseDir + File.separator + decryptString( "" ) + File.separator + decryptString( "" ) );
        if (file1.exists())
        {
            if (flag == 0)
            {
                if (remoteIni == null)
                    remoteIni = new RemoteIni(
                            baseDir + File.separator + decryptString( "" )
                                    + File.separator + decryptString( "" ), true );

                postmaterData.put( decryptString( "" ), RemoteIni.getValue(
                        decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );

                postmaterData.put( decryptString( "" ), RemoteIni.getValue(
                        decryptString( "" ),
                        decryptString( "" ) ) );
                postmaterData.put( decryptString( "" ), RemoteIni.getValue(
                        decryptString( "" ),
                        decryptString( "" ) ) );

                postmasterValue = RemoteIni.getValue(
                        decryptString( "" ),
                        decryptString( "" ) );
                postmaterData.put( decryptString( "" ), RemoteIni.getValue(
                        decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );
                postmaterData.put( decryptString( "" ), RemoteIni.getValue(
                        decryptString( "" ),
                        decryptString( "" ) ) );

                postmaterData.put( decryptString( "" ), RemoteIni.getValue(
                        decryptString( "" ),
                        decryptString( "" ) ).toLowerCase() );
            }

            if (flag != 0)
                dOut( decryptString( "" ) );
        }
        else
            dOut( decryptString( "" ) );

        file1 = new File( baseDir + File.separator + decryptString( "" ) + File.separator + decryptString( "" ) );

        if (flag == 0)
        {
            if (file1.exists())
            {
                if (localIni == null)
                    localIni = new LocalIni(
                            baseDir + File.separator + decryptString( "" )
                                    + File.separator + decryptString( "" ) );

                String firstSetting = LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) ).toLowerCase().trim();
                String secondSetting = LocalIni.getValue( decryptString( "" ),
                        decryptString( "" ) ).toLowerCase().trim();
                // Both settings are lowercased and trimmed before the test. The stored value is
                // one fixed string when either setting equals a fixed value, and another one
                // otherwise.
                if (firstSetting.equals( decryptString( "" ) ) || secondSetting.equals( decryptString( "" ) ))
                    postmaterData.put( decryptString( "" ), decryptString( "" ) );
                else
                {
                    postmaterData.put( decryptString( "" ), decryptString( "" ) );
                }
                return postmaterData;
            }
            postmaterData.put( decryptString( "" ), decryptString( "" ) );
        }

        return postmaterData;
    }

    /**
     * Writes six fixed entries and one value from the table, then returns saveFile's result.
     */
    private boolean makePM_PostMasterINI(Hashtable ht) {
        IniFile iniFile = new IniFile(configDir + File.separator + decryptString(""));
        iniFile.loadFile();

        String firstValue = decryptString("");
        iniFile.setValue(decryptString(""), decryptString(""), firstValue);
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));

        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));

        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));

        return iniFile.saveFile();
    }

    /**
     * Writes two fixed entries and five values from the postmaster table.
     */
    private boolean makePM_PostmasterPartOfDomainsINI(Hashtable ht) {
        IniFile iniFile = new IniFile(configDir + File.separator + decryptString(""));
        iniFile.loadFile();

        String firstValue = decryptString("");
        iniFile.setValue(decryptString(""), decryptString(""), firstValue);
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));

        return iniFile.saveFile();
    }

    /**
     * Writes three fixed entries to the acl file below configDir.
     */
    private boolean makePM_PostmasterPartOfAclINI(Hashtable ht) {
        IniFile iniFile = new IniFile(configDir + File.separator + decryptString(""));
        iniFile.loadFile();

        String firstValue = decryptString("");
        iniFile.setValue(decryptString(""), decryptString(""), firstValue);
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));

        return iniFile.saveFile();
    }

    /**
     * The first two results are reported; the acl write's result is not checked.
     */
    private void processPostmasterXML(Hashtable ht) {
        if (makePM_PostMasterINI(ht)) {
            dOut(decryptString(""));
        }
        else {
            dOut(decryptString(""));
        }

        if (makePM_PostmasterPartOfDomainsINI(ht)) {
            dOut(decryptString(""));
        }
        else {
            dOut(decryptString(""));
        }

        makePM_PostmasterPartOfAclINI(ht);
    }

   /**
    * Gathers mail settings from three optional sources into one table. Gateway entries become a
    * list of five-value tables, the remote ini supplies scalar values, and POP accounts become a
    * list of tables. A missing source only logs a message and leaves its keys absent. The write
    * methods then either check for null or throw.
    */
   private Hashtable getMailDatas() throws Exception {
        Hashtable mdhList = new Hashtable();                 //メールデータ一覧
        
        ArrayList gwList = new ArrayList();                 //ＬＡＮゲートウェイ一覧
		ArrayList paList = new ArrayList();                 //ＰＯＰアカウント一覧

		File file = null;

		file = new File(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
        if(file.exists()){
            gatewayIni = new GatewayIni(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
            
			Hashtable hash = null;

			// number_prop must match the lengths of prop_key and prop_name. prop_key[k] is the
			// table key for the ini name prop_name[k].
			final int number_prop = 5;
			String[] prop_key = new String[]{decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString("")};
			String[] prop_name = new String[]{decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString("")};
	        
            Vector vts = new Vector();
	        vts = gatewayIni.entries;
	        for(int i = 0; i < vts.size(); i++){
	            String section = (String)vts.elementAt(i);
                hash = new Hashtable();
	            // Each gateway section gives one table. For that section, entry k stores the
	            // trimmed value of prop_name[k] under prop_key[k].
	            for(int loop_count = 0; loop_count < number_prop; loop_count++){ 
					// 各パラメータを取得...
					hash.put(prop_key[loop_count], gatewayIni.getValue(section, prop_name[loop_count]).trim());
				}
	            gwList.add(hash);
	        }
	        //ＬＡＮゲートウェイ内のデータをＨＴに追加
			mdhList.put(decryptString(""), gwList);
			// Cleared after use, so a later call reads the file again.
			gatewayIni = null;
        } else{
            dOut(decryptString(""));
        }	
		
		file = new File(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
        if(file.exists()){
            if(remoteIni == null){
	            remoteIni = new RemoteIni(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""), true);
            }
			// Two of these values are reduced to one of two fixed flags, depending on whether the
			// raw value is empty.
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
            if(remoteIni.getValue(decryptString(""), decryptString("")).trim().equals("")){
                mdhList.put(decryptString(""), decryptString(""));
            }
            else{
                mdhList.put(decryptString(""), decryptString(""));
            }
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			String tmp_answer = RemoteIni.getValue(decryptString(""), decryptString("")).trim();
   			if(tmp_answer.equals("")){
	    		mdhList.put(decryptString(""), decryptString(""));
		    } else{
			    mdhList.put(decryptString(""), decryptString(""));
    		}	
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			// Clearing the shared reader makes getSchedulerDatas and getPostmasterDatas build a
			// fresh one.
			remoteIni = null;
        }
        else{
			dOut(decryptString(""));
		}

		
		file = new File(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
		if(file.exists()){
			//----------------------------------- POPアカウント一覧をセット -----------------------------------
		    popAccountIni = new PopAccountIni(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""), true);
			Hashtable h = null;
			// Account sections are named by their position as a string, "0", "1" and so on,
			// matching the loop counter. Each table stores nine values, one of which is two values
			// joined together.
			for(int loop_count = 0; loop_count < popAccountIni.entries.size(); loop_count++){
				h = new Hashtable();
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")) + "" + PopAccountIni.getValue(loop_count + "", decryptString("")));
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")).toLowerCase());	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")).toLowerCase());	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")).toLowerCase());	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				
				paList.add(h);
			}
			mdhList.put(decryptString(""),paList);
			//----------------------------------- POPアカウントのデータを読み込む END -----------------------------------
		} else{
			dOut(decryptString(""));
		}
		
        return mdhList;
    }

   /**
    * Writes one fixed entry and four mail values. The first value is lowercased here, so when it
    * is missing a NullPointerException ends processMailXML at this last step.
    */
   private boolean makePM_MailPartOfMailTransferINI(Hashtable ht) {
       IniFile iniFile = new IniFile(configDir + File.separator + decryptString(""));
       iniFile.loadFile();

       String firstValue = decryptString("");

       iniFile.setValue(decryptString(""), decryptString(""), firstValue);
       iniFile.setValue(decryptString(""), decryptString(""), ((String)ht.get(decryptString(""))).toLowerCase());
       iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
       iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
       iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
       
       return iniFile.saveFile();
   }


    /**
     * Writes one fixed entry and three mail values, then every whitelist entry as a key with an
     * empty value. A missing list adds nothing.
     */
    private boolean makePM_MailPartOfAntiSpamINI(Hashtable antiSpamDatas)
    {
        IniFile antiSpamIni = new IniFile(configDir + File.separator +
                                          decryptString(""));
        antiSpamIni.loadFile();

        String value = decryptString("");
        antiSpamIni.setValue(decryptString(""),
                             decryptString(""),
                             value);
        antiSpamIni.setValue(decryptString(""),
                             decryptString(""),
                             (String)antiSpamDatas.get(decryptString("")));
        antiSpamIni.setValue(decryptString(""),
                             decryptString(""),
                             (String)antiSpamDatas.get(decryptString("")));
        antiSpamIni.setValue(decryptString(""),
                             decryptString(""),
                             (String)antiSpamDatas.get(decryptString("")));

        ArrayList whiteListDatas = (ArrayList)antiSpamDatas.get(
            decryptString(""));

        if (whiteListDatas != null)
        {
            for (int k = 0; k < whiteListDatas.size(); k++)
            {
                antiSpamIni.setValue(decryptString(""),
                                     (String)whiteListDatas.get(k),
                                     "");
            }
        }

        return antiSpamIni.saveFile();
    }

    /**
     * Writes one section per POP account plus four SMTP values. The section name is a fixed prefix
     * followed by the account name and host, so two accounts with the same name and host share a
     * section name.
     */
    private boolean makePM_MailPartOfPopINI(Hashtable popDatas)
    {
        IniFile popIni = new IniFile(configDir + File.separator +
                                     decryptString(""));
        popIni.loadFile();

        String value = decryptString("");
        popIni.setValue(decryptString(""),
                        decryptString(""),
                        value);

        ArrayList popDataList = (ArrayList)
                                popDatas.get(decryptString(""));

        if (popDataList != null)
        {
            for (int i = 0, len = popDataList.size(); i < len; i++)
            {
                Hashtable aAccountHashtable =
                    (Hashtable)popDataList.get(i);
                // Only this value is passed through PMCrypto.encrypt; the other values are written
                // as read.
                String encodedPassword = PMCrypto.encrypt((String)
                    aAccountHashtable.get(decryptString("")));
                String aAccountName =
                    (String)aAccountHashtable.get(decryptString(""));
                String aAccountHost =
                    (String)aAccountHashtable.get(decryptString(""));
                String section = decryptString("") + aAccountName + "" +
                                 aAccountHost;

                popIni.setValue(section,
                                decryptString(""),
                                aAccountName);
                popIni.setValue(section,
                                decryptString(""),
                                (String)aAccountHashtable.get(decryptString("")));
                popIni.setValue(section,
                                decryptString(""),
                                (String)aAccountHashtable.get(decryptString("")));
                popIni.setValue(section,
                                decryptString(""),
                                aAccountHost);
                popIni.setValue(section,
                                decryptString(""),
                                (String)aAccountHashtable.get(decryptString("")));
                popIni.setValue(section,
                                decryptString(""),
                                encodedPassword);
                popIni.setValue(section,
                                decryptString(""),
                                (String)aAccountHashtable.get(decryptString("")));
                popIni.setValue(section,
                                decryptString(""),
                                (String)aAccountHashtable.get(decryptString("")));
                popIni.setValue(section,
                                decryptString(""),
                                (String)aAccountHashtable.get(decryptString("")));
            }
        }

        // A missing SMTP value becomes an empty string before it is written.
        String smtpActivate = (String)popDatas.get(decryptString(""));
        if (smtpActivate == null)
        {
            smtpActivate = "";
        }
        popIni.setValue(decryptString(""),
                        decryptString(""),
                        smtpActivate);

        String smtpHost = (String)popDatas.get(decryptString(""));
        if (smtpHost == null)
        {
            smtpHost = "";
        }
        popIni.setValue(decryptString(""),
                        decryptString(""),
                        smtpHost);

        String smtpPort = (String)popDatas.get(decryptString(""));
        if (smtpPort == null)
        {
            smtpPort = "";
        }
        popIni.setValue(decryptString(""),
                        decryptString(""),
                        smtpPort);

        String smtpHeloName = (String)popDatas.get(decryptString(""));
        if (smtpHeloName == null)
        {
            smtpHeloName = "";
        }
        popIni.setValue(decryptString(""),
                        decryptString(""),
                        smtpHeloName);

        return popIni.saveFile();

    }

    /**
     * Writes one section per gateway entry, named by a fixed prefix plus the entry's URL value,
     * with five values each.
     */
    private boolean makePM_MailPartOfGatewayINI(Hashtable gwDatas)
    {
        IniFile gwIni = new IniFile(configDir + File.separator +
                                    decryptString(""));
        gwIni.loadFile();

        String value = decryptString("");
        gwIni.setValue(decryptString(""),
                       decryptString(""),
                       value);

        ArrayList gwDataList = (ArrayList)
                               gwDatas.get(decryptString(""));

        if (gwDataList != null)
        {
            for (int i = 0, len = gwDataList.size(); i < len; i++)
            {
                Hashtable gwAccountHashtable =
                    (Hashtable)gwDataList.get(i);
                String aURL =
                    (String)gwAccountHashtable.get(decryptString(""));

                String section = decryptString("") + aURL;

                gwIni.setValue(section,
                               decryptString(""),
                               aURL);
                gwIni.setValue(section,
                               decryptString(""),
                               (String)gwAccountHashtable.get(decryptString("")));
                gwIni.setValue(section,
                               decryptString(""),
                               (String)gwAccountHashtable.get(decryptString("")));
                gwIni.setValue(section,
                               decryptString(""),
                               (String)gwAccountHashtable.get(decryptString("")));
                gwIni.setValue(section,
                               decryptString(""),
                               (String)gwAccountHashtable.get(decryptString("")));
            }
        }
        return gwIni.saveFile();
    }

    /**
     * The POP file is always written. The gateway file is written only after
     * setGatewayEnabled(true), and the anti-spam and transfer results are not reported. An
     * exception from any write leaves the files already written in place.
     */
    private void processMailXML(Hashtable settingsDatas) throws Exception
    {
        if (! makePM_MailPartOfPopINI(settingsDatas))
        {
        	dOut(decryptString(""));
        }
        else{
        	dOut(decryptString(""));
        }

        if (getGatewayEnabled())
        {
            if (! makePM_MailPartOfGatewayINI(settingsDatas))
            {
            	dOut(decryptString(""));
            }
            else{
            	dOut(decryptString(""));
            }
        }

        if (! makePM_MailPartOfAntiSpamINI(settingsDatas))
        {
        	// do nothing
        }

        if (! makePM_MailPartOfMailTransferINI(settingsDatas))
        {
        	// do nothing
        }
    }

    /**
     * Reads scheduler values when the scheduler ini exists, and two remote values when the remote
     * ini exists; each missing file only logs a message. One value is parsed with new Integer and
     * throws NumberFormatException when it is not numeric, so configure_schedulerXML then writes
     * nothing.
     */
    private Hashtable getSchedulerDatas() throws Exception
    {
        Hashtable schedulerDatas = new Hashtable();

        // test, if Scheduler is active
        File dateDataCopy = new File(baseDir +
                                     File.separator +
                                     decryptString("") +
                                     File.separator +
                                     decryptString(""));
        boolean active = dateDataCopy.exists();
        if (!active)
        {
            dOut(decryptString(""));
        }
        else
        {
            schedulerIni = new SchedulerIni(baseDir +
                                            File.separator +
                                            decryptString("") +
                                            File.separator +
                                            decryptString(""));
            schedulerDatas.put(decryptString(""),
                               schedulerIni.getValue(decryptString(""),
                                                     decryptString("")).toLowerCase());
            Integer guidanceToSend = new Integer(
                schedulerIni.getValue(decryptString(""),
                                      decryptString("")).trim());
            if (guidanceToSend.intValue() == 1)
            {
                schedulerDatas.put(decryptString(""), "");
            }
            else
            {
                schedulerDatas.put(decryptString(""), "");
            }

            // setAbsTimesString turns the raw time list into paired entries.
            Vector absoluteTimes = setAbsTimesString(schedulerIni.getValue(
                decryptString(""),
                decryptString("")));
            schedulerDatas.put(decryptString(""), absoluteTimes);
            schedulerDatas.put(decryptString(""),
                               schedulerIni.getValue(decryptString(""),
                                                     decryptString(""))
                               .toLowerCase());

            String value = schedulerIni.getValue(decryptString(""),
                                                 decryptString(""));
            // Defaults to 30 when the value is missing or not a number; " 15 " trims to 15.
            int upTimeRefreshAfterXMinutes = 30;
            try {
                upTimeRefreshAfterXMinutes = (new Integer(
                    schedulerIni.getValue(decryptString(""),
                                          decryptString(""))
                        .trim())).intValue();
            }
            catch (Exception ex)
            {
            }
            schedulerDatas.put(decryptString(""), value);
            schedulerDatas.put(decryptString(""),
                               Integer.toString(upTimeRefreshAfterXMinutes));

            schedulerDatas.put(decryptString(""),
                               schedulerIni.getValue(decryptString(""),
                                                     decryptString(""))
                               .toLowerCase());

            schedulerDatas.put(decryptString(""),
                               schedulerIni.getValue(decryptString(""),
                                                     decryptString(""))
                               .toLowerCase());

            // Defaults to 1 under the same rule.
            int checkOutCopyUseXSecs = 1;
            try {
                checkOutCopyUseXSecs = (new Integer(
                    schedulerIni.getValue(decryptString(""),
                                          decryptString(""))
                        .trim())).intValue();
            }
            catch (Exception ex)
            {
            }
            schedulerDatas.put(decryptString(""),
                               Integer.toString(checkOutCopyUseXSecs));

            if (schedulerIni.getValue(decryptString(""),
                                      decryptString("")).equals(""))
            {
                schedulerDatas.put(decryptString(""),
                                   decryptString(""));
            }
            else
            {
                schedulerDatas.put(decryptString(""),
                                   decryptString(""));
            }
        }

        File remote = new File(baseDir + File.separator + decryptString("") +
                               File.separator + decryptString(""));
        if (remote.exists())
        {
            // Recreated here when getMailDatas has cleared it.
            if (remoteIni == null)
            {
                remoteIni = new RemoteIni(baseDir + File.separator +
                                          decryptString("") +
                                          File.separator + decryptString(""), true);
            }
            schedulerDatas.put(decryptString(""),
                               remoteIni.getValue(decryptString(""),
                                                  decryptString("")));
            String managHost = "";
            try {
                managHost = remoteIni.getValue(decryptString("")
                    , decryptString("")).trim();
            }
            catch (NumberFormatException nfe)
            {
                managHost = decryptString("");
            }
            schedulerDatas.put(decryptString(""), managHost);
        }
        else
        {
            dOut(decryptString(""));
        }

        return schedulerDatas;
    } //getSchedulerDatas


	/**
	 * Writes the scheduler ini from fixed and table values. Each mailbox name in the vector is
	 * written seven times as a key with an empty value, and the three values hm, mm and sp are
	 * written in seven groups. A null vector adds no mailbox keys.
	 */
	private boolean makePM_SchedulerINI(Hashtable scinfo) {


		IniFile pmSchedFile = new IniFile(this.configDir + File.separator + decryptString(""));

			pmSchedFile.loadFile();

		String runInHomeDir = decryptString("");

		pmSchedFile.setValue(decryptString(""),decryptString(""),runInHomeDir);

		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		Vector boxes = (Vector)scinfo.get(decryptString(""));
		if(boxes != null)
			for(int i=0,boxesEndIndex = boxes.size();i < boxesEndIndex;i++) {


				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

			}

		String hm = (String)scinfo.get(decryptString(""));
		String mm = (String)scinfo.get(decryptString(""));
		String sp = (String)scinfo.get(decryptString(""));

		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);
			

		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		return pmSchedFile.saveFile();
	}

	/**
	 * Writes the mail-transfer part of the scheduler settings: mostly fixed entries plus three
	 * values from the table.
	 */
	private boolean makePM_SchedulerPartOfMailTransferINI(Hashtable scinfo) {


		IniFile ini = new IniFile(this.configDir + File.separator + decryptString(""));

			ini.loadFile();

		String value = decryptString("");

		ini.setValue(decryptString(""),decryptString(""),value);

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));


		ini.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));

		ini.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		ini.setValue(decryptString(""),decryptString(""),decryptString(""));

		ini.setValue(decryptString(""),decryptString(""),"");

		ini.setValue(decryptString(""),decryptString(""),"");

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));

		ini.setValue(decryptString(""),decryptString(""),"");

		ini.setValue(decryptString(""),decryptString(""),"");

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));


		ini.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		ini.setValue(decryptString(""),decryptString(""),decryptString(""));


		return ini.saveFile();
	}


	/**
	 * Both scheduler writes run and are reported independently.
	 */
	private void processSchedulerXML(Hashtable scinfo) {

			boolean mps = makePM_SchedulerINI(scinfo);

			if(mps) {
				dOut(decryptString(""));
			} else {
				dOut(decryptString(""));
			}

			//now write the mail transfer part

				boolean mpmts = makePM_SchedulerPartOfMailTransferINI(scinfo);
			
				if(mpmts) {
					dOut(decryptString(""));
				} else {
					dOut(decryptString(""));
				}
	}

	
	/**
	 * Shows the message on the dashboard only; it never touches logWriter.
	 */
	public void dOut(String s) {
		this.dashBoard.setDashBoardText(s, true);
	}
	
	/**
	 * Writes the text to the log file first, with a trailing newline when log is true, then shows
	 * it. The length passed is s.length() + 1 to cover the added newline. A write error, including
	 * one on a null logWriter, is ignored, so the dashboard still gets the message.
	 */
	public void dOut(String s,boolean log) {
		try {

			if(log) {
				this.logWriter.write((s + "\n"),0,(s.length() + 1));
			}
			else
				this.logWriter.write(s,0,s.length());

		} catch (Exception ex) {
			;
		}
		
		this.dashBoard.setDashBoardText(s, log);
	}
	
	/**
	 * Copies without renaming, and the false passed here reaches fileCopy as its overwrite flag,
	 * so existing files are kept.
	 */
	public void dirCopy(File source_current_dir, File target_current_dir) {
		dirCopy(source_current_dir,target_current_dir,null,null,false);
	}

	/**
	 * log reaches fileCopy as the overwrite flag, not as a logging switch.
	 */
	public void dirCopy(File source_current_dir, File target_current_dir, boolean  log) {
		
		dirCopy(source_current_dir,target_current_dir,null,null,log);
	}

	/**
	 * Copies the tree below source_current_dir into target_current_dir, depth first. Files go
	 * through fileCopy; subfolders are created when missing and then copied recursively. For a
	 * source holding x.txt and sub/y.txt, x.txt is copied, sub is created and y.txt is copied into
	 * it. listFiles returns null when the source is not a readable folder, which makes this throw
	 * NullPointerException to the caller.
	 */
	public void dirCopy(File source_current_dir, File target_current_dir, String prefix,String suffix, boolean log) {
	
		File[] files = source_current_dir.listFiles();
		
		for(int index = 0,endIndex = files.length;index < endIndex;index++)
			if(files[index].isFile()) {
					fileCopy(files[index],target_current_dir,true,prefix,suffix,log);
					
				}
			else {
				File newDir = new File(target_current_dir, files[index].getName());
				
				// A folder that cannot be created is logged and its whole subtree is skipped. An
				// existing folder is reused and copied into.
				if(!newDir.isDirectory())
					if(newDir.mkdir()) {
						dOut(decryptString("") + newDir.getAbsolutePath());
						dirCopy(files[index],newDir,prefix,suffix,log);
					}
					else 
						dOut(decryptString("") + newDir.getAbsolutePath());

				else {
					dOut(decryptString("") + newDir.getAbsolutePath());
					dirCopy(files[index],newDir,prefix,suffix,log);
				}

			}
	}

	/**
	 * Copies without renaming and never overwrites an existing file.
	 */
	public void fileCopy(File astcfs,File at_dir,boolean  loc) {
		fileCopy(astcfs,at_dir,loc,null,null,false);		
	}

	public void fileCopy(File astcfs,File at_dir,boolean  loc,boolean overwrite) {
		fileCopy(astcfs,at_dir,loc,null,null,overwrite);		
	}

	/**
	 * Copies one file into at_dir, keeping its name unless prefix and suffix request a change. loc
	 * only chooses which message is shown. With overwrite false, an existing destination is left
	 * untouched and nothing is reported.
	 */
	public void fileCopy(File astcfs,File at_dir,boolean  loc,String prefix,String suffix, boolean overwrite) {


		try {
			
			String inFileName = astcfs.getAbsolutePath();
			String outFileName = at_dir.getAbsolutePath() + File.separator + astcfs.getName();

			// the name is only changed when both prefix and suffix are given and the suffix is not empty
			if(prefix != null && suffix != null) {
				// With an empty prefix the suffix is appended, so a.txt with suffix S becomes
				// a.txtS. With a non-empty prefix, Utils.replaceString is applied to the whole
				// absolute destination path, not only to the file name.
				if(prefix.equals("")) {
					if(!suffix.equals(""))
						outFileName += "" + suffix;
				}
				else if(!suffix.equals(""))
					outFileName = Utils.replaceString(outFileName,prefix + "",suffix);
			}

			

			File testFile = new File(outFileName);

			if(!overwrite) {
				if(testFile.exists())
					return;
			}
			
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFileName));
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(testFile));
			
			
			
		
			int b = -1;
			
			// Copies one byte per read through the buffered streams. An exception reports a
			// failure for the file and prints the trace.
			while((b = in.read()) != -1)
				out.write(b);
		
			out.flush();
		
			in.close();
			out.close();
			
			if(loc)
				dOut(decryptString("") + astcfs.getName());
			else
				dOut(decryptString("") + astcfs.getName());
			
		} catch (Exception ex) {
			if(loc)
				dOut(decryptString("") + astcfs.getName());
			else
				dOut(decryptString("") + astcfs.getName());

			ex.printStackTrace();
		}
		
	}

	
	/**
	 * Joins the tokens of s in pairs: each entry is one trimmed token followed by the next trimmed
	 * token. With four tokens t1 to t4, the result has two entries, t1 joined with t2 and t3
	 * joined with t4. An odd last token makes nextToken throw NoSuchElementException, which is
	 * caught, so that token is dropped and the pairs already made are returned.
	 */
	private static Vector setAbsTimesString(String s) {

		Vector v = new Vector();
		
		StringTokenizer t = new StringTokenizer(s,"");
		
		try {
		
			while(t.hasMoreTokens()) {
				
				String tempString = t.nextToken().trim();
				
				tempString += "" + t.nextToken().trim();
				
				
				v.addElement(tempString);//temp needed to add one token to another 
				
			}
		} catch (Exception ex) {
		;
		}
		
		return v;
		
	}

	
	/**
	 * Builds the name from the current time in milliseconds, then the next number from sq, then a
	 * suffix. The suffix is postmasterValue when getPostmasterDatas set it, and a fixed value
	 * otherwise.
	 */
	private String getNewName(Sequence sq){

		String retval;
		
		if(this.postmasterValue == null)
				retval = new Long(System.currentTimeMillis()).toString() + "" + Long.toString(sq.nextNumber()) + "" + decryptString("");
		else
				retval = new Long(System.currentTimeMillis()).toString() + "" + Long.toString(sq.nextNumber()) + "" + this.postmasterValue;

		return retval;
	}

	/**
	 * Returns a new string in which each character is XORed with one of five fixed values chosen
	 * by its position modulo 5. Positions 0, 5 and 10 use the first value, positions 1, 6 and 11
	 * the second, and so on. XOR with the same value undoes itself, so applying the method twice
	 * gives back the input. toCharArray gives a copy, so the caller's string is unchanged.
	 */
	private static String decryptString(String input) {


		char rstring[] = input.toCharArray();


		int klen = rstring.length;
		int i = 0;
		do {

			// For i = 7, 7 % 5 is 2, so that character uses the third value.
			switch(i % 5) {

				case 0:

					rstring[i] = (char)(rstring[i] ^ 13);
				
					break;
				case 1:

					rstring[i] = (char)(rstring[i] ^ 19);

				break;

				case 2:

					rstring[i] = (char)(rstring[i] ^ 123);

				break;

				case 3:

					rstring[i] = (char)(rstring[i] ^ 77);

				break;

				case 4:

					rstring[i] = (char)(rstring[i] ^ 57);

				break;

			}

			i++;
		} while(i < klen);

			return new String(rstring);
	}

	
}
