/*
 * Migrates an older installation's settings and data into a new folder layout, running on a
 * background thread that convert starts. run derives the target paths, creates the folders it
 * needs, converts the users first and then the settings groups. For each group, a breakOld* method
 * reads an old XML file into a Hashtable and several make* methods turn that table into INI or
 * properties files. Afterwards run copies one server file, the per-user folders and one more
 * folder tree, and may hand the collected user map to Mdir2Mdb. Progress goes through dOut to a
 * log file and the LogView, errors go through writeELog, each step catches its own exceptions, and
 * CryptIni.flag picks between two branches in many methods.
 */
package qlc.qsm.convert;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import qlc.postmaster.convert.Mdir2Mdb;
import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;
import qlc.qsm.util.Base64;
import qlc.qsm.util.ConfStore;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.PMCrypto;
import qlc.qsm.util.Utils;

/**
 * Converts the configuration of an older installation to the current version.
 */
class ConvertVersion implements Runnable {
  /**
   * Chosen in the constructor. It is either the system property value, when that value matches the
   * compared name ignoring case, or a fixed name. run compares it to decide how user subfolders
   * are copied and whether Mdir2Mdb runs.
   */
  private String baseName;

  /**
   * Maps a fragment file name to a user name. configure_UserXML fills it and the user-data copy in
   * run passes it to Mdir2Mdb. It stays null when configure_UserXML did not run because a target
   * folder was missing.
   */
  private HashMap userConfig;

  /**
   * Old configuration folder below sourceRoot, set at the start of run. The breakOld* readers,
   * configure_UserXML and the two copy helpers load their XML files from here, so none of them may
   * run before run has set it.
   */
  String baseDir;

  // 目的のディレクトリ
  String targetBaseDir;

  /**
   * Target folder for the settings written by make_QSMINI, makeQSM_LogINI, makeQSM_ServicesINI and
   * the user-file lookup in configure_UserXML. It is set in run, and run checks that the folder
   * exists before the steps that write there.
   */
  String outputPath;

  /**
   * Folder path below targetBaseDir under which the three makeNewPM_*User writers save one
   * properties entry per user through ConfStore. It is only a path string; run creates no folder
   * for it.
   */
  String pmConfigPath;

  /**
   * Folder path below outputPath under which makeQSM_User saves one properties entry per user,
   * keyed by the user's ID.
   */
  String qsmConfigPath;

  /**
   * Receives every line passed to dOut, so the user sees progress while run works on its own
   * thread.
   */
  private LogView logView;


  /**
   * Call this before convert. The worker thread reads gatewayEnabled, and only writes made before
   * Thread.start are guaranteed to be visible to it. When true, new gateway users get gateway
   * entries, and the gateway INI is written if CryptIni.flag is zero.
   */
  public void setGatewayEnabled(boolean value) {
    this.gatewayEnabled = value;
  }

  /**
   * Read on the worker thread by configure_UserXML and processPM_MailXML.
   */
  public boolean getGatewayEnabled() {
    return (this.gatewayEnabled);
  }


  /**
   * Stores the two roots, settles baseName, loads the language texts and opens the conversion log.
   * A failure while loading texts or opening the log is reported through writeELog instead of
   * being thrown, which leaves langResources or logWriter null.
   */
  public ConvertVersion(LogView view, String baseDir, String targetDir) {
    // Read once here. Zero selects the branches that may keep the property value, build a missing
    // language wrapper and create the log folder before opening a file inside it.
    int flag = CryptIni.flag;

    this.logView = view;

    this.sourceRoot = baseDir;
    this.targetDir = targetDir;

    // With flag zero, the property value survives only when it is set and equals the compared name
    // ignoring case. In every other case, including a non-zero flag, baseName becomes a fixed
    // name.
    this.baseName = System.getProperty(decryptString(""));
    if (flag == 0) {
      if (this.baseName != null) {
        if (!this.baseName.equalsIgnoreCase(decryptString(""))) {
          this.baseName = decryptString("");
        }
      } else {
        this.baseName = decryptString("");
      }
    } else {
      this.baseName = decryptString("");
    }

    // Language Pack用のリソースから各種メッセージを取得する
    Hashtable allLangHash = null;

    try{
      LangResourceWrapper qsmConfLangResource = null;
      // Outside debug output, the wrapper QSMConf already holds is reused. When debug output is
      // on, or when that wrapper is null, a new one is built from QSMConf.langConf, but only if
      // the flag is zero.
      if( ! Logger.debugOut ){
        qsmConfLangResource = QSMConf.QSMLangResourceWrapper;
      }

      if (flag == 0) {
        if( qsmConfLangResource == null ){
          qsmConfLangResource = new LangResourceWrapper(QSMConf.langConf);
        }
      }
      // If the wrapper is still null here, the call throws. The catch below then leaves
      // allLangHash null, and getTextForKey later returns its initial value for every key.
      allLangHash = qsmConfLangResource.getAllResourcesHash(decryptString(""));
    } catch (Exception e) {
      writeELog(decryptString(""), "", e.getMessage());
    }
    this.langResources = allLangHash;

    // logファイルを作成
    String convLogPath = this.targetDir + File.separator + decryptString("") + File.separator + decryptString("");
    try {
      File logFile = new File(convLogPath);
      // create first records whether the log path exists as a folder. With flag zero it is reused
      // to record whether the log file inside that folder exists, so createNewFile runs only for a
      // missing file.
      boolean create = logFile.isDirectory();

      if (flag == 0) {
        if (!create) {
          logFile.mkdir();
        }

        // With flag zero, the writer targets a file inside the log folder rather than the folder
        // path itself.
        logFile = new File(logFile, decryptString(""));

        create = logFile.exists();
      }

      if (!create) {
        logFile.createNewFile();
      }

      // FileWriter without the append flag truncates an existing file, so each conversion starts
      // with a fresh log.
      this.logWriter = new BufferedWriter(new FileWriter(logFile));
    } catch (Exception e) {
      e.printStackTrace();

      writeELog(decryptString(""), "", e.getMessage());
    }
  }

  /**
   * Starts run on a new thread and returns at once, so the caller must not expect any file to
   * exist when this returns. run closes the log writer when it ends, so a second call on the same
   * instance would lose every log line, because dOut ignores write failures.
   */
  public void convert() {
    Thread convertThread = new Thread(this);
    convertThread.start();
  }

  /**
   * Runs the steps in a fixed order. Users come first because configure_UserXML fills userConfig,
   * which the user-data copy later hands to Mdir2Mdb. Then come the settings groups, the server
   * file copy, the per-user data copy, a plain folder copy and a closing message. The three
   * booleans gate the steps that need the folder each one tracks.
   */
  public void run() {
    try {
      // Becomes false when the targetBaseDir folder is neither present nor creatable. Every
      // settings step except copy_tomcatXML depends on it.
      boolean currentVersionOpened = true;
      boolean createQLCDir = true;
      boolean createSettingDir = true;

      // 変換後の各種ディレクトリの作成およびチェック

      this.baseDir = this.sourceRoot + File.separator + decryptString("");

      // targetBaseDir is two levels below targetDir. mkdir creates only the last level, so the
      // middle folder must already exist for currentVersionOpened to stay true.
      this.targetBaseDir = this.targetDir + File.separator + decryptString("")
                     + File.separator + decryptString("");

      // Only a path string, built below targetBaseDir. No folder is created for it here.
      this.pmConfigPath = this.targetBaseDir + File.separator + decryptString("");

      File pmDir = new File(this.targetBaseDir);

      if (!pmDir.isDirectory()) {
        if (!pmDir.mkdir()) {
          currentVersionOpened = false;
        }
      }

      // outputPath, like targetBaseDir, needs its parent to exist because mkdir creates one level
      // only.
      this.outputPath = this.targetDir + File.separator + decryptString("")
                   + File.separator + decryptString("");

      this.qsmConfigPath = this.outputPath + File.separator + decryptString("");

      // createSettingDir turns false only when outputPath is missing and cannot be created.
      File dir = new File(this.outputPath);

      if (!dir.isDirectory()) {
        if (!dir.mkdir()) {
          createSettingDir = false;
        }
      }

      // A third folder below targetDir. Only copy_tomcatXML needs it.
      dir = new File(this.targetDir + File.separator + decryptString(""));

      if (!dir.isDirectory()) {
        if (!dir.mkdir()) {
          createQLCDir = false;
        }
      }

      // configure_UserXML reads and writes below outputPath and also writes below targetBaseDir,
      // through pmConfigPath and the archiver INI, so it needs both folders.
      if (createSettingDir && currentVersionOpened) {
        this.userConfig = configure_UserXML();
      }

      if (currentVersionOpened) {
        // Gated on targetBaseDir alone, although two of its writers, make_QSMINI and
        // makeQSM_LogINI, target outputPath.
        processPM_PostMasterXML();
      }

      if (createSettingDir && currentVersionOpened) {
        // Needs outputPath as well because makeQSM_ServicesINI writes there.
        processPM_ServicesXML();
      }

      if (currentVersionOpened) {
        // Every mail and scheduler writer targets files below targetBaseDir only.
        processPM_MailXML();
        processPM_SchedulerXML();
      }

      if (createQLCDir) {
        // fileCopy reports success or failure itself, so nothing here checks the result.
        copy_tomcatXML();
      }

      // ファイルおよびユーザごとのディレクトリのコピーを行う
      try {
        // Copies the per-user data. Top-level files go straight into the target data folder, and
        // each subfolder becomes a folder of the same name filled by userCopy.
        String sourcePath = this.sourceRoot + File.separator + decryptString("");
        String targetPath = this.targetDir + File.separator + decryptString("")
                       + File.separator + decryptString("");

        // Once a subfolder cannot be created, success stays false. Every later subfolder is then
        // reported through the failure message, while plain top-level files are still copied.
        boolean success = true;
        File userDataDir = new File(targetPath);
        if (!userDataDir.isDirectory()) {
          if (!userDataDir.mkdir()) {
            success = false;
          }
        }

        File sourceDir = new File(sourcePath);
        if (success) {

          // Any exception in this block, for example when sourceDir cannot be listed, ends the
          // whole block at the catch below, which logs it. The plain folder copy after it still
          // runs.
          File[] files = sourceDir.listFiles();
          for (int ii = 0, length = files.length; ii < length; ii++) {
            if (files[ii].isFile()) {
              fileCopy(files[ii], userDataDir, true);
            } else {
              String name = files[ii].getName();

              File userDir = new File(userDataDir, name);

              if (!userDir.isDirectory()) {
                if (!userDir.mkdir()) {
                  success = false;
                }
              }

              if (success) {
                dOut(getTextForKey(decryptString("")) + userDir.getAbsolutePath());

                // When baseName differs from the compared name, every subfolder is copied.
                // Otherwise, a subfolder with one particular name, compared ignoring case, is left
                // out. Both calls skip files whose names contain the text passed as the third
                // argument.
                if (!this.baseName.equalsIgnoreCase(decryptString(""))) {
                  userCopy(files[ii], userDir, decryptString(""));
                } else if (!files[ii].getName().equalsIgnoreCase(decryptString(""))) {
                  userCopy(files[ii], userDir, decryptString(""));
                }
              } else {
                dOut(getTextForKey(decryptString("")) + userDir.getAbsolutePath());
              }
            }
          }

          // Mdir2Mdb runs only for the matching baseName and only when configure_UserXML mapped at
          // least one user. It is given a path below sourceRoot, so it works on the old data, not
          // on the copy made above.
          if (this.baseName.equalsIgnoreCase(decryptString("")) && this.userConfig.size() > 0) {
            new Mdir2Mdb().convert(this.userConfig, this.sourceRoot + File.separator + decryptString("") + File.separator + decryptString(""));
          }
        }

      } catch (Exception e) {
        dOut(getTextForKey(decryptString("")));
        writeELog(decryptString(""), decryptString(""), e.getMessage());
      }

      // ディレクトリのコピーを行う
      try {
        // Second copy: a whole folder tree is mirrored with dirCopy, with none of userCopy's
        // filtering.
        String sourcePath = this.sourceRoot + File.separator + decryptString("");
        String targetPath = this.targetDir + File.separator + decryptString("")
                       + File.separator + decryptString("");

        // success is false only when the target folder is missing and cannot be created. In that
        // case nothing is copied and nothing is reported.
        boolean success = true;
        File userDataDir = new File(targetPath);
        if (!userDataDir.isDirectory()) {
          if (!userDataDir.mkdir()) {
            success = false;
          }
        }

        File sourceDir = new File(sourcePath);
        if (success) {
          dirCopy(sourceDir, userDataDir);
        }

      } catch (Exception e) {
        dOut(getTextForKey(decryptString("")));
        writeELog(decryptString(""), decryptString(""), e.getMessage());
      }

      // 終了メッセージ
      dOut("\n" + getTextForKey(decryptString("")) + "\n");

    } finally {
      // The finally block closes the log even when a step throws an unchecked error. If the writer
      // was never opened, flush throws, and the catch logs that instead of letting it escape the
      // thread.
      try {
        this.logWriter.flush();
        this.logWriter.close();
      } catch (Exception e) {
        writeELog(decryptString(""), decryptString(""), e.getMessage());
      }
    }
  }

  /**
   * 旧サービス設定ファイル関連 Wrapper
   */
  private void processPM_ServicesXML() {
    // The old services file is read once, and the same table feeds four writers. Each writer has
    // its own try, so one failing writer still lets the rest run, while a failure to read the file
    // skips all four.
    try {
      Hashtable serverconfigHash = null;

      serverconfigHash = breakOldPM_ServicesXML();

      try {
        // Writes the services INI below outputPath.
        makeQSM_ServicesINI(serverconfigHash);

        dOut(decryptString(""));
      } catch (Exception e) {
        dOut(decryptString(""));
      }

      try {
        // Writes the services INI below targetBaseDir.
        makePM_ServicesINI(serverconfigHash);

        dOut(decryptString(""));
      } catch (Exception e) {
        dOut(decryptString(""));
      }

      try {
        // Adds the services part of the ACL INI, which makePM_PostmasterPartOfAclINI also fills.
        makePM_ServicesPartOfAclINI(serverconfigHash);

        dOut(decryptString(""));
      } catch (Exception e) {
        dOut(decryptString(""));
      }

      try {
        // Adds the services part of the anti-spam INI, which makePM_MailPartOfAntiSpamINI also
        // fills.
        makePM_ServicesPartOfAntiSpamINI(serverconfigHash);

        dOut(decryptString(""));
      } catch (Exception e) {
        dOut(decryptString(""));

      }

    } catch (Exception e) {
      // Unlike the inner catches, which only print a dashboard line, this one also writes the
      // error log and prints the stack trace.
      dOut(decryptString(""));
      writeELog(decryptString(""), decryptString(""), e.getMessage());

      e.printStackTrace();
    }
  }

  /**
   * 旧スケジューラ設定ファイル関連 Wrapper
   */
  private void processPM_SchedulerXML() {

    Hashtable schedulerHash = null;

    // The scheduler table feeds two writers. The mail transfer part is written before the
    // scheduler INI, each in its own try, and a failure to read the old file skips both.
    try {
      schedulerHash = breakOldPM_SchedulerXML();

      try {
        makePM_SchedulerPartOfMailTransferINI(schedulerHash);

        dOut(decryptString(""));
      } catch (Exception e1) {
        dOut(decryptString(""));
        writeELog(decryptString(""), decryptString(""), e1.getMessage());
      }
      try {
        makePM_SchedulerINI(schedulerHash);

        dOut(decryptString(""));
      } catch (Exception e2) {
        dOut(decryptString(""));
        writeELog(decryptString(""), decryptString(""), e2.getMessage());
      }
    } catch (Exception e3) {
      dOut(decryptString(""));
      writeELog(decryptString(""), decryptString(""), e3.getMessage());
      e3.printStackTrace();
    }

  }

  /**
   * 旧メール設定ファイル関連 Wrapper
   */
  private void processPM_MailXML() {
    int flag = CryptIni.flag;
    // One table read from the old mail file feeds five writers in turn, each in its own try, so a
    // failing writer does not keep the later ones from running.
    try {
      Hashtable mailConfHash = null;

      mailConfHash = breakOldPM_MailXML();

      // The transfer and anti-spam parts print a line only when they fail. The POP, gateway and
      // ETRN parts also announce success.
      try {
        makePM_MailPartOfMailTransferINI(mailConfHash);

      } catch (Exception eMailTransfer) {
        dOut(decryptString(""));
        writeELog(decryptString(""), decryptString(""), eMailTransfer.getMessage());

      }

      try {
        makePM_MailPartOfAntiSpamINI(mailConfHash);

      } catch (Exception eAntiSpam) {
        dOut(decryptString(""));
        writeELog(decryptString(""), decryptString(""), eAntiSpam.getMessage());

      }

      try {
        makePM_MailPartOfPopINI(mailConfHash);

        dOut(decryptString(""));
      } catch (Exception ePop) {
        dOut(decryptString(""));
        writeELog(decryptString(""), decryptString(""), ePop.getMessage());

      }

      try {
        // With flag zero, the gateway INI is written only when gateway support was switched on
        // before convert. With a non-zero flag, only a message is printed and no gateway INI is
        // written.
        if (flag == 0) {
          if (getGatewayEnabled()) {
            makePM_MailPartOfGatewayINI(mailConfHash);

            dOut(decryptString(""));
          }
        } else {
          dOut(decryptString(""));
        }
      } catch (Exception eGateway) {
        dOut(decryptString(""));
        writeELog(decryptString(""), decryptString(""), eGateway.getMessage());

      }
      
      try {
        makePM_MailPartOfEtrnINI(mailConfHash);

        dOut(decryptString(""));
      } catch (Exception eEtrn) {
        dOut(decryptString(""));
        writeELog(decryptString(""), decryptString(""), eEtrn.getMessage());

      }
    } catch (Exception e) {
      dOut(decryptString(""));
      writeELog(decryptString(""), decryptString(""), e.getMessage());

      e.printStackTrace();
    }
  }


    /**
     * The old server file is read once, and its table feeds six writers in this order: the server
     * INI, the INI below outputPath, the two log INIs, the domains part and the ACL part. Each
     * writer has its own try.
     */
    private void processPM_PostMasterXML() {

            try {

                Hashtable oldPM = breakOldPM_PostMasterXML();
                try {

                    makePM_PostMasterINI(oldPM);
                    dOut(decryptString(""));
                } catch (Exception e) {
                    dOut(decryptString(""));
                    writeELog(decryptString(""), decryptString(""), e.getMessage());
                }

                try {

                    make_QSMINI(oldPM);
                    dOut(decryptString(""));
                } catch (Exception e) {
                    dOut(decryptString(""));
                    writeELog(decryptString(""), decryptString(""), e.getMessage());
                }
                try {

                    makePM_LogINI(oldPM);
                    dOut(decryptString(""));
                } catch (Exception e) {
                    dOut(decryptString(""));
                    writeELog(decryptString(""), decryptString(""), e.getMessage());
                }

                try {

                    makeQSM_LogINI(oldPM);
                    dOut(decryptString(""));
                } catch (Exception e) {
                    dOut(decryptString(""));
                    writeELog(decryptString(""),
                            decryptString(""), e.getMessage());
                }

                try {

                    makePM_PostmasterPartOfDomainsINI(oldPM);
                    dOut(decryptString(""));
                } catch (Exception e) {
                    dOut(decryptString(""));
                    writeELog(decryptString(""), decryptString(""), e.getMessage());
                }
                try {
                    // The ACL part prints nothing on success, unlike the five writers before it.
                    makePM_PostmasterPartOfAclINI(oldPM);
                } catch (Exception e) {
                    dOut(decryptString(""));
                    writeELog(decryptString(""), decryptString(""), e.getMessage());
                }

            } catch (Exception e) {
                // A read failure is shown once on the dashboard and written twice to the error
                // log.
                dOut(decryptString(""));
                writeELog(decryptString(""),
                        decryptString(""), e.getMessage());
                writeELog(decryptString(""), decryptString(""), e.getMessage());

                e.printStackTrace();
            }

    }

    /**
     * Reads one user entry of the old PostMaster configuration into a table.
     */
    private Hashtable getOldPM_User(Configuration _pusers,
            String oldVersion) throws Exception {
        // Builds one flat table for a single user node. oldVersion is stored first and then
        // decides which child elements are read. Hashtable rejects null values, so any attribute
        // or value that comes back null makes put throw, and the exception leaves this method for
        // the caller to handle.
        Hashtable userdata = new Hashtable();
        userdata.put(decryptString(""), oldVersion);

        // fpassw is compared with equals, so a user node without this attribute throws right here.
        String fpassw = _pusers.getAttribute(decryptString(""));
        String password;
        // A matching attribute selects a fixed password. Any other value gets a generated one.
        // Both the attribute and the chosen password are stored, so later writers can use either.
        if (fpassw.equals(decryptString(""))) {
            password = decryptString("");
        } else {
            // made unique by the current time and a running counter
            password = decryptString("") + System.currentTimeMillis() +
                    errorCount;
            errorCount++;
        }

        userdata.put(decryptString(""), fpassw);
        userdata.put(decryptString(""), password);
        userdata.put(decryptString(""),
                _pusers.getConfiguration(decryptString("")).getValue());

        if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
        }
        userdata.put(decryptString(""),
                _pusers.getConfiguration(decryptString("")).getValue());

        if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
        } else if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
        }

        if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
        } else if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
        } else if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
        }

        userdata.put(decryptString(""), _pusers.getConfiguration(decryptString("")).getValue());
        userdata.put(decryptString(""),
                _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
        userdata.put(decryptString(""),
                _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));

        if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""), _pusers.getConfiguration(decryptString("")).getValue());
        } else if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""), _pusers.getConfiguration(decryptString("")).getValue());
        }

        // man ends up true only when oldVersion equals the name compared in whichever branch ran.
        // In that case one more value is stored below.
        boolean man;
        if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            man = oldVersion.equals(decryptString(""));
        } else if (oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            man = oldVersion.equals(decryptString(""));
        } else {
            if (oldVersion.equals(decryptString(""))) {
                userdata.put(decryptString(""),
                        _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
                userdata.put(decryptString(""),
                        _pusers.getConfiguration(decryptString("")).getValue());
            }
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            man = oldVersion.equals(decryptString(""));
        }

        if (man) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
        }
        // Six more values are read for every version except one.
        if (!oldVersion.equals(decryptString(""))) {
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getAttribute(decryptString("")));
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    _pusers.getConfiguration(decryptString("")).getValue());
        }

        // Two lists are gathered from repeated child elements, each as an ArrayList of their text
        // values in enumeration order. The makeNewPM_*User writers later join each list with
        // listSeparator into one property.
        ArrayList list = new ArrayList();
        Enumeration dmnams = _pusers.getConfigurations(decryptString(""));
        while (dmnams.hasMoreElements()) {
            list.add(((Configuration) dmnams.nextElement()).getValue());
        }
        userdata.put(decryptString(""), list);

        list = new ArrayList();
        dmnams = _pusers.getConfigurations(decryptString(""));
        while (dmnams.hasMoreElements()) {
            list.add(((Configuration) dmnams.nextElement()).getValue());
        }
        userdata.put(decryptString(""), list);

        // Three values from one nested sub-element are read, only for three of the versions.
        if (oldVersion.equals(decryptString(""))
                || oldVersion.equals(decryptString(""))
                || oldVersion.equals(decryptString(""))) {
            Configuration subConfig = _pusers.getConfiguration(decryptString(""));
            userdata.put(decryptString(""),
                    subConfig.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    subConfig.getConfiguration(decryptString("")).getValue());
            userdata.put(decryptString(""),
                    subConfig.getConfiguration(decryptString("")).getValue());
        }

        return userdata;

    }



	/**
	 * configure_UserXML
	 *
	 * @return HashMap of migrated fragment file names to user names
	 */
	private HashMap configure_UserXML() {

		// Only users of the first loop below are put into this map, so alias and gateway users
		// never appear in it.
		HashMap m = new HashMap();
		try {
			// Restarts the counter that getOldPM_User appends to generated passwords.
			errorCount = 0;
			oldSettings = new Hashtable();
			ConfStore cs = new ConfStore();
			new StringBuffer().append(targetBaseDir).append(File.separator).append(decryptString("")).toString();
			StringBuffer outputBuff = new StringBuffer().append(outputPath).append(File.separator).append(decryptString(""));
			String workingFileName = outputBuff.toString();
			Vector pms = new Vector(5,5);
			Vector ftps = new Vector(5,5);
			Vector noCatXMLs = new Vector(5,5);
			// ips and chans collect one value from each migrated user whose matching flag is true.
			// Both lists end up in makePM_ArchieverINI.
			Vector ips = new Vector(5,5);
			Vector chans = new Vector(5,5);
			String names="";
			String fileNames="";
			String levels="";
			// The paths of the user files already present in the working folder. An empty result
			// leaves the three lists below empty, so every old user is treated as new.
			Vector files = cs.populateFolder(workingFileName);

			int ilen = files.size();
			// A failure while reading the existing files is only printed. The lists keep what was
			// read so far, and the migration goes on with them.
			try {
				// Collect user names, file names and levels of the existing user files,
				// one entry per file in each list so that they stay aligned
				for (int i=0;i<ilen;i++) {
					Properties p = cs.loadPropFromAbsPath((String)files.get(i));
					names = p.getProperty(decryptString(""));
					pms.add(names);
					fileNames = p.getProperty(decryptString(""));
					ftps.add(fileNames);
					levels = p.getProperty(decryptString(""));
					// A missing level is replaced by a fixed text, so noCatXMLs holds a String at
					// every index and the marker check below cannot hit null.
					if (levels!=null)
						noCatXMLs.add(levels);
					else
						noCatXMLs.add(decryptString(""));
				}

			} catch (Exception ee) {
				ee.printStackTrace();
			}
			/*
			 * Migrate out user config from XML to properties file
			 */
			Element targetElement = QSMConfiguration.getQSMConfiguration(new StringBuffer().append(baseDir)
					.append(File.separator).append(decryptString("")).toString());
			// All three user kinds, the global user and the archiver defaults come from this one
			// parsed file.
			Configuration qsmConf = new ConfigurationElement( targetElement );
			this.dOut(decryptString(""));
			// grab em
			Enumeration pmEnum = qsmConf.getConfiguration(decryptString("")).getConfigurations(decryptString(""));
			while (pmEnum.hasMoreElements()) {
				// First loop: system users.
				Hashtable user = this.getOldPM_User( (Configuration)pmEnum.nextElement(), decryptString(""));
				names = (String)user.get(decryptString(""));
				// Vector.indexOf uses equals, so the match against existing user names is
				// case-sensitive.
				int it = pms.indexOf(names);
				String fragName = null;
				// A user is built from scratch when no file exists for the name, or when the name
				// equals one particular name even though a file exists. makeNewPM_SystemUser runs
				// only after makeQSM_User succeeded.
				if (it <= -1 || names.equalsIgnoreCase(decryptString(""))) {
					if (this.makeQSM_User(user)) {
						if (this.makeNewPM_SystemUser(user, false)) {
							fragName = (String)user.get(decryptString(""));
							this.dOut(decryptString("")+names);
							// new Boolean(String) is true only for the text true in any letter
							// case. A missing flag therefore counts as false, and its value is not
							// collected.
							boolean bool = new Boolean( (String)user.get(decryptString("")));
							if (bool)
								ips.add((String)user.get(decryptString("")));
							bool = new Boolean( (String)user.get(decryptString("")));
							if (bool)
								chans.add((String)user.get(decryptString("")));
						} else {
							this.dOut(decryptString("")+names);
						}
					} else {
						this.dOut(decryptString("")+names);
					}
				} else if (((String)noCatXMLs.elementAt(it)).indexOf(decryptString("")) == -1) {
					// existing user file without the marker: update its fragment and rewrite the user
					fragName = (String)ftps.elementAt(it);
					// Only the targetBaseDir side is rewritten here. makeQSM_User is not called,
					// and the existing fragment keeps its name, which is put into the user table
					// before the writer runs.
					ConfStore fragStore = new ConfStore();
					Properties p = fragStore.loadProp(workingFileName, fragName, 1);
					// One property is set to a fixed text followed by a property read from the
					// same fragment, and the fragment is saved back before the user is rewritten.
					p.setProperty(decryptString(""), decryptString("") + p.getProperty(decryptString("")));
					fragStore.saveProp(workingFileName, fragName, p, 1);
					user.put(decryptString(""), fragName);
					if (this.makeNewPM_SystemUser(user, false)) {
						this.dOut(decryptString("")+names);
						boolean bool = new Boolean( (String)user.get(decryptString("")));
						if (bool)
							ips.add((String)user.get(decryptString("")));
						bool = new Boolean( (String)user.get(decryptString("")));
						if (bool)
							chans.add((String)user.get(decryptString("")));
					} else {
						this.dOut(decryptString("")+names);
					}
				}
				// fragName stays null for users that were skipped or failed to be created, so the
				// map holds newly created users and every updated user, even when the update's
				// rewrite failed.
				if (fragName != null)
					m.put(fragName, names);
			}
			/*
			 * Alias users
			 */
			pmEnum = qsmConf.getConfiguration(decryptString("")).getConfigurations(decryptString(""));
			while (pmEnum.hasMoreElements()) {
				Hashtable user = this.getOldPM_User((Configuration)pmEnum.nextElement(), decryptString(""));
				names = (String)user.get(decryptString(""));
				int it = pms.indexOf(names);
				if (it <= -1) {
					if (this.makeQSM_User(user)) {
						if (this.makeNewPM_AliasUser(user)) {
							String name = (String)user.get(decryptString(""));
							this.dOut(decryptString("")+names);
							boolean bool = new Boolean( (String)user.get(decryptString("")));
							if (bool)
								ips.add((String)user.get(decryptString("")));
							bool = new Boolean( (String)user.get(decryptString("")));
							if (bool)
								chans.add((String)user.get(decryptString("")));
						} else {
							this.dOut(decryptString("")+names);
						}
					} else {
						this.dOut(decryptString("")+names);
					}
				} else if (((String)noCatXMLs.elementAt(it)).indexOf(decryptString("")) == -1) {
					String fragName = (String)ftps.elementAt(it);
					ConfStore fragStore = new ConfStore();
					Properties p = fragStore.loadProp(workingFileName, fragName, 1);
					// Here the existing value is followed by a fixed text, instead of the fixed
					// text being put in front of it as in the first loop.
					p.setProperty(decryptString(""), p.getProperty(decryptString("")) + "" + decryptString(""));
					fragStore.saveProp(workingFileName, fragName, p, 1);
					user.put(decryptString(""), fragName);
					if (this.makeNewPM_AliasUser(user)) {
						this.dOut(decryptString("")+names);
						boolean bool = new Boolean( (String)user.get(decryptString("")));
						if (bool)
							ips.add((String)user.get(decryptString("")));
						bool = new Boolean( (String)user.get(decryptString("")));
						if (bool)
							chans.add((String)user.get(decryptString("")));
					} else {
						this.dOut(decryptString("")+names);
					}
				}
			}
			/*
			 * Gateway users
			 */
			pmEnum = qsmConf.getConfiguration(decryptString("")).getConfigurations(decryptString(""));
			while (pmEnum.hasMoreElements()) {
				Hashtable user = this.getOldPM_User((Configuration)pmEnum.nextElement(), decryptString(""));
				names = (String)user.get(decryptString(""));
				int it = pms.indexOf(names);
				if (it <= -1) {
					if (this.makeQSM_User(user)) {
						boolean success;
						if (this.getGatewayEnabled()) {
							success = this.makeNewPM_GatewayUser(user);
						} else {
							// gateway disabled: store the user as a system user with preset values
							user.put(decryptString(""),decryptString(""));
							user.put(decryptString(""),decryptString(""));
							user.put(decryptString(""),decryptString(""));
							user.put(decryptString(""),decryptString(""));
							user.put(decryptString(""),decryptString(""));
							user.put(decryptString(""),"");
							success = this.makeNewPM_SystemUser(user, false);
						}
						if (success) {
							String name = (String)user.get(decryptString(""));
							this.dOut(decryptString("")+names);
							boolean bool = new Boolean( (String)user.get(decryptString("")));
							if (bool)
								ips.add((String)user.get(decryptString("")));
							bool = new Boolean( (String)user.get(decryptString("")));
							if (bool)
								chans.add((String)user.get(decryptString("")));
						} else {
							this.dOut(decryptString("")+names);
						}
					} else {
						this.dOut(decryptString("")+names);
					}
				} else if (((String)noCatXMLs.elementAt(it)).indexOf(decryptString("")) == -1) {
					String fragName = (String)ftps.elementAt(it);
					ConfStore fragStore = new ConfStore();
					Properties p = fragStore.loadProp(workingFileName, fragName, 1);
					p.setProperty(decryptString(""), p.getProperty(decryptString("")) + "" + decryptString(""));
					fragStore.saveProp(workingFileName, fragName, p, 1);
					user.put(decryptString(""), fragName);
					if (this.makeNewPM_GatewayUser(user)) {
						this.dOut(decryptString("")+names);
						boolean bool = new Boolean( (String)user.get(decryptString("")));
						if (bool)
							ips.add((String)user.get(decryptString("")));
						bool = new Boolean( (String)user.get(decryptString("")));
						if (bool)
							chans.add((String)user.get(decryptString("")));
					} else {
						this.dOut(decryptString("")+names);
					}
				}
			}
			// The global user is read like the others and saved through the loginCheck branch of
			// makeNewPM_SystemUser, which fixes its ID. Its result is not checked.
			Hashtable globalUser = this.getOldPM_User(qsmConf.getConfiguration(decryptString("")).getConfiguration(decryptString("")), decryptString(""));
			this.makeNewPM_SystemUser(globalUser, true);
			/*
			 * Need to feed this out to user properties fragment
			 */
			String defaultUserID;
			String defaultProtection;
			String defaultGroup;
			// If any of these reads throws, all three defaults fall back to fixed values together,
			// even those already read.
			try {
				Configuration useromc = qsmConf.getConfiguration(decryptString(""));
				defaultUserID = useromc.getAttribute(decryptString(""));
				defaultProtection = useromc.getAttribute(decryptString(""));
				defaultGroup = useromc.getAttribute(decryptString(""));
			} catch ( Exception xe) {
				defaultUserID = decryptString("");
				defaultProtection = decryptString("");
				defaultGroup = decryptString("");
			}
			this.dOut(decryptString(""));
			// The three defaults and the two collected lists feed the archiver INI below
			// targetBaseDir.
			if (this.makePM_ArchieverINI(defaultUserID, defaultProtection, defaultGroup, ips , chans)) {
				this.dOut(decryptString(""));
			} else
				this.dOut(decryptString(""));
		} catch ( Exception oe) {
			this.dOut(decryptString(""));
			this.writeELog(decryptString(""),decryptString(""),oe.getMessage());
			oe.printStackTrace();
		}
		return m;
	}

	
	/**
	 * The caller passes the default user ID, protection and group as host, ip and user, and the
	 * collected ips and chans as iniHostName and iniHostIP. With flag zero, each list entry
	 * becomes a key with an empty value, and the method returns what saveFile returns.
	 */
	private boolean makePM_ArchieverINI(String host, String ip,
			String user, Vector iniHostName, Vector iniHostIP)
    {
        int flag = CryptIni.flag;
        IniFile pmArchiever = new IniFile(targetBaseDir + File.separator + decryptString(""));
        pmArchiever.loadFile();

        pmArchiever.setValue(decryptString(""), decryptString(""),
                decryptString(""));
        pmArchiever.setValue(decryptString(""), decryptString(""), host);
        pmArchiever.setValue(decryptString(""), decryptString(""), ip);
        pmArchiever.setValue(decryptString(""), decryptString(""), user);

        int size = iniHostName.size();
        int i = 0;
        // with the flag set, the first bound check is skipped
        boolean checkBound = flag == 0;
        // With flag zero, the loop alternates a bound check with writing entry i. For two entries
        // it writes entry 0, then entry 1, and at i equal to 2 it turns to the second list, writes
        // that with a plain for loop, sets two closing values and saves.
        while (true) {
            if (checkBound) {
                if (i < size) {
                    checkBound = false;
                    continue;
                }
                size = iniHostIP.size();
                if (flag == 0) {
                    for (int j = 0; j < size; j++) {
                        pmArchiever.setValue(decryptString(""), (String) iniHostIP.elementAt(j), "");
                    }
                    pmArchiever.setValue(decryptString(""), decryptString(""), decryptString(""));
                    pmArchiever.setValue(decryptString(""), decryptString(""), "");
                    return pmArchiever.saveFile();
                }
            } else {
                pmArchiever.setValue(decryptString(""), (String) iniHostName.elementAt(i), "");
            }
            i++;
            checkBound = true;
        }
    }

	@SuppressWarnings("unchecked")
	private boolean makeQSM_User(Hashtable InfObject) throws Exception
    {
        // Writes one properties entry below qsmConfigPath, named by the user's ID. Any exception,
        // including a null value that Properties rejects, is logged and turned into false, and
        // configure_UserXML then reports the user as failed.
        int flag = CryptIni.flag;
        try {
            Properties propertie = new Properties();

            String lsID = (String) InfObject.get(decryptString(""));

            propertie.setProperty(decryptString(""), lsID);
            propertie.setProperty(decryptString(""), new String(decryptString("")));
            propertie.setProperty(decryptString(""), (String) InfObject
                    .get(decryptString("")));
            propertie.setProperty(decryptString(""), (String) InfObject
                    .get(decryptString("")));
            propertie.setProperty(decryptString(""), (String) InfObject
                    .get(decryptString("")));
            propertie.setProperty(decryptString(""), decryptString(""));

            // With flag zero, a matching authorization stores one user value as read, and any
            // other authorization stores a value passed through Utils.encrypt. With a non-zero
            // flag, neither is written. A null authorization throws on equals and lands in the
            // catch.
            String lsAuthorization = (String) InfObject.get(decryptString(""));
            if (flag == 0) {
                if (lsAuthorization.equals(decryptString(""))) {
                    propertie.setProperty(decryptString(""), (String) InfObject
                            .get(decryptString("")));
                    if (flag != 0) {
                        propertie.setProperty(decryptString(""), Utils.encrypt((String) InfObject
                                .get(decryptString(""))));
                    }
                } else {
                    propertie.setProperty(decryptString(""), Utils.encrypt((String) InfObject
                            .get(decryptString(""))));
                }
            }

            ConfStore propertyInfo = new ConfStore();
            propertyInfo.saveProp(qsmConfigPath, lsID, propertie,
                    1);
        } catch (Exception e) {
            this.writeELog(decryptString(""),
                    decryptString(""), e.getMessage());
            
            e.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * Writes the entry for one user below pmConfigPath. With flag zero, loginCheck true gives the
	 * fixed ID used for the global user, and false takes the ID from the table. The setProperty
	 * calls are outside any try, so a null value throws to the caller. Only a failing save returns
	 * false.
	 */
	@SuppressWarnings("unchecked")
	private boolean makeNewPM_SystemUser(Hashtable InfObject, boolean loginCheck)
            throws Exception
    {
        int flag = CryptIni.flag;
        Properties propertie = new Properties();
        String lsID = "";
        
        if (flag == 0) {
            if (loginCheck) {
                lsID = decryptString("");
                propertie.setProperty(decryptString(""), decryptString(""));
                if (flag != 0) {
                    lsID = (String) InfObject.get(decryptString(""));
                    propertie.setProperty(decryptString(""), decryptString(""));
                }
            } else {
                lsID = (String) InfObject.get(decryptString(""));
                propertie.setProperty(decryptString(""), decryptString(""));
            }
        } else {
            propertie.setProperty(decryptString(""), decryptString(""));
        }

        // With a non-zero flag, lsID keeps its initial value.
        propertie.setProperty(decryptString(""), lsID);
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));

        // Two lists from the user table are joined, each entry followed by listSeparator, and
        // stored as two properties. The branch that stores the second list also performs the save.
        String agentNames = "";
        ArrayList aliases =
                (ArrayList) InfObject.get(decryptString(""));
        int size = aliases.size();
        int i = 0;
        // with the flag set, the first bound check is skipped
        boolean checkBound = flag == 0;
        // For the list [a, b], the text grows to a plus separator, then b plus separator. At i
        // equal to 2, the text is stored and the second list is read.
        while (true) {
            if (checkBound) {
                if (i < size) {
                    checkBound = false;
                    continue;
                }
                propertie.setProperty(decryptString(""), agentNames);

                agentNames = "";
                aliases =
                	(ArrayList) InfObject.get(decryptString(""));
                size = aliases.size();
                if (flag == 0) {
                    for (int j = 0; j < size; j++) {
                        agentNames += (String) aliases.get(j) + listSeparator;
                    }
                    propertie.setProperty(decryptString(""), agentNames);

                    ConfStore propertyInfo = new ConfStore();
                    try {
                        propertyInfo.saveProp(pmConfigPath, lsID, propertie,
                                1);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            } else {
                agentNames += (String) aliases.get(i) + listSeparator;
            }
            i++;
            checkBound = true;
        }
    }

	/**
	 * Same shape as makeNewPM_SystemUser with fewer fields: the ID comes from the table, four
	 * values are copied, two lists are joined, and the entry is saved under hostID below
	 * pmConfigPath. It declares no checked exception, but a null value still makes setProperty
	 * throw an unchecked one to the caller.
	 */
	@SuppressWarnings("unchecked")
	private boolean makeNewPM_AliasUser(Hashtable InfObject) {
        int flag = CryptIni.flag;
        Properties propertie = new Properties();

        String hostID = (String) InfObject.get(decryptString(""));
        propertie.setProperty(decryptString(""), hostID);
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));

        String agentNames = "";
        ArrayList aliases =
                (ArrayList) InfObject.get(decryptString(""));
        int size = aliases.size();
        int i = 0;
        // with the flag set, the first bound check is skipped
        boolean checkBound = flag == 0;
        // Same alternating loop as in makeNewPM_SystemUser. Each entry is followed by
        // listSeparator, and with flag zero the save happens once the second list is joined.
        while (true) {
            if (checkBound) {
                if (i < size) {
                    checkBound = false;
                    continue;
                }
                propertie.setProperty(decryptString(""), agentNames);

                agentNames = "";
                aliases = (ArrayList) InfObject.get(decryptString(""));
                size = aliases.size();
                if (flag == 0) {
                    for (int j = 0; j < size; j++) {
                        agentNames += (String) aliases.get(j) + listSeparator;
                    }
                    propertie.setProperty(decryptString(""), agentNames);

                    ConfStore propertyInfo = new ConfStore();
                    try {
                        propertyInfo.saveProp(pmConfigPath, hostID, propertie,
                                1);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            } else {
                agentNames += (String) aliases.get(i) + listSeparator;
            }
            i++;
            checkBound = true;
        }
    }

	/**
	 * Like makeNewPM_SystemUser without the loginCheck choice. hostID comes from the table, copied
	 * and fixed values are mixed, the two lists are joined, and the entry is saved under hostID
	 * below pmConfigPath. It returns false only when saving throws.
	 */
	@SuppressWarnings("unchecked")
	private boolean makeNewPM_GatewayUser(Hashtable InfObject) {
        int flag = CryptIni.flag;
        Properties propertie = new Properties();

        String hostID = (String) InfObject.get(decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), hostID);
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));

        String agentNames = "";
        ArrayList aliases =
                (ArrayList) InfObject.get(decryptString(""));
        int size = aliases.size();
        int i = 0;
        // with the flag set, the first bound check is skipped
        boolean checkBound = flag == 0;
        // Joins the two lists exactly as makeNewPM_AliasUser does before saving.
        while (true) {
            if (checkBound) {
                if (i < size) {
                    checkBound = false;
                    continue;
                }
                propertie.setProperty(decryptString(""), agentNames);

                agentNames = "";
                aliases = (ArrayList) InfObject.get(decryptString(""));
                size = aliases.size();
                if (flag == 0) {
                    for (int j = 0; j < size; j++) {
                        agentNames += (String) aliases.get(j) + listSeparator;
                    }
                    propertie.setProperty(decryptString(""), agentNames);

                    ConfStore propertyInfo = new ConfStore();
                    try {
                        propertyInfo.saveProp(pmConfigPath, hostID, propertie,
                                1);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            } else {
                agentNames += (String) aliases.get(i) + listSeparator;
            }
            i++;
            checkBound = true;
        }
    }

	/**
	 * fileCopy treats its second argument as a folder and keeps the source file name, so the file
	 * lands inside the folder built from targetDir. false selects fileCopy's second pair of
	 * messages.
	 */
	private void copy_tomcatXML()
    {
        File tomcatXML =
                new File(baseDir + File.separator + decryptString(""));
        File installTomcatXMl =
                new File(targetDir + File.separator + decryptString(""));
        fileCopy(tomcatXML, installTomcatXMl, false);
    }

	/**
	 * Copies one file from the old configuration folder into targetBaseDir, keeping its name. It
	 * uses the same message pair as copy_tomcatXML.
	 */
	private void copy_schedulerXML()
    {
        File specScheduleXml =
            new File(baseDir + File.separator + decryptString(""));

        File targetScheduleXml =
            new File(targetBaseDir);

        fileCopy(specScheduleXml, targetScheduleXml, false);
    }


  /**********************************************************************
   * Read the old configuration file into a hash table
   **********************************************************************/
  private Hashtable breakOldPM_MailXML() throws Exception {

    // Read the configuration file below the base directory
     // This creates the Element structure
     Element rootElt =
       QSMConfiguration.getQSMConfiguration
       (baseDir + File.separator + decryptString(""));

     // ConfigurationElement is derived from Configuration
     Configuration rootConfig = new ConfigurationElement(rootElt);

     // Each entry's values sit under the entry name plus a fixed suffix, and each collection's
     // name list sits under its own key, so the writers rebuild every key from that list. For
     // entries x and y, the list holds x then y, and each value is found under x or y joined to
     // its suffix.
     Hashtable result = new Hashtable();

     Configuration sectionConfig = rootConfig.getConfiguration(decryptString(""));

     Enumeration entryList;

     // ---------------------------- first collection ----------------
     // each entry is stored under its name plus a key suffix
     try {
         // Each collection has its own try, so a missing collection does not keep the later ones
         // from being read.
         entryList = sectionConfig.getConfigurations(decryptString(""));
         ArrayList names = new ArrayList();
         while(entryList.hasMoreElements()) {
           Configuration entryConfig = (Configuration)entryList.nextElement();

           // The entry's name child supplies the key prefix. A repeated name overwrites the
           // earlier entry's values but appears twice in the list.
           String entryName =
             entryConfig.getConfiguration(decryptString("")).getValue();
           names.add(new String(entryName));

           // Hashtable rejects null, so an attribute or value that comes back null throws and
           // falls into this collection's catch.
           result.put(entryName+decryptString(""),
             entryConfig.getAttribute(decryptString("")));

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());
          }
          result.put(decryptString(""), names);

      } catch(Exception e) {
       dOut(decryptString(""));
       // An empty list makes every writer loop zero times for this collection. Values already put
       // for earlier entries stay in the table.
       result.put(decryptString(""),new ArrayList());
      }

     // ---------------------------- second collection --------------------------
      try {
         entryList = sectionConfig.getConfigurations(decryptString(""));
         ArrayList names = new ArrayList();

         while(entryList.hasMoreElements()) {
           Configuration entryConfig = (Configuration)entryList.nextElement();

           String entryName = entryConfig.getConfiguration(decryptString("")).getValue();
           names.add(new String(entryName));

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());

           result.put(entryName+decryptString(""),
             entryConfig.getConfiguration(decryptString("")).getValue());
         }
         result.put(decryptString(""), names );
      } catch(Exception e) {
      dOut(decryptString(""));
      // Same fallback as above, for the second collection.
      result.put(decryptString(""), new ArrayList() );
      }

     //--------------------------- third collection ---------------------------
      try {
          entryList = sectionConfig.getConfigurations(decryptString(""));
          ArrayList names = new ArrayList();
          while(entryList.hasMoreElements()) {
            Configuration entryConfig = (Configuration)entryList.nextElement();

            String entryName = entryConfig.getConfiguration(decryptString("")).getValue();
            names.add(new String(entryName));

            result.put(entryName+decryptString(""),
              entryConfig.getAttribute(decryptString("")));

            result.put(entryName+decryptString(""),
              entryConfig.getConfiguration(decryptString("")).getValue());

            result.put(entryName+decryptString(""),
              entryConfig.getConfiguration(decryptString("")).getValue());

            result.put(entryName+decryptString(""),
              entryConfig.getConfiguration(decryptString("")).getValue());
          }
          result.put(decryptString(""), names );

      }  catch(Exception e) {
        dOut(decryptString(""));
        // Same fallback as above, for the third collection.
        result.put(decryptString(""), new ArrayList() );
      }

      //----------------------------- attributes and values of the root --------------------------
      try {
          Configuration attributeConfig = rootConfig.getConfiguration(decryptString(""));
          result.put(decryptString(""), attributeConfig.getAttribute(decryptString("")));
          result.put(decryptString("") , attributeConfig.getAttribute(decryptString("")));
          result.put(decryptString("") , attributeConfig.getAttribute(decryptString("")));
          Enumeration valueList = attributeConfig.getConfigurations(decryptString(""));
          ArrayList values = new ArrayList();
          while (valueList.hasMoreElements()) {
            values.add(((Configuration)valueList.nextElement()).getValue());
          }
          result.put(decryptString(""), values);
      } catch(Exception e) {
        // The fallback stores fixed texts for the three attributes and an empty enumeration under
        // the list key.
        dOut(decryptString(""));
        result.put(decryptString(""), decryptString(""));
        result.put(decryptString("") , decryptString(""));
        result.put(decryptString("") , decryptString(""));
        result.put(decryptString(""), new Vector().elements());
      }

      //------------------------ nested settings of the root -----------------
      try {
         // The nested element holds two entries, each read with its value and three attributes.
         // Each entry has its own fallback, and when the nested element itself cannot be read,
         // both fallbacks are stored together.
         Configuration nestedConfig =
            rootConfig.getConfiguration(decryptString("")).getConfiguration(decryptString(""));

        try {
          Configuration firstEntry = nestedConfig.getConfiguration(decryptString(""));
          result.put(decryptString(""), firstEntry.getValue());
          result.put(decryptString(""), firstEntry.getAttribute(decryptString("")));
          result.put(decryptString(""), firstEntry.getAttribute(decryptString("")));
          result.put(decryptString(""), firstEntry.getAttribute(decryptString("")));
          } catch(Exception e) {
              dOut(decryptString(""));
              result.put(decryptString(""), "");
              result.put(decryptString(""), decryptString(""));
              result.put(decryptString(""), decryptString(""));
              result.put(decryptString(""), decryptString(""));
          }
          try {
            Configuration secondEntry = nestedConfig.getConfiguration(decryptString(""));
            result.put(decryptString(""), secondEntry.getValue());
            result.put(decryptString(""), secondEntry.getAttribute(decryptString("")));
            result.put(decryptString(""), secondEntry.getAttribute(decryptString("")));
            result.put(decryptString(""), secondEntry.getAttribute(decryptString("")));
            } catch(Exception e) {
              dOut(decryptString(""));
              result.put(decryptString(""), "");
              result.put(decryptString(""), decryptString(""));
              result.put(decryptString(""), decryptString(""));
              result.put(decryptString(""), decryptString(""));
            }
      } catch(Exception e) {
        dOut(decryptString(""));
        result.put(decryptString(""), "");
        result.put(decryptString(""), decryptString(""));
        result.put(decryptString(""), decryptString(""));
        result.put(decryptString(""), decryptString(""));
    
        result.put(decryptString(""), "");
        result.put(decryptString(""), decryptString(""));
        result.put(decryptString(""), decryptString(""));
        result.put(decryptString(""), decryptString(""));
    }
    return result;
  }


  /**
   * Reads the old scheduler file into a flat table. Most reads are unguarded, so any missing
   * element throws out of this method, and processPM_SchedulerXML then skips both scheduler
   * writers. Only the last three values have a fallback.
   */
  private Hashtable breakOldPM_SchedulerXML() throws Exception {

    Element qsmElement =
      QSMConfiguration.getQSMConfiguration(baseDir + File.separator + decryptString(""));

    Configuration qsmCfg = new ConfigurationElement(qsmElement);

    Hashtable ht = new Hashtable();

    ht.put(decryptString(""),
      qsmCfg.getAttribute(decryptString("")));

    ht.put(decryptString(""),
      qsmCfg.getAttribute(decryptString("")));

    Configuration applCfg = qsmCfg.getConfiguration(decryptString(""));

    ht.put(decryptString(""),
      applCfg.getAttribute(decryptString("")));

    ht.put(decryptString(""),
      applCfg.getAttribute(decryptString("")));

    Configuration generalCfg = applCfg.getConfiguration(decryptString(""));

    // value lists of the sub-sections
    Configuration aCfg =
      generalCfg.getConfiguration(decryptString(""));
    // Seven such lists are built, one per sub-section. makePM_SchedulerINI writes each entry as a
    // key with an empty value.
    ArrayList al_s = new ArrayList();
    Enumeration enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    Configuration valCfg =
      applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      valCfg.getAttribute(decryptString("")));

    // sub-sections of one group, each with two attributes and two values
    Configuration groupCfg =
      applCfg.getConfiguration(decryptString(""));

    // Seven sub-sections of this group are read the same way, one after another.
    Configuration sCfg =
      groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    // Three values read directly from the application element.
    ht.put(decryptString(""), applCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), applCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), applCfg.getConfiguration(decryptString("")).getValue());

    // Next come sub-sections with an attribute plus five values, an attribute plus two values, an
    // attribute plus a value two levels down, and then a repeated list.
    sCfg = applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getConfiguration(decryptString(""))
        .getConfiguration(decryptString(""))
        .getValue());

    al_s = new ArrayList();
    enum_e = applCfg.getConfiguration(decryptString(""))
      .getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      al_s.add(c.getValue());
    }
    ht.put(decryptString(""), al_s);

    sCfg = applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));

    // missing values of this section are stored as empty strings
    try {
      ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
      ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
      ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    } catch (Exception e) {
      dOut(decryptString(""));
      ht.put(decryptString(""), "");
      ht.put(decryptString(""), "");
      ht.put(decryptString(""), "");
    }
    return ht;
  }



	/**
	 * Reads the old server file. The first part always runs. The PM values, the common values, the
	 * port table and the log section are read only when CryptIni.flag is zero.
	 */
	private Hashtable breakOldPM_PostMasterXML()
		throws Exception
	{
	
		int tmp_flg = CryptIni.flag;
		Element qsmConf = QSMConfiguration.getQSMConfiguration(baseDir + File.separator + decryptString(""));
		Configuration rootConf = new ConfigurationElement(qsmConf);

		Hashtable table = new Hashtable();
		table.put(decryptString(""), rootConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), rootConf.getConfiguration(decryptString("")).getValue());

		Configuration conf = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), conf.getAttribute(decryptString("")));
		table.put(decryptString(""), conf.getAttribute(decryptString("")));

		Enumeration e = conf.getConfigurations(decryptString(""));
		String key = null;
		Configuration tmp = null;
		ArrayList tmpList = new ArrayList();
		ArrayList tmpDir = new ArrayList();

		// Each entry adds one attribute to tmpList and another to tmpDir at the same index, so the
		// two lists stay aligned.
		while ( e.hasMoreElements() )
		{
			tmp = (Configuration)e.nextElement();
			key = tmp.getAttribute(decryptString(""));
			tmpList.add(key);
			tmpDir.add(tmp.getAttribute(decryptString("")));
		}
		table.put(decryptString(""), tmpList);
		table.put(decryptString(""), tmpDir);

	
if ( tmp_flg == 0 )
{
		Configuration PM = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), PM.getAttribute(decryptString("")));
		table.put(decryptString(""), PM.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), PM.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), PM.getConfiguration(decryptString("")).getValue());

		Configuration common = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), common.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), common.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), common.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), common.getConfiguration(decryptString("")).getValue());

		Enumeration ports = common.getConfigurations(decryptString(""));
		Configuration port = null;
		String tmpSetName = null;
		String tmpPortNo = null;

		Hashtable portTable = new Hashtable();

		// Port numbers become keys and set names become values. A repeated port number keeps the
		// last set name.
		while ( ports.hasMoreElements() )
		{
			port = (Configuration)ports.nextElement();
			tmpSetName = port.getAttribute(decryptString(""));
			tmpPortNo = port.getValue();
			portTable.put(tmpPortNo, tmpSetName);
		}
		table.put(decryptString(""), portTable);

		Configuration LogV = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), LogV.getAttribute(decryptString("")));
		table.put(decryptString(""), LogV.getAttribute(decryptString("")));

		Enumeration wds = LogV.getConfigurations(decryptString(""));
		// The enumeration is checked for null here, unlike the loops above.
		if ( wds != null )
		{
			Configuration d = null;
			ArrayList dir = new ArrayList();

			while ( wds.hasMoreElements() )
			{
				d = (Configuration)wds.nextElement();
				dir.add(d.getValue());
			}
			table.put(decryptString(""), dir);
		}
} // if ( tmp_flg == 0 )

		return( table );
	}


	/**
	 * Reads three blocks of the old services file. Each block starts with attributes and three
	 * values, followed by one or two guarded sub-sections holding two attributes and a value list.
	 * A failing sub-section stores two fixed values instead, and with a non-zero flag the value
	 * lists of the second and third blocks are not read.
	 */
	private Hashtable breakOldPM_ServicesXML()
		throws Exception
	{

		int tmp_flg = CryptIni.flag;
		Element qsmConf = QSMConfiguration.getQSMConfiguration(baseDir + File.separator + decryptString(""));
		Configuration rootConf = new ConfigurationElement(qsmConf);

		Hashtable table = new Hashtable();
		// Shared by every sub-section below. It is only replaced when a list is actually read.
		ArrayList tmpArray = null;
		Configuration ftpConf = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), ftpConf.getAttribute(decryptString("")));

		table.put(decryptString(""), ftpConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), ftpConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), ftpConf.getConfiguration(decryptString("")).getValue());

		try
		{
			Configuration setName = ftpConf.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));

			Enumeration fdirs = setName.getConfigurations(decryptString(""));
			if ( fdirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();

				while ( fdirs.hasMoreElements() )
				{
					d = (Configuration)fdirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			// a null list makes put throw, which falls back to the defaults below
			table.put(decryptString(""), tmpArray);
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}

		Configuration pmConf = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), pmConf.getAttribute(decryptString("")));
		table.put(decryptString(""), pmConf.getAttribute(decryptString("")));
		table.put(decryptString(""), pmConf.getAttribute(decryptString("")));

		table.put(decryptString(""), pmConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), pmConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), pmConf.getConfiguration(decryptString("")).getValue());

		try
		{
			Configuration setName = pmConf.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			Enumeration pdirs = setName.getConfigurations(decryptString(""));

if ( tmp_flg == 0 )
{
			if ( pdirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();
				while ( pdirs.hasMoreElements() )
				{
					d = (Configuration)pdirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			table.put(decryptString(""), tmpArray);
} // if ( tmp_flg == 0 )
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}

		try
		{
			Configuration setName = pmConf.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			Enumeration pdirs = setName.getConfigurations(decryptString(""));

if ( tmp_flg == 0 )
{
			if ( pdirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();
				while ( pdirs.hasMoreElements() )
				{
					d = (Configuration)pdirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			table.put(decryptString(""), tmpArray);
} // if ( tmp_flg == 0 )
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}


		Configuration ip = rootConf.getConfiguration(decryptString(""));
		
		table.put(decryptString(""), ip.getAttribute(decryptString("")));

		table.put(decryptString(""), ip.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), ip.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), ip.getConfiguration(decryptString("")).getValue());

		try
		{
			Configuration setName = ip.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			Enumeration idirs = setName.getConfigurations(decryptString(""));

if ( tmp_flg == 0 )
{
			if ( idirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();
				while ( idirs.hasMoreElements() )
				{
					d = (Configuration)idirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			table.put(decryptString(""), tmpArray);
} // if ( tmp_flg == 0 )
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}

		try
		{
			Configuration setName = ip.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			Enumeration idirs = setName.getConfigurations(decryptString(""));

if ( tmp_flg == 0 )
{
			if ( idirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();
				while ( idirs.hasMoreElements() )
				{
					d = (Configuration)idirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			table.put(decryptString(""), tmpArray);
} // if ( tmp_flg == 0 )
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}
		return ( table );
	}


	/**
	 * Writes a header and six table values into the INI below outputPath. With flag zero it then
	 * writes each list entry as a key with an empty value and saves. With a non-zero flag,
	 * saveFile is not called.
	 */
	private void makeQSM_ServicesINI( Hashtable table)
		throws Exception
	{
		
		int tmp_flg = CryptIni.flag;
		IniFile file = new IniFile(outputPath + File.separator + decryptString(""));
		file.loadFile();
		
		String tmp = decryptString("");
		file.setValue(decryptString(""), decryptString(""), tmp);

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));


if ( tmp_flg == 0 )
{
	
		ArrayList omDir = (ArrayList)table.get(decryptString(""));
		if ( omDir != null )
		{
			int i = 0;
			while ( i < omDir.size() )
			{
				file.setValue(decryptString(""), (String)omDir.get(i), "");
				i++;
			}
		}
		file.saveFile();
} // if ( tmp_flg == 0 )
	}


	/**
	 * Writes a header and ten table values into the services INI below targetBaseDir, then saves.
	 */
	private void makePM_ServicesINI( Hashtable table)
		throws Exception
	{
		IniFile file = new IniFile(targetBaseDir + File.separator + decryptString(""));
		file.loadFile();
		
		String tmp = decryptString("");
		file.setValue(decryptString(""), decryptString(""), tmp);

                file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
                file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));


		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.saveFile();
	}
	

    /**
     * Writes one section per entry of the first mail collection, in list order, then four root
     * values, and saves once at the end. An exception before that point leaves the file unsaved.
     */
    private void makePM_MailPartOfPopINI( Hashtable PM_MailProFileTable )
        throws Exception
    {
        String headerValue;
        String subSectionName;
        String CMD;
        
        IniFile PM_MailAreaIniFile = new IniFile( targetBaseDir + File.separator +decryptString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decryptString("");
  
        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     headerValue);


        // The name list from breakOldPM_MailXML drives the loop. Each name is joined with fixed
        // suffixes to find that entry's values.
        ArrayList mailAreaList =(ArrayList)PM_MailProFileTable.get(decryptString(""));
        
        int     mailAreaListSize = mailAreaList.size();
        String  mailAreaName;
        
        for( int i=0; i<mailAreaListSize; i++ ) {
            
            mailAreaName = (String)mailAreaList.get(i);
            // The suffix value is used twice: in the section name and as a stored value. Two
            // entries with the same name and suffix therefore share one section.
            String sectionSuffix = (String)PM_MailProFileTable.get( mailAreaName + decryptString("") );
            subSectionName = decryptString("") 
                             + mailAreaName
                             + ""
                             + sectionSuffix;
            
            String cmdName = decryptString("");
            PM_MailAreaIniFile.setValue( subSectionName, cmdName ,mailAreaName);


            CMD = decryptString("");
            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             mailAreaName 
                                                             + decryptString("")));

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             mailAreaName 
                                                             + decryptString("")));


            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         sectionSuffix);

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             mailAreaName 
                                                             + decryptString("")));

            // The stored password is Base64-decoded and then encrypted with PMCrypto. A missing
            // value makes toCharArray throw, which aborts the whole file.
            String    password = new String(Base64.decode(((String)PM_MailProFileTable.get( 
                                                                           mailAreaName 
                                                                           + decryptString(""))).toCharArray()));

            String    encryptPasswd = PMCrypto.encrypt(password);

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         encryptPasswd);

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                          mailAreaName 
                                                          + decryptString("")));

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                       mailAreaName 
                                                       + decryptString("")));

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                         mailAreaName 
                                                         + decryptString("")));
        }

        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        PM_MailAreaIniFile.saveFile();

        return;
        
    }
    
    /**
     * Writes one section per gateway entry, named by a fixed prefix plus the entry name, holding
     * the name and four values, then saves. It is called only with flag zero and gateway support
     * on.
     */
    private void makePM_MailPartOfGatewayINI( Hashtable PM_MailProFileTable )
        throws Exception
    {
        String headerValue;
        String subSectionName;
        String CMD;
   
        IniFile PM_MailAreaIniFile = new IniFile( targetBaseDir + File.separator +decryptString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decryptString("");
  
        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     headerValue);


        // Same list-driven lookup as the POP writer, but the section name uses the entry name
        // alone after the prefix.
        ArrayList itemList =(ArrayList)PM_MailProFileTable.get(decryptString(""));
        
        int     itemListSize = itemList.size();
        String  itemName;
        
        for( int i=0; i<itemListSize; i++ ) {
            
            itemName = (String)itemList.get(i);
            subSectionName = decryptString("") + itemName;

            String cmdName = decryptString("");
            PM_MailAreaIniFile.setValue( subSectionName, cmdName ,itemName);


            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             itemName 
                                                             + decryptString("")));


            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             itemName 
                                                             + decryptString("")));

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             itemName 
                                                             + decryptString("")));

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                            itemName 
                                                            + decryptString("") ));
        }

        PM_MailAreaIniFile.saveFile();

        return;
    }
    
    
    /**
     * Same structure as the POP writer without the password. Per entry, the section name joins a
     * prefix, the entry name and one of its values, and that value is also stored under its own
     * key.
     */
    private void makePM_MailPartOfEtrnINI( Hashtable PM_MailProFileTable )
        throws Exception
    {
        String headerValue;
        String subSectionName;
        String CMD;
   
        IniFile PM_MailAreaIniFile = new IniFile( targetBaseDir + File.separator +decryptString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decryptString("");
  
        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     headerValue);


        ArrayList mailAreaList =(ArrayList)PM_MailProFileTable.get(decryptString(""));
        
        int     mailAreaListSize = mailAreaList.size();
        String  mailAreaName;
        
        for( int i=0; i<mailAreaListSize; i++ ) {
            
            mailAreaName = (String)mailAreaList.get(i);
            String cmdValue = (String)PM_MailProFileTable.get( mailAreaName + decryptString("") );
            subSectionName = decryptString("") 
                             + mailAreaName
                             + "" 
                             + cmdValue;
            
            String cmdName = decryptString("");
            PM_MailAreaIniFile.setValue( subSectionName, cmdName ,mailAreaName);


            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( mailAreaName + decryptString("")));

            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( mailAreaName + decryptString("")));


            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         cmdValue);


            CMD = decryptString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( mailAreaName + decryptString("")));


        }

        PM_MailAreaIniFile.saveFile();

        return;
    }
    
    /**
     * Writes a header and four root values of the mail table. It declares no checked exception, so
     * processPM_MailXML only sees unchecked failures from here.
     */
    private void makePM_MailPartOfMailTransferINI( Hashtable PM_MailProFileTable )
    {
        String headerValue;
        String CMD;
   
        IniFile PM_MailAreaIniFile = new IniFile( targetBaseDir + File.separator +decryptString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decryptString("");
  
        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     headerValue);

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));
        
        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        PM_MailAreaIniFile.saveFile();

        return;
        
    }
    
    /**
     * Writes the scheduler's share of a mail transfer INI: a header, a run of single values
     * including one re-encrypted password, each entry of one list as a key with an empty value,
     * two more values, and a single save at the end.
     */
    private void makePM_SchedulerPartOfMailTransferINI( Hashtable PM_MailProFileTable )
    {
        String headerValue;
        String CMD;
   
        IniFile PM_MailAreaIniFile = new IniFile( targetBaseDir + File.separator +decryptString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decryptString("");
  
        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     headerValue);

        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");
  
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        // Same Base64-then-PMCrypto conversion as the POP writer. A missing password throws before
        // anything is saved.
        String    password = new String(Base64.decode(((String)PM_MailProFileTable.get( decryptString(""))).toCharArray()));
        String    encryptPasswd = PMCrypto.encrypt(password);
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     encryptPasswd);

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("")));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");

        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        // An ArrayList built by breakOldPM_SchedulerXML. Its entries become keys with empty
        // values.
        ArrayList itemList =(ArrayList)PM_MailProFileTable.get(decryptString(""));
        
        int     itemListSize = itemList.size();
        String  itemName;
        
        for( int i=0; i<itemListSize; i++ ) {
            
            itemName = (String)itemList.get(i);

            PM_MailAreaIniFile.setValue( 
                decryptString("") ,
                itemName,
                ""
            );
        }

        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        CMD = decryptString("");
        PM_MailAreaIniFile.setValue( decryptString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decryptString("") ));

        PM_MailAreaIniFile.saveFile();

        return;

    }

	/**
	 * convert PM_Scheduler.INI
	 * 
	 * @param p7Content
	 *            - source content
	 */
	private void makePM_SchedulerINI(Hashtable p7Content) {
		// The table comes from breakOldPM_SchedulerXML, which either finishes or throws. After a
		// throw, processPM_SchedulerXML does not call this method.
		IniFile pmScheduler = new IniFile(targetBaseDir + File.separator + decryptString(""));
		pmScheduler.loadFile();
		String section = decryptString("");
		pmScheduler.setValue(decryptString(""), decryptString(""), section);
		pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		// each list entry becomes a key with an empty value
        ArrayList cc =  (ArrayList) p7Content.get(decryptString(""));
        int size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        // Twenty-five single values follow, each copied from the table into the target file.
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

        pmScheduler.saveFile();
	} // end void makePM_SchedulerINI

	/**
	 * postmaster part of the domains INI
	 * 
	 * @param p7Content
	 *            - source content
	 */
	private void makePM_PostmasterPartOfDomainsINI(Hashtable p7Content) throws Exception {
		IniFile pmPostmaster = new IniFile(targetBaseDir + File.separator + decryptString(""));
		pmPostmaster.loadFile();
		String section = decryptString("");
		pmPostmaster.setValue(decryptString(""), decryptString(""), section);
		
		// domain is read once. It is used as a value and to pick which nested key goes into the
		// main section.
		String domain = (String) p7Content.get(decryptString(""));
		pmPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmPostmaster.setValue(decryptString(""), decryptString(""), domain);
		pmPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmPostmaster.setValue(decryptString(""), decryptString(""), decryptString(""));
		pmPostmaster.setValue(decryptString(""), decryptString(""), decryptString(""));

		// Hashtable.keys gives no defined order, so the per-key sections are added in an arbitrary
		// order.
		Hashtable recipientKeyHashTable = (Hashtable) p7Content.get(decryptString(""));
		Enumeration keyEnum = recipientKeyHashTable.keys();
		String key = null;
		String alias = null;
		while (keyEnum.hasMoreElements()) {
			key = (String) keyEnum.nextElement();
			// the entry for the domain itself is written directly, every other key gets its own section
			if (domain.equalsIgnoreCase(key)) {
				pmPostmaster.setValue(decryptString(""), decryptString(""), (String) recipientKeyHashTable.get(key));
				continue;
			}
			// Every other key gets a section named by a fixed prefix plus the key, holding the
			// key, its value and a fixed value. A key that matches the domain only when case is
			// ignored still goes to the main section.
			alias = decryptString("") + key;
			String content = (String) recipientKeyHashTable.get(key);
			pmPostmaster.setValue(alias, decryptString(""), key);
			pmPostmaster.setValue(alias, decryptString(""), content);
			pmPostmaster.setValue(alias, decryptString(""), decryptString(""));
		}

		pmPostmaster.saveFile();
	} // void makePM_PostmasterPartOfDomainsINI

	/**
	 * services part of the ACL INI
	 * 
	 * @param p7Content
	 *            - source content
	 * @throws Exception
	 *             in  case of no file available
	 */
	private void makePM_ServicesPartOfAclINI(Hashtable p7Content) throws Exception {
		// Writes two pairs of values, each pair followed by an optional list whose entries become
		// keys with empty values. A missing list is skipped instead of failing.
		IniFile pmAclServices = new IniFile(targetBaseDir + File.separator + decryptString(""));
		pmAclServices.loadFile();

		String section = decryptString("");
		pmAclServices.setValue(decryptString(""), decryptString(""), section);
		
		pmAclServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAclServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		ArrayList localRoles = (ArrayList) p7Content.get(decryptString(""));
		if (localRoles != null) {
			for (int i = 0; i < localRoles.size(); i++) {
				pmAclServices.setValue(decryptString(""), (String) localRoles.get(i), "");
			}
		}

		pmAclServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAclServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		localRoles = (ArrayList) p7Content.get(decryptString(""));
		if (localRoles != null) {
			for (int i = 0; i < localRoles.size(); i++) {
				pmAclServices.setValue(decryptString(""), (String) localRoles.get(i), "");
			}
		}
		pmAclServices.saveFile();

	} // void makePM_ServicesPartOfAclINI

	/**
	 * postmaster part of the ACL INI
	 * 
	 * @param p7Content
	 *            - source content
	 * @throws Exception
	 *             if not loadable
	 */
	private void makePM_PostmasterPartOfAclINI(Hashtable p7Content) throws Exception {
		// A header, two values and each list entry as a key with an empty value. The list must be
		// present, since size is called on it directly.
		IniFile pmAclPostmaster = new IniFile(targetBaseDir + File.separator + decryptString(""));
		pmAclPostmaster.loadFile();
		String section = decryptString("");
		pmAclPostmaster.setValue(decryptString(""), decryptString(""), section);
		pmAclPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAclPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		ArrayList localRoles = (ArrayList) p7Content.get(decryptString(""));
		for (int i = 0; i < localRoles.size(); i++) {
			pmAclPostmaster.setValue(decryptString(""), (String) localRoles.get(i), "");
		}

		pmAclPostmaster.saveFile();
	} // void makePM_PostmasterPartOfAcl

	/**
	 * mail part of the anti-spam INI
	 * 
	 * @param p7Content
	 *            - source content
	 * @throws Exception 
	 */
	@SuppressWarnings("unused")	
	private void makePM_MailPartOfAntiSpamINI(Hashtable p7Content) throws Exception {
		// A header, three values and an optional list written as keys with empty values.
		IniFile pmAntiSpamMail = new IniFile(targetBaseDir + File.separator + decryptString(""));
		pmAntiSpamMail.loadFile();
		String section = decryptString("");
		pmAntiSpamMail.setValue(decryptString(""), decryptString(""), section);
		pmAntiSpamMail.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAntiSpamMail.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAntiSpamMail.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		ArrayList entries = (ArrayList) p7Content.get(decryptString(""));
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				pmAntiSpamMail.setValue(decryptString(""), (String) entries.get(i), "");
			}
		}

		pmAntiSpamMail.saveFile();
	} // void makePM_MailPartOfAntiSpamINI

	/**
	 * services part of the anti-spam INI
	 * 
	 * @param p7Content
	 *            - source content
	 */
	@SuppressWarnings("unused")	
	private void makePM_ServicesPartOfAntiSpamINI(Hashtable p7Content) throws Exception {
		// A header, two values and an optional list, written the same way as the mail part.
		IniFile pmAntiSpamServices = new IniFile(targetBaseDir + File.separator + decryptString(""));
		pmAntiSpamServices.loadFile();
		String section = decryptString("");
		pmAntiSpamServices.setValue(decryptString(""), decryptString(""), section);
		pmAntiSpamServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAntiSpamServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		ArrayList entries = (ArrayList) p7Content.get(decryptString(""));
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				pmAntiSpamServices.setValue(decryptString(""), (String) entries.get(i), "");
			}
		}

		pmAntiSpamServices.saveFile();
	} // void makePM_ServicesPartOfAntiSpamINI


	private void makePM_PostMasterINI(Hashtable objekt) throws Exception
	{
		// A fixed header value and six table values go into the server INI below targetBaseDir.
		IniFile pmServerIni = new IniFile(targetBaseDir
				+ File.separator
				+ decryptString("")); //$NON-NLS-1$
		pmServerIni.loadFile();
		String fixedValue = decryptString(""); //$NON-NLS-1$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), fixedValue); //$NON-NLS-1$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.saveFile();

	}

	private void make_QSMINI(Hashtable objekt) throws Exception
	{
		// Writes the INI below outputPath: a header, two values, then each list entry as a key
		// with an empty value. The list must be present.
		IniFile qsmIni = new IniFile(outputPath + File.separator + decryptString("")); //$NON-NLS-1$
		qsmIni.loadFile();
		String fixedValue = decryptString(""); //$NON-NLS-1$
		qsmIni.setValue(decryptString(""), decryptString(""), fixedValue); //$NON-NLS-1$  //$NON-NLS-2$
		qsmIni.setValue(decryptString(""), decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
		qsmIni.setValue(decryptString(""), decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ArrayList arrAlt = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		for (int i1 = 0; i1 < arrAlt.size(); i1++)
		{
			qsmIni.setValue(decryptString(""), (String) arrAlt.get(i1), ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		qsmIni.saveFile();
	}

	private void makePM_LogINI(Hashtable objekt) throws Exception
	{
		// Writes a header, two values and one key per index of two parallel lists, both
		// lower-cased, skipping one fixed key. arrNeu is read at every kept index of arrAlt, so it
		// must be at least that long. Example: Abc and Def at the same index become key abc with
		// value def.
		IniFile pmLogIni = new IniFile(targetBaseDir
				+ File.separator
				+ decryptString("")); //$NON-NLS-1$
		pmLogIni.loadFile();
		String fixedValue = decryptString(""); //$NON-NLS-1$
		pmLogIni.setValue(decryptString(""), decryptString(""), fixedValue); //$NON-NLS-1$ //$NON-NLS-2$
		pmLogIni.setValue(decryptString(""), decryptString(""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				((String) objekt.get(decryptString(""))));
		pmLogIni.setValue(decryptString(""), decryptString(""), //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
				((String) objekt.get(decryptString(""))));
		ArrayList arrAlt = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		ArrayList arrNeu = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		String wertin = null;
		String wertout = null;
		for (int i1 = 0; i1 < arrAlt.size(); i1++)
		{
			wertin = (String) arrAlt.get(i1);
			wertin = wertin.toLowerCase();
			// The comparison is made on the lower-cased entry.
			boolean skipKey = wertin.equals(decryptString("")); //$NON-NLS-1$
			if (!skipKey)
			{
				wertout = (String) arrNeu.get(i1);
				wertout = wertout.toLowerCase();
				pmLogIni.setValue(decryptString(""), wertin, wertout); //$NON-NLS-1$
			}
		}
		pmLogIni.saveFile();
	}

	private void makeQSM_LogINI(Hashtable objekt) throws Exception
	{
		// Same pairing as makePM_LogINI, but written below outputPath, and only the entries equal
		// to one of three fixed keys are kept. All three branches write the pair the same way.
		IniFile qsmLogIni = new IniFile(outputPath + File.separator
				+ decryptString("")); //$NON-NLS-1$
		qsmLogIni.loadFile();
		String fixedValue = decryptString(""); //$NON-NLS-1$
		qsmLogIni.setValue(decryptString(""), decryptString(""), fixedValue); //$NON-NLS-1$ //$NON-NLS-2$
		qsmLogIni.setValue(decryptString(""), decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		qsmLogIni.setValue(decryptString(""), decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ArrayList arrAlt = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		ArrayList arrNeu = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		String wertin = null;
		String wertout = null;
		// only three keys are taken over
		for (int i1 = 0; i1 < arrAlt.size(); i1++)
		{
			// Entries matching none of the three keys are dropped, and arrNeu is read only for
			// kept entries.
			wertin = (String) arrAlt.get(i1);
			wertin = wertin.toLowerCase();
			boolean isFirstKey = wertin.equals(decryptString("")); //$NON-NLS-1$
			if (!isFirstKey)
			{
				boolean isSecondKey = wertin.equals(decryptString("")); //$NON-NLS-1$
				if (!isSecondKey)
				{
					boolean isThirdKey = wertin.equals(decryptString("")); //$NON-NLS-1$
					if (isThirdKey)
					{
						wertout = (String) arrNeu.get(i1);
						wertout = wertout.toLowerCase();
						qsmLogIni.setValue(decryptString(""), wertin, wertout); //$NON-NLS-1$
					}
				}
				else
				{
					wertout = (String) arrNeu.get(i1);
					wertout = wertout.toLowerCase();
					qsmLogIni.setValue(decryptString(""), wertin, wertout); //$NON-NLS-1$
				}
			}
			else
			{
				wertout = (String) arrNeu.get(i1);
				wertout = wertout.toLowerCase();
				qsmLogIni.setValue(decryptString(""), wertin, wertout); //$NON-NLS-1$
			}
		}
		qsmLogIni.saveFile();
	}

	// copy all files verz1->verz2
	private void dirCopy(File verz1, File verz2)
	{
		// files in verz1
		int anzahl = 0;
		// Recursive copy. Files go through fileCopy with the user-data messages, and each
		// subfolder is created in verz2 when needed and then copied into. A subfolder that cannot
		// be created is reported, and its whole subtree is skipped.
		File[] dateien = verz1.listFiles();
		for (anzahl = 0; anzahl < dateien.length; anzahl++)
		{
			if (dateien[anzahl].isFile())
			{
				fileCopy(dateien[anzahl], verz2, true);
			}
			else
			{
				String dirname = dateien[anzahl].getName();
				File dest = new File(verz2, dirname);
				boolean res = true;
				if (!dest.isDirectory())
				{
					res = dest.mkdir();
				}
				if (res)
				{
					dOut(getTextForKey(decryptString("")) + dest.getAbsolutePath()); //$NON-NLS-1$
					dirCopy(dateien[anzahl], dest);
				}
				else
				{
					dOut(getTextForKey(decryptString("")) + dest.getAbsolutePath()); //$NON-NLS-1$
				}
			}
		}
	}

	// copy files verz1->verz2, skipping files whose name contains the given text;
	// the content of one specially named folder goes straight into verz2
	private void userCopy(File verz1, File verz2, String extension)
	{
		// files in verz1
		int anzahl = 0;
		// Unlike dirCopy, a subfolder that cannot be created is skipped without a message. The
		// name check uses indexOf, so it is case-sensitive and matches anywhere in the name, and a
		// null extension copies every file.
		File[] dateien = verz1.listFiles();
		for (anzahl = 0; anzahl < dateien.length; anzahl++)
		{
			if (dateien[anzahl].isFile())
			{
				File datei = dateien[anzahl];
				String filename = datei.getName();
				if (extension == null || filename.indexOf(extension) <= -1)
				{
					fileCopy(datei, verz2, true);
				}
			}
			else
			{
				String dirname = dateien[anzahl].getName();
				if (!dirname.equalsIgnoreCase(decryptString(""))) //$NON-NLS-1$
				{
					File dest = new File(verz2, dirname);
					boolean res = true;
					if (!dest.isDirectory())
					{
						res = dest.mkdir();
					}
					if (res)
					{
						dOut(getTextForKey(decryptString("")) + dest.getAbsolutePath()); //$NON-NLS-1$
						userCopy(dateien[anzahl], dest, extension);
					}
				}
				else
				{
					// The special folder is walked with verz2 unchanged, so its files and
					// subfolders land one level higher in the target.
					userCopy(dateien[anzahl], verz2, extension);
				}
			}
		}
	}

	/**
	 * Copies source byte by byte through buffered streams into a file of the same name inside
	 * verz2, replacing an existing one. info picks which pair of success and failure messages is
	 * shown, and failures are also written to the error log.
	 */
	private void fileCopy(File source, File verz2, boolean info)
	{
		try
		{
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(source));
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(
					verz2, source.getName())));
			int value = -1;
			// read returns -1 only at end of stream, so every byte value, zero included, is
			// copied.
			while ((value = bis.read()) != -1)
			{
				bos.write(value);
			}
			bos.flush();
			bis.close();
			bos.close();
			if (info)
			{
				dOut(getTextForKey(decryptString("")) + source.getName()); //$NON-NLS-1$
			}
			else
			{
				dOut(getTextForKey(decryptString("")) + source.getName()); //$NON-NLS-1$
			}
		}
		catch (Exception ausn)
		{
			if (info)
			{
				dOut(getTextForKey(decryptString("")) + source.getName()); //$NON-NLS-1$
			}
			else
			{
				dOut(getTextForKey(decryptString("")) + source.getName()); //$NON-NLS-1$
			}
			writeELog(decryptString(""), "", ausn.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			ausn.printStackTrace();
		}
	}

	/**
	 * Writes txt and a newline to the log, then shows txt on the dashboard. A failed or closed log
	 * writer only loses the log line, and the dashboard still updates.
	 */
	public void dOut(String txt)
	{
		try
		{
			// The length txt.length() + 1 covers the newline added after the text.
			logWriter.write(txt + "\n", 0, txt.length() + 1); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			// write errors are ignored, the dashboard still gets the text
		}
		logView.setDashBoardText(txt, true);
	}

	/**
	 * Looks up a language text. A null table makes get throw, which is logged and leaves val at
	 * its initial value. A key missing from the table yields null.
	 */
	public String getTextForKey(String key)
	{
		String val = new String(""); //$NON-NLS-1$
		try
		{
			val = (String) langResources.get(key);
		}
		catch (Exception e)
		{
			if (Logger.debugOut)
			{
				System.out.println(decryptString("")); //$NON-NLS-1$
			}
			writeELog(decryptString(""), "", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return val;
	}

	/**
	 * Forwards one line to the normal log of QSMRuntime.
	 */
	private void writeNLog(String nLog)
	{
		QSMRuntime.writeNormalLog(nLog);
	}

	/**
	 * Joins fixed texts with the class name, the thread name and the message into one error log
	 * line for QSMRuntime.
	 */
	private void writeELog(String class_name, String thread_name, String msg)
	{
		QSMRuntime.writeErrorLog(decryptString("") //$NON-NLS-1$
				+ class_name
				+ decryptString("") //$NON-NLS-1$
				+ thread_name
				+ decryptString("") //$NON-NLS-1$
				+ msg);
	}

	// XOR each char with a key cycling through five values; at least one char is expected
	private static String decryptString(String value)
	{
		char[] bytes = value.toCharArray();
		byte key = 0;
		int i = 0;
		do
		{
			// Position i uses key number i mod 5, so positions 0 and 5 share key 20 and position 7
			// uses 90. All keys are below 128, so only the lowest seven bits of each char can
			// change. XOR is its own inverse, so applying the method twice restores the input.
			switch (i % 5)
			{
			case 0:
				key = 20;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 19;
				break;
			}
			bytes[i] = (char) (bytes[i] ^ key);
			i++;
		}
		while (i < bytes.length);
		return new String(bytes);
	}

  /**
   * Old installation root and new target root, set once in the constructor. run derives every
   * other path from these two.
   */
  private String sourceRoot;
  private String targetDir;

  private final String instanceName = decryptString("");
  private final String qsmDirName = decryptString("");

  /**
   * Appended after each entry when the makeNewPM_*User writers join a list into one property
   * value.
   */
  private String listSeparator = "";

  /**
   * Counter appended to generated passwords in getOldPM_User. configure_UserXML resets it at the
   * start.
   */
  private int errorCount = 0;

  /**
   * Replaced by a fresh table at the start of configure_UserXML.
   */
  private Hashtable oldSettings = null;

  /**
   * Opened in the constructor and closed when run ends. It stays null if opening failed, which
   * dOut and the final close both tolerate by catching the exception.
   */
  private BufferedWriter logWriter = null;
  /**
   * Language texts for getTextForKey. Null when loading failed in the constructor.
   */
  private Hashtable langResources;
  
  /**
   * False until setGatewayEnabled is called.
   */
  private boolean gatewayEnabled;
}

