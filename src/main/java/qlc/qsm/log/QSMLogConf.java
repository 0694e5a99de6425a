/*
 * Supplies the names and file paths of three logs, plus the path of the log manager's XML
 * configuration, through the LogConf getters. Names and paths are parallel arrays: entry i of
 * definedLogPaths is the directory from QSMConf.getLogsPath() followed by the file name for log i.
 */
package qlc.qsm.log;

import qlc.qsm.QSMConf;

public class QSMLogConf implements LogConf {

	public static final String[] definedLogs = {decode(""), decode(""), decode("")}; 
			
	public static final String[] definedLogPaths = {QSMConf.getLogsPath() + decode(""), 
            QSMConf.getLogsPath() + decode(""),
            QSMConf.getLogsPath() + decode("")};
			
			
    /**
     * These must stay after definedLogs, since static fields initialise in textual order; they
     * take indices 0, 1 and 2.
     */
    public static final String systemLog = definedLogs[0];
    public static final String ldapLog = definedLogs[1];
    public static final String bandwidthLog = definedLogs[2];

    /**
     * Returns the shared static array itself, so a change made by a caller is seen by every other
     * user.
     */
    public String[] getDefinedLogs() {
        return definedLogs;
    }

    public String[] getDefinedLogsPath() {
        return definedLogPaths;
    }

    public String getDefinedSystemLog() {
        return systemLog;
    }

    /**
     * path of the log manager xml config file
     */
    public String getXmlLogFilePath() {
        return QSMConf.getConfigPath() + decode("");
    }
static private String decode(String encodedStr) { // decodes an obfuscated string constant
  char[] chars = encodedStr.toCharArray();
  int index = (chars.length) ;
  do {
       char encoded = chars[--index];
       char key  = '8';
       switch (index % 5) {
         case 1 : {
              key  = 't';
              break;
         }
         case 2 : {
              key  = '5';
              break;
         }
         case 3 : {
              key  = '5';
              break;
         }
         default : {
              key  = 27;
              break;
         }
         case 0 : {
              key  = '8';
         }
       }
       chars[index] = (char) (encoded ^ key );
  } while (index > 0);
  return new String(chars);
}
}
