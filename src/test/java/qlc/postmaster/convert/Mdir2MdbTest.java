package qlc.postmaster.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The users' mail folders as ConvertVersion and ConvertVersion35 hand them
 * over: a map of new user ids to old user names and the folder holding one
 * mail folder (one file for each message) for each name.
 */
public class Mdir2MdbTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File mail(File folder, String name, String text) throws Exception
    {
        folder.mkdirs();
        File f = new File(folder, name);
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f;
    }

    private String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    @Test
    public void eachFolderIsMovedIntoAMailboxOfFromSeparatedMessages() throws Exception
    {
        File root = tmp.getRoot();
        File alice = new File(root, "alice");
        mail(alice, "1000-1", "Subject: one\n\nfirst\n");
        // a line starting like the separator, and no newline at the end
        mail(alice, "1000-2", "Subject: two\n\nFrom here on\nsecond");
        HashMap users = new HashMap();
        users.put("u1", "alice");
        users.put("u2", "bob");

        new Mdir2Mdb().convert(users, root.getPath());

        String box = read(new File(root, "u1"));
        assertTrue(box.startsWith("From "));
        String[] messages = box.split("\nFrom ");
        assertEquals(2, messages.length);
        assertTrue(messages[0].endsWith("\nSubject: one\n\nfirst"));
        assertTrue(messages[1].endsWith("\nSubject: two\n\n>From here on\nsecond\n"));
        assertFalse(alice.exists());
        // bob has no mail folder
        assertFalse(new File(root, "u2").exists());
    }

    @Test
    public void aUserWhoseIdIsItsFolderNameGetsTheMailboxInItsPlace() throws Exception
    {
        File root = tmp.getRoot();
        File admin = new File(root, "admin");
        mail(admin, "1000-1", "Subject: one\n\nfirst\n");
        HashMap users = new HashMap();
        users.put("admin", "admin");

        new Mdir2Mdb().convert35(users, root.getPath());

        assertTrue(admin.isFile());
        assertTrue(read(admin).startsWith("From "));
        assertTrue(read(admin).endsWith("\nSubject: one\n\nfirst\n"));
        assertEquals(1, root.list().length);
    }
}
