/*
 * Keeps a line-based settings file in static memory and writes edits back to it. loadFile passes
 * each stored line through CryptIni.Decrypt, and parseLines files every assignment under the most
 * recent subject line into three aligned vectors: subjects, a variable list per subject, and a
 * value list per subject. Edits change both those vectors and the raw line list, and saveFile
 * encrypts the lines again and writes them through a temporary file that then replaces the
 * original. All state is static, so every instance and reinit share one file, and a constructor or
 * reinit must set the path and load it before values are read or set.
 */
package qlc.qsm.convert;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import qlc.qsm.log.Logger;

public class RemoteIni
{
	// each line of file is put in vector
	protected static Vector lines = new Vector();

	// each subject's variables and values put in vectors
	// subjects, varibles, values are allways indexed at the same position
	protected static Vector subjects = new Vector();
	/**
	 * Each element is an inner Vector of variable names for the subject at the same index, and
	 * values mirrors it, so a value sits at the same inner position as its variable.
	 */
	protected static Vector variables = new Vector();
	protected static Vector values = new Vector();
	protected static String filePath;

	/**
	 * When true, setValue, deleteValue and deleteSubject rewrite the whole file after each change.
	 */
	protected static boolean autoSave = false;
	// whether loadFile read the whole file: saveFile does not replace a file it could not read
	protected static boolean loaded = false;

	public RemoteIni(String path) {
		this(path, false);
	}

	public RemoteIni(String path, boolean save) {
		// These are static fields, so a second instance replaces the path and data of the first.
		autoSave = save;

		filePath = path;

		// If the file is missing and cannot be created, nothing is loaded and the data from any
		// earlier load stays in place.
		if (!(new File(filePath).exists())) {
			if (!createFile()) {
				return;
			}
		}

		loadFile();
		parseLines();
	}

	/**
	 * Runs the constructor's steps without creating an instance.
	 */
	public static void reinit(String path, boolean save) {
		autoSave = save;

		filePath = path;

		if (!(new File(filePath).exists())) {
			if (!createFile()) {
				return;
			}
		}

		loadFile();
		parseLines();
	}

	public static void loadFile() {		
		// Everything is cleared before reading, so a failed read leaves no data and loaded stays
		// false.
		lines = new Vector();
		subjects = new Vector();
		variables = new Vector();
		values = new Vector();
		loaded = false;

		try {
			BufferedReader reader = null;
			try {
				File inputFile = new File(filePath);

				reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile)));
			} catch (Exception e) {
				throw e;
			}

			String line = "";
			CryptIni ci = new CryptIni();
			String txt = new String();
			while (true) {		  
				line = reader.readLine();
				if (line == null) 
					break;
				// Each line is decrypted on its own and trimmed, so parsing and later matching see
				// text without leading or trailing whitespace.
				line = ci.Decrypt(line, "");
				lines.addElement(line.trim());

				if (Logger.debugOut)
					System.out.println(decryptString("") + line.trim());
			}

			reader.close();
			
			reader = null;
			loaded = true;
		} catch (Exception exception) {
			if (Logger.debugOut)
				System.out.println(decryptString("") + exception.getMessage());
		}
	}

	/**
	 * Writes one encrypted string containing filePath as the new file's content and returns false
	 * if an IOException occurs.
	 */
	protected static boolean createFile() {
		boolean rval = true;
		try {
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(filePath));
			CryptIni ci = new CryptIni();
			String txt = new String("");
			String msg = new String();
			msg = ci.Encrypt(decryptString("") + filePath + System.getProperty(decryptString("")), txt);
			dos.writeBytes(msg);
			dos.close();
		} catch (IOException ioex) {
			rval = false;
            if (Logger.debugOut)
            	System.out.println(decryptString("") + ioex.getMessage());
		}
		return rval;
	}

	/**
	 * Assignments that appear before any subject line get a null subject, which addValue rejects.
	 * A subject repeated later in the file merges into the first one.
	 */
	protected static void parseLines() {
		String line = null;
		String sub = null;
		for (int i = 0; i < lines.size(); i++) {
			line = (String)lines.elementAt(i);
			if (isaSubject(line)) {
				// Drops the first and last character, so a 6-character line yields its middle 4.
				sub = line.substring(1, line.length() - 1);
			}
			else if (isanAssignment(line)) {
				addAssignment(sub, line);
			}
		}
	}

	protected static boolean addAssignment(String sub, String assignment) {
		// The variable is the text before the separator, and the value starts one character after
		// it. An empty side rejects the line.
		int sep = assignment.indexOf("");
		String var = assignment.substring(0, sep);
		String val = assignment.substring(sep + 1, assignment.length());
		if (val.length() == 0 || var.length() == 0){
			return false;
		}
		// Passes false because the parsed line already exists in the line list.
		return addValue(sub, var, val, false);
	}

	public static boolean setValue(String sub, String var, String val) {
		boolean b = addValue(sub, var, val, true);
		if (autoSave) {
			saveFile();
		}
		return b;
	}

	protected static boolean addValue(String sub, String var, String val, boolean changingFileLineText) {
		if (sub == null || sub.length() == 0) {
			return false;
		}
		if (var == null || var.length() == 0) {
			return false;
		}

		// A new subject gets empty inner vectors appended at the same time, which keeps the three
		// outer vectors at equal length.
		if (!subjects.contains(sub)) {
			subjects.addElement(sub);
			variables.addElement(new Vector());
			values.addElement(new Vector());
		}

		int index = subjects.indexOf(sub);

		Vector varsForSub = (Vector)variables.elementAt(index);
		Vector valuesForSub = (Vector)values.elementAt(index);

		// A new variable is appended with its value. The setElementAt below also overwrites an
		// existing one, so for a duplicate variable in the file the later value wins.
		if (!(varsForSub.contains(var))) {
			varsForSub.addElement(var);
			valuesForSub.addElement(val);
		}
		index = varsForSub.indexOf(var);
		valuesForSub.setElementAt(val, index);

		if (changingFileLineText) {
			setLine(sub, var, val);
		}
		return true;
	}

	protected static boolean isaSubject(String line) {
		return line.startsWith("") && line.endsWith("");
	}

	protected static void setLine(String subject, String variable, String value) {
		int subStartPos = findSubjectLine(subject);

		if (subStartPos == -1) {
			addSubjectLine(subject);
			subStartPos = lines.size() - 1;
		}

		// Inserting at the end position puts a new assignment straight after the subject's last
		// assignment. For a subject at 3, assignments at 4 and 5, a blank line at 6 and a subject
		// at 7, endOfSubject returns 6 and the line goes in at 6.
		int subEndPos = endOfSubject(subStartPos);

		int alPos = findAssignmentBetween(variable, subStartPos, subEndPos);

		if (alPos == -1) {
			lines.insertElementAt(variable + "" + value, subEndPos);
		} 
		else {
			lines.setElementAt(variable + "" + value, alPos);
		}
	}

	protected static int findAssignmentLine(String subject, String variable) {
		int subStartPos = findSubjectLine(subject);
		int subEndPos = endOfSubject(subStartPos);

		return findAssignmentBetween(variable, subStartPos, subEndPos);
	}

	protected static int findAssignmentBetween(String variable, int start, int end) {
		for (int i = start; i < end; i++) {
			// Matches the variable followed by the separator, so a longer name that begins with
			// the same text is not matched.
			if (((String)lines.elementAt(i)).startsWith(variable + ""))
				return i;
		}
		return -1;
	}

	protected static void addSubjectLine(String subject) {
		lines.addElement("" + subject + "");
	}

	protected static int findSubjectLine(String subject) {
		String line = null;
		String subLine = "" + subject + "";
		for (int i = 0; i < lines.size(); i++) {
			line = (String)lines.elementAt(i);
			if (subLine.equals(line)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index just after the last assignment before the next subject line, or
	 * lines.size() when start is at or past the end.
	 */
	protected static int endOfSubject(int start) {
		int end = start + 1;
		if (start >= lines.size()) {
			return lines.size();
		}

		for (int i = start + 1; i < lines.size(); i++) {
			if (isanAssignment((String)lines.elementAt(i)))
				end = i + 1;
			if (isaSubject((String)lines.elementAt(i)))
				return end;
		}
		return end;
	}

	protected static boolean isanAssignment(String line) {
		if (line.indexOf("") == -1 || line.startsWith(""))
			return false;
		return true;
	}

	public static Vector getLines() {
		// A shallow copy, so adding or removing entries does not change the stored lines.
		return (Vector)lines.clone();
	}

	public static String[] getVariables(String subject) {
		String[] vars = (String[])null;
		int index = subjects.indexOf(subject);
		if (index != -1) {
			Vector varsForSub = (Vector)variables.elementAt(index);
			vars = new String[varsForSub.size()];
			varsForSub.copyInto(vars);
		} 
		else {
			vars = new String[0];
		}
		return vars;
	}

	public static Vector getVariablesVect(String subject) {
		Vector rc = new Vector();
		int index = subjects.indexOf(subject);
		if (index != -1) {
			// Returns the stored inner Vector itself, unlike getVariables, so changes to it alter
			// the model without touching values.
			return (Vector)variables.elementAt(index);
		} 
		else {
			return rc;
		}
	}

	public static String[] getSubjects() {
		String[] subs = new String[subjects.size()];
		subjects.copyInto(subs);
		return subs;
	}

	public static String getValue(String subject, String variable) {
		int index = subjects.indexOf(subject);

		if (index == -1) {
			// A missing subject or variable yields an empty string, never null.
			return "";
		}

		Vector valsForSub = (Vector)values.elementAt(index);
		int indexV = ((Vector)variables.elementAt(index)).indexOf(variable);
		if (indexV != -1) {
			return (String)valsForSub.elementAt(indexV);
		} 

		return "";
	}

	public static void deleteValue(String subject, String variable) {
		int index = subjects.indexOf(subject);
		if (index == -1) {
			return;
		}
		Vector valsForSub = (Vector)values.elementAt(index);
		Vector varsForSub = (Vector)variables.elementAt(index);
		int indexV = varsForSub.indexOf(variable);
		if (indexV != -1) {
			valsForSub.removeElementAt(indexV);
			varsForSub.removeElementAt(indexV);
		} 
		else {
			return;
		}

		// The line is still found after the model removal because this search reads only the line
		// list.
		int line = findAssignmentLine(subject, variable);
		if (line != -1) {
			lines.removeElementAt(line);
		}

		// Removing a subject's last variable removes the subject and its line too. With autoSave
		// on, this saves once here and again below.
		if (varsForSub.size() == 0) {
			deleteSubject(subject);
		}

		if (autoSave)
			saveFile();
	}

	public static void deleteSubject(String subject) {

		int index = subjects.indexOf(subject);

		if (index == -1) {
			return;
		}

		values.removeElementAt(index);
		variables.removeElementAt(index);
		subjects.removeElementAt(index);

		int start = findSubjectLine(subject);
		int end = endOfSubject(start);
		for (int i = start; i < end; i++) {
			lines.removeElementAt(start);
		}

		if (autoSave) {
			saveFile();
		}
	}

	public static void saveFile() {

		File tmp = null;
		if (!loaded) {
			return;
		}
		try {
			// Writes to a separate path first, so an IOException partway through leaves the
			// original file unchanged.
			tmp = new File(filePath + decryptString(""));
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));

			for (int i = 0; i < lines.size(); i++) {
				CryptIni ci = new CryptIni();
				String txt = new String("");
				String msg = new String();
				msg = ci.Encrypt((String)lines.elementAt(i), txt);
				// Each line is encrypted separately to match loadFile's line-by-line decrypt.
				// writeBytes keeps only the low byte of each char.
				dos.writeBytes(msg + System.getProperty(decryptString("")));
				dos.flush();
			}
			dos.close();
		} 
		catch (IOException ioex) {
            if (Logger.debugOut)
              System.out.println(decryptString("") + ioex.getMessage());
            return;
		}

		File current = new File(filePath);
		boolean retval = current.exists();
		// Deletes the original, then renames the temporary file over it. The results of both calls
		// are ignored.
		if (retval) {
			current.delete();
		}
		tmp.renameTo(new File(filePath));
	}

	/**
	 * Saves the shared static lines when an instance is finalized.
	 */
	protected void finalize() {
		saveFile();
	}

	/**
	 * XORs each character with one of five constants, picked by its position modulo 5.
	 */
	private static String decryptString(String str) {
		char[] rt = str.toCharArray();
		int len = rt.length;
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			switch(i%5) {
				case 0: rt[i]=(char)(rt[i]^0x7C); break;
				case 1: rt[i]=(char)(rt[i]^0x2F); break;
				case 2: rt[i]=(char)(rt[i]^0x3F); break;
				case 3: rt[i]=(char)(rt[i]^0x33); break;
				default: rt[i] = (char)(rt[i]^0x70);
			}
			i++;
		} while (i < len);
		return new String(rt);
	}
}
