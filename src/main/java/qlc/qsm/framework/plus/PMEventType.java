/*
 * Fixed set of three event kinds, each a singleton whose label comes from this class's
 * character-XOR routine when the class loads. The constructor is private, so only these constants
 * can exist, and toString returns the stored label.
 */
package qlc.qsm.framework.plus;

public final class PMEventType 
{
	public final static PMEventType first = new PMEventType( decrypt("") );
	public final static PMEventType second = new PMEventType( decrypt("") );
	public final static PMEventType third  = new PMEventType( decrypt("") );
	private String label;

	public String toString() { return label; }

	private PMEventType(String label) 
	{ this.label = label; }

	// XORs each character with a five-value key cycle; the first character is always decoded
	private static String decrypt(final String str) {
        final char[] buf = str.toCharArray();
        final int len = buf.length;
        int i = 0;
        do {
            int key;
            // The key depends on the position modulo 5, so index 7 uses key 4 and index 5 wraps
            // back to 53.
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 40;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        } while (i < len);

        return new String(buf);
    }
}
