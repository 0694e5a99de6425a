/*
 * Drives the LDAP backend directly. Each filter is built as BER elements, encoded, and decoded
 * into a Filter as the server would; it then goes to BackendHandler.search, and the found entries
 * are reduced to a sorted set of dns for comparison. BackendMemory keeps its entries in static
 * state, so each test starts from the same three entries, and the static BerFlags.flag and
 * BackendHandler.counter are reset after it. Add, delete, rename and modify are checked through
 * their result codes and through later searches.
 */
package qlc.qsm.server.ldap.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerDecoder;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ldapv3.Filter;
import qlc.qsm.server.ldap.ldapv3.SearchRequestEnum;

public class BackendMemoryTest {

    /**
     * One shared handler serves every test; the entries it searches live in BackendMemory, not in
     * this field.
     */
    private final BackendHandler backend = BackendHandler.getInstance();

    @Before
    public void entries() {
        // Clearing first drops whatever an earlier test added, renamed or deleted, so every test
        // sees exactly these three entries, whose dns are mail= followed by the address.
        BackendMemory.clearEntries();
        BackendMemory.addEntry("John Smith", "john@example.org");
        BackendMemory.addEntry("Joan Baker", "joan@example.org");
        BackendMemory.addEntry("Mary Jones", "mary@other.org");
    }

    @After
    public void clearTheBerFlag() {
        // Entries made later in the run must not see the flag that the dn test sets.
        BerFlags.flag = false;
        BackendHandler.counter = 0;
    }

    private static Asn1OctetString str(String s) {
        return new Asn1OctetString(s.getBytes());
    }

    private static Asn1Sequence seq(BerFlags... elements) {
        Asn1Sequence s = new Asn1Sequence();
        for (BerFlags e : elements)
            s.add(e);
        return s;
    }

    private static BerFlags eq(String type, String value) {
        // The true argument makes 0xa3 take the place of the sequence's own identifier, as
        // BerCodecTest shows for 0x61, so the filter arrives as one tagged pair of type and value.
        return new Asn1Tagged(0xa3, seq(str(type), str(value)), true);
    }

    /** substrings [4]: each part is "i:", "a:" or "f:" followed by its value */
    private static BerFlags sub(String type, String... parts) {
        Asn1Sequence choices = new Asn1Sequence();
        // The letter's place in iaf sets the low bits of the tag: i:jo becomes 0x80 with jo, a:ry
        // becomes 0x81 with ry, and f:s becomes 0x82 with s.
        for (String p : parts)
            choices.add(new Asn1Tagged(0x80 | "iaf".indexOf(p.charAt(0)), str(p.substring(2)), true));
        return new Asn1Tagged(0xa4, seq(str(type), choices), true);
    }

    /** encodes the filter and decodes it back as the server does */
    private static Filter filter(BerFlags f) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        f.encode(out);
        Filter filter = new Filter();
        // The count array is required by read but not checked here.
        filter.decode(BerFlags.read(new BerDecoder(), new ByteArrayInputStream(out.toByteArray()), new int[1]));
        return filter;
    }

    private TreeSet search(int scope, BerFlags f) throws IOException {
        TreeSet dns = new TreeSet();
        // The base is a single space and no attributes are requested; collecting into a TreeSet
        // makes the order of the found entries irrelevant.
        for (Enumeration e = backend.search(" ", scope, filter(f), false, new Vector()).elements(); e.hasMoreElements();)
            dns.add(((Entry) e.nextElement()).dn);
        return dns;
    }

    private static TreeSet dns(String... mails) {
        TreeSet dns = new TreeSet();
        for (String m : mails)
            dns.add("mail=" + m);
        return dns;
    }

    @Test
    public void searchMatchesScopeAndFilter() throws IOException {
        int subtree = SearchRequestEnum.WHOLE_SUBTREE;
        BerFlags present = new Asn1Tagged(0x87, str("MAIL"), true);
        // The present filter names MAIL in capitals yet matches every entry, so attribute names
        // compare without regard to case. Subtree and single-level both reach all three entries
        // from the space base, while base-object finds none, since no entry has that dn.
        assertEquals(dns("john@example.org", "joan@example.org", "mary@other.org"), search(subtree, present));
        assertEquals(dns("john@example.org", "joan@example.org", "mary@other.org"),
                search(SearchRequestEnum.SINGLE_LEVEL, present));
        assertEquals(dns(), search(SearchRequestEnum.BASE_OBJECT, present));
        assertEquals(dns(), search(subtree, new Asn1Tagged(0x87, str("phone"), true)));

        // The value JOHN SMITH still matches John Smith, so equality also ignores case.
        assertEquals(dns("john@example.org"), search(subtree, eq("cn", "JOHN SMITH")));
        assertEquals(dns("john@example.org", "joan@example.org"), search(subtree, sub("cn", "i:jo")));
        // Mary Jones holds ry and then ends in s; John Smith and Joan Baker hold no ry.
        assertEquals(dns("mary@other.org"), search(subtree, sub("cn", "a:ry", "f:s")));
        assertEquals(dns("joan@example.org"), search(subtree, sub("mail", "i:jo", "a:an", "f:org")));
        // John Smith has 10 characters: the initial john takes 4, leaving 6, fewer than the 9 that
        // ohn smith needs.
        assertEquals(dns(), search(subtree, sub("cn", "i:john", "f:ohn smith"))); // parts may not overlap
        // Either branch is enough here: John matches by his cn, Mary by her mail ending.
        assertEquals(dns("john@example.org", "mary@other.org"),
                search(subtree, new Asn1Tagged(0xa1, seq(eq("cn", "john smith"), sub("mail", "f:other.org")), true)));
        // Both branches must hold: the jo prefix keeps John and Joan, and the negated mail match
        // then removes John.
        assertEquals(dns("joan@example.org"),
                search(subtree, new Asn1Tagged(0xa0, seq(sub("cn", "i:jo"),
                        new Asn1Tagged(0xa2, seq(eq("mail", "john@example.org")), true)), true)));
        // greaterOrEqual and lessOrEqual order the values without regard to case
        assertEquals(dns("john@example.org", "mary@other.org"),
                search(subtree, new Asn1Tagged(0xa5, seq(str("cn"), str("JOHN")), true)));
        // Only Joan Baker sorts at or before john, since a comes before h and John Smith, longer
        // than john with the same start, sorts after it; the check above keeps John Smith and Mary
        // Jones for the same reasons.
        assertEquals(dns("joan@example.org"), search(subtree, new Asn1Tagged(0xa6, seq(str("cn"), str("john")), true)));
    }

    /**
     * The timeout ends the test with a failure if making entries with the flag set does not
     * return.
     */
    @Test(timeout = 10000)
    public void entriesMadeWhileTheBerFlagIsSetKeepTheirParentDn() {
        BerFlags.flag = true;
        new Entry("mail=a@example.org");
        // With the flag set, the normalized dn of a multi-part dn comes out as the part after its
        // first comma.
        assertEquals("o=example,c=org", new Entry("mail=b@example.org,o=example,c=org").normalizedDn);
    }

    @Test
    public void extensibleMatchIsDecoded() throws IOException {
        // The value 0xff under 0x84 decodes as dnAttributes true; no element under 0x81 is given,
        // which leaves matchingRule null.
        Filter f = filter(new Asn1Tagged(0xa9, seq(new Asn1Tagged(0x82, str("cn"), true),
                new Asn1Tagged(0x83, str("Mary Jones"), true), new Asn1Tagged(0x84, new Asn1OctetString(new byte[] {-1}), true)), true));
        assertEquals(Filter.EXTENSIBLE_MATCH_TAG, f.choice);
        assertEquals(null, f.extensibleMatch.matchingRule);
        assertEquals("cn", new String(f.extensibleMatch.type));
        assertEquals("Mary Jones", new String(f.extensibleMatch.matchValue));
        assertTrue(f.extensibleMatch.dnAttributes);
    }

    @Test
    public void addDeleteRenameAndModifyChangeTheEntries() throws IOException {
        BerFlags all = new Asn1Tagged(0x87, str("mail"), true);
        Entry added = new Entry("mail=new@example.org");
        Vector cn = new Vector();
        cn.add("New One");
        cn.add("Second");
        added.put("cn", cn);
        added.put("mail", new Vector()); // no value: no attribute
        // A result value of 0 means the add succeeded; get then returns the first cn value, and
        // null for mail, whose vector was empty.
        assertEquals(0, backend.add(added).value);
        assertEquals("New One", added.get("cn"));
        assertEquals(null, added.get("mail"));
        // MAIL= differs only in the case of the attribute name, yet the add is refused with 68,
        // the code for a dn already present.
        assertEquals(68, backend.add(new Entry("MAIL=new@example.org")).value);

        // The dn with the address in capitals still deletes the entry; deleting the original
        // spelling afterwards gives 32, as nothing is left under it.
        assertEquals(0, backend.delete("mail=JOHN@example.org").value);
        assertEquals(32, backend.delete("mail=john@example.org").value);

        assertEquals(0, backend.rename("mail=joan@example.org", "mail=jb@example.org").value);
        // After the first rename the old dn is gone (32), and renaming onto the dn of an existing
        // entry is refused (68).
        assertEquals(32, backend.rename("mail=joan@example.org", "mail=x@example.org").value);
        assertEquals(68, backend.rename("mail=jb@example.org", "mail=mary@other.org").value);
        assertEquals(dns("jb@example.org", "mary@other.org"), search(SearchRequestEnum.WHOLE_SUBTREE, all));
        // The renamed entry keeps its attributes, so it is still found by Joan Baker's cn.
        assertEquals(dns("jb@example.org"), search(SearchRequestEnum.WHOLE_SUBTREE, eq("cn", "joan baker")));

        Vector values = new Vector();
        values.add("Mary Smith");
        // Operation 2 replaces the cn values, and the attribute name matches when written in
        // capitals too.
        backend.modify("mail=mary@other.org", 2, "CN", values);
        assertEquals(dns("mary@other.org"), search(SearchRequestEnum.WHOLE_SUBTREE, eq("cn", "mary smith")));
        values.set(0, "mary jones");
        backend.modify("mail=mary@other.org", 1, "cn", values); // another value: kept
        assertEquals(dns("mary@other.org"), search(SearchRequestEnum.WHOLE_SUBTREE, eq("cn", "mary smith")));
        // An empty list with operation 1 removes the attribute as a whole, so no cn value matches
        // any more.
        backend.modify("mail=mary@other.org", 1, "cn", new Vector());
        assertEquals(dns(), search(SearchRequestEnum.WHOLE_SUBTREE, eq("cn", "mary smith")));
        // Operation 0 adds the given value back.
        backend.modify("mail=mary@other.org", 0, "cn", values);
        assertEquals(dns("mary@other.org"), search(SearchRequestEnum.WHOLE_SUBTREE, eq("cn", "mary jones")));
    }
}
