/*
 * Common contract for Observer-based listeners that expose their latest data.
 */
package qlc.qsm.server.ldap.listeners;

import java.util.Observer;

public abstract interface Listener
	extends Observer
	{
		public abstract Object getData();
	}
