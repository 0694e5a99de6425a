package qlc.qsm.util;

/**
 * Utility class for base64 encoding and decoding algorithms.
 * <p>
 * This class provides methods for encoding and decoding
 * binary arrays as base64 encoded character arrays. The
 * base 64 algorithm is triplet oriented and the base64 encoded
 * array is 4/3 the size of the original array after the encoding
 * process. The decoding process is byte oriented and the decoded
 * array is 3/4 the size of the original array after the decoding
 * process.
 * <p>
 * Two main methods ( <code>encode</code> and <code>decode</code> )
 * implement the encoding and decoding algorithms.
 * <p>
 */
public class Base64 {
  private static char encodeTable[] = decryptString("").toCharArray();
   /**
    * Maps an ASCII code to its 6-bit value, or -1 for
    * characters outside the base64 alphabet.
    */
   private static byte decodeTable[];
   static {
	decodeTable = new byte[256];
	for (int j=0; j<256; j++) decodeTable[j]=-1;
	for (int l=65; l<=90; l++) decodeTable[l]= (byte)(l-65);
	for (int m=97; m<=122; m++) decodeTable[m]= (byte)(26+m-97);
	for (int n=48; n<=57; n++) decodeTable[n]= (byte)(52+n-48);
	decodeTable[43]= 62;
	decodeTable[47]= 63;
	}
   /**
    * Encode the specified byte array into a char array
    * @param data the binary data to encode
    * @return the encoded array containing ascii text
    *         that can be transmitted
    */
   public static char[] encode(byte[] data) {
      char[] out = new char[((data.length + 2) / 3) * 4];
      //
      // 3 bytes encode to 4 chars.  Output is always a
      // multiple of 4 characters.
      //
      for (int i=0, index=0; i<data.length; i+=3, index+=4) {
         boolean quad = false;
         boolean trip = false;
         int val = (0xFF & (int) data[i]);
         val <<= 8;
         if ((i+1) < data.length) {
            val |= (0xFF & (int) data[i+1]);
            trip = true;
         }
         val <<= 8;
         if ((i+2) < data.length) {
            val |= (0xFF & (int) data[i+2]);
            quad = true;
         }
         out[index+3] = encodeTable[(quad? (val & 0x3F): 0x40)];
         val >>= 6;
         out[index+2] = encodeTable[(trip? (val & 0x3F): 0x40)];
         val >>= 6;
         out[index+1] = encodeTable[val & 0x3F];
         val >>= 6;
         out[index+0] = encodeTable[val & 0x3F];
      }
      return out;
   }
   /**
    * Decode the specified char array into a byte array
    * @param encodedData an array containing encoded ascii
    *        character data
    * @return a byte array of decoded binary data
    */
   public static byte[] decode(char[] encodedData) {
      int outputLength = encodedData.length;
      int pads = 0; // '=' characters, wherever line breaks or spaces put them
      for (int i=0;i<encodedData.length;i++) {
         // Characters outside the alphabet, other than '=', are not counted
         if ((decodeTable[encodedData[i] & 0xFF] < 0) && (encodedData[i] != 0x3D))
            outputLength--;
         if (encodedData[i] == 0x3D)
            pads++;
			}
	  int len = (((outputLength + 3) / 4) * 3);
	  if (pads > 0)
	     len--;
	  if (pads > 1)
	     len--;
      byte[] out = new byte[len];
      int shift = 0; // # of excess bits stored in accum
      int accum = 0; // excess bits
      int index = 0;
      for (int i=0; i<encodedData.length; i++) {
         int value = decodeTable[ 0xFF & encodedData[i] ];
         //
         // Ignore anything that won't map to a byte
         //
        if (0 > value) continue;
         accum <<= 6;
         shift += 6;
         accum |= value;
         if (shift >= 8) {
            shift -= 8;
            value = (accum >> shift) & 0xFF;
            out[index++] = (byte) value;
         }
      }
      if (index != out.length) {
         throw new Error(decryptString("") + index + decryptString("") + out.length + "");
      }
      return out;
   }
private static String decryptString(String input) {
		char ch[] = input.toCharArray();
		int t = 0;
		int ch_len = ch.length;
		// XOR each char with a key that repeats every five positions
		do {
			ch[t] ^= ((t % 5) == 0)? 0x13:(((t % 5)==1)? 0x75:(((t % 5)==2)? 0x22:(((t % 5)==3)? 0x4a: 0x16)));
			t++;
		} while (t < ch_len);
		String tmp = new String(ch);
		return tmp;
	}
}
