/*
 * Represents an LDAP unbind request, which carries no data. decode reads nothing from the element
 * and only prints a message when the logger's debug output flag is set.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.log.Logger;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class UnbindRequest {
    public UnbindRequest() {
    }

    public UnbindRequest(UnbindRequest src) {
    }

    public void decode(BerFlags anyObj) {
        // The message goes to standard output, not through Logger.
        if (Logger.debugOut) System.out.println(xorChars(""));
    }

    /**
     * Builds a string by XORing each character with a key chosen from five fixed values by the
     * character's index mod 5. This class uses its own set of keys, separate from the one in
     * SearchOperation.
     */
    private static String xorChars(String s) {
        char[] c = s.toCharArray();
        int i = c.length;
        int j = 0;
        // the first character is decoded before the length is checked
        do {
            int key;
            switch (j % 5) {
                case 0:
                    key = 51;
                    break;

                case 1:
                    key = 60;
                    break;

                case 2:
                    key = 78;
                    break;

                case 3:
                    key = 127;
                    break;

                default:
                    key = 73;
                    break;
            }
            c[j] ^= key;
            j++;
        } while (j < i);
        return new String(c);
    }
}
