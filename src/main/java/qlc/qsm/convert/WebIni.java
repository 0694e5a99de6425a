package qlc.qsm.convert;

public class WebIni
{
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
   */
  public WebIni(String fileName) {
    sections = new IniSections(fileName);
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
