/*
 * Writes prioritized messages to a file through a log4j logger named after the file path, and
 * reuses that logger for later writers on the same path. Each message passes through log, which
 * drops everything until setEnabled(true) and recomputes the level from the static logManager or
 * Logger.quiet. It then filters by priority and maps the priority to a log4j Level. The Throwable
 * variants of info, debug and error append a rendered stack trace first. addRef and release keep a
 * shared-use count, and purge empties the file on disk.
 */
package qlc.qsm.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

/**
 * writes log messages to a log file through log4j
 */
public class LogWriter extends Logger {
    /**
     * logging level.
     */
    int level = 0;

    /**
     * standard output Writer for log error
     */
    private StdOutWriter stdOut;

    /**
     * log configure
     */
    private static LogManager logManager;

    /**
     * whether logging is enabled
     */
    protected volatile boolean enabled;

    /**
     * opened
     */
    private volatile boolean opened;

    /**
     * reference counter
     */
    private int refCount;

    /**
     * log file under writing
     */
    String path;


    static int count = 0;

    /**
     * purging
     */
    private volatile boolean purging = false;

    /**
     * log4j Logger object
     */
    org.apache.log4j.Logger log4jLogger = null;

    /**
     * default Constructor
     */
    LogWriter() {
    }

    /**
     * Constructor
     */
    public LogWriter(String path, int level) {
        this.level = level;
        this.stdOut = new StdOutWriter();
        this.path = path;
        try {
            // Reuses a logger already registered under this path, so a second writer for the same
            // file adds no second appender and lines are not duplicated; only a new logger gets a
            // file appender, opened with append=true so existing content is kept.
            if ((this.log4jLogger = org.apache.log4j.LogManager.exists(path)) == null) {
                this.log4jLogger = org.apache.log4j.LogManager.getLogger(path);
                PatternLayout layout = new org.apache.log4j.PatternLayout(
                        decode2(""));
                FileAppender appender = new org.apache.log4j.FileAppender(
                        layout, path, true);
                this.log4jLogger.addAppender(appender);
            }
            opened = true;
        } catch (Exception ex) {
            // Any failure, such as an unwritable path, is printed, echoed to stderr only when
            // Logger.debugOut is set, and rethrown unchecked, so no half-built writer is returned.
            ex.printStackTrace();
            this.stdOut.printerr(decode2("") + path);
            throw new RuntimeException(decode2("") + path);
        }
    }

    /**
     * add one reference count and return total reference count remain
     */
    public synchronized int addRef() {
        // Synchronized so concurrent holders count correctly; two addRef calls then one release
        // leave the count at 1.
        return ++refCount;
    }

    /**
     * remove one reference count and return total reference count remain
     */
    public synchronized int release() {
        return --refCount;
    }

    /**
     * Log message to relate log file
     *
     * @param priority priority level of the entry
     * @param mesg message to log.
     *
     */
    public void log(int priority, String mesg) {
        boolean quiet = Logger.quiet;
        // enabled starts false, so nothing is written until setEnabled(true) is called.
        if (!enabled) {
            return;
        }
        // level is rewritten on every enabled call, so the constructor's level argument never
        // affects filtering; without a logManager, or in quiet mode, it becomes LOG_ALERT.
        if (logManager != null) {
            level = logManager.getLogLevel();
            if (quiet) {
                level = LOG_ALERT;
            }
        } else {
            level = LOG_ALERT;
        }

        // Only outside quiet mode and at the NORMAL level are priorities above LOG_NOTICE dropped,
        // e.g. LOG_INFO (7) and LOG_DEBUG (8); LOG_NOTICE (6) and below still pass.
        if (!quiet && this.level == LogManager.NORMAL && priority > LOG_NOTICE) {
            return;
        }
        log4jLogger.log(this.getLog4jLevel(priority), mesg);
    }

    /**
     * Maps priorities onto log4j levels: LOG_EMERG, LOG_ALERT and LOG_WARN give WARN, LOG_CRIT
     * gives FATAL, LOG_ERROR gives ERROR, LOG_NOTICE and LOG_INFO give INFO, LOG_DEBUG or any
     * unknown value gives DEBUG.
     */
    private Level getLog4jLevel(int niveauSB) {
        Level niveauLog4j = null;
        switch (niveauSB) {
            case LOG_EMERG:
                niveauLog4j = Level.WARN;
                break;
            case LOG_ALERT:
                niveauLog4j = Level.WARN;
                break;
            case LOG_CRIT:
                niveauLog4j = Level.FATAL;
                break;
            case LOG_ERROR:
                niveauLog4j = Level.ERROR;
                break;
            case LOG_WARN:
                niveauLog4j = Level.WARN;
                break;
            case LOG_NOTICE:
                niveauLog4j = Level.INFO;
                break;
            case LOG_INFO:
                niveauLog4j = Level.INFO;
                break;
            case LOG_DEBUG:
                niveauLog4j = Level.DEBUG;
                break;
            default:
                niveauLog4j = Level.DEBUG;
        }
        return niveauLog4j;
    }

    public void log(final String mesg) {
        log(LOG_INFO, mesg);
    }


    public void info(final String mesg) {
        log(LOG_INFO, mesg);
    }

    /**
     * The stack trace is rendered into a string and appended to the message, so it becomes one log
     * entry under the same INFO filtering as a plain message.
     */
    public void info(final String mesg, final Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        info(mesg + decode2("") + sw.toString());
    }

    public void debug(final String mesg) {
        log(LOG_DEBUG, mesg);
    }

    public void debug(final String mesg, final Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        debug(mesg + decode2("") + sw.toString());
    }

    public void error(final String mesg) {
        log(LOG_ERROR, mesg);
    }


    public void error(final String mesg, final Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        error(mesg + decode2("") + sw.toString());
    }


    /**
     * Sets whether to log or not
     */
    public void setEnabled(final boolean flag) {
        enabled = flag;
    }

    /**
     * checks if service is Enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * returns the size of log file
     */
    public long size() {
        return new File(path).length();
    }

    /**
     * purge the given logfile;
     */
    public synchronized void purge() {
        boolean quiet = Logger.quiet;
        // purging stays raised while the file is truncated; the method is synchronized so two
        // purges cannot interleave.
        purging = true;
        FileOutputStream fileOut = null;
        try {
            // truncates the file, creating it if it does not exist
            new FileOutputStream(path).close();
        } catch (Exception ex) {
            if (Logger.debugOut) {
                System.out.println(decode2("") + path + " " + ex);
            }
        }

        try {
            fileOut = new FileOutputStream(path, false);
            fileOut.close();
        } catch (IOException ex1) {
            if (!quiet) {
                if (Logger.debugOut) {
                    System.out.println(decode2("") + path + " " + ex1);
                }
                // A failed second truncation marks the writer as not opened, but only outside
                // quiet mode; either failure is reported only when Logger.debugOut is set.
                opened = false;
            }
        }
        purging = false;
    }
/**
 * Rebuilds a string constant by XORing each character, from last to first, with a key picked by
 * its index modulo 5; remainder 4 takes the default key.
 */
static private String decode2(String encodedStr) { // decodes an obfuscated string constant
  char[] chars = encodedStr.toCharArray();
  int index = (chars.length) ;
  do {
       char encoded = chars[--index];
       char key  = 't';
       switch (index % 5) {
         case 1 : {
              key  = 'Q';
              break;
         }
         case 2 : {
              key  = 'V';
              break;
         }
         case 3 : {
              key  = 11;
              break;
         }
         default : {
              key  = '#';
              break;
         }
         case 0 : {
              key  = 't';
         }
       }
       chars[index] = (char) (encoded ^ key );
  } while (index > 0);
  return new String(chars);
}
}
