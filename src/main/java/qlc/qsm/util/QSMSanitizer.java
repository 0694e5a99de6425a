/*
 * Ensures two working directories exist, creating them when missing, and reports whether both are
 * present afterwards.
 */
package qlc.qsm.util;

import java.io.File;

public class QSMSanitizer {
	public QSMSanitizer() {	
	}//end constructor
	
	public boolean perform() {
		// Evaluation stops at the first failure, so the second directory is not attempted when the
		// first cannot be created.
		if (!createDirectory(decodeText(""))
			|| !createDirectory(decodeText(""))) {
				return false;
		}//end if
		return true;
	}//end perform()
	
	public boolean createDirectory(String directory) {
		File f = new File(directory);
		if (!f.isDirectory()) {
			// mkdir creates only the last path element, so it fails when the parent is missing or
			// a plain file has that name.
			if (!f.mkdir()) {
				return false;
			}
		}
		return true;
	}//end createDirectory()
	
	private static String decodeText(String t) {
		char[] arr = t.toCharArray();
		int limit = arr.length;
		int counter = 0;
		do
		{
			int temp_val = arr[counter];
			switch(counter%5)
			{
			case 0:
				temp_val ^= 44;
				break;
			case 1:
				temp_val ^= 29;
				break;
			case 2:
				temp_val ^= 83;
				break;
			case 3:
				temp_val ^= 40;
				break;
			default:
				temp_val ^= 112;
				break;
			}//end switch
			arr[counter] = (char)temp_val;
			counter++;
		} while (counter < limit);
		return new String(arr);
	}//end decodeText

}//end class
