/*
 * Holds one shared constant: the largest int, 2147483647, as a BigInteger.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.math.BigInteger;

/**
 * LDAPv3 interface definition.
 */
public interface LDAPv3 {

  public static BigInteger maxInt = BigInteger.valueOf((long)Integer.MAX_VALUE);
}
