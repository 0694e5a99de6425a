package qlc.qsm.wpm;

import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Stores a name, a label and the HttpSessions associated with that name.
 */
public class SessionInfo {

	/* The session information related variables */
	private String name = ""; //$NON-NLS-1$

	private String label = decodeString(""); //$NON-NLS-1$

	private HttpSession currentSession;

	private Vector sessions;

	public SessionInfo(String name) {
		this.name = name;
		sessions = new Vector();
	}

	/**
	 * Returns the name.
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            The label to set; null is ignored.
	 */
	public void setLabel(String label) {
		if (label != null) {
			this.label = label;
		}
	}

	public Vector getSessions() {
		return sessions;
	}

	public void addSession(HttpSession session) {
		sessions.add(session);
	}

	private static String decodeString(String s) {
		char[] ca = s.toCharArray();
		int p = ca.length;
		int i = 0;
		do {
			int m;
			switch (i % 5) {
			case 0:
				m = 54;
				break;
			case 1:
				m = 73;
				break;
			case 2:
				m = 92;
				break;
			case 3:
				m = 6;
				break;
			default:
				m = 97;
			}
			ca[i] = (char) (ca[i] ^ m);
			i++;
		} while (i < p);
		return new String(ca);
	}

}
