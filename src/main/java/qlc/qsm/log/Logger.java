package qlc.qsm.log;

/**
 * Base class
 * Log Writers should extend this class
 */
public abstract class Logger {
    /**
     * Tell if we also want debug messages to be printed on stdout
     */
    public static boolean debugOut = (System.getProperty(decode("")) != null);

    public static final StdOutWriter stdOut = new StdOutWriter();

    /**
     * Identify log priorities used by syslog
     */
    public static final int LOG_EMERG = 1; /* system is unusable */
    public static final int LOG_ALERT = 2; /* action must be taken immediately */
    public static final int LOG_CRIT = 3; /* critical conditions */
    public static final int LOG_ERROR = 4; /* error conditions */
    public static final int LOG_WARN = 5; /* warning conditions */
    public static final int LOG_NOTICE = 6; /* normal but signification condition */
    public static final int LOG_INFO = 7; /* informational */
    public static final int LOG_DEBUG = 8; /* debug-level messages */

    /**
     * sleep between logging... milliseconds
     */
    public static final int LOGGER_SLEEP = 100;

    /**
     * quiet mode off by default
     */
    public static boolean quiet;

    /**
     * abstract Method
     * get Reference.
     * increment reference count and return it.
     */
    public abstract int addRef();

    /**
     * abstract Method
     * release Reference.
     * decrease reference count and return it.
     */
    public abstract int release();

    /**
     * debug a given message.
     * @param mesg message to log
     */
    public abstract void debug(final String mesg);

    /**
     * debug a given message with trace.
     * @param mesg message to log
     * @param e throwable whose stack trace is logged
     */
    public abstract void debug(final String mesg, final Throwable e);


    /**
     * info a given message.
     * @param mesg message to log
     */
    public abstract void info(final String mesg);

    /**
     * info a given message with trace.
     * @param mesg message to log
     * @param e throwable whose stack trace is logged
     */
    public abstract void info(final String mesg, final Throwable e);

    /**
     * error a given message
     */
    public abstract void error(final String mesg);

    /**
     * error a given message with trace.
     * @param mesg message to log
     * @param e throwable whose stack trace is logged
     */
    public abstract void error(final String mesg, final Throwable e);

    /**
     * abstract Log Method
     * @param mesg String to log
     * @param priority priority level of the entry
     */
    public abstract void log(final int priority, final String mesg);

    public abstract void log(final String mesg);

    /**
     * abstract setter to enable\disable logging service
     */
    public abstract void setEnabled(final boolean flag);

    /**
     * abstract getter to check the status of the log service
     */
    public abstract boolean isEnabled();

    /**
     * abstract query about the size of the file.
     */
    public abstract long size();

    /**
     * empties the log file
     */
    public abstract void purge();

    /**
     * getPriorityAsString
     * @param priority priority level
     * @return name of the priority, or null for an unknown level
     */
    final public String getPriorityAsString(int priority) {
        String priorityAsString = null;
        if (priority == LOG_EMERG) {
            priorityAsString = decode("");
        } else if (priority == LOG_ALERT) {
            priorityAsString = decode("");
        } else if (priority == LOG_CRIT) {
            priorityAsString = decode("");
        } else if (priority == LOG_ERROR) {
            priorityAsString = decode("");
        } else if (priority == LOG_WARN) {
            priorityAsString = decode("");
        } else if (priority == LOG_NOTICE) {
            priorityAsString = decode("");
        } else if (priority == LOG_INFO) {
            priorityAsString = decode("");
        } else if (priority == LOG_DEBUG) {
            priorityAsString = decode("");
        }
        return priorityAsString;
    }
static private String decode(String encodedStr) { // decodes an obfuscated string constant
  char[] chars = encodedStr.toCharArray();
  int index = (chars.length) ;
  do {
       char encoded = chars[--index];
       char key  = 'w';
       switch (index % 5) {
         case 1 : {
              key  = '@';
              break;
         }
         case 2 : {
              key  = 'C';
              break;
         }
         case 3 : {
              key  = '[';
              break;
         }
         default : {
              key  = '6';
              break;
         }
         case 0 : {
              key  = 'w';
         }
       }
       chars[index] = (char) (encoded ^ key );
  } while (index > 0);
  return new String(chars);
}
}
