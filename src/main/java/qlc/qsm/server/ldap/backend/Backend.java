/*
 * Declares the directory operations a backend offers: searching under a base dn, plus adding,
 * modifying, deleting and renaming entries, with add, delete and rename returning an LDAP result.
 */
package qlc.qsm.server.ldap.backend;

import java.util.Vector;

import qlc.qsm.server.ldap.ldapv3.Filter;
import qlc.qsm.server.ldap.ldapv3.LDAPResultEnum;

/**
 * Interface for a directory backend
 */

public interface Backend
{

	Vector search(String base, int scope, Filter filter, boolean typesOnly, Vector attrs);

	LDAPResultEnum add(Entry entry);

	/**
	 * Unlike add, delete and rename, modify returns no result code.
	 */
	void modify(String dn, int operation, String type, Vector values);

	LDAPResultEnum delete(String dn);

	LDAPResultEnum rename(String dn, String newRdn);
}
