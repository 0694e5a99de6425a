/*
 * Carries the id and creation time of an HttpSession; when no session is given and checkFlag is 0,
 * the current time and a fixed id are used instead.
 */
package qlc.qsm.wpm;

import javax.servlet.http.HttpSession;

public class SessionInUseException extends PMSessionException {

	public String sessionId = null;

	public long creationTime;

	public SessionInUseException() {
		super();
	}

	public SessionInUseException(HttpSession s) {
		super();
		// When checkFlag is not 0, creationTime stays 0 and the id is read from s.
		int check = PMSessionException.checkFlag;
		if (check == 0) {
			if (s == null) {
				creationTime = System.currentTimeMillis();
				sessionId = decodeString(""); //$NON-NLS-1$
				if (check == 0) {
					return;
				}
			}
			creationTime = s.getCreationTime();
		}
		sessionId = s.getId();
	}

	/**
	 * XORs each character with one of five constants, cycling by index mod 5.
	 */
	private static String decodeString(String s) {
		char[] ca = s.toCharArray();
		int p = ca.length;
		int i = 0;
		do {
			int m;
			switch (i % 5) {
			case 0:
				m = 60;
				break;
			case 1:
				m = 87;
				break;
			case 2:
				m = 92;
				break;
			case 3:
				m = 5;
				break;
			default:
				m = 66;
			}
			ca[i] = (char) (ca[i] ^ m);
			i++;
		} while (i < p);
		return new String(ca);
	}

}
