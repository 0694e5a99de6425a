/*
 * Holds one shared table of settings for the program. The table is first filled with built-in
 * defaults, then overlaid with entries read from a settings file in the directory given by
 * QSMConf.getConfigPath(). getInstance builds the single instance on first use, and building it
 * runs the load. Reads go through the getters, and a read of a key that is absent rewrites the
 * file from the table. setValue and removeValue change only the in-memory table.
 */
package qlc.qsm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Properties;

import qlc.qsm.QSMConf;

public class QSMProp
{
    /**
     * Declared before configFilePath on purpose: static fields are initialised in textual order,
     * so moving this below would join the path with null.
     */
    private static String fileSeparator = File.separator;

    /**
     * Set to true at the start of every doRecreatePropFile call, so the check that follows it
     * always passes.
     */
    private static boolean recreateRequested = false;

    /**
     * Static and package-visible, so every caller sees one table; each construction of QSMProp
     * replaces it with a fresh one.
     */
    static Properties properties = null;

    /**
     * Computed once at class initialisation from the config directory, the separator and a decoded
     * file name; later changes to the config path are not picked up.
     */
    static String configFilePath = QSMConf.getConfigPath() + fileSeparator
            + decodeString("");

    static QSMProp instance = null;

    /**
     * Returns the single instance, creating it on the first call; that first call also loads the
     * settings and writes the file.
     */
    public static QSMProp getInstance()
    {
        if (instance == null)
        {
            instance = new QSMProp();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private QSMProp()
    {
        properties = new Properties();
        load();
    }

    /**
     * Defaults go in before the file is read, so file entries override defaults with the same key
     * and defaults cover keys the file lacks. When reading fails, a message is printed and the
     * file is rewritten in the catch; the unconditional rewrite after it then runs as well, so a
     * failed read writes the file twice.
     */
    private void load()
    {
        loadDefValues();
        try
        {
            FileInputStream fis = new FileInputStream(configFilePath);
            properties.load(fis);
        }
        catch (Exception e)
        {
            System.out.println(decodeString(""));
            doRecreatePropFile();
        }
        doRecreatePropFile();
    }

    /**
     * The key is trimmed before lookup, and a null key throws NullPointerException from trim. When
     * the key is missing, the rewrite does not add entries to the table, so the second lookup
     * still returns null.
     */
    public String getValue(String key)
    {
        if (properties.get(key.trim()) == null)
        {
            doRecreatePropFile();
        }
        return (String) properties.get(key.trim());
    }

    /**
     * Falls back to 5000 when the key is absent or its value does not parse, e.g. " 250 " gives
     * 250 and "abc" gives 5000.
     */
    public int getIntValue(String key)
    {
        Object value = properties.get(key.trim());
        if (value == null)
        {
            doRecreatePropFile();
        }
        value = properties.get(key.trim());
        String valStr = (String) value;
        int result = 5000;
        if (valStr == null)
        {
            return result;
        }
        try
        {
            result = new Integer(valStr.trim()).intValue();
        }
        catch (NumberFormatException e)
        {
            return result;
        }
        return result;
    }

    /**
     * Keys come in the table's hash order, not the order of the file.
     */
    public Enumeration getAllKeys()
    {
        return properties.keys();
    }

    /**
     * Values come in the same hash order as getAllKeys.
     */
    public Enumeration getAllValues()
    {
        return properties.elements();
    }

    public int getSize()
    {
        return properties.size();
    }

    /**
     * Only the key is trimmed, not the value. The change reaches disk only if this key is one that
     * doRecreatePropFile writes, and only when a later rewrite runs.
     */
    public void setValue(String key, String value)
    {
        properties.setProperty(key.trim(), value);
    }

    /**
     * Removes the key from memory only; the next rewrite writes "null" in place of its value if
     * the key is one of those written.
     */
    public void removeValue(String key)
    {
        properties.remove(key.trim());
    }

    /**
     * Has no effect; the file is written only by doRecreatePropFile.
     */
    public void save()
    {
    }

    public static void main(String args[])
    {
        String[] names = {decodeString(""), decodeString(""),
                decodeString(""), decodeString(""),
                decodeString(""), decodeString(""), decodeString(""),
                decodeString("")};
        // Getting the instance loads the settings and rewrites the file, so running this entry
        // point refreshes the file on disk.
        QSMProp prop = QSMProp.getInstance();
    }

    /**
     * Builds the whole file text by joining fixed decoded pieces with the current values of chosen
     * keys. getProperty returns null for an absent key, and StringBuffer appends that as the text
     * "null".
     */
    private void doRecreatePropFile()
    {
        recreateRequested = true;
        if (recreateRequested)
        {
            String data = "";
            String result = new StringBuffer()
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString(""))).append(decodeString(""))
                    .append(properties.getProperty(decodeString(""))).append(decodeString(""))
                    .append(properties.getProperty(decodeString(""))).append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString("")).append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(properties.getProperty(decodeString("")))
                    .append(decodeString("")).append(properties.getProperty(decodeString("")))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString("")).append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .append(decodeString(""))
                    .toString();
            // FileWriter replaces any existing file and uses the platform default charset; write
            // errors are printed rather than thrown to the caller.
            try
            {
                FileWriter fos = new FileWriter(configFilePath);
                fos.write(result);
                fos.close();
            }
            catch (Exception e)
            {
                System.out.println(decodeString(""));
            }
        }
    }

    /**
     * Must run before the file is read so that file entries can override these defaults.
     */
    private void loadDefValues()
    {
        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));

        properties.setProperty(decodeString(""), decodeString(""));
        properties.setProperty(decodeString(""), "");

        properties.setProperty(decodeString(""), decodeString(""));

    }

    // XORs every character with a repeating five-character key
    private static String decodeString(String s)
    {
        char[] cArr = s.toCharArray();

        int len = cArr.length;

        int i = 0;
        // The key index cycles 0 to 4, so character 7 is combined with key position 2. XOR is its
        // own inverse, so applying this function twice returns the original text.
        do
        {
            cArr[i] ^= "}$\020TC".charAt(i % 5);
            i++;
        }
        while (i < len);
        return new String(cArr);
    }

}
