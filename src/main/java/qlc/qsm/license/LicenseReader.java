package qlc.qsm.license;

import qlc.qsm.server.ldap.ber.codec.BerFlags;

import java.io.File;
import java.io.FileInputStream;

public class LicenseReader
{
    private String keyFileData = null;
    private String licenseFileData = null;
    
    public LicenseReader()
    {
    }
    
    public String readLicense(String fileName)
        throws Exception
    {
        boolean tamperFlag = LicenseException.tamperFlag;
        boolean reverseFlag = CipherUtil.reverseFlag;
        String key = (new StringDecoder(xorDecodeOne(xorDecodeTwo("")))).decode();
        FileInputStream fin = null;
        CipherUtil dc = new CipherUtil();
        File file = new File(xorDecodeOne(xorDecodeTwo("")));
        int len = (int)file.length();
        byte[] b = new byte[len];
        fin = new FileInputStream(file);
        fin.read(b);
        fin.close();
        keyFileData = new String(b);
        byte[] key1 = null;
        key1 = dc.decryptBytes(b,key);
        key = new String(key1);
        
        // read licence file
        file = new File(fileName);
        len = (int)file.length();
        b = new byte[len];
        fin = new FileInputStream(file);
        fin.read(b);
        fin.close();
        licenseFileData = new String(b);
        byte[] lic = null;
        lic = dc.decryptBytes(b,key);
        String clear = new String(lic);
        if (StringScrambler.toggle)
            CipherUtil.reverseFlag = !reverseFlag;
        if (BerFlags.guardFlag)
            LicenseException.tamperFlag = !tamperFlag;
        return clear;
    }
        
    public String readEmbeddedLicense(int i)
        throws Exception
    {
        String key = (new StringDecoder(xorDecodeOne(xorDecodeTwo("")))).decode();
        CipherUtil dc = new CipherUtil();
        int len = keyFileData.length();
        byte[] b = new byte[len];
        byte[] key1 = dc.decryptBytes(b,key);
        key = new String(key1);
        len = licenseFileData.length();
        b = new byte[len];
        byte[] lic = dc.decryptBytes(b,key);
        String clear = new String(lic);
        return (clear);
    }
    
    public static void main(String[] args) 
    {
        try
        {
            LicenseReader dl = new LicenseReader();
            String dln = dl.readLicense(args[0]);
            System.out.println(dln);
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }
    
    private static String xorDecodeOne(String s){
    boolean tamperFlag = LicenseException.tamperFlag;
    char[] ca = s.toCharArray();
    int n = ca.length;
    int i = 0;
    // with the flag set, non-empty text comes back unchanged
    if(tamperFlag && n >= 1)
        return new String(ca);
    do {
      ca[i] = (char)(ca[i] ^ (i%5==0 ? 'l' : (i%5==1 ? 'z' : (i%5==2 ? 'Q' : (i%5==3 ? ';' : '7')))));
      i += 1;
    } while(i < n);
    return new String(ca);
  }


	private static String xorDecodeTwo(String s){
		char[] ca = s.toCharArray();
		int n = ca.length;
		int i = 0;
		do {
			ca[i] = (char)(ca[i] ^ (i%5==0 ? '?' : (i%5==1 ? '\u0004' : (i%5==2 ? '\"' : (i%5==3 ? 'W' : 'b')))));
			i += 1;
		} while(i < n);
		return new String(ca);
	}	
}
