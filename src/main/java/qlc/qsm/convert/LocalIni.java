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

public class LocalIni 
{
  /**
   * The linked list which holds all the text lines of the inifile.
   */
  protected static Vector lines = new Vector();

  /**
   * An list which holds the subjects of the inifile.
   */
  protected static Vector subjects = new Vector();

  /**
   * This list holds the variables of the entries.
   * You can access the variables of a subject directly
   * by the index of the subject in the subject list.
   */
  protected static Vector variables = new Vector();

  /**
   * This list holds the values of the entries.
   * You can access the values of a subject directly
   * by the index of the subject in the subject list.
   */
  protected static Vector values = new Vector();

  /**
   * The name of the inifile.
   */
  protected static String fileName;

  /**
   * Whether or not to save the inifile on every change to the content.
   */
  protected static boolean autoSave = false;

  /**
   * Whether loadFile read the whole file: saveFile does not replace a file it could not read.
   */
  protected static boolean loaded = false;

  /**
   * Constructor.
   * 
   * Opens an existing or creates a new inifile.
   * 
   * @param		fileName	the name of the file.
   */
  public LocalIni(String fileName) {
    this(fileName, false);
  }

  /**
   * Constructor.
   * 
   * Opens an existing or creates a new inifile.
   * 
   * @param		fileName		the name of the file.
   * @param		autoSave		enables/disable autoamtically saving.
   */
  public LocalIni(String fileName, boolean autoSave) 
  {
    this.autoSave = autoSave;
    this.fileName = fileName;

    File file = new File(fileName);

    if (!file.exists() == true) {
      if (createFile() == false)
        return;
    }

    loadFile();
    parseLines();

  }

  /**
   * Change the inifile
   * 
   * @param		fileName		the name of the file.
   * @param		autoSave		enables/disable autoamtically saving.
   */
  public static void reinit(String fileName, boolean autoSave) {
    LocalIni.autoSave = autoSave;
    LocalIni.fileName = fileName;

    File file = new File(fileName);

    if (!file.exists() == true) {
      if (createFile() == false)
        return;
    }

    loadFile();
    parseLines();

  }

  /**
   * Reads and decrypts all lines of the inifile into 'lines'.
   */
  public static void loadFile() {

    lines = new Vector();
    subjects = new Vector();
    variables = new Vector();
    values = new Vector();
    loaded = false;

    String line;

    try {
      BufferedReader buffer = null;
      File file = new File(fileName);

      try {
        buffer = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      }
      catch (Exception e) {
        throw e;
      }

      String pass = "";
      CryptIni decrypt = new CryptIni();

      do {
        line = buffer.readLine();

        if (line == null) {
          break;
        }

        line = decrypt.Decrypt(line, pass);

        lines.addElement(line.trim());
        if (Logger.debugOut) {
          System.out.println(decodeString("") + line.trim());
        }
      }
      while (true);

      buffer.close();
      buffer = null;
      loaded = true;
    }
    catch (Exception e) {
      if (Logger.debugOut) {
        System.out.println(decodeString("") + e.getMessage());
      }
    }
  }

  /**
   * Creates the inifile.
   */
  protected static boolean createFile() {
    try {
      DataOutputStream fileout = new DataOutputStream(new FileOutputStream(fileName));
      String pass = new String("");
      String tmp;
      CryptIni Encrypt = new CryptIni();

      // write the initial line into the file

      tmp = fileName + System.getProperty(decodeString(""));

      fileout.writeBytes(Encrypt.Encrypt(decodeString("") + tmp, pass));
      fileout.close();
    }
    catch (IOException e) {
      if (Logger.debugOut) {
        System.out.println(decodeString("") + e.getMessage());
      }
      return false;
    }

    return true;
  }

  /**
   * Parsing the lines linked in 'lines'.
   */
  protected static void parseLines() {
    String	theLine = null;
    String	currentSubject = null;

    // reading line by line

    for (int i = 0; i < lines.size(); i++) {
      theLine = (String) lines.elementAt(i);

      // checking for the subject.

      if (isaSubject(theLine)) {
        // switching to the new subject.

        currentSubject = theLine.substring(1, theLine.length() - 1);


      }
      else {
        if (isanAssignment(theLine)) {
          addAssignment(currentSubject, theLine);
        }
      }
    }
  }
  /**
   * This static method adds a parsed line to the internal values and variables.
   */
  protected static boolean addAssignment(String subject, String assignment) {
    int seperator = assignment.indexOf("");

    String key = assignment.substring(0, seperator);
    String value = assignment.substring(seperator + 1, assignment.length());

    if ((value.length() == 0) || (key.length() == 0))
      return false;

    return addValue(subject, key, value, false);
  }

  /**
   * This static method adds a specified key with its value to the
   * internal structure of this inifile.
   */
  public static boolean setValue(String subject, String key, String value) {
    boolean result = addValue(subject, key, value, true);

    if (autoSave == true)
      saveFile();

    return result;
  }

  /**
   * This static method adds a specified key with its value to the
   * internal structure of this inifile.
   */
  protected static boolean addValue(String subject, String key, String value, boolean setLine) {
    if ((subject == null) || (subject.length() == 0))
      return false;
    if ((key == null) || (key.length() == 0))
      return false;

    if (!subjects.contains(subject)) {
      subjects.addElement(subject);
      variables.addElement(new Vector());
      values.addElement(new Vector());
    }

    int index = subjects.indexOf(subject);
    Vector varVector = (Vector) variables.elementAt(index);
    Vector valVector = (Vector) values.elementAt(index);

    if (!varVector.contains(key)) {
      varVector.addElement(key);
      valVector.addElement(value);
    }

    valVector.setElementAt(value, varVector.indexOf(key));

    if (setLine == true)
      setLine(subject, key, value);

    return true;
  }

  /**
   * Checks for a subject.
   * 
   * @param    aString    The string to be checked.
   * @return   True if it's a subject, otherwise false.
   */
  protected static boolean isaSubject(String aString) {
    return (aString.startsWith("")
      && aString.endsWith(""));
  }

  /**
   * Sets a new line for 'SUBJECT' and with 'VARIABLE' set to 'VALUE'.
   * 
   * @param    aSubject    The subject.
   * @param    aVariable    The variable.
   * @param    aValue      The value.
   */
  protected static void setLine(String aSubject, String aVariable, String aValue) {
    int i;

    i = findSubjectLine(aSubject);

    // No, that subject does NOT exist. So create anew.

    if (i == -1) {
      addSubjectLine(aSubject);

      // have to search again, because we've added a new subject

      i = findSubjectLine(aSubject);
    }

    int end = endOfSubject(i);
    int i2 = findAssignmentBetween(aVariable, i, end);

    // corresponding line found

    if (i2 != -1) {
      lines.setElementAt(aVariable + "" + aValue, i2);
    }
    else {
      lines.insertElementAt(aVariable + "" + aValue, end);
    }
  }

  /**
   * Finds a certain line of the specified variable in <code>findAssignmentBetween</code>.
   * 
   * @param    aSubject    The subject.
   * @param    aVariable    The variable.
   * @see      #findAssignmentBetween
   */
  protected static int findAssignmentLine(String aSubject, String aVariable) {
    int i1 = findSubjectLine(aSubject);

    int i2 = endOfSubject(i1);

    return findAssignmentBetween(aVariable, i1, i2);
  }

  /**
   * Finds the assignment of <code>variable</code> between
   * <code>beginAt</code> <= line < <code>endAt</code>.
   * 
   * @param    aVariable    The variable to search for.
   * @return   The index of the line, or -1 if not found.
   */
  protected static int findAssignmentBetween(String aVariable, int beginAt, int endAt) {
    for (int i = beginAt; i < endAt; i++) {
      if (((String) lines.elementAt(i)).startsWith(aVariable + "")) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Adds a new subject line to the 'lines' list.
   * 
   * @param    aSubject    The subject to add.
   */
  protected static void addSubjectLine(String aSubject) {
    // adds the subject to the end of the class-internal 'lines'

    lines.addElement("" + aSubject + "");
  }

  /**
   * Finds a subject.
   * 
   * @return   If subject <code>subject</code> exists:
   *            It's index
   *           otherwise:
   *            -1
   * @see      #addSubjectLine
   */
  protected static int findSubjectLine(String subject) {
    String searchFor = "" + subject + "";

    for (int i = 0; i < lines.size(); i++) {
      if (searchFor.equals((String) lines.elementAt(i)))
        return i;
    }

    return -1;
  }

  /**
   * Finds the end of the subject starting at <code>subjectLineIndex</code>.
   * <br>The end is the line after the last assignment before the next <code>Subject</code>.
   * 
   * @return   Returns the index of the end of the subject.
   * @see      #findSubjectLine
   */
  protected static int endOfSubject(int subjectLineIndex) {
    int beginAt = subjectLineIndex + 1;

    // search between the next line and the last of 'lines'

    if (beginAt < lines.size()) {
      for (int i = beginAt; i < lines.size(); i++) {
        // if there are any new assignments, set the new "begin"

        if (isanAssignment((String) lines.elementAt(i))) {
          beginAt = i + 1;
        }

        if (isaSubject((String) lines.elementAt(i))) {
          return beginAt;
        }
      }
      return beginAt;
    }

    return lines.size();
  }

  /**
   * Checks whether the specified string is an assignment.
   * 
   * @param   aString			The string to be checked.
   * @return  <code>true</code> if it's a assignment, otherwise <code>false</code>.
   */
  protected static boolean isanAssignment(String aString) {
    return ((aString.indexOf("") != -1)
      && (!aString.startsWith("")));
  }

  /**
   * Gets all the information of the inifile.
   * 
   * @return   A Vector copy of lines of the inifile.
   */
  public static Vector getLines() {
    return (Vector) lines.clone();
  }

  /**
   * Gets all the variables of the inifile for this subject.
   * 
   * @return   An array of strings with the variables for this subject.
   */
  public static String[] getVariables(String aSubject) {
    int index = subjects.indexOf(aSubject);

    if (index != -1) {
      Vector varVector = (Vector) variables.elementAt(index);
      String[] result = new String[varVector.size()];

      varVector.copyInto(result);

      return result;
    }

    return new String[0];
  }

  /**
   * Gets all the variables of the inifile for this subject.
   * 
   * @return   A vector.
   */
  public static Vector getVariablesVect(String aSubject) {
    Vector result = new Vector();

    int index = subjects.indexOf(aSubject);

    if (index != -1) {
      return (Vector) variables.elementAt(index);
    }

    return result;
  }

  /**
   * Gets all subjects.
   * 
   * @return   A copy of the list of subjects as strings.
   */
  public static String[] getSubjects() {
    String[] result = new String[subjects.size()];

    subjects.copyInto(result);

    return result;
  }

  /**
   * Gets the value of a variable.
   * 
   * @return   The value of the specified variable or <i>nothing</i> if not found.
   */
  public static String getValue(String aSubject, String aVariable) {
    int index = subjects.indexOf(aSubject);

    // no subject found

    if (index == -1)
      return "";

    Vector valVector = (Vector) values.elementAt(index);
    int varIndex = ((Vector) variables.elementAt(index)).indexOf(aVariable);

    // variable found

    if (varIndex != -1)
      return ((String) valVector.elementAt(varIndex));

    return "";
  }

  /**
   * Deletes the specified Variable <i>aVariable</i> with Subject <i>aSubject</i>.
   * 
   * @param    aSubject    The subject of the variable.
   * @param    aVariable	The variable whose value is to be deleted.
   */
  public static void deleteValue(String aSubject, String aVariable) {
    int index = subjects.indexOf(aSubject);

    // no subject found

    if (index == -1)
      return;

    Vector valVector = (Vector) values.elementAt(index);
    Vector varVector = (Vector) variables.elementAt(index);

    // get the index for the assignments later

    int varIndex = varVector.indexOf(aVariable);

    if (varIndex == -1)
      return;

    valVector.removeElementAt(varIndex);
    varVector.removeElementAt(varIndex);

    int assignIndex = findAssignmentLine(aSubject, aVariable);

    if (assignIndex != -1)
      lines.removeElementAt(assignIndex);

    // deletes the current subject if there are no entries anymore.

    if (varVector.size() == 0) {
      deleteSubject(aSubject);
    }

    if (autoSave == true)
      saveFile();
  }

  /**
   * Deletes the specified Subject <i>aSubject</i>.
   * 
   * @param    aSubject    The subject to be removed.
   */
  public static void deleteSubject(String aSubject) {
    int index = subjects.indexOf(aSubject);

    // no subject found

    if (index == -1)
      return;

    values.removeElementAt(index);
    variables.removeElementAt(index);
    subjects.removeElementAt(index);

    // deleting the subject out of the inifile

    int wheres = findSubjectLine(aSubject);
    int wheree = endOfSubject(wheres);

    for (int i = wheres; i < wheree; i++) {
      lines.removeElementAt(wheres);
    }

    if (autoSave == true)
      saveFile();
  }

  /**
   * Saves the file.
   */
  public static void saveFile() {
    String tmp;
    DataOutputStream fileout;
    String pass;
    File file = null;
    if (!loaded)
      return;
    try {
      file = new File(fileName + decodeString(""));
      fileout = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));

      CryptIni tmpEncrypt;

      for (int i = 0; i < lines.size(); i++) {
        tmpEncrypt = new CryptIni();

        pass = new String("");

        tmp = tmpEncrypt.Encrypt((String) lines.elementAt(i), pass);

        fileout.writeBytes(tmp + System.getProperty(decodeString("")));
        fileout.flush();
      }

      fileout.close();
    }
    catch (IOException e) {
      if (Logger.debugOut) {
        System.out.println(decodeString("") + e.getMessage());
      }
      return;
    }

    File oldFile = new File(fileName);
    if (oldFile.exists())
      oldFile.delete();
    file.renameTo(new File(fileName));
  }

  /**
   * Tidy up.
   * 
   * Saves the inifile before the instance is destroyed. 
   */
  protected void finalize() {
    saveFile();
  }

  private static String decodeString(String s) {
    char[] data = s.toCharArray();
    int len = data.length;
    for (int i = 0; i < len; i++) {
      data[i] = (char) (data[i] ^ ((i % 5 == 0)
        ? 101
        : ((i % 5 == 1)
          ? 36
          : ((i % 5 == 2) ? 12 : ((i % 5 == 3) ? 95 : 41)))));
    }
    return new String(data);
  }
}
