package qlc.qsm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.XMLReaderAdapter;

import qlc.qsm.util.crypto.CipherKey;
import qlc.qsm.util.crypto.DecryptingInputStream;
import qlc.qsm.util.crypto.EncryptingOutputStream;

/**
 * The configuration XML through WriteConfiguration and back through Populate, over the
 * crypto streams as writeToDisk and getQSMConfiguration wrap them. Both of those stop
 * before the streams (their key is Utils.encrypt of a blanked string, and the reader's
 * parser class name is blanked), so the test takes their steps from the key on, with a
 * key of its own and the JDK's SAX1 parser.
 */
public class EncryptedConfigurationTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void configurationReadsBackWhatWasWrittenEncrypted() throws Exception
    {
        Element root = new Element("qsm", null);
        Element server = new Element("server", root);
        server.setAttribute("port", "8080");
        root.addChild(server);
        Element host = new Element("host", server);
        host.setData("localhost");
        server.addChild(host);
        Element note = new Element("note", root);
        note.setData("a < b & c");
        root.addChild(note);

        WriteConfiguration writer = new WriteConfiguration();
        writer.makeDocument(root);
        File file = tmp.newFile("qsm.xml");
        FileOutputStream fileOut = new FileOutputStream(file);
        OutputStream out = new EncryptingOutputStream(new CipherKey("key-1"), fileOut);
        writer.doc.write(out);
        out.flush();
        fileOut.close();

        assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("localhost"));

        Populate p = new Populate();
        Element read = p.load(new InputSource(new DecryptingInputStream(new CipherKey("key-1"),
            new FileInputStream(file))), new XMLReaderAdapter());

        assertEquals("qsm", read.getName());
        assertEquals(2, read.countChildren());
        Element readServer = read.getChild("server");
        assertEquals("8080", readServer.getAttributeValue("port"));
        assertEquals("localhost", readServer.getChild("host").getData().toString().trim());
        assertEquals("a < b & c", read.getChild("note").getData().toString().trim());
    }

    @Test
    public void documentKeepsRootAttributesAndNestingUnderARepeatedName()
    {
        Element root = new Element("qsm", null);
        root.setAttribute("version", "1");
        Element outer = new Element("group", root);
        root.addChild(outer);
        outer.addChild(new Element("group", outer));
        outer.addChild(new Element("host", outer));

        WriteConfiguration writer = new WriteConfiguration();
        writer.makeDocument(root, "qsm.dtd");

        assertEquals("1", writer.root.getAttribute("version"));
        assertSame(writer.root.getFirstChild(),
            writer.root.getElementsByTagName("host").item(0).getParentNode());
    }
}
