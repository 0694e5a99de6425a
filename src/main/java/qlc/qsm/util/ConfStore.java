/*
 * Maps a base folder, a file name and a level count to a nested file path, then loads, saves or
 * deletes a Properties file at that path, and also lists every file below a folder. Each file
 * operation calls getAbsPath, which calls getAbsParentPath, so the same three arguments always
 * lead to the same location; saveProp also calls getAbsParentPath on its own to create the folders
 * first. The folder listing and the debug output depend on the static flags Utils.modeFlag and
 * Logger.debugOut.
 */
package qlc.qsm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import qlc.qsm.log.Logger;

public class ConfStore {
    /**
     * Returns an empty Vector, not null, when argFolder does not exist or is a plain file, so
     * callers can always iterate the result.
     */
    public Vector populateFolder(String argFolder) {
        Vector vector = new Vector();
        File folder = new File(argFolder);

        if (folder.isDirectory()) {
            listFolder(argFolder, vector);
        }

        return vector;
    }

    // Collects the absolute paths of all files below the folder, descending into sub folders
    private void listFolder(String argFolder, Vector vector) {
        // With Utils.modeFlag at 0 only files are collected. Otherwise each sub folder's own path
        // is added right after all of its contents, so a folder always comes after what it holds.
        File folder = new File(argFolder);
        if (Utils.modeFlag == 0 && folder.isFile()) {
            return;
        }
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                listFolder(f.getAbsolutePath(), vector);
                if (Utils.modeFlag != 0) {
                    vector.add(f.getAbsolutePath());
                }
            } else {
                vector.add(f.getAbsolutePath());
            }
        }
    }

    /**
     * Builds the path with getAbsPath, so the same path, filename and subfolders values must be
     * used here as when the file was saved.
     */
    public Properties loadProp(String path, String filename, int subfolders) throws IOException {
        String absPath = getAbsPath(path, filename, subfolders);
        return loadPropFromAbsPath(absPath);
    }

    public Properties loadPropFromAbsPath(String absPath) throws IOException {
        // The caller sees any IOException from opening or parsing the file; nothing is caught
        // here.
        FileInputStream fis = new FileInputStream(absPath);
        Properties prop = new Properties();
        prop.load(fis);
        fis.close();
        return prop;
    }

    public void saveProp(String path, String filename, Properties props, int subfolders, String header) throws IOException {
        String absPath = getAbsPath(path, filename, subfolders);
        // Creates the whole chain of level folders before writing, because FileOutputStream cannot
        // create missing parent folders.
        File f = new File(getAbsParentPath(path, filename, subfolders));
        if (!f.exists()) {
            f.mkdirs();
        }

        FileOutputStream fos = new FileOutputStream(absPath);
        // Properties.store writes the header as a comment line, then a timestamp comment, then one
        // key=value line per entry.
        props.store(fos, header);
        if (Logger.debugOut) {
            System.out.println(decryptString(""));
        }
        fos.close();
    }

    public void saveProp(String path, String filename, Properties props, int subfolders) throws IOException {
        // Delegates to the five-argument version with a fixed header.
        this.saveProp(path, filename, props, subfolders, "");
    }

    public void delProp(String path, String filename, int subfolders) throws IOException {
        String absPath = getAbsPath(path, filename, subfolders);
        File f = new File(absPath);
        // A missing file is not an error; the call then does nothing.
        if (f.exists()) {
            f.delete();
        }
    }

    public String getAbsPath(String path, String filename, int subfolders) {
        // For path "/conf", filename "abc.prop" and 2 levels this yields "/conf/p/o/abc.prop".
        String absPath = getAbsParentPath(path, filename, subfolders) + File.separator + filename;
        if (Logger.debugOut) {
            System.out.println(decryptString("") + absPath);
        }
        return absPath;
    }

    // Appends one sub folder per level, named after the file name's characters from its end
    public String getAbsParentPath(String path, String filename, int subfolders) {
        // Tracing "abc.prop" with 2 levels: l starts at 8, so "p" (index 7) is appended, then "o"
        // (index 6). Zero or negative levels return path unchanged. subfolders must not exceed the
        // file name's length, or substring throws StringIndexOutOfBoundsException.
        String absFolder = new String(path);

        int l = filename.length();
        for (int i = 0; i < subfolders; i++) {
            String s = filename.substring(l - 1, l);
            absFolder += File.separator + s;
            l--;
        }

        if (Logger.debugOut) {
            System.out.println(decryptString("") + absFolder);
        }
        return absFolder;
    }

    public static void main(String[] args) throws Exception {
        ConfStore c = new ConfStore();
        Properties p = new Properties();
        p.setProperty(decryptString(""), decryptString(""));
        p.setProperty(decryptString(""), decryptString(""));

        c.delProp("", decryptString(""), 2);
    }

    /**
     * XOR is its own inverse, so running this routine on its own output restores the input.
     */
    private static String decryptString(String argString) {
        char[] outBuffer = argString.toCharArray();
        int bufLength = outBuffer.length;
        int i = 0;
        int keyIndex = 0;

        // XOR every character with a five-character key; the first character is always read
        do {
            char ch = outBuffer[i];
            // keyIndex advances with i, so the key repeats every five characters: indexes 0, 5 and
            // 10 use the same key character.
            switch (keyIndex % 5) {
            case 0:
                ch ^= '\b';
                break;
            case 1:
                ch ^= 'P';
                break;
            case 2:
                ch ^= '=';
                break;
            case 3:
                ch ^= '*';
                break;
            default:
                ch ^= 'p';
                break;
            }
            outBuffer[i] = ch;
            i++;
            keyIndex++;
        } while (i < bufLength);

        return new String(outBuffer);
    }
}
