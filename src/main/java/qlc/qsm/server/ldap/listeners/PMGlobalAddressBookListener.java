/*
 * Holds a Hashtable of address book entries received through Observer updates. Each update clears
 * BackendMemory and rebuilds it in two passes. First, uids from another listener's Hashtable are
 * expanded across the domains of a Vector listener into uid@domain keys. Second, every pair of its
 * own table is added unchanged. Unlike the other two listeners, it does not touch BerFlags or
 * guardFlag.
 */
package qlc.qsm.server.ldap.listeners;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

import qlc.qsm.server.ldap.backend.BackendMemory;
import qlc.qsm.server.ldap.ldapv3.LDAPCore;

public class PMGlobalAddressBookListener
	implements Listener
	{
	  Hashtable gadbtable;

		public PMGlobalAddressBookListener()
			{
				gadbtable = new Hashtable();
			}

		public void update(Observable observable,Object obj)
			{
				// A payload that is not a Hashtable is dropped and keeps the previous table.
				if (!(obj instanceof Hashtable)) return;
				gadbtable = (Hashtable) obj;
				BackendMemory.clearEntries();
				try {addToBackend();}
					catch (ClassCastException c)
					{System.out.println(xorText(""));}
			}

		private void addToBackend()
			{
				Hashtable gahash = (Hashtable) ((Listener)LDAPCore.getListener(xorText(""))).getData();
        // Both lookups must return listeners whose data has these exact types, or a
        // ClassCastException is caught in update.
        Vector domains = (Vector) ((Listener)LDAPCore.getListener(xorText(""))).getData();

				Hashtable backentries=new Hashtable();
				for (Enumeration e=gahash.keys();e.hasMoreElements();)
					{
						String uid=(String)e.nextElement();
						if (domains.size()>0)
							for (Enumeration e1=domains.elements();e1.hasMoreElements();)
								{
									String dom=(String)e1.nextElement();
									backentries.put(uid+'@'+dom, (String)gahash.get(uid));
								}
						else
							backentries.put(uid+xorText(""), (String)gahash.get(uid));
					}

				for (Enumeration ee=backentries.keys();ee.hasMoreElements();)
					{
						String key = (String)ee.nextElement();
						// addEntry takes the value first and the composed key second.
						BackendMemory.addEntry((String)backentries.get(key), key);
					}

				// The table's own keys are used as given, and they are added after the composed
				// keys.
				for (Enumeration e = gadbtable.keys(); e.hasMoreElements();)
					{
						String key = (String)e.nextElement();
						BackendMemory.addEntry((String) gadbtable.get(key), key);
					}
			}

		public Object getData()
			{
				return(gadbtable);
			}

		// XOR-decodes a string; the first character is handled before the length check
		private static String xorText(String src)
		{
			char[] xsrc = src.toCharArray();
			int klen = xsrc.length;
			int i = 0;
			while( true )
				{
					int key;
					// The key cycles with period five, so index 9 uses the key for 9 % 5 = 4.
					switch (i % 5)
						{
							case 0: key = 65; break;
							case 1: key = 17; break;
							case 2: key = 39; break;
							case 3: key = 84; break;
							default: key = 122; break;
						}
					xsrc[ i ] ^= (char) key;
					i++;
					if (i >= klen) return new String(xsrc);
				}
		}
	}
