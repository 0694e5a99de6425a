package qlc.qsm.convert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The sections of an inifile and their assignments, read once: what UsersIni,
 * GatewayIni, PopAccountIni and WebIni each hold for their file.
 */
class IniSections
{
  /**
   * The linked list which holds all the text lines of the inifile.
   */
  private Vector lines;

  /**
   * The subjects of the inifile.
   */
  Vector entries;

  /**
   * This list holds the variables of the entries.
   * You can access the variables of a subject directly
   * by the index of the subject in the subject list.
   */
  private Vector variables;

  /**
   * This list holds the values of the entries.
   * You can access the values of a subject directly
   * by the index of the subject in the subject list.
   */
  private Vector values;

  /**
   * Constructor.
   * 
   * Reads an existing inifile.
   * 
   * @param		fileName	the name of the file.
   */
  IniSections(String fileName) {
    loadFile(fileName);
    parseLines();
  }

  /**
   * Reads and decrypts all lines of the inifile into 'lines'.
   */
  private void loadFile(String fileName) {

    lines = new Vector();
    entries = new Vector();
    variables = new Vector();
    values = new Vector();

    String line;

    try {
      BufferedReader buffer = new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName))));

      String pass = "";
      CryptIni decrypt = new CryptIni();

      while ((line = buffer.readLine()) != null) {
        line = decrypt.Decrypt(line, pass);

        lines.addElement(line.trim());
      }

      buffer.close();
    }
    catch (Exception e) {
    }
  }

  /**
   * Parsing the lines linked in 'lines'.
   */
  private void parseLines() {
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
  private boolean addAssignment(String subject, String assignment) {
    int seperator = assignment.indexOf("");

    String key = assignment.substring(0, seperator);
    String value = assignment.substring(seperator + 1, assignment.length());

    if ((value.length() == 0) || (key.length() == 0))
      return false;

    if ((subject == null) || (subject.length() == 0))
      return false;

    if (!entries.contains(subject)) {
      entries.addElement(subject);
      variables.addElement(new Vector());
      values.addElement(new Vector());
    }

    int index = entries.indexOf(subject);
    Vector varVector = (Vector) variables.elementAt(index);
    Vector valVector = (Vector) values.elementAt(index);

    if (!varVector.contains(key)) {
      varVector.addElement(key);
      valVector.addElement(value);
    }

    valVector.setElementAt(value, varVector.indexOf(key));

    return true;
  }

  /**
   * Checks for a subject.
   * 
   * @param    aString    The string to be checked.
   * @return   True if it's a subject, otherwise false.
   */
  private static boolean isaSubject(String aString) {
    return (aString.startsWith("")
      && aString.endsWith(""));
  }

  /**
   * Checks whether the specified string is an assignment.
   * 
   * @param   aString			The string to be checked.
   * @return  <code>true</code> if it's a assignment, otherwise <code>false</code>.
   */
  private static boolean isanAssignment(String aString) {
    return ((aString.indexOf("") != -1)
      && (!aString.startsWith("")));
  }

  /**
   * Gets the value of a variable.
   * 
   * @return   The value of the specified variable or <i>nothing</i> if not found.
   */
  String getValue(String aSubject, String aVariable) {
    int index = entries.indexOf(aSubject);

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
}
