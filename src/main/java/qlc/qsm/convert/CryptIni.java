/*
 * Encrypt and Decrypt parse the key as a decimal int and, for 2 to 20 rails, run one shared
 * rail-fence transposition in the matching direction, so Decrypt undoes Encrypt. A non-numeric or
 * out-of-range key returns a fixed fallback string instead. The class also holds the static flag
 * that Converter reads to choose window titles and the conversion class. Each call overwrites the
 * key field.
 */
package qlc.qsm.convert;

public class CryptIni {

    private int key;
    private String fallback = decodeText("");
    /**
     * Static and not assigned in this class, so it stays 0 unless other code sets it.
     */
    public static int flag;

    public String Encrypt(String text, String key) {
        try {
            this.key = Integer.parseInt(key);
        }
        catch (NumberFormatException ne) {
            return fallback;
        }

        if (this.key>=2 && this.key<=20)
            return EncryptDecrypt(text,this.key, true);
        else
            return fallback;
    }

    public String Decrypt(String text, String key) {
        try {
            this.key = Integer.parseInt(key);
        }
        catch (NumberFormatException ne) {
            return fallback;
        }

        if (this.key>=2 && this.key<=20)
            return EncryptDecrypt(text,this.key, false);
        else
            return fallback;
    }

    // Rail-fence transposition over "key" rails
    private String EncryptDecrypt(String text, int key, boolean encrypt) {
        // Traced with key 3 on ABCDEFG: pas is 4, rail 0 gives A E, rail 1 gives B D F, and the
        // last rail, starting at key - 1 = 2, gives C G. Encryption returns AEBDFCG, and
        // decrypting AEBDFCG visits the same indices and puts each char back.
        int lgr = text.length();
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        // decryption writes into a blank buffer of the same length
        if (!encrypt) {
            for (int col = 0; col < lgr; col++)
                buffer.append(' ');
        }
        int pas = 2 * key - 2;
        // first rail
        for (int col = 0; col < lgr; col += pas) {
            if (encrypt)
                buffer.append(text.charAt(col));
            else
                buffer.setCharAt(col, text.charAt(i++));
        }
        // middle rails
        for (int ligne = 1; ligne < key - 1; ligne++) {
            // For key 3 and length 7, col runs 0, 4, 8; the step past 7 / 4 * 4 = 4 reaches col 8,
            // whose col - 1 = 7 is out of range here but is needed for a length of 8.
            for (int col = 0; col <= lgr / pas * pas + pas; col += pas) {
                if (col - ligne > 0 && col - ligne < lgr) {
                    if (encrypt)
                        buffer.append(text.charAt(col - ligne));
                    else
                        buffer.setCharAt(col - ligne, text.charAt(i++));
                }
                if (col + ligne < lgr) {
                    if (encrypt)
                        buffer.append(text.charAt(col + ligne));
                    else
                        buffer.setCharAt(col + ligne, text.charAt(i++));
                }
            }
        }
        // last rail
        for (int col = key - 1; col < lgr; col += pas) {
            if (encrypt)
                buffer.append(text.charAt(col));
            else
                buffer.setCharAt(col, text.charAt(i++));
        }
        return new String(buffer);
    }

    // XOR-decodes an obfuscated string literal with a five-value rolling mask
    private static String decodeText(String text) {
        // Index 4 and every fifth index after it are XORed with 72; the other indices cycle
        // through 43, 114, 104 and 116.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 43;
                break;
            case 1:
                mask = 114;
                break;
            case 2:
                mask = 104;
                break;
            case 3:
                mask = 116;
                break;
            default:
                mask = 72;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < length);
        return new String(chars);
    }

}
