package qlc.qsm.server.ldap.ber.codec;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class of every ASN.1 element of the BER codec.
 * An element is written as identifier octet, definite length and contents octets.
 */
public class BerFlags
{
    public static boolean flag = false;
    public static boolean enabled = false;
    public static boolean toggled = false;
    public static boolean invertFlag = false;
    public static boolean guardFlag = false;
    public static boolean controlFlag = false;
    public static boolean P = false;

    /** BerFlags constructor */
    public BerFlags()
    {
    }

    /**
     * Getter method for Tag: the identifier octet of a universal element.
     * @return int
     */
    public int getTag()
    {
        return 0;
    }

    /**
     * Encoder method: writes identifier, length and contents octets.
     * @param out  This is outputstream
     * @throws IOException
     */
    public void encode(OutputStream out) throws IOException
    {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        encodeContents(contents);
        writeElement(out, getTag(), contents.toByteArray());
    }

    /**
     * Writes the contents octets of this element.
     * @param out  This is outputstream
     * @throws IOException
     */
    void encodeContents(OutputStream out) throws IOException
    {
    }

    /**
     * Writes one element in the definite length form, as one write.
     */
    static void writeElement(OutputStream out, int identifier, byte[] contents) throws IOException
    {
        int length = contents.length;
        int lengthOctets = 0;
        for (int l = length; l > 0; l >>>= 8)
            lengthOctets++;
        int header = length < 128 ? 2 : 2 + lengthOctets;
        byte[] element = new byte[header + length];
        element[0] = (byte) identifier;
        if (length < 128)
        {
            element[1] = (byte) length;
        }
        else
        {
            element[1] = (byte) (0x80 | lengthOctets);
            for (int i = 0; i < lengthOctets; i++)
                element[header - 1 - i] = (byte) (length >>> (8 * i));
        }
        System.arraycopy(contents, 0, element, header, length);
        out.write(element);
    }

    /**
     * Reads one BER element from the stream.
     * @param decoder ber decoder.
     * @param in This is the input stream
     * @param totallen the number of bytes read is added to totallen[0]
     * @return the element read
     * @throws IOException on a stream error, end of stream or a malformed element
     */
    public static BerFlags read(BerDecoder decoder, InputStream in, int[] totallen) throws IOException
    {
        return readElement(decoder, in, totallen);
    }

    /**
     * Reads one whole BER element (identifier, length, contents) from the stream
     * and builds it with the decoder.
     * @param decoder ber decoder.
     * @param in This is the input stream
     * @param totallen the number of bytes read is added to totallen[0]
     * @return the element read
     * @throws IOException on a stream error, end of stream or a malformed element
     */
    public static BerFlags readElement(BerDecoder decoder, InputStream in, int[] totallen) throws IOException
    {
        int identifier = readByte(in);
        int first = readByte(in);
        int read = 2;
        int length;
        if (first < 128)
        {
            length = first;
        }
        else
        {
            int lengthOctets = first & 0x7f;
            // the indefinite form (0x80) is not allowed in LDAP
            if (lengthOctets == 0 || lengthOctets > 4)
                throw new IOException("unsupported BER length octet 0x" + Integer.toHexString(first));
            length = 0;
            for (int i = 0; i < lengthOctets; i++)
                length = (length << 8) | readByte(in);
            if (length < 0)
                throw new IOException("BER length too large");
            read += lengthOctets;
        }
        // the contents are collected as they arrive, not allocated from the length
        ByteArrayOutputStream contents = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[Math.min(length, 8192)];
        int left = length;
        while (left > 0)
        {
            int n = in.read(buffer, 0, Math.min(left, buffer.length));
            if (n < 0)
                throw new EOFException("end of stream inside a BER element");
            contents.write(buffer, 0, n);
            left -= n;
        }
        totallen[0] += read + length;
        return decoder.decode(identifier, contents.toByteArray());
    }

    private static int readByte(InputStream in) throws IOException
    {
        int b = in.read();
        if (b < 0)
            throw new EOFException("end of stream");
        return b;
    }
}
