package qlc.qsm.util.crypto;

import Acme.Crypto.Rc4Cipher;
import Acme.Crypto.StreamCipher;

/**
 * The key of the encrypted configuration file (config.WriteConfiguration
 * writes it, config.QSMConfiguration reads it back). The cipher is the RC4
 * of Acme.Crypto, as license.CipherUtil uses it; each stream takes a fresh
 * cipher, so every file starts at the beginning of the key stream.
 */
public class CipherKey
{
    private String key;

    public CipherKey (String key)
    {
        this.key = key;
    }

    StreamCipher newCipher()
    {
        return new Rc4Cipher (key);
    }
}
