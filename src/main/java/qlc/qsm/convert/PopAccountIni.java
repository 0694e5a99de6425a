package qlc.qsm.convert;

import java.util.Vector;

public class PopAccountIni
{
  /**
   * The subjects of the inifile: one for each POP account, numbered from 0.
   */
  protected static Vector entries;

  /**
   * The sections and assignments of the inifile.
   */
  protected static IniSections sections;

  /**
   * Constructor.
   * 
   * Reads an existing inifile.
   * 
   * @param		fileName	the name of the file.
   * @param		autoSave		unused: this inifile is only read.
   */
  public PopAccountIni(String fileName, boolean autoSave) {
    sections = new IniSections(fileName);
    entries = sections.entries;
  }

  /**
   * Gets the value of a variable.
   * 
   * @return   The value of the specified variable or <i>nothing</i> if not found.
   */
  public static String getValue(String aSubject, String aVariable) {
    return sections.getValue(aSubject, aVariable);
  }
}
