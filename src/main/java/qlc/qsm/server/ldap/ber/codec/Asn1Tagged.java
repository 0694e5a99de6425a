package qlc.qsm.server.ldap.ber.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An application, context-specific or private tagged element.
 * Implicit tagging writes the content's contents octets under this identifier,
 * explicit tagging writes the whole content element inside it.
 */
public class Asn1Tagged extends BerFlags
{
    /** Identifier octet (class, constructed bit and tag number) */
    private int identifier;
    /** The tagged element */
    private BerFlags content;
    /** Whether the tag replaces the content's own identifier */
    private boolean implicit;

    /**
     * Asn1Tagged constructor
     * @param identifier the identifier octet
     * @param content the tagged element
     * @param implicit true for implicit tagging
     */
    public Asn1Tagged(int identifier, BerFlags content, boolean implicit)
    {
        this.identifier = identifier;
        this.content = content;
        this.implicit = implicit;
    }

    /**
     * Getter method for Tag: every tagged element answers -1,
     * its identifier octet is given by getIdentifier().
     * @return int
     */
    public int getTag()
    {
        return -1;
    }

    /** @return the identifier octet */
    public int getIdentifier()
    {
        return identifier;
    }

    /** @return the tagged element */
    public BerFlags getContent()
    {
        return content;
    }

    public void encode(OutputStream out) throws IOException
    {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        encodeContents(contents);
        writeElement(out, implicit ? identifier : identifier | 0x20, contents.toByteArray());
    }

    void encodeContents(OutputStream out) throws IOException
    {
        if (implicit)
            content.encodeContents(out);
        else
            content.encode(out);
    }
}
