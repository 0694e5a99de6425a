package qlc.postmaster.convert;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Moves the users' mail folders (one file for each message) into mailbox files
 * that hold all messages of a user one after the other, each starting with a
 * "From " line: the layout qlc.qsm.convert.MailBoxConverter reads.
 */
public class Mdir2Mdb {

    private static final byte[] FROM = { 'F', 'r', 'o', 'm', ' ' };

    /**
     * Moves each user's mail folder <code>mailDir/name</code> into the mailbox
     * <code>mailDir/id</code>.
     *
     * @param users   user id in the new installation to user name in the old one
     * @param mailDir folder holding one mail folder for each user name
     */
    public void convert(HashMap users, String mailDir) {
        Iterator it = users.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry user = (Map.Entry) it.next();
            try {
                move(new File(mailDir, (String) user.getValue()), new File(mailDir, (String) user.getKey()));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same for an installation of version 3.5: its caller hands over the
     * same map of ids to names and the folder of the users' mail folders.
     */
    public void convert35(HashMap users, String mailDir) {
        convert(users, mailDir);
    }

    private void move(File folder, File mailbox) throws IOException {
        File[] mails = folder.listFiles();
        if (mails == null) {
            return;
        }
        // names of the files begin with the time they were stored at
        Arrays.sort(mails);

        // a user whose id is the name of the folder gets the mailbox in its place
        File box = folder.equals(mailbox) ? File.createTempFile("mdb", null, folder.getParentFile()) : mailbox;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(box, true));
        try {
            for (int i = 0; i < mails.length; i++) {
                if (mails[i].isFile()) {
                    write(mails[i], out);
                }
            }
        }
        finally {
            out.close();
        }

        for (int i = 0; i < mails.length; i++) {
            if (mails[i].isFile()) {
                mails[i].delete();
            }
        }
        folder.delete();
        if (box != mailbox) {
            box.renameTo(mailbox);
        }
    }

    private void write(File mail, OutputStream out) throws IOException {
        byte[] data = Files.readAllBytes(mail.toPath());

        out.write(FROM);
        out.write(("- " + new Date(mail.lastModified()) + "\n").getBytes());
        for (int i = 0; i < data.length; i++) {
            // a line of the message that starts like a separator is quoted
            if ((i == 0 || data[i - 1] == '\n') && startsWithFrom(data, i)) {
                out.write('>');
            }
            out.write(data[i]);
        }
        if (data.length == 0 || data[data.length - 1] != '\n') {
            out.write('\n');
        }
    }

    private static boolean startsWithFrom(byte[] data, int pos) {
        if (pos + FROM.length > data.length) {
            return false;
        }
        for (int i = 0; i < FROM.length; i++) {
            if (data[pos + i] != FROM[i]) {
                return false;
            }
        }
        return true;
    }
}
