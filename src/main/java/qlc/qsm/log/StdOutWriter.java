package qlc.qsm.log;

/**
 * prints debug messages to stdout or stderr when debug output is on
 */
public class StdOutWriter {

    /**
     *
     * @param msg String
     */
    public void printout(String msg) {
        if (Logger.debugOut) {
            System.out.println(msg);
        }
    }

    /**
     *
     * @param msg String
     */
    public void printerr(String msg) {
        if (Logger.debugOut) {
            System.err.println(msg);
        }
    }
}
