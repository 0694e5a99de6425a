/*
 * Keeps a sectioned name/value text file in memory in two forms at once: the trimmed text lines,
 * which are written back as they are except where edited, and three parallel vectors that map each
 * section name to its variable names and values. loadFile reads the lines, and parseLines fills
 * the vectors from them. setValue, deleteValue and deleteSubject then update both forms together,
 * so saveFile can write the lines straight out. With saveOnChange set, every change is saved at
 * once; otherwise the caller saves, and finalize saves any instance whose load succeeded.
 */
package qlc.qsm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import qlc.qsm.log.Logger;

public class IniFile {
	/**
	 * Trimmed text of each file line, in order; this is the only data saveFile writes.
	 */
	protected Vector lines;
	/**
	 * Section names; position i here matches position i in variables and values.
	 */
	protected Vector subjects;
	/**
	 * Each element is a Vector of names for one section, parallel to the Vector at the same
	 * position in values.
	 */
	protected Vector variables;
	protected Vector values;
	protected String fileName;
	protected boolean saveOnChange = false;//Toggles whether the saveFile() method should be called every time a new value is set
	protected boolean loaded = false;//Set once loadFile() has read the whole file, so finalize() never writes back a partial one

	public IniFile(String file) {
		this(file, false);
	}//end constructor

	/**
	 * Nothing is read here, so the getters return no data until loadFile has been called.
	 */
	public IniFile(String file, boolean save) {
		saveOnChange = save;
		
		fileName = file;
		lines = new Vector();
		subjects = new Vector();
		variables = new Vector();
		values = new Vector();
	}//end constructor

	public boolean loadFile() {	
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream (fileName)));	
			String line = "";
			// readLine turns each byte into one char, and trimming means indentation and trailing
			// spaces are not kept when the file is saved.
			while ((line = in.readLine()) != null) {
				lines.addElement(line.trim());
			}
			in.close();
		} catch (Exception e) {
			System.out.println(decodeText("") + e.getMessage());
			if (Logger.debugOut) e.printStackTrace();
			return false;
		}//end catch 
		// Parsing runs only after the whole file was read, and loaded is set only on success, so a
		// failed read leaves empty tables and finalize will not write the file.
		parseLines();
		loaded = true;
		return true;
	}//end loadFile()

	protected boolean createFile() {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream (fileName));
			out.writeBytes(decodeText("") + fileName + System.getProperty(decodeText("")));
			out.close();
		} catch (IOException e) {
			System.out.println(decodeText("") + e.getMessage());
			if (Logger.debugOut) e.printStackTrace();
			return false;
		}//end catch 
		return true;
	}//end createFile()

	protected void parseLines() {
		String line = null;
		String subject = null;
		// subject stays null until the first header line, and addValue rejects a null subject, so
		// assignments above any header are dropped; a header's first and last characters are
		// stripped to get the section name.
		for (int line_counter=0;line_counter<lines.size();line_counter++) {
			line = (String)lines.elementAt(line_counter);
			if (isaSubject(line)) subject = line.substring(1, line.length()-1);
			else if (isanAssignment(line)) 
				addAssignment(subject, line);
		}//end for
	}//end parseLines()

	/**
	 * Splits at the first separator: the name is the text before it and the value is everything
	 * after it. A line with an empty side is ignored, and alter_lines is false because the line is
	 * already in lines.
	 */
	protected boolean addAssignment(String subject, String line) {
		int midPoint = line.indexOf("");
		String var_name = line.substring(0, midPoint);
		String value = line.substring(midPoint+1, line.length());
		if (value.length() == 0 || var_name.length() == 0) return false;
		return addValue(subject, var_name, value, false);
	}//end addAssignment

	public boolean setValue(String subject, String variableName, int value)
	{
		return setValue(subject, variableName, new Integer(value).toString());
	}//end setValue/3

	public boolean setValue(String subject, String variableName, float value)
	{
		return setValue(subject, variableName, new Float(value).toString());
	}//end setValue/3

	public boolean setValue(String subject, String variableName, boolean value)
	{
		return setValue(subject, variableName, new Boolean(value).toString());
	}//end setValue/3

	public boolean setValue(String subject, String variableName, long value)
	{
		return setValue(subject, variableName, new Long(value).toString());
	}//end setValue/3

	/**
	 * The typed overloads above convert first, so setValue(s, v, 3.5f) stores the text 3.5. A null
	 * or empty subject or name returns false and changes nothing, but a save still happens when
	 * saveOnChange is set.
	 */
	public boolean setValue(String subject, String variableName, String value) {
		boolean rv = addValue(subject, variableName, value, true);
		if (saveOnChange) saveFile();
		return rv;
	}//end setValue

	/**
	 * Creates the section on first use, then appends a new name or overwrites an existing one, so
	 * when a name appears twice in the file the last value read wins.
	 */
	protected boolean addValue(String subject, String variableName, String value, boolean alter_lines) {
		if (subject == null || subject.length() == 0) return false;
		if (variableName == null || variableName.length() == 0) return false;
		Vector vars;
		Vector vals;
		if (!subjects.contains(subject)) {
			subjects.addElement(subject);
			variables.addElement(new Vector());
			values.addElement(new Vector());
		}//end if
		int index = subjects.indexOf(subject);
		vars = (Vector)variables.elementAt(index);
		vals = (Vector)values.elementAt(index);
		if (vars.contains(variableName) == false) {
			vars.addElement(variableName);
			vals.addElement(value);
		}//end if

		// For a new name this rewrites the value just appended; for an existing name it replaces
		// the old value in place.
		vals.setElementAt(value, vars.indexOf(variableName));
		if (alter_lines) setLine(subject, variableName, value);
		return true;
	}//end addValue

	protected boolean isaSubject(String line) {
		return (line.startsWith("") && line.endsWith(""));
	}//end isaSubject()

	protected void setLine(String subject, String variableName, String value) {
		int subject_start = findSubjectLine(subject);		
		// A missing header is appended at the end of lines, and the new assignment then follows
		// it.
		if (subject_start == -1) {
			addSubjectLine(subject);
			subject_start = lines.size()-1;
		}//end if
		int subject_end = endOfSubject(subject_start);
		
		// A new assignment goes right after the section's last assignment and ahead of any
		// trailing lines of other kinds. For a header at 0, an assignment at 1, another kind of
		// line at 2 and the next header at 3, the end is 2, so the insert is at index 2.
		int assignment_index = findAssignmentBetween(variableName, subject_start, subject_end);
		if (assignment_index == -1) {
			lines.insertElementAt(variableName+""+value, subject_end);
			return;
		}//end if
		lines.setElementAt(variableName+""+value, assignment_index);
	}//end setLine()

	protected int findAssignmentLine(String subject, String variableName) {
		int pos_start = findSubjectLine(subject);
		int pos_end = endOfSubject(pos_start);
		return findAssignmentBetween(variableName, pos_start, pos_end);
	}//end findAssignmentLine

	/**
	 * Scans the half-open range from start up to but not including end for the first line that
	 * begins with the name plus the separator, and returns -1 if there is none.
	 */
	protected int findAssignmentBetween(String variableName, int start, int end) {
		for (int temp=start;;temp++) {
			if (temp >= end) return -1;
			if (((String)lines.elementAt(temp)).startsWith(variableName+"")) return temp;
		}//end for
	}//end findAssignmentBetween

	protected void addSubjectLine(String subject) {
		lines.addElement(""+subject+"");
	}//end addSubjectLine()

	protected int findSubjectLine(String subject) {	
		String toFind = ""+subject+"";
		for (int temp=0;;temp++) {
			if (temp >= lines.size()) return -1;
			if (toFind.equals(lines.elementAt(temp))) return temp;
		}//end for
	}//end findSubjectLine()

	/**
	 * Returns one past the last assignment after the header, stopping at the next header. With no
	 * assignments this is the line right after the header, and lines.size() when the header is the
	 * last line.
	 */
	protected int endOfSubject(int subject_index) {	
		int end = subject_index+1;
		int count = subject_index+1;
		if (count >= lines.size()) return lines.size();
		for ( int temp=subject_index+1;;temp++) {
			if (temp >= lines.size()) return end;
			if (isanAssignment((String)lines.elementAt(temp)))
			{
				end = temp+1;
			}//end if
			if (isaSubject((String)lines.elementAt(temp))) return end;
		}//end for
	}//end endOfSubject()

	protected boolean isanAssignment(String line) {
		if (line.indexOf("") != -1 && !line.startsWith(""))
			return true;
		return false;
	}//end isanAssignment()

	public Vector getLines() {
		// The Vector is cloned so callers cannot change lines; the String elements themselves are
		// shared.
		return (Vector)lines.clone();
	}//end getLines

	public String[] getVariables(String Directory) {
		int index = subjects.indexOf(Directory);
		String ret_vals[] = null;

		// An unknown section gives an empty array, not null.
		if (index == -1) return new String[0];
		Vector vars = (Vector)variables.elementAt(index);	
		ret_vals = new String[vars.size()];
		vars.copyInto(ret_vals);
		return ret_vals;
	}//end getVariables()

	public String[] getSubjects() {
		String ret_vals[] = new String[subjects.size()];
		subjects.copyInto(ret_vals);
		return ret_vals;
	}//end getSubjects()

	/**
	 * The typed getters parse the stored text. getValueAsBoolean gives true only for true in any
	 * letter case; any other text gives false.
	 */
	public int getValueAsInt(String subject, String variableName)
	throws NumberFormatException
	{
		return Integer.parseInt(getValue(subject, variableName).trim());
	}//end getValueAsInt

	public long getValueAsLong(String subject, String variableName)
	throws NumberFormatException
	{
		return new Long(getValue(subject, variableName).trim()).longValue();
	}//end getValueAsLong

	public float getValueAsFloat(String subject, String variableName)
	throws NumberFormatException
	{
		return new Float(getValue(subject, variableName)).floatValue();
	}//end getValueAsFloat

	public boolean getValueAsBoolean(String subject, String variableName)
	{
		return new Boolean(getValue(subject, variableName).trim()).booleanValue();
	}//end getValueAsBoolean

	/**
	 * Returns null when either the section or the name is unknown.
	 */
	public String getValue(String subject, String variable) {
		int index = subjects.indexOf(subject);
		if (index == -1)
			return null;
		Vector temp_vals = (Vector)values.elementAt(index);
		index = ((Vector)variables.elementAt(index)).indexOf(variable);
		if (index != -1) {
			return (String)temp_vals.elementAt(index);
		}//end if
		return null;
	}//end getValue()

	public void deleteValue(String subject, String variable)
	{
		int index = subjects.indexOf(subject);
		if (index == -1) return;
		Vector temp_values = (Vector)values.elementAt(index);
		Vector temp_variables = (Vector)variables.elementAt(index);
		index = temp_variables.indexOf(variable);
		if (index != -1) {
			temp_values.removeElementAt(index);
			temp_variables.removeElementAt(index);
			// The line is removed before an emptied section is deleted, because deleteSubject
			// removes the header and its whole range of lines.
			index = findAssignmentLine(subject, variable);
			if (index != -1) lines.removeElementAt(index);
			if (temp_variables.size() == 0) deleteSubject(subject);
			if (saveOnChange) saveFile();
		}//end if
	}//end deleteValue

	public void deleteSubject(String subject)
	{
		int i = subjects.indexOf(subject);
		if (i == -1) return;
		values.removeElementAt(i);
		variables.removeElementAt(i);
		subjects.removeElementAt(i);
		i = findSubjectLine(subject);
		// Each pass removes at index i, because the later lines shift down. For a header at 4 and
		// an end of 7, three removals take out the lines that were at 4, 5 and 6.
		for(int temp=i,subject_end=endOfSubject(i);;temp++)
		{
			if (temp >= subject_end) break;
			lines.removeElementAt(i);
		}//end for
		if (saveOnChange) saveFile();
	}//end deleteSubject

	public boolean saveFile() {
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
			for (int line_number=0;;line_number++)
			{
				if (line_number >= lines.size()) break;
				// writeBytes writes only the low byte of each char, which matches how loadFile
				// read them; the line terminator comes from a system property.
				out.writeBytes((String)lines.elementAt(line_number)+System.getProperty(decodeText("")));
			}//end for

			out.close();
		} catch (Exception e) {
			System.out.println(decodeText("") +e.getMessage());
			if (Logger.debugOut) e.printStackTrace();
			return false;
		}//end catch
		return true;
	}//end saveFile()

	/**
	 * Saves only after a successful loadFile, so an instance that never loaded cannot empty the
	 * file.
	 */
	protected void finalize() {
		if (loaded) saveFile();
	}//end finalize()

	/**
	 * Prints each variable of each section with its value, and exits when not given exactly one
	 * argument.
	 */
	public static void main(String args[])
	{
		if (args.length != 1) {
			System.out.println(decodeText(""));
			System.exit(0);
		}//end if

		IniFile ifile = new IniFile(args[0]);
		String subjects[] = ifile.getSubjects();
		String variables[];
		for(int subject_counter=0;;subject_counter++) {
			if (subject_counter >= subjects.length) break;
			variables = ifile.getVariables(subjects[subject_counter]);
			for(int variable_counter=0; ;variable_counter++) {
				if (variable_counter >= variables.length) break;
				System.out.println(decodeText("") + variables[variable_counter]+decodeText("")+ifile.getValue(subjects[subject_counter], variables[variable_counter]));
			}//end for
		}//end for
	}//end main


	/**
	 * Each character is XORed with one of five constants chosen by its position modulo 5, so
	 * applying the method to its own output restores the input.
	 */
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
				temp_val ^= 51;
				break;
			case 1:
				temp_val ^= 112;
				break;
			case 2:
				temp_val ^= 30;
				break;
			case 3:
				temp_val ^= 70;
				break;
			default:
				temp_val ^= 12;
				break;
			}//end switch
			arr[counter] = (char)temp_val;
			counter++;
		} while (counter < limit);
		return new String(arr);
	}//end decodeText

}//end class
