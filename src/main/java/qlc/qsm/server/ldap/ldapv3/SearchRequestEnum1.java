package qlc.qsm.server.ldap.ldapv3;

/**
 * The derefAliases field of a SearchRequest (ENUMERATED).
 */
public class SearchRequestEnum1 {
    public int value;

    public SearchRequestEnum1() {
    }

    public SearchRequestEnum1(SearchRequestEnum1 src) {
        value = src.value;
    }
}
