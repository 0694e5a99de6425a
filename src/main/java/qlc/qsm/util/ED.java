package qlc.qsm.util;

public class ED {

  // encode a byte[] into a String
  // adds padding '=' characters when needed
  public static String encode(byte[] buf) {
    StringBuffer result = new StringBuffer();

    // process each 3 byte block and add to the result
    for(int i = 0; i < buf.length; i+=3)
      result.append(encodeBlock(buf,i));

    return result.toString();
  }

  // encode a block of 3 bytes
  // taking a byte[] input and offset in the array
  // support incomplete blocs
  protected static char[] encodeBlock(byte[] buf,int offset) {
    // array to hold the final value of the four encoded chars
    char[] result = new char[4];

    // index of the last byte to encoded in the bloc
    int end = ( (buf.length - offset - 1 ) >= 2 ? 2 : buf.length - offset - 1 );

    // the integer value of the 3 bytes
    int intbuf = 0;
    for(int i = 0; i <= end; i++) {
    	// byte b translated to an unsigned int
    	byte b = buf[offset + i];
      	int unsignedByte = b;
		if(unsignedByte < 0) unsignedByte += 256;
		// add its value to iNTbuf to get the bits of the byte at the position i
		intbuf += unsignedByte << (8*(2-i));
    }

    // calculate the value of the 4 encoded chars
    for(int i = 0; i < 4; i++)
      // take 6 bits starting from 6*(3-i)
      // then convert the int to char then to string
      result[i] = getChar((intbuf >>> (6 * (3-i))) & 0x3F);

    // pad the result is block is not complete
    if(end < 1)
      result[2] = '=';
    if(end < 2)
      result[3] = '=';

    return result;
  }

  // get the char for the int
  protected static char getChar(int i) {
    if(i >= 0 && i <= 25)
      return (char)('A' + i);
    else if(i >= 26 && i <= 51)
      return (char)('a' + (i-26));
    else if(i >= 52 && i <= 61)
      return (char)('0' + (i-52));
    else if(i == 62)
      return '+';
    else if(i == 63)
      return '/';
    else
      return '?';
  }

  // decode String into a byte[]
  // no checking is made for the validity of the
  // String
  public static byte[] decode(String encoded) {
    // number of '=' at the end of the string
    int npad = 0;

    // check padding
    for(int i = encoded.length() - 1 ; true ; i--)
    	if(encoded.charAt(i) == '=') npad++;
    	else break;

    // the result array
    byte[] result = new byte[(encoded.length() * 6 / 8) - npad];

    // the int type buffer
    int intbuf;

    // position in the result array
    int offset = 0;

    // treat each 4 bytes block
    for(int i = 0; i < encoded.length(); i+=4) {
      intbuf = getValue(encoded.charAt(i)) << 18;
      intbuf += getValue(encoded.charAt(i+1)) << 12;
      intbuf += getValue(encoded.charAt(i+2)) << 6;
      intbuf += getValue(encoded.charAt(i+3));

      // complete the result array with the corresponding byte array
      // numbers
      for(int j = 0; j < 3; j++)
      	if(offset + j < result.length)
      		result[offset+j] = (byte)((intbuf >> (8 * (2-j))) & 0x000000FF);
      offset += 3;
    }

   // return byte array
    return result;
  }

  // get the int value of a Base64 String char
  protected static int getValue(char c) {
    if(c >= 'A' && c <= 'Z')
      return c - 'A';
    else if(c >= 'a' && c <= 'z')
      return c - 'a' + 26;
    else if(c >= '0' && c <= '9')
      return c - '0' + 52;
    else if(c == '+')
      return 62;
    else if(c == '/')
      return 63;
    else if(c == '=')
      return 0;
    else
      return -1;
  }
}
