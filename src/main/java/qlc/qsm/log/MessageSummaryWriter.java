/*
 * A LogWriter for one path, created with level LOG_EMERG; log replaces that level on every enabled
 * call.
 */
package qlc.qsm.log;

public class MessageSummaryWriter extends LogWriter {
    /**
     * default Constructor
     */
    MessageSummaryWriter() {
    }

    /**
     * Constructor
     */
    public MessageSummaryWriter(final String path) {
        super(path, LOG_EMERG);
    }
    /**
     * log configure
     */
    private LogManager logManager;
}
