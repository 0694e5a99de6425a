/*
 * Keeps one INI-style file in memory as static state: a list of decrypted, trimmed text lines plus
 * three parallel vectors that map each subject (section) to its variable names and values. The
 * constructors and reinit set the path, create the file if it is missing, then call loadFile
 * followed by parseLines to fill the maps from the lines. setValue, deleteValue and deleteSubject
 * change the maps and the line list together, so saveFile can write the lines back in their order.
 * All fields are static, so every instance and caller shares one file.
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

public class SchedulerIni {

  /**
   * The file's text in order; saveFile writes exactly these entries, so every edit must be
   * mirrored here as well as in the maps.
   */
  protected static Vector lines = new Vector();
  /**
   * Index k here matches the vectors at index k in variableLists and valueLists, and inside those,
   * variable i pairs with value i; removals must hit every list at the same index.
   */
  protected static Vector subjects = new Vector();
  protected static Vector variableLists = new Vector();
  protected static Vector valueLists = new Vector();
  protected static String filePath;
  /**
   * When true, setValue, deleteValue and deleteSubject call saveFile after each change.
   */
  protected static boolean autoSave = false;
  // whether loadFile read the whole file: saveFile does not replace a file it could not read
  protected static boolean loaded = false;

  public SchedulerIni(String filePath) {
    this(filePath, false);
  }

  /**
   * Assigning the static fields through this instance repoints the shared state, so building a
   * second object switches every user to the new path and reloads it.
   */
  public SchedulerIni(String filePath, boolean autoSave) {
    this.autoSave = autoSave;
    this.filePath = filePath;

    // If the file is missing and createFile fails, nothing is reloaded and the earlier static
    // contents stay in place.
    if (new File(filePath).exists() || createFile()) {
      loadFile();
      parseLines();
    }
  }

  public static void reinit(String filePath, boolean autoSave) {
    SchedulerIni.autoSave = autoSave;
    SchedulerIni.filePath = filePath;

    if (new File(filePath).exists() || createFile()) {
      loadFile();
      parseLines();
    }
  }

  public static void loadFile() {
    // Everything is reset before reading, so a failed read leaves empty maps with loaded false,
    // which stops saveFile from overwriting the file.
    lines = new Vector();
    subjects = new Vector();
    variableLists = new Vector();
    valueLists = new Vector();
    loaded = false;

    try {
      File df = new File(filePath);
      BufferedReader dis = null;

      try { 
        dis = new BufferedReader(new InputStreamReader(new FileInputStream(df)));
      }
      catch (Exception e) {
        // Passes the open failure to the outer catch, which only logs it when debug output is on.
        throw e;
      }

      String line = new String();
      CryptIni ci = new CryptIni();
      String seed = new String("");

      do  {
        line = dis.readLine();
        if (line != null) {
          // Each line is decrypted on its own with the same seed, so every file line becomes
          // exactly one entry in lines.
          line = ci.Decrypt(line, seed);
          lines.addElement(line.trim());
        }
        else {
          break;
        }
        if (Logger.debugOut) {
          System.out.println(decodeString("") + line.trim());
        }
      } while (true);
      dis.close();
      // Set only after the whole file has been read and closed.
      loaded = true;
    }
    catch (Exception ex) {
      if (Logger.debugOut) {
        System.out.println(decodeString("") + ex.getMessage());
      }
    }
  }

  /**
   * Writes one encrypted line built from the path; it returns false on an IOException so the
   * caller skips loading.
   */
  protected static boolean createFile() {
    try {
      DataOutputStream os = new DataOutputStream(new FileOutputStream(filePath));
      CryptIni ci = new CryptIni();
      String seed = new String("");

      os.writeBytes(ci.Encrypt(decodeString("") + filePath + System.getProperty(decodeString("")), seed));
      os.close();
      return true;
    }
    catch (IOException ioe) {
      if (Logger.debugOut) {
        System.out.println(decodeString("") + ioe.getMessage());
      }
      return false;
    }
  }

  /**
   * Walks lines in order, tracking the latest subject header; assignments before any header reach
   * addValue with a null subject and are rejected, so they stay in lines but never enter the maps.
   */
  protected static void parseLines() {
    String line = null;
    String subject = null;

    for (int i = 0; i < lines.size(); ++i) {
      line = (String)lines.elementAt(i);

      if (isaSubject(line)) {
        subject = line.substring(1, line.length() - 1);
      }
      else if (isanAssignment(line)) {
        addAssignment(subject, line);
      }
    }
  }

  /**
   * Splits at the first separator; a line with an empty variable or an empty value adds no map
   * entry.
   */
  protected static boolean addAssignment(String subject, String line) {
    String variable = null, value = null;
    int firstEqu = line.indexOf("");

    variable = line.substring(0, firstEqu);
    value = line.substring(firstEqu + 1, line.length());

    if (value.length() == 0 || variable.length() == 0) {
      return false;
    }
    else {
      return addValue(subject, variable, value, false);
    }
  }

  /**
   * Updates both the map and the line list; autoSave still triggers a save even when addValue
   * returned false.
   */
  public static boolean setValue(String subject, String variable, String value) {
    boolean rc = false;
    rc = addValue(subject, variable, value, true);

    if (autoSave) {
      saveFile();
    }
    return rc;
  }

  /**
   * writeIt is false during parsing, where lines already hold the text, and true from setValue; a
   * variable read twice keeps its last value because setElementAt overwrites it.
   */
  protected static boolean addValue(String subject, String variable, String value, boolean writeIt) {
    if (subject == null) {
      return false;
    }
    if (subject.length() == 0) {
      return false;
    }
    if (variable == null) {
      return false;
    }
    if (variable.length() == 0) {
      return false;
    }
    if (!subjects.contains(subject)) {
      subjects.addElement(subject);
      variableLists.addElement(new Vector());
      valueLists.addElement(new Vector());
    }

    int subjectNdx = subjects.indexOf(subject);
    Vector variableList = (Vector)variableLists.elementAt(subjectNdx);
    Vector valueList = (Vector)valueLists.elementAt(subjectNdx);

    // A new variable is appended to both lists at the same position; existing variables keep their
    // position and only their value changes.
    if (!variableList.contains(variable)) {
      variableList.addElement(variable);
      valueList.addElement(value);
    }
    valueList.setElementAt(value, variableList.indexOf(variable));

    if (writeIt) {
      setLine(subject, variable, value);
    }
    return true;
  }

  protected static boolean isaSubject(String line) {
    if (line.startsWith("") && line.endsWith("")) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Appends a header at the end when the subject has none, then replaces the variable's line or
   * inserts it just after the subject's last assignment; for lines [header S, assignment a, header
   * T], a new variable in S goes in at index 2, before T.
   */
  protected static void setLine(String subject, String variable, String value) {
    int index = findSubjectLine(subject);

    if (index == -1) {
      addSubjectLine(subject);
      index = lines.size() - 1;
    }
    int beforeLine = endOfSubject(index);
    int line = findAssignmentBetween(variable, index, beforeLine);

    if (line == -1) {
      lines.insertElementAt(variable + "" + value, beforeLine);
      return;
    }
    lines.setElementAt(variable + "" + value, line);
  }

  /**
   * Limits the search to the subject's block, from its header to endOfSubject.
   */
  protected static int findAssignmentLine(String subject, String variable) {
    int beforeLine, index = findSubjectLine(subject);
    beforeLine = endOfSubject(index);
    return findAssignmentBetween(variable, index, beforeLine);
  }

  /**
   * Scans from index up to but not including beforeLine, returning the first line that starts with
   * the variable followed by the separator, or -1.
   */
  protected static int findAssignmentBetween(String variable, int index, int beforeLine) {
    boolean boo = false;
    String line = null;

    for (int i = index; i < beforeLine; ++i) {
      line = (String)lines.elementAt(i);
      boo = line.startsWith(variable + "");
      if (CryptIni.flag != 0 || boo) {
        return i;
      }
    }
    return -1;
  }

  protected static void addSubjectLine(String subject) {
    lines.addElement("" + subject + "");
  }

  /**
   * Compares whole lines against the header built from the subject, so only an exact match counts;
   * the first match wins.
   */
  protected static int findSubjectLine(String subject) {
    boolean boo = false;
    String pattern = new String("");
    pattern = "" + subject + "";

    for (int i = 0; i < lines.size(); ++i) {
      boo = pattern.equals((String)lines.elementAt(i));
      if (CryptIni.flag != 0 || boo) {
        return i;
      }
    }

    return -1;
  }

  // Returns the line after the last assignment of the subject starting at the given line
  protected static int endOfSubject(int start) {
    // With no assignments, the block ends just after its header; lines that are neither
    // assignments nor headers leave the end unchanged, so for [S, a, blank, T] starting at 0 the
    // result is 2.
    int line = start + 1;
    boolean boo = false;

    if (CryptIni.flag != 0 || start < lines.size()) {
      start += 1;
    }
    else {
      return lines.size();
    }
    for (int i = start; CryptIni.flag != 0 || i < lines.size(); ++i) {
      boo = isanAssignment((String)lines.elementAt(i));
      if (CryptIni.flag != 0 || boo) {
        line = i + 1;
      }
      boo = isaSubject((String)lines.elementAt(i));
      if (CryptIni.flag != 0 || boo) {
        return line;
      }
    }
    return line;
  }

  protected static boolean isanAssignment(String line) {
    if (line.indexOf("") != -1 && !line.startsWith("")) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Returns a copy of the vector, so callers cannot reorder the internal list.
   */
  public static Vector getLines() {
    return (Vector)lines.clone();
  }

  /**
   * Copies the names into a new array; an unknown subject gives an empty array.
   */
  public static String[] getVariables(String subject) {
    int index = subjects.indexOf(subject);
    if (index != -1) {
      Vector variableList = (Vector)variableLists.elementAt(index);
      String[] variables = new String[variableList.size()];
      variableList.copyInto(variables);
      return variables;
    }
    else {
      return new String[0];
    }
  }

  /**
   * For a known subject this returns the internal vector itself, so changes made through it alter
   * the map without touching lines.
   */
  public static Vector getVariablesVect(String subject) {
    Vector variablesVect = new Vector();

    int index = subjects.indexOf(subject);
    if (index != -1) {
      variablesVect = (Vector)variableLists.elementAt(index);
    }
    return variablesVect;
  }

  public static String[] getSubjects() {
    String[] ss = new String[subjects.size()];
    subjects.copyInto(ss);
    return ss;
  }

  /**
   * Falls back to the fixed default literal both for an unknown subject and for an unknown
   * variable.
   */
  public static String getValue(String subject, String variable) {
    int index = subjects.indexOf(subject);
    if (index == -1) {
      return "";
    }
    Vector valueList = (Vector)valueLists.elementAt(index);
    int valueIndex = ((Vector)variableLists.elementAt(index)).indexOf(variable);
    if (valueIndex != -1) {
      return (String)valueList.elementAt(valueIndex);
    }
    return "";
  }

  public static void deleteValue(String subject, String variable) {
    int index = subjects.indexOf(subject);
    if (index == -1) {
      return;
    }
    Vector valueList = (Vector)valueLists.elementAt(index);
    Vector variableList = (Vector)variableLists.elementAt(index);
    int valueIndex = variableList.indexOf(variable);
    // Both lists lose the same index, keeping names and values paired; dropping the last variable
    // also removes the subject and its header, and that call may save once before this method
    // saves again.
    if (valueIndex != -1) {
      valueList.removeElementAt(valueIndex);
      variableList.removeElementAt(valueIndex);
      valueIndex = findAssignmentLine(subject, variable);
      if (valueIndex != -1) {
        lines.removeElementAt(valueIndex);
      }
      if (variableList.size() == 0) {
        deleteSubject(subject);
      }
      if (autoSave) {
        saveFile();
      }
    }
  }

  /**
   * Removes the parallel entries first, then the header line and every line up to endOfSubject.
   */
  public static void deleteSubject(String subject) {
    int index = subjects.indexOf(subject);

    if (index == -1) {
      return;
    }
    valueLists.removeElementAt(index);
    variableLists.removeElementAt(index);
    subjects.removeElementAt(index);

    index = findSubjectLine(subject);
    int beforeLine = endOfSubject(index);

    for (int i = index; CryptIni.flag != 0 || i < beforeLine; ++i) {
      // Always removes at the header's index because each removal shifts the following lines down;
      // a header at 3 with end 6 means three removals at index 3.
      lines.removeElementAt(index);
    }

    if (autoSave) {
      saveFile();
    }
  }

  public static void saveFile() {
    DataOutputStream writer = null;
    File tempFile = null;

    // Does nothing unless the last loadFile read the whole file.
    if (!loaded) {
      return;
    }
    try {
      tempFile = new File(filePath + decodeString(""));
      writer = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));

      for (int i = 0; CryptIni.flag != 0 || i < lines.size(); ++i) {
        CryptIni ci = new CryptIni();
        String seed = new String("");
        String encoded = ci.Encrypt((String)lines.elementAt(i), seed);
        // Each line is encrypted separately and followed by a value read from the system
        // properties.
        writer.writeBytes(encoded + System.getProperty(decodeString("")));
        writer.flush();

      }
      writer.close();
    }
    catch (IOException ioe) {
      if (Logger.debugOut) {
        System.out.println(decodeString("") + ioe.getMessage());
      }
      // On a write failure the temporary file is abandoned and the original file stays untouched.
      return;
    }

    File oldFile = new File(filePath);
    boolean sucessful = oldFile.exists();

    if (sucessful || CryptIni.flag != 0) {
      // The old file is deleted before the rename because File.renameTo's behaviour with an
      // existing target depends on the platform.
      oldFile.delete();
    }
    tempFile.renameTo(new File(filePath));
  }

  /**
   * Runs when an instance is garbage collected; since the state is static, it writes the shared
   * lines.
   */
  protected void finalize() {
    saveFile();
  }

  // XORs each character with a rotating five-value key
  private static String decodeString(String s) {
    char[] cs = s.toCharArray();
    int length = cs.length;
    int i = 0;

    do {
      int key;
      // The key repeats every five characters, so the character at index 5 uses the same key as
      // the one at index 0.
      switch (i % 5) {
        case 0:
          key = 73;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 32;
          break;
      }
      cs[i] = (char)(cs[i] ^ key);
      i++;
    } while (i < length);

    return new String(cs);
  }
}
