package qlc.qsm.util.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import Acme.Crypto.StreamCipher;

/**
 * Encrypts every byte written to it with the cipher of a CipherKey and
 * passes it on at once to the underlying stream.
 */
public class EncryptingOutputStream extends FilterOutputStream
{
    private StreamCipher cipher;

    public EncryptingOutputStream (CipherKey key, OutputStream out)
    {
        super (out);
        cipher = key.newCipher();
    }

    public void write (int b)
        throws IOException
    {
        write (new byte[] { (byte) b }, 0, 1);
    }

    public void write (byte[] b, int off, int len)
        throws IOException
    {
        byte[] clear = new byte[len];
        byte[] encrypted = new byte[len];

        System.arraycopy (b, off, clear, 0, len);
        cipher.encrypt (clear, encrypted);
        out.write (encrypted, 0, len);
    }
}
