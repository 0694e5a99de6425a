package qlc.qsm.convert;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Hashtable;

import qlc.postmaster.convert.Mdir2Mdb;
import qlc.qsm.QSMConf;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;

class ConvertVersion implements Runnable {
  private String baseName;

  private HashMap userConfig;

  String baseDir;

  // 目的のディレクトリ
  String baseDir2;

  String outputPath;

  String pmConfigPath;

  String qsmConfigPath;

  private LogView logView;


  public void setGatewayEnabled(boolean value) {
    this.gatewayEnabled = value;
  }

  public boolean getGatewayEnabled() {
    return (this.gatewayEnabled);
  }


  public ConvertVersion(LogView view, String baseDir, String targetDir) {
    int flag = CryptIni.flag;

    this.logView = view;

    this.currentLabel = baseDir;
    this.targetDir = targetDir;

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
      if( ! Logger.debugOut ){
        qsmConfLangResource = QSMConf.QSMLangResourceWrapper;
      }

      if (flag == 0) {
        if( qsmConfLangResource == null ){
          qsmConfLangResource = new LangResourceWrapper(QSMConf.langConf);
        }
      }
      allLangHash = qsmConfLangResource.getAllResourcesHash(decryptString(""));
    } catch (Exception e) {
      writeELog(decryptString(""), "", e.getMessage());
    }
    this.langResources = allLangHash;

    // logファイルを作成
    String convLogPath = this.targetDir + File.separator + decryptString("") + File.separator + decryptString("");
    try {
      File logFile = new File(convLogPath);
      boolean create = logFile.isDirectory();

      if (flag == 0) {
        if (!create) {
          logFile.mkdir();
        }

        logFile = new File(logFile, decryptString(""));

        create = logFile.exists();
      }

      if (!create) {
        logFile.createNewFile();
      }

      this.logWriter = new BufferedWriter(new FileWriter(logFile));
    } catch (Exception e) {
      e.printStackTrace();

      writeELog(decryptString(""), "", e.getMessage());
    }
  }

  public void convert() {
    Thread convertThread = new Thread(this);
    convertThread.start();
  }

  public void run() {
    try {
      boolean currentVersionOpened = true;
      boolean createQLCDir = true;
      boolean createSettingDir = true;

      // 変換後の各種ディレクトリの作成およびチェック

      this.baseDir = this.currentLabel + File.separator + decryptString("");

      this.baseDir2 = this.targetDir + File.separator + decryptString("")
                     + File.separator + decryptString("");

      this.pmConfigPath = this.baseDir2 + File.separator + decryptString("");

      File pmDir = new File(this.baseDir2);

      if (!pmDir.isDirectory()) {
        if (!pmDir.mkdir()) {
          currentVersionOpened = false;
        }
      }

      this.outputPath = this.targetDir + File.separator + decryptString("")
                   + File.separator + decryptString("");

      this.qsmConfigPath = this.outputPath + File.separator + decryptString("");

      File dir = new File(this.outputPath);

      if (!dir.isDirectory()) {
        if (!dir.mkdir()) {
          createSettingDir = false;
        }
      }

      dir = new File(this.targetDir + File.separator + decryptString(""));

      if (!dir.isDirectory()) {
        if (!dir.mkdir()) {
          createQLCDir = false;
        }
      }

      if (createSettingDir && currentVersionOpened) {
        this.userConfig = configure_UserXML();
      }

      if (currentVersionOpened) {
        processPM_PostMasterXML();
      }

      if (createSettingDir && currentVersionOpened) {
        processPM_ServicesXML();
      }

      if (currentVersionOpened) {
        processPM_MailXML();
        processPM_SchedulerXML();
      }

      if (createQLCDir) {
        copy_tomcatXML();
      }

      // ファイルおよびユーザごとのディレクトリのコピーを行う
      try {
        String sourcePath = this.currentLabel + File.separator + decryptString("");
        String targetPath = this.targetDir + File.separator + decryptString("")
                       + File.separator + decryptString("");

        boolean success = true;
        File userDataDir = new File(targetPath);
        if (!userDataDir.isDirectory()) {
          if (!userDataDir.mkdir()) {
            success = false;
          }
        }

        File sourceDir = new File(sourcePath);
        if (success) {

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

          if (this.baseName.equalsIgnoreCase(decryptString("")) && this.userConfig.size() > 0) {
            new Mdir2Mdb().convert(this.userConfig, this.currentLabel + File.separator + decryptString("") + File.separator + decryptString(""));
          }
        }

      } catch (Exception e) {
        dOut(getTextForKey(decryptString("")));
        writeELog(decryptString(""), decryptString(""), e.getMessage());
      }

      // ディレクトリのコピーを行う
      try {
        String sourcePath = this.currentLabel + File.separator + decryptString("");
        String targetPath = this.targetDir + File.separator + decryptString("")
                       + File.separator + decryptString("");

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
    try {
      Hashtable serverconfigHash = null;

      serverconfigHash = breakOldPM_ServicesXML();

      try {
        makeQSM_ServicesINI(serverconfigHash);

        dOut(decryptString(""));
      } catch (Exception e) {
        dOut(decryptString(""));
      }

      try {
        makePM_ServicesINI(serverconfigHash);

        dOut(decryptString(""));
      } catch (Exception e) {
        dOut(decryptString(""));
      }

      try {
        makePM_ServicesPartOfAclINI(serverconfigHash);

        dOut(decryptString(""));
      } catch (Exception e) {
        dOut(decryptString(""));
      }

      try {
        makePM_ServicesPartOfAntiSpamINI(serverconfigHash);

        dOut(decryptString(""));
      } catch (Exception e) {
        dOut(decryptString(""));

      }

    } catch (Exception e) {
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
    try {
      Hashtable mailConfHash = null;

      mailConfHash = breakOldPM_MailXML();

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

  private String currentLabel;
  private String targetDir;

  private final String instanceName = decryptString("");
  private final String qsmDirName = decryptString("");

  private String listSeparator = "";

  private int errorCount = 0;

  private Hashtable oldSettings = null;

  private BufferedWriter logWriter = null;
  private Hashtable langResources;
  
  private boolean gatewayEnabled;
}
