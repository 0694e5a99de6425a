/*
 * Encodes codec elements to bytes and decodes fixed byte strings, checking both directions against
 * hand-written wire forms given in hex. Encoding goes through each element's encode; decoding goes
 * through BerFlags.read with a fresh BerDecoder and a one-slot count array that read advances by
 * the octets it takes. The cases cover minimal integer octets, short and long length forms, tagged
 * and constructed elements, and input that must be refused.
 */
package qlc.qsm.server.ldap.ber.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class BerCodecTest {

    /**
     * Spaces only group the octets; each following pair of hex digits becomes one byte, so 3005
     * 020101 gives five bytes.
     */
    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static byte[] encode(BerFlags element) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        element.encode(out);
        return out.toByteArray();
    }

    private static BerFlags decode(byte[] bytes, int[] count) throws IOException {
        return BerFlags.read(new BerDecoder(), new ByteArrayInputStream(bytes), count);
    }

    @Test
    public void integersTakeTheFewestTwosComplementOctets() throws IOException {
        // Each value is checked against the shortest two's-complement form: 128 needs 00 80
        // because 80 alone would read as -128, and -129 needs ff 7f.
        int[] values = {0, 127, 128, 256, -1, -128, -129, Integer.MAX_VALUE, Integer.MIN_VALUE};
        String[] wire = {"020100", "02017f", "02020080", "02020100", "0201ff", "020180", "0202ff7f",
                "02047fffffff", "020480000000"};
        for (int i = 0; i < values.length; i++) {
            assertArrayEquals(String.valueOf(values[i]), hex(wire[i]), encode(new BerInteger(values[i])));
            assertEquals(values[i], ((BerInteger) decode(hex(wire[i]), new int[1])).getValue());
        }
        // Enumerated uses identifier 0a with the same integer body, so 0a0102 reads as 2 and 32
        // writes as 0a0120.
        BerEnumerated e = (BerEnumerated) decode(hex("0a0102"), new int[1]);
        assertEquals(2, e.getValue());
        assertArrayEquals(hex("0a0120"), encode(new BerEnumerated(32)));
    }

    @Test
    public void lengthsOver127UseTheLongForm() throws IOException {
        // Up to 127 the length is one octet; above it the first octet is 0x80 plus the number of
        // length octets that follow, so 70000, which is 0x011170, is written 83 01 11 70.
        int[] lengths = {127, 128, 255, 256, 70000};
        String[] headers = {"047f", "048180", "0481ff", "04820100", "0483011170"};
        for (int i = 0; i < lengths.length; i++) {
            byte[] value = new byte[lengths[i]];
            Arrays.fill(value, (byte) 'x');
            byte[] bytes = encode(new Asn1OctetString(value));
            byte[] header = hex(headers[i]);
            assertArrayEquals(header, Arrays.copyOf(bytes, header.length));
            assertEquals(header.length + lengths[i], bytes.length);
            // Starting the count at 5 shows that read adds the octets it consumed rather than
            // resetting the count.
            int[] count = {5};
            assertArrayEquals(value, ((Asn1OctetString) decode(bytes, count)).getBytes());
            assertEquals(5 + bytes.length, count[0]);
        }
        // a long element inside a constructed one
        Asn1Sequence seq = new Asn1Sequence();
        seq.add(new BerInteger(7));
        seq.add(new Asn1OctetString(new byte[200]));
        byte[] bytes = encode(seq);
        // The integer takes 3 octets and the string 3 of header plus 200, which sum to 206, 0xce,
        // so the sequence itself needs the long form 81 ce.
        assertArrayEquals(hex("3081ce 020107 0481c8"), Arrays.copyOf(bytes, 9));
        Asn1Sequence back = (Asn1Sequence) decode(bytes, new int[1]);
        assertEquals(2, back.size());
        assertEquals(7, ((BerInteger) back.get(0)).intValue());
        assertEquals(200, ((Asn1OctetString) back.getComponent(1)).getValue().length);
    }

    @Test
    public void taggedElementsKeepTheirIdentifierAndContent() throws IOException {
        Asn1Sequence body = new Asn1Sequence();
        body.addComponent(new BerEnumerated(0));
        body.addComponent(new Asn1OctetString(new byte[0]));
        body.addComponent(new Asn1OctetString("x".getBytes()));
        // With true the tag 0x61 replaces the sequence's 30 and keeps its 8 content octets; with
        // false it wraps the whole sequence, giving 10 octets under a1.
        assertArrayEquals(hex("6108 0a0100 0400 040178"), encode(new Asn1Tagged(0x61, body, true)));
        assertArrayEquals(hex("a10a 3008 0a0100 0400 040178"), encode(new Asn1Tagged(0xa1, body, false)));

        // [APPLICATION 0] { INTEGER 3, "", [0] "pw" }, a BOOLEAN and a SET
        Asn1Sequence msg = (Asn1Sequence) decode(hex("3013 6009 020103 0400 80027077 0101ff 3103 040161"), new int[1]);
        Asn1Tagged app = (Asn1Tagged) msg.get(0);
        // getTag gives -1 for this application-tagged element, while getIdentifier keeps its
        // identifier octet 0x60.
        assertEquals(-1, app.getTag());
        assertEquals(0x60, app.getIdentifier());
        Asn1Sequence inner = (Asn1Sequence) app.getContent();
        assertEquals(3, inner.getComponentCount());
        Asn1Tagged simple = (Asn1Tagged) inner.getComponent(2);
        assertEquals(0x80, simple.getIdentifier());
        assertEquals("pw", new String(((Asn1OctetString) simple.getContent()).getBytes()));
        assertTrue(((BerBoolean) msg.get(1)).booleanValue());
        // The set's tag reads back as its identifier octet.
        assertEquals(0x31, msg.get(2).getTag());
        assertEquals(1, ((Asn1Set) msg.get(2)).componentCount());
        assertArrayEquals(hex("010100"), encode(new BerBoolean(false)));
    }

    @Test
    public void malformedOrCutInputThrowsIOException() {
        // Each string must be refused with an IOException rather than decoded into an element.
        String[] bad = {
            "",             // end of stream
            "30",           // no length
            "3005 020101",  // contents cut short
            "3080 0000",    // indefinite length
            "0500",         // NULL is no element of the codec
            "3003 040501",  // inner element longer than its container
        };
        for (String b : bad) {
            try {
                decode(hex(b), new int[1]);
                fail("decoded " + b);
            } catch (IOException expected) {
            }
        }
        try {
            decode(hex("3005 020101"), new int[1]);
            fail();
        } catch (IOException e) {
            assertTrue(e instanceof EOFException); // a cut element is an end of stream
        }
    }
}
