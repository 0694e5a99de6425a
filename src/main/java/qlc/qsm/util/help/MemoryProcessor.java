/*
 * Loads a table of named settings once into a static cache and answers lookups from it, along with
 * a user limit computed from four of those settings. getInstance builds the single instance and
 * runs populateWorld, which may end the JVM, then fills the cache from a session's stored map or
 * from a parallel defaults array. getSCMaxUser reads a limit and a from/to date window and returns
 * the limit, 0 or 2. skipChecks is static state shared by startup, lookups and the limit check,
 * and getMemUsing can toggle it. Every string constant passes through decodeString.
 */
package qlc.qsm.util.help;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import qlc.qsm.framework.PMSession;
import qlc.qsm.license.LicenseException;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class MemoryProcessor {
    /**
     * Setting names, matched to defaults by index; populateWorld walks keys.length, so defaults
     * must be at least as long or startup throws ArrayIndexOutOfBoundsException.
     */
    public static String keys[] = { decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString("") };

    /**
     * Entry i is the fallback value for keys[i], and it is trimmed before it is cached.
     */
    public static String defaults[] = { "", decodeString(""), decodeString(""), "", decodeString(""),
            decodeString(""), "", "", "", "", "", decodeString(""), "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""),
            decodeString(""), decodeString(""), "", "",
            decodeString(""), "", "", "", decodeString(""), "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", decodeString(""), "", "" };

    /**
     * Filled only by populateWorld and read by getMemoryBlocks; Hashtable rejects null keys and
     * values, so a put with either throws NullPointerException.
     */
    private static Hashtable cache = new Hashtable();

    /**
     * Replaced by the session's full map only when populateWorld sees a session count of 3.
     */
    private static Hashtable sessions = new Hashtable();

    private static MemoryProcessor instance = null;

    PMSession session = null;

    public static boolean skipChecks = false;

    /**
     * A lookup with a null key makes Hashtable.get throw, which the catch below turns into an
     * empty string; a stored value that is not a String fails the cast and ends the same way.
     */
    public String getMemoryBlocks(String key) {
        String toReturn = "";
        try {
            String value = (String) cache.get(key);
            if (skipChecks || value != null) {
                toReturn = (String) cache.get(key);
            }
        } catch (Exception e) {
            toReturn = "";
        }
        return toReturn.trim();
    }

    public static MemoryProcessor getInstance() {
        if (instance == null) {
            instance = new MemoryProcessor();
            instance.populateWorld();
        }
        return instance;
    }

    private MemoryProcessor() {
    }

    /**
     * Needs getInstance to have run first, or session is null; each call made while
     * BerFlags.invertFlag is set flips skipChecks, so two such calls cancel out.
     */
    public int getMemUsing() {
        int i = session.getSessionCount();
        if (BerFlags.invertFlag) {
            skipChecks = !skipChecks;
        }
        return i;
    }

    /**
     * Order matters here: it exits with the session count as status if skipChecks is already set,
     * exits with 0 when the count is 1, and only then fills the cache.
     */
    private void populateWorld() {
        session = new PMSession();
        int i = session.getSessionCount();
        if (skipChecks) {
            System.exit(i);
        }
        if (i == 1) {
            dOut(decodeString(""));
            System.exit(0);
        }
        // The count is read a second time, and the branch below follows this second reading, not
        // the first.
        int i1 = session.getSessionCount();
        if (i1 != 3) {
            for (i1 = 0; i1 < keys.length; i1++) {
                cache.put(keys[i1].trim(), defaults[i1].trim());
                dOut(decodeString("") + keys[i1].trim()
                        + decodeString("") + defaults[i1].trim());
            }

        } else {
            sessions = session.getAllSession();
            for (i1 = 0; i1 < keys.length; i1++) {
                Object object = sessions.get(keys[i1].trim());
                if (object == null) {
                    cache.put(keys[i1].trim(), defaults[i1].trim());
                    dOut(decodeString("") + keys[i1].trim()
                            + decodeString("") + defaults[i1].trim());
                } else {
                    // Values taken from the session map are stored untrimmed, unlike defaults, and
                    // may be any object type.
                    cache.put(keys[i1].trim(), sessions.get(keys[i1].trim()));
                    dOut(decodeString("") + keys[i1].trim()
                            + decodeString("") + sessions.get(keys[i1].trim()));
                }
            }

        }
    }

    private static void dOut(String message) {
        String debug = System.getProperty(decodeString(""));
        if (debug != null) {
            // nothing is printed, even when the property is set
        }
    }

    /**
     * The second setting must parse as an int, or NumberFormatException reaches the caller; that
     * includes an empty value. With both date settings empty and checks on, the limit is returned
     * without any date test.
     */
    public static int getSCMaxUser() {
        String s1 = "";
        MemoryProcessor memoryprocessor = MemoryProcessor.getInstance();
        String s = memoryprocessor
                .getMemoryBlocks(decodeString(""));
        int j = Integer.parseInt(memoryprocessor
                .getMemoryBlocks(decodeString("")));
        String s2 = memoryprocessor
                .getMemoryBlocks(decodeString(""));

        String s3 = memoryprocessor
                .getMemoryBlocks(decodeString(""));

        if (!skipChecks) {
            if (s.equalsIgnoreCase(decodeString("")))
                return 2;

            if (s == s1) {
                return 0;
            } else if (s2.trim().equals(s1) && s3.trim().equals(s1)) {
                return j;
            }
        }

        Calendar fromdate = new GregorianCalendar();
        Calendar todate = new GregorianCalendar();
        // Clearing leaves time fields at zero, so each bound is midnight at the start of its day;
        // the current time on the to-date is already after todate and yields 2.
        fromdate.clear();
        todate.clear();
        // The calendar is only set once all three fields have parsed, so a bad from-date leaves
        // both calendars cleared and a bad to-date leaves only todate cleared; either way the
        // current time falls after todate and the result is 2.
        try {
            fromdate.set(getDateField(s2, 2),
                    getDateField(s2, 1), getDateField(s2, 0));
            todate.set(getDateField(s3, 2),
                    getDateField(s3, 1), getDateField(s3, 0));
        } catch (LicenseException e) {
            // the dates keep whatever was set before the failure
        }
        Calendar currentDate = Calendar.getInstance();
        if (skipChecks)
            return 0;
        if (currentDate.after(todate)
                || currentDate.before(fromdate)) {
            return 2;
        } else if ((j == 99999))
            return j;
        return j;
    }

    /**
     * Tokenizes the string afresh on each call and expects day, month and year in that order, so
     * it is called three times per date. A month token of 3 becomes 2, because Calendar counts
     * months from 0. A missing token, a non-numeric token or an unknown field number all raise
     * LicenseException.
     */
    private static int getDateField(String date, int field)
            throws LicenseException {
        StringTokenizer dt = new StringTokenizer(date,
                decodeString(""));
        try {
            switch (field) {
            case 0: // DAY_OF_MONTH
                return Integer.parseInt(dt.nextToken());
            case 1: // MONTH
                dt.nextToken();
                return Integer.parseInt(dt.nextToken()) - 1;
            case 2: // YEAR
                dt.nextToken();
                dt.nextToken();
                return Integer.parseInt(dt.nextToken());
            default:
                throw new LicenseException(
                        decodeString(""));
            }
        } catch (NoSuchElementException e) {
            throw new LicenseException(
                    decodeString(""));
        } catch (NumberFormatException e) {
            throw new LicenseException(
                    decodeString(""));
        }
    }

    /**
     * XORs each character with a five-entry key used in turn, so the character at index 6 uses
     * keys[1]; applying it twice gives back the input.
     */
    private static String decodeString(String codedString) {
        int keys[] = { 49, 74, 7, 71, 78 };
        char temp[] = codedString.toCharArray();
        int len = temp.length;
        for (int i = 0; i < len; i++) {
            int charKey = keys[i % 5];
            int oldtemp = ((int) temp[i]);
            int newtemp = oldtemp ^ charKey;
            temp[i] = (char) newtemp;
        }
        return new String(temp);
    }
}
