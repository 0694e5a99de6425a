/*
 * Supplies the XML log path, defined log names and paths, and system log.
 */
package qlc.qsm.log;

public interface LogConf
{

public String getXmlLogFilePath();

public String[] getDefinedLogs();

public String[] getDefinedLogsPath();

public String getDefinedSystemLog();


}
