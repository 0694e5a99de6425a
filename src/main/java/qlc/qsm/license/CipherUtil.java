/*
 * Applies the RC4 stream cipher to whole files or byte arrays under a text key, producing output
 * the same length as the input. Each method builds a fresh cipher from the key, so every call
 * starts the keystream from its beginning and no cipher state carries between calls.
 */
package qlc.qsm.license;

import Acme.Crypto.Rc4Cipher;
import Acme.Crypto.StreamCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class CipherUtil
{
    /**
     * Static switch shared across the package: LicenseReader flips it and StringScrambler reads
     * it.
     */
    public static boolean reverseFlag  = false;

    public CipherUtil()
    {
    }

    /**
     * Reads files[0] whole into memory and writes the enciphered bytes to files[1], so the array
     * needs at least two entries.
     */
    public void encryptFile(String files[], String key)
        throws Exception
    {
        File inFile = new File(files[0]);
        File outFile = new File(files[1]);
        StreamCipher rc4 = new Rc4Cipher(key);
        FileInputStream fin = new FileInputStream(inFile);
        int len = (int)inFile.length();
        byte in[] = new byte[len];
        fin.read(in);
        fin.close();
        byte outbuf[] = new byte[len];
        rc4.encrypt(in, outbuf);
        FileOutputStream out = new FileOutputStream(outFile);
        out.write(outbuf);
        out.close();
    }

    /**
     * Mirrors encryptFile: because RC4 XORs a keystream into the data, decrypting with the same
     * key restores the original bytes.
     */
    public void decryptFile(String files[], String key)
        throws Exception
    {
        File inFile = new File(files[0]);
        File outFile = new File(files[1]);
        StreamCipher rc4 = new Rc4Cipher(key);
        FileInputStream fin = new FileInputStream(inFile);
        int len = (int)inFile.length();
        byte in[] = new byte[len];
        fin.read(in);
        fin.close();
        byte outbuf[] = new byte[len];
        rc4.decrypt(in, outbuf);
        FileOutputStream out = new FileOutputStream(outFile);
        out.write(outbuf);
        out.close();
    }

    public String decryptFileToString(String files, String key) throws Exception {
        File inFile = new File(files);
        StreamCipher rc4 = new Rc4Cipher(key);
        FileInputStream fin = new FileInputStream(inFile);
        int len = (int)inFile.length();
        byte in[] = new byte[len];
        fin.read(in);
        fin.close();
        byte outbuf[] = new byte[len];
        rc4.decrypt(in, outbuf);
        // The bytes become text with the platform default charset.
        return (new String(outbuf));
    }

    public byte[] decryptBytes(byte in[], String key) throws Exception {
        StreamCipher rc4 = new Rc4Cipher(key);
        byte outbuf[] = new byte[in.length];
        rc4.decrypt(in, outbuf);
        return outbuf;
    }

    public byte[] encryptBytes(byte in[], String key) throws Exception {
        StreamCipher rc4 = new Rc4Cipher(key);
        byte outbuf[] = new byte[in.length];
        rc4.encrypt(in, outbuf);
        return outbuf;
    }
}
