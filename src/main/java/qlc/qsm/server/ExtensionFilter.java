package qlc.qsm.server;

import java.io.File;
import java.io.FilenameFilter;

/**
 *  ExtensionFilter 
 *
 *  <br>
 *	FilenameFilter that lists just the extensions 
 *   
 */

class ExtensionFilter implements FilenameFilter
{
	/** owning web server       */
	private final HTTPServer server;
	/** ExtensionFilter constructor       */
	ExtensionFilter(HTTPServer serv)
  {
		this.server = serv;  
  }

	/**    Determine if a file name has the right extension. */
	public boolean accept(File dir, String name)
	{
    // convert filename to lower case:
    name = name.toLowerCase();
    return name.endsWith(xorString(""));
  }
  /**
   *  XORs each character with a repeating five-value key.
   */
  private static String xorString(String s)
  {
    char[] chars = s.toCharArray();
    int i = 0;
    // the first character is transformed before the length is checked
    do
    {
         switch(i % 5)
         {
             case 0:
                chars[i] = (char)(chars[i] ^ 0x000f);
                break;
             case 1:
                chars[i] = (char)(chars[i] ^ 0x0035);
                break;
             case 2:
                chars[i] = (char)(chars[i] ^ 0x0052);
                break;
             case 3:
                chars[i] = (char)(chars[i] ^ 0x003b);
                break;
             default:
                chars[i] = (char)(chars[i] ^ 0x0015);
                break;
         }   
         i++;
    } while (i < chars.length);
    return new String(chars);
 }

}
