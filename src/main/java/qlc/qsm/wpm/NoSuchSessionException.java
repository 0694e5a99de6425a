/*
 * Checked exception signalling that no session matches the request.
 */
package qlc.qsm.wpm;

public class NoSuchSessionException
extends PMSessionException {
}
