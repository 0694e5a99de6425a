package qlc.qsm.util;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Unix crypt(3), as <code>Utils.encrypt</code> calls it: hands on to the
 * UnixCrypt of Commons Codec.
 */
public final class JCrypt
{
    /**
     * Returns the crypt(3) form of <code>original</code> under the two
     * character <code>salt</code>.
     */
    public static String crypt (String salt, String original)
    {
	return UnixCrypt.crypt (original, salt);
    }
}
