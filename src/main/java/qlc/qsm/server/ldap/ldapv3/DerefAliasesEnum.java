package qlc.qsm.server.ldap.ldapv3;

/**
 * The derefAliases field of a SearchRequest (ENUMERATED).
 */
public class DerefAliasesEnum {
    public int value;

    public DerefAliasesEnum() {
    }

    public DerefAliasesEnum(DerefAliasesEnum src) {
        value = src.value;
    }
}
