package qlc.qsm.server.ldap.backend;

import java.util.Vector;

import qlc.qsm.server.ldap.ldapv3.Filter;
import qlc.qsm.server.ldap.ldapv3.LDAPResultEnum;

/**
 * Interface for a directory backend
 */

public interface Backend
{

	Vector search(String s, int i, Filter filter, boolean flag, Vector vector);

	LDAPResultEnum add(Entry entry);

	void modify(String s, int i, String s1, Vector vector);

	LDAPResultEnum delete(String s);

	LDAPResultEnum rename(String s, String s1);
}
