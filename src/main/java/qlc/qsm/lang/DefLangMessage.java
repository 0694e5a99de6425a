/*
 * Writes the default message language file: a fixed series of stored strings, each restored
 * through xorChars, goes into a file named by the given path plus a restored suffix. createFile
 * replaces any existing file, then writes thirty-five lines, each followed by a line separator. A
 * null path makes it return without touching the disk.
 */
package qlc.qsm.lang;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
*
* Des: Writes the default message language file.
*
**/

public class DefLangMessage {

	public static void createFile(String path) throws IOException{
		FileOutputStream fos = null;
		BufferedWriter bw = null;

		if(path!=null){
			// No separator is inserted, so the suffix is appended directly to whatever path ends
			// with.
			File file = new File(path + xorChars(""));
			// Removing the earlier file first means its old content is replaced entirely.
			if(file.exists()){
				file.delete();
			}
			
			fos = new FileOutputStream(file);
			// OutputStreamWriter without a charset argument encodes with the platform default
			// charset.
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			// newLine emits the system line separator, so line endings in the file depend on the
			// platform running it.
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			bw.write(xorChars(""));
			bw.newLine();
			// Closing the BufferedWriter flushes its buffer and closes the underlying fos too.
			bw.close();
		}

	}

	// Decodes a string by XOR-ing each char with a repeating five-value key.
	private static String xorChars(String orgStr){
		// XOR is its own inverse, so the same key sequence both encodes and restores a string.
		char[] orgChs = orgStr.toCharArray();
		int len = orgChs.length;
		int i=0;

		do{
			char ic=orgChs[i];
			int key;
			// The key depends on position: index 7 gives 7 % 5 = 2, key 104; index 10 wraps to key
			// 70. The default branch is never reached because i % 5 is 0 to 4.
			switch(i%5){
				case(0):
					key = 70;
					break;
				case(1):
					key = 108;
					break;
				case(2):
					key = 104;
					break;
				case(3):
					key = 123;
					break;
				case(4):
					key = 76;
					break;
				default:
					key = 76;
			}

			ic = (char)(ic ^ key);

			orgChs[i]=ic;
			i++;
		}while(i<len);

		return new String(orgChs);
	}

}
