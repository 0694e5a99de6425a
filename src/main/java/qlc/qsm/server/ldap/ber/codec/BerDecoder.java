package qlc.qsm.server.ldap.ber.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Builds the element for an identifier octet and its contents octets:
 * universal tags give the element of their type, application, context-specific
 * and private tags an implicitly tagged element whose content is a sequence
 * (constructed) or an octet string (primitive).
 */
public class BerDecoder
{
    /** BerDecoder constructor */
    public BerDecoder()
    {
    }

    /**
     * Builds one element.
     * @param identifier the identifier octet
     * @param contents the contents octets
     * @return the element
     * @throws IOException for a malformed or unsupported element
     */
    BerFlags decode(int identifier, byte[] contents) throws IOException
    {
        if ((identifier & 0xc0) != 0)
        {
            BerFlags content;
            if ((identifier & 0x20) != 0)
                content = readComponents(new Asn1Sequence(), contents);
            else
                content = new Asn1OctetString(contents);
            return new Asn1Tagged(identifier, content, true);
        }
        switch (identifier)
        {
            case BerBoolean.TAG:
                return new BerBoolean(contents.length > 0 && contents[0] != 0);
            case BerInteger.TAG:
                return new BerInteger(BerInteger.toInt(contents));
            case Asn1OctetString.TAG:
                return new Asn1OctetString(contents);
            case BerEnumerated.TAG:
                return new BerEnumerated(BerInteger.toInt(contents));
            case Asn1Sequence.TAG:
                return readComponents(new Asn1Sequence(), contents);
            case Asn1Set.TAG:
                return readComponents(new Asn1Set(), contents);
            default:
                throw new IOException("unsupported BER identifier 0x" + Integer.toHexString(identifier));
        }
    }

    /**
     * Reads the elements of the contents octets into the sequence.
     */
    private Asn1Sequence readComponents(Asn1Sequence sequence, byte[] contents) throws IOException
    {
        ByteArrayInputStream in = new ByteArrayInputStream(contents);
        int[] read = new int[1];
        while (read[0] < contents.length)
            sequence.add(BerFlags.readElement(this, in, read));
        return sequence;
    }
}
