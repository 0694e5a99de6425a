/*
 * Backs a Marker with a file on disk. create makes the file only when it is absent, exists reports
 * whether it is there, and delete removes it. Each returns false on failure and prints the file
 * name when debug output is on. The path-taking constructor also flips the shared static flag
 * whenever BerFlags.flag is set.
 */
package qlc.qsm.framework.marker;

import java.io.File;
import java.io.IOException;

import qlc.qsm.log.Logger;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

/**
 * <CODE>FileMarker</CODE> class.
 */

public class FileMarker implements Marker
{

    /**
     * <Code>File<Code> object.
     */

    private File file;

    /**
     * boolean variable .
     */
    public static boolean flag = false;


    FileMarker(){}

    public FileMarker(String filePath)
    {
        // The value is read before the toggle, so the new value is always the opposite of what it
        // was when the constructor was entered.
        boolean flag = FileMarker.flag;
        file = new File(filePath);
        if(BerFlags.flag)
        {
             FileMarker.flag = !flag;
        }
    }

    /**
     * Deletes the file.
     */

    public boolean delete()
    {
        // Both a missing file and a failed removal fall through to the debug print and return
        // false.
        if(file.exists())
        {
            if(file.delete()) return true;
        }
        if(Logger.debugOut)
        {
            if(Logger.debugOut)
            {
                System.out.println(decrypt("") + 
                    getName());
            }
        }
        return false;
    }

    public boolean exists()
    {
        return file.exists();
    }

     /**
      * Creates the file if not exists.
      */
    public boolean create()
    {
        try
        {
            // createNewFile returns false when the file already exists, so create reports false in
            // that case; an IOException also ends in false.
            if (file.createNewFile())
            {
                return true;
            }
        }
        catch(IOException ioe)
        {
            if(Logger.debugOut)
            {
                System.out.println(decrypt("") + 
                    file.getName());
            }
        }
        return false;
    }
    
    /**
     * Returns the name of the file.
     * @return <CODE>String</CODE> object.
     */
    
    public String getName()
    {
        return file.getName();
    }

    /**
     * Each char is XORed with one of five fixed keys chosen by its index mod 5, so the keys repeat
     * every five chars; for example, index 7 takes the case 2 key.
     */
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        // Strings of one char or less are decoded once before the bound is checked.
        boolean flag = ac.length > 1;
        int i = 0;
        int j = ac.length;
        do
        {
            if(flag ? i < j : true)
            {
                switch(i % 5)
                {
                case 0:
                    ac[i] = (char)(ac[i] ^ 0x16);
                    break;
                case 1:
                    ac[i] = (char)(ac[i] ^ 0x50);
                    break;
                case 2:
                    ac[i] = (char)(ac[i] ^ 0x2e);
                    break;
                case 3:
                    ac[i] = (char)(ac[i] ^ 0x3f);
                    break;
                default:
                    ac[i] = (char)(ac[i] ^ '1');
                    break;
                }
                i++;
            } else
            {
                String s1 = new String(ac);
                return s1;
            }
            flag = true;
        } while(true);
    }

}
