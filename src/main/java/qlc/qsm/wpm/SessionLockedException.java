/*
 * Signals a locked session; ServicesServersServlet catches it and renders its session error
 * template.
 */
package qlc.qsm.wpm;

public class SessionLockedException extends PMSessionException {

	public SessionLockedException() {
		super();
	}

}
