/*
 * Copies a text file line by line into a sibling file and stops at the first line that holds a
 * byte below 0x20; that result then decides which file is kept. The constructor splits the path,
 * and startProcessing opens both streams, copies, closes them and calls startConverting. When the
 * flag is set, the partial copy takes the source's place; otherwise the copy is deleted. The flag
 * and the File fields are instance state set during one startProcessing run.
 */
package qlc.qsm.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import qlc.qsm.log.Logger;

/**
 * Copies a script file line by line and marks it as corrupt
 * when a line holds a control character.
 */
public class FixScript {
	
	private String fileName;
	private String directory;
	private File source,target;
	private FileInputStream input;
	private DataInputStream dataInput;
	private FileOutputStream output;
	private PrintWriter writer;
	private boolean reading=true;
	private boolean corrupt=false;

	/**
	 * Constructor.
	 * Inputs the file name.
	 */
	public FixScript(String name2fix) {
		// The path is split at the last platform separator; when there is none, directory stays
		// null and both files resolve against the working directory.
		int pos = name2fix.lastIndexOf(File.separator);
		if (pos != -1) {
			this.directory = name2fix.substring(0, pos);
			this.fileName = name2fix.substring(pos+1,name2fix.length());
		} else {
			this.directory = null;
			fileName = name2fix;
		}
		
		
		
	}
	
	public boolean startProcessing() {
	int j,c;
		
		try {
			// open files
			openAllFiles();
				
			
					
			
			while(reading) {
				
				//read line
				String line = dataInput.readLine() ;
				// readLine returns null at end of file and strips line terminators, so newline and
				// carriage return never reach the byte check.
				if(line==null) {
					reading=false;
					break;
				}
				j = 0;
				// The bytes come from the platform default charset; an empty line has no bytes, so
				// the loop below never runs and that line is not copied.
				byte[] barray=line.getBytes();
				while (j < barray.length) {
					c = barray[j] & 0xFF;				
					if (c < 0x20) {
					// if character is less than SPACE & hex space char
					setCorrupt(true);
					reading=false;
					break;
					}
					// A line is written only after its last byte passes the check, so a flagged
					// line is never copied and the copy holds only the lines before it.
					if (j == barray.length - 1) { // new line to write	
						writer.println(line);
					
					}
				j++;
				} 
				
			}
		
			writer.flush();
		
			// close files
			closeAllFiles();

			startConverting();
			// Returns true whether or not the file was flagged; only an IOException gives false.
			return true;
		} catch(IOException e) {					
			if (Logger.debugOut) e.printStackTrace();
			return false;
		}
	}
	
	private void startConverting() {
		if (getCorrupt()) {
			if (Logger.debugOut) System.out.println(""+directory+File.separator+fileName+decryptString(""));
			boolean result = false;
			
			// With debug output on, the original is kept under another name before the copy takes
			// its place; if that rename fails, the copy is deleted and the source stays as it was.
			if (Logger.debugOut) {
				File converted ;
				if (directory!=null) converted = new File(directory,fileName+decryptString(""));
				else converted = new File(fileName+decryptString(""));
				if (converted.exists()) converted.delete();
				result = source.renameTo(converted);
				if (result) {
					target.renameTo(source);
					if (Logger.debugOut) System.out.println(decryptString(""));
				} else {
					if (Logger.debugOut) {
						System.out.println(decryptString(""));
						System.out.println(decryptString(""));
					}
					target.delete();
				}					
				
			} else {
						// Without debug output, the source is deleted, and the copy is renamed
						// only if that delete succeeded.
						result = source.delete();
						if (result) target.renameTo(source);
					}						
		
		} else target.delete();
	}

	private void setCorrupt(boolean corrupt) {
		this.corrupt =corrupt;
	}
	
	private boolean getCorrupt() {
		return this.corrupt;
	}

	/**
	 * Helper method to close all the resources
	 */
	private void closeAllFiles() throws IOException {
		input.close();
		dataInput.close();
		output.close();
		writer.close();
	}
	
	/**
	 * Helper method to open all the resources
	 */
	private void openAllFiles() throws IOException {
		if (directory!=null)  {
			source = new File(directory,fileName);
			// The copy's name is fixed, so FileOutputStream truncates any existing file of that
			// name in the source's directory.
			target = new File(directory,decryptString(""));
		} else {
			source = new File(fileName);
			target = new File(decryptString(""));
		}
		
		input = new FileInputStream(source);
		dataInput = new DataInputStream(input);
		output = new FileOutputStream(target);
		writer = new PrintWriter(output);
	}
	
	public static void main(String[] args) {
		
		if(args.length==0) System.out.println(decryptString(""));
		else {
			FixScript fixScript = new FixScript(args[0]);
			fixScript.startProcessing();
		}
    }
	
	private static String decryptString(String str) {
	       
            // xor each char of 'str' with a key that repeats every five chars
            char[] strChars = str.toCharArray();
            for(int i = 0; i < strChars.length;i++ ) {
                int key;
                switch (i % 5) {
                    case 0: key = 65; break;
                    case 1: key = 4; break;
                    case 2: key = 117; break;
                    case 3: key = 24; break;
                    default: key = 2; break;
                }
                strChars[i] = (char)(strChars[i]^key);
            }

            return new String(strChars);
       }
}
