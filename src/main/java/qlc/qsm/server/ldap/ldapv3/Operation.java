package qlc.qsm.server.ldap.ldapv3;

/**
 * An LDAP operation that can be executed
 */
public abstract class Operation {

  public abstract void execute();
};
