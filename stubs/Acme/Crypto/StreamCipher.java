/*
 * Stand-in for Acme.Crypto.StreamCipher, which no package registry serves: written for the
 * project's callers (qlc.qsm.license.CipherUtil), with only the members they call.
 */
package Acme.Crypto;

public abstract class StreamCipher
{
    /** Encrypts clearText into cipherText (same length). */
    public abstract void encrypt(byte[] clearText, byte[] cipherText);

    /** Decrypts cipherText into clearText (same length). */
    public abstract void decrypt(byte[] cipherText, byte[] clearText);
}
