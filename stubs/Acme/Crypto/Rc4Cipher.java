/*
 * Stand-in for Acme.Crypto.Rc4Cipher, which no package registry serves: the RC4 stream cipher,
 * written for the project's callers (qlc.qsm.license.CipherUtil), keyed by the bytes of a string.
 */
package Acme.Crypto;

public class Rc4Cipher extends StreamCipher
{
    private final int[] state = new int[256];
    private int x;
    private int y;

    public Rc4Cipher(String key)
    {
        byte[] keyBytes = key.getBytes();
        for (int i = 0; i < 256; i++)
            state[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + state[i] + (keyBytes[i % keyBytes.length] & 0xff)) & 0xff;
            int swap = state[i];
            state[i] = state[j];
            state[j] = swap;
        }
    }

    public void encrypt(byte[] clearText, byte[] cipherText)
    {
        for (int i = 0; i < clearText.length; i++) {
            x = (x + 1) & 0xff;
            y = (y + state[x]) & 0xff;
            int swap = state[x];
            state[x] = state[y];
            state[y] = swap;
            cipherText[i] = (byte) (clearText[i] ^ state[(state[x] + state[y]) & 0xff]);
        }
    }

    public void decrypt(byte[] cipherText, byte[] clearText)
    {
        encrypt(cipherText, clearText);
    }
}
