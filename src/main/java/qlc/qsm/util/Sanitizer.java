/*
 * Creates the application's directory tree on disk and reports success as a boolean. perform
 * builds each path from the root name, the platform separator and decoded name fragments. It
 * creates the paths in a fixed order and stops at the first failure. The order matters because
 * createDirectory makes a single level, so a parent must already exist when its child is made.
 * createDirectories makes any missing parents in one call.
 */
package qlc.qsm.util;

import qlc.qsm.QSM;
import qlc.qsm.QSMConf;

/**
 * class description : Directory structure maintainer. Ensures directory 
 * structure has been created for App related files.
 *
 */
public class Sanitizer {
    private String separator = java.io.File.separator;
    private String rootName = QSM.QSMName;

    public Sanitizer() {
    }

    public boolean perform() {
    	// Each step returns false as soon as one directory cannot be made, so later paths are not
    	// attempted.
    	if(!createDirectory(rootName + separator + unscramble(""))) return false;
    	if(!createDirectory(unscramble(""))) return false;
    	if(!createDirectory(unscramble(""))) return false;
    	if(!createDirectory(rootName + separator + unscramble(""))) return false;
		if(!createDirectory(unscramble(""))) return false;
    	if(!createDirectory(unscramble("") + separator + unscramble(""))) return false;
    	if(!createDirectory(unscramble("") + separator + unscramble("") + separator)) return false;
    	if(!createDirectory(unscramble("")+ separator + unscramble("") + separator + unscramble(""))) return false;
    	if(!createDirectory(unscramble("") + separator + unscramble("") + separator + unscramble(""))) return false;
    	return true;
	}

    public boolean createDirectory(String dirName) {
        // Strips one trailing separator so the path ends at the directory itself. An existing
        // directory counts as success. False comes only when the directory is absent and mkdir
        // fails, for example because its parent does not exist.
        if(dirName.endsWith(QSMConf.fileSeparator)) {
            dirName = dirName.substring(0, dirName.length() - 1);
        }
        java.io.File dirObj = new java.io.File(dirName);
        if(!dirObj.isDirectory() && !dirObj.mkdir()) {
            return false;
        }
        return true;
    }


    /**
     * Works like createDirectory but calls mkdirs, so missing parents are created too. If mkdirs
     * fails partway, some parents may already have been made.
     */
    public boolean createDirectories(String dirName) {
        if(dirName.endsWith(QSMConf.fileSeparator)) {
            dirName = dirName.substring(0, dirName.length() - 1);
        }
        java.io.File dirObj = new java.io.File(dirName);
        if(!dirObj.isDirectory() && !dirObj.mkdirs()) {
            return false;
        }
        return true;
    }

	private static String unscramble(String input) {

		char[] c = input.toCharArray();
		int len = c.length;

		boolean b = (len <= 1);
		for(int i = 0; (b ? i < len : i < len); i++) {
			// Uses the same index-keyed XOR as the other helpers, with its own five keys chosen by
			// i % 5.
			c[i] = (char)(((int)(c[i])) ^ (i % 5 == 0 ? 123 : (i % 5 == 1 ? 98 : (i % 5 == 2 ? 21 : (i % 5 == 3 ? 24 : 37)))));
			b = false;
		}
		return new String(c);
	}
}
