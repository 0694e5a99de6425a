/*
 * Runs a one-off conversion of a JDBC database whose files share the prefix held in name. It
 * connects with the driver, URL, login and password fields and runs one statement; if that fails,
 * it deletes one file and retries once. It then copies a text file line by line into a second
 * file, passing each line through parseLine. If no line was altered, it deletes the second file
 * and stops. Otherwise it deletes several files, renames one to take the place of another, and
 * opens and closes one more connection. Errors are printed, not thrown, and one file is deleted in
 * the finally block on every path.
 */
package qlc.qsm.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class ConvertHSQL170to171 {
    String name = decryptString("");
    String driver = decryptString("");
    String server = decryptString("");
    String login = decryptString("");
    String pass = "";

    /**
     * Static, so every instance shares it. Only parseLine sets it, and only to true;
     * convertDBVersion reads it once all lines are copied to decide whether to replace any files.
     */
    public static boolean isChanged = false;

    public ConvertHSQL170to171(String name, String driver, String server, String login, String pass) {
        this.name = name;
        this.driver = driver;
        this.server = server;
        this.login = login;
        this.pass = pass;
    }

    /**
     * Keeps the field values set at their declarations.
     */
    public ConvertHSQL170to171() {

    }

    public void convertDBVersion() {
        try {
            System.out.println (decryptString("") + name + decryptString(""));

            String separator = File.separator;

            System.out.print (decryptString("") + name + decryptString(""));
            // Loading the driver class by name lets it register with DriverManager before
            // getConnection is called.
            Class.forName (driver);
            Connection conn = DriverManager.getConnection (server, login, pass);
            Statement stmt = conn.createStatement ();

            try {
                stmt.execute (decryptString("") + name + decryptString(""));
            } catch (SQLException ex) {
                // The retry runs only after this file is deleted. If the second execute also
                // fails, the exception goes to the outer catch and nothing is converted.
                new File(name + decryptString("")).delete();

                stmt.execute (decryptString("") + name + decryptString(""));
            }
            System.out.println (decryptString(""));

            // The statement and connection are closed before the file copy starts. A later
            // connection is opened only on the replacement path.
            stmt.close ();
            conn.close ();

            System.out.print (decryptString("") + name + decryptString(""));
            BufferedReader br = new BufferedReader (new FileReader (new File (name + decryptString(""))));
            PrintWriter pw = new PrintWriter (new FileWriter (new File (name + decryptString(""))));

            String line = null;
            while ((line = br.readLine ()) != null) {
                // Every input line produces exactly one output line, so the line count is kept
                // even where parseLine changes nothing.
                pw.println (parseLine (line));
            }

            br.close ();
            pw.close ();
            System.out.println (decryptString(""));

            // nothing was converted: drop the generated script and keep the database as it is
            if (!isChanged) {
                System.out.println (decryptString("") + name + decryptString(""));
                try { new File(name + decryptString("")).delete();
                } catch (SecurityException ex) { }
                return;
            }

            // The deletions and the rename each catch only SecurityException. A false result from
            // delete or renameTo is ignored, and the next step runs anyway.
            System.out.print (decryptString(""));
            try { new File(name + decryptString("")).delete();
            } catch (SecurityException ex) { }

            try { new File(name + decryptString("")).delete();
            } catch (SecurityException ex) { }

            try { new File(name + decryptString("")).delete();
            } catch (SecurityException ex) { }

            try { new File(name + decryptString("")).delete();
            } catch (SecurityException ex) { }
            try { new File(name + decryptString("")).renameTo(new File(name + decryptString("")));
            } catch (SecurityException ex) { }

            // Opens a connection with the same settings and closes it at once, without running any
            // statement on it.
            Connection c = DriverManager.getConnection (server, login, pass);
            c.close ();
            System.out.println (decryptString(""));
        } catch (Exception ex) {
            ex.printStackTrace ();
        } finally {

            // Runs on success, on the early return and after any exception, so this file is
            // removed in every case.
            try { new File(name + decryptString("")).delete();
            } catch (SecurityException ex) { }
        }
    }

    private static String parseLine(String line) {
        // Splits on whitespace. Each check below reads one more token, and the line is returned
        // unchanged as soon as a token does not match.
        StringTokenizer st = new StringTokenizer (line);

        StringBuffer sb = new StringBuffer();
        try {
            String token1 = st.nextToken ();
            if (!token1.equalsIgnoreCase(decryptString(""))) {
                return line;
            }

            String token2 = st.nextToken ();
            if (token2.equalsIgnoreCase(decryptString(""))) {
                String token3 = st.nextToken ();
                if (token3.equalsIgnoreCase(decryptString(""))) {
                    // Upper-casing token4 makes the startsWith checks below case-insensitive, as
                    // the equalsIgnoreCase checks on the earlier tokens already are.
                    String token4 = st.nextToken ().toUpperCase ();
                    if (token4.startsWith(decryptString(""))) {
                        sb = new StringBuffer (line);
                        if (sb.indexOf(decryptString("")) == -1) {
                            // The insert position is seven characters past the start of the found
                            // text. Text found at index 10 gets the insertion at index 17.
                            sb.insert (sb.indexOf (decryptString(""))+7, new String(decryptString("")).toCharArray ());
                            isChanged = true;
                            return sb.toString ();
                        }
                    }
                    // Reached also when the first prefix matched but the line already held the
                    // searched text. Such a line can still be changed here.
                    if (token4.startsWith(decryptString(""))) {
                        sb = new StringBuffer (line);
                        if (sb.indexOf(decryptString("")) != -1) {
                            return line;
                        } else {
                            sb.insert (sb.indexOf (decryptString(""))+7, new String(decryptString("")).toCharArray ());
                        }
                        isChanged = true;
                        return sb.toString ();
                    }
                }
            } else if (token2.equalsIgnoreCase(decryptString(""))) {
                String token3 = st.nextToken ();
                if (token3.equalsIgnoreCase(decryptString(""))) {
                    sb = new StringBuffer (line);
                    if (sb.indexOf(decryptString("")) == -1) {
                        return line;
                    }
                    int indexId = sb.indexOf (decryptString(""));
                    // Removes the nine characters starting at the match. The second deletion then
                    // removes one more character at the next match.
                    if (indexId != -1) { sb.delete (indexId, indexId + 9); }
                    indexId = sb.indexOf ("");
                    if (indexId != -1) { sb.delete (indexId, indexId + 1); }
                    isChanged = true;
                    return sb.toString ();
                }
            }
        } catch (NoSuchElementException ex) {
            ex.printStackTrace ();
        }
        return line;
    }

    public static void main(String args[]) {
        new ConvertHSQL170to171 ().convertDBVersion ();

    }

    private static String decryptString(String argString) {
        char[] outBuffer = argString.toCharArray();
        int bufLength = outBuffer.length;
        int i = 0;
        int keyIndex = 0;

        // XOR every character with a five-character key; the first character is always read
        do {
            char ch = outBuffer[i];
            switch (keyIndex % 5) {
            case 0:
                ch ^= 'O';
                break;
            case 1:
                ch ^= '!';
                break;
            case 2:
                ch ^= '[';
                break;
            case 3:
                ch ^= 'k';
                break;
            default:
                ch ^= 'g';
                break;
            }
            outBuffer[i] = ch;
            i++;
            keyIndex++;
        } while (i < bufLength);

        return new String(outBuffer);
    }
}
