/*
 * Checked base for session exceptions, also holding the mutable static checkFlag.
 */
package qlc.qsm.wpm;

public class PMSessionException
extends Throwable {
    public static int checkFlag;
}
