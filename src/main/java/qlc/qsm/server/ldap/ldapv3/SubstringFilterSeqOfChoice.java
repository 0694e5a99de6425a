/*
 * Holds one substring part, marked as initial, any or final. Its bytes go in the field that
 * matches choiceType, and the other two fields stay null. decode picks the kind from the low five
 * bits of the tagged element's identifier. The copy constructor copies only the array that
 * choiceType selects.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class SubstringFilterSeqOfChoice {
    /**
     * After a recognised decode this is INITIAL, ANY or FINAL. It stays 0, which equals INITIAL,
     * when the object is new or the tag is not recognised.
     */
    public int choiceType;

    public static final int INITIAL = 0;
    public byte[] initialValue = null;

    public static final int ANY = 1;
    public byte[] anyValue = null;

    public static final int FINAL = 2;
    public byte[] finalValue = null;

    public SubstringFilterSeqOfChoice() {
    }

    public SubstringFilterSeqOfChoice(SubstringFilterSeqOfChoice src) {
        choiceType = src.choiceType;
        switch (choiceType) {
            case INITIAL:
                initialValue = new byte[src.initialValue.length];
                System.arraycopy(src.initialValue, 0, initialValue, 0, src.initialValue.length);
                break;

            case ANY:
                anyValue = new byte[src.anyValue.length];
                System.arraycopy(src.anyValue, 0, anyValue, 0, src.anyValue.length);
                break;

            case FINAL:
                finalValue = new byte[src.finalValue.length];
                System.arraycopy(src.finalValue, 0, finalValue, 0, src.finalValue.length);
                break;

            // Any other choiceType copies nothing and leaves all three arrays null.
            default:
                break;
        }
    }

    public void decode(BerFlags anyObj) {
        Asn1Tagged c = (Asn1Tagged) anyObj;
        int ch = c.getIdentifier();
        // Masking with 31 keeps the low five tag-number bits and drops the higher ones; for
        // example, an identifier of 0x81 gives 1, which selects ANY.
        switch (ch & 31) {
            case INITIAL:
                initialValue = ((Asn1OctetString) c.getContent()).getValue();
                new String(initialValue);
                choiceType = INITIAL;
                break;

            case ANY:
                anyValue = ((Asn1OctetString) c.getContent()).getValue();
                new String(anyValue);
                choiceType = ANY;
                break;

            case FINAL:
                finalValue = ((Asn1OctetString) c.getContent()).getValue();
                new String(finalValue);
                choiceType = FINAL;
                break;

            // An unknown tag number leaves every field unchanged.
            default:
                break;
        }
    }
}
