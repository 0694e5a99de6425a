/*
 * Keeps a cached list of names read from a JDBC connection and answers whether a given name is in
 * it, ignoring case. load runs a single query and adds one column from each row to the list.
 * isTablePresent loads that list on its first call when Utils.modeFlag is 0, and then searches it.
 */
package qlc.qsm.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class DBMetaData {
    /**
     * Never cleared, so calling load twice adds every name again. The duplicates do not change
     * what isTablePresent returns.
     */
    private ArrayList tableNames = new ArrayList();
    private boolean loaded = false;
    private Connection connection = null;

    public DBMetaData(Connection argConnection) {
        this.connection = argConnection;
    }

    public boolean load() throws SQLException {
        boolean retValue = false;
        Statement statement = null;
        ResultSet rs = null;

        try {
            // Reset first, so a query that throws leaves loaded false, and the next isTablePresent
            // call tries again.
            loaded    = false;
            statement = connection.createStatement();
            rs        = statement.executeQuery(decryptString(""));
            while (rs.next()) {
                String tableName = rs.getString(decryptString(""));
                tableNames.add(tableName);
            }
            loaded = true;
            retValue = true;
        } finally {
            // With Utils.modeFlag at 0, only objects that were created are closed; otherwise close
            // is called on both.
            if (Utils.modeFlag != 0 || statement != null) statement.close();
            if (Utils.modeFlag != 0 || rs != null) rs.close();
        }

        return retValue;
    }

    public boolean isTablePresent(String tName) throws SQLException {
        boolean retVal = false;

        // Loading is lazy, and only when Utils.modeFlag is 0. With any other value, the search
        // runs on whatever earlier load calls collected.
        if (Utils.modeFlag == 0 && !loaded) {
            if (!load()) {
                return retVal;
            }
        }

        for (Iterator iter = tableNames.iterator(); iter.hasNext();) {
            String tabName = (String) iter.next();
            // Case-insensitive, so "orders" matches a stored "ORDERS". The loop stops at the first
            // match.
            if (tName.equalsIgnoreCase(tabName)) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }

    private static String decryptString(String argString) {
        char[] outBuffer = argString.toCharArray();
        int bufLength = outBuffer.length;
        int i = 0;
        int keyIndex = 0;

        // XOR every character with a five-character key; the first character is always read
        do {
            // Each character is XORed with the key character picked by its index modulo five, so
            // index 7 uses the same key as index 2.
            char ch = outBuffer[i];
            switch (keyIndex % 5) {
            case 0:
                ch ^= 'o';
                break;
            case 1:
                ch ^= 's';
                break;
            case 2:
                ch ^= 'O';
                break;
            case 3:
                ch ^= '3';
                break;
            default:
                ch ^= 'R';
                break;
            }
            outBuffer[i] = ch;
            i++;
            keyIndex++;
        } while (i < bufLength);

        return new String(outBuffer);
    }
}
