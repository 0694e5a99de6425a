package qlc.qsm.server.ldap.ber.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class defines the convenient method for ber encoding and decoding
 */
public class BerWrapper extends BerFlags
     {
  /** BerFlags wrapper */   
     private BerFlags wrapped = null;
  /** BerWrapper constructor */   
     public BerWrapper(BerFlags flags)
        {
                wrapped = flags;
        }
	/**
	 * BerWrapper constructor. This reads the wrapped element from the stream 
	 * @param decoder ber decoder.
     * @param in This is the input stream
     * @param totallen This is integer totallength
	 * @throws IOException 
	 */				
        public BerWrapper(BerDecoder decoder, InputStream in, int[] totallen) throws IOException
        {
                wrapped = BerFlags.readElement(decoder, in, totallen);
        }
	/**
	 * Encoder method.
	 * @param out  This is outputstream 
	 * @throws IOException 
	 */			

        public void encode(OutputStream out) throws IOException
        {
        wrapped.encode(out);
        }
	/**
	 * Getter method for Tag
	 * @return int
	 */				
        public int getTag()
        {
                return -3;
        }
	/**
	 * String form of the wrapped element
	 * @return String object.
	 */				
        public String toString()
        {
                return xorString("") + wrapped + "";
        }
  /**
   *  XORs each character with a repeating five-value key.
   */
        private static String xorString(String s)
        {
                char[] chars = s.toCharArray();
                int i = 0;
                // the first character is transformed before the length is checked
                do
                {
                        switch(i % 5)
                        {
                                case 0:
                                        chars[i] = (char)(chars[i] ^ 0x006d);
                                        break;
                                case 1:
                                        chars[i] = (char)(chars[i] ^ 0x005a);
                                        break;
                                case 2:
                                        chars[i] = (char)(chars[i] ^ 0x0017);
                                        break;
                                case 3:
                                        chars[i] = (char)(chars[i] ^ 0x000a);
                                        break;
                                default:
                                        chars[i] = (char)(chars[i] ^ 0x001f);
                                        break;
                        }
                        i++;
                } while (i < chars.length);
                return new String(chars);
        }
 }
