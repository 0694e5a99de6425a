/*
 * Wraps an input stream and decrypts the bytes in place right after each read, with one cipher
 * made from the key when the stream is built and kept for its whole life. The single-byte read
 * goes through the array read, so both paths pass through the same cipher.
 */
package qlc.qsm.util.crypto;

import java.io.IOException;
import java.io.InputStream;

import Acme.Crypto.StreamCipher;

/**
 * Decrypts what an EncryptingOutputStream with the same CipherKey wrote,
 * byte for byte as it is read from the underlying stream.
 */
public class DecryptingInputStream extends InputStream
{
    private StreamCipher cipher;
    private InputStream  in;

    public DecryptingInputStream (CipherKey key, InputStream in)
    {
        this.in = in;
        cipher = key.newCipher();
    }

    public int read()
        throws IOException
    {
        byte[] b = new byte[1];

        if (read (b, 0, 1) == -1)
            return -1;

        return b[0] & 0xff;
    }

    public int read (byte[] b, int off, int len)
        throws IOException
    {
        // Only the n bytes actually read are handed to the cipher; on -1 or 0 the buffer is left
        // as it was.
        int n = in.read (b, off, len);

        if (n > 0)
        {
            byte[] encrypted = new byte[n];
            byte[] clear = new byte[n];

            System.arraycopy (b, off, encrypted, 0, n);
            cipher.decrypt (encrypted, clear);
            System.arraycopy (clear, 0, b, off, n);
        }

        return n;
    }

    public int available()
        throws IOException
    {
        return in.available();
    }

    public void close()
        throws IOException
    {
        in.close();
    }
}
