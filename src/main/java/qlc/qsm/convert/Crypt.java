/*
 * Encrypt and Decrypt each parse the key as a decimal int. They return a fixed fallback string
 * when parsing fails or the key lies outside 2 to 20, and otherwise return the text unchanged. A
 * rail-fence transposition routine and a string decoder with this class's own masks sit beside
 * them. The parsed key is kept in a field that each call overwrites.
 */
package qlc.qsm.convert;

public class Crypt {

    private int key;
    private String fallback = decodeText("");

    public String Encrypt(String text, String key) {
        try {
            this.key = Integer.parseInt(key);
        }
        catch (NumberFormatException ne) {
            return fallback;
        }

        // For example, key "5" returns the text as given, while "1", "21" or "abc" return
        // fallback.
        if (this.key>=2 && this.key<=20)
            return text;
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
            return text;
        else
            return fallback;
    }

    // Rail-fence transposition over "key" rails
    private String EncryptDecrypt(String text, int key, boolean encrypt) {
        // j is the length of one zigzag cycle; with 3 rails it is 4, so rail 0 takes indices 0 and
        // 4 while rail 1 takes 1, 3, 5 and 7. Decryption reads text in order through next and
        // writes each char back at the index encryption took it from.
        int longeur = text.length();
        StringBuffer buffer = new StringBuffer();
        int next = 0;
        // decryption writes into a blank buffer of the same length
        if (!encrypt) {
            for (int it = 0; it < longeur; it++)
                buffer.append(' ');
        }
        int j = 2 * key - 2;
        // first rail
        for (int it = 0; it < longeur; it += j) {
            if (encrypt)
                buffer.append(text.charAt(it));
            else
                buffer.setCharAt(it, text.charAt(next++));
        }
        // middle rails
        for (int k = 1; k < key - 1; k++) {
            // The bound goes one cycle past the last full one so that the it - k position of a
            // trailing partial cycle is still visited; it - k > 0 skips index 0, which belongs to
            // rail 0.
            for (int it = 0; it <= longeur / j * j + j; it += j) {
                if (it - k > 0 && it - k < longeur) {
                    if (encrypt)
                        buffer.append(text.charAt(it - k));
                    else
                        buffer.setCharAt(it - k, text.charAt(next++));
                }
                if (it + k < longeur) {
                    if (encrypt)
                        buffer.append(text.charAt(it + k));
                    else
                        buffer.setCharAt(it + k, text.charAt(next++));
                }
            }
        }
        // last rail
        for (int it = key - 1; it < longeur; it += j) {
            if (encrypt)
                buffer.append(text.charAt(it));
            else
                buffer.setCharAt(it, text.charAt(next++));
        }
        return new String(buffer);
    }

    // XOR-decodes an obfuscated string literal with a five-value rolling mask
    private static String decodeText(String text) {
        // Same XOR scheme as in Converter but with this class's own five masks; for example, index
        // 3 uses 16.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 110;
                break;
            case 1:
                mask = 121;
                break;
            case 2:
                mask = 50;
                break;
            case 3:
                mask = 16;
                break;
            default:
                mask = 36;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < length);
        return new String(chars);
    }

}
