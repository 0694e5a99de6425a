/*
 * Holds a SASL mechanism name and optional credentials as byte arrays. The copy constructor makes
 * independent copies of both and leaves credentials null when the source has none.
 */
package qlc.qsm.server.ldap.ldapv3;

public class SaslCredentials {
    public byte[] mechanism;
    public byte[] credentials = null;

    public SaslCredentials() {
    }

    public SaslCredentials(SaslCredentials src) {
        // The source mechanism must be non-null, because its length is read directly.
        mechanism = new byte[src.mechanism.length];
        System.arraycopy(src.mechanism, 0, mechanism, 0, src.mechanism.length);
        if (src.credentials != null) {
            credentials = new byte[src.credentials.length];
            System.arraycopy(src.credentials, 0, credentials, 0, src.credentials.length);
        }
    }
}
