package qlc.qsm.license;

import qlc.qsm.server.ldap.ber.codec.BerFlags;

class StringScrambler
{

    String input;
    public static boolean toggle = false;

    public StringScrambler(String input)
    {
        this.input = null;
        this.input = input;
    }

    public String transformText(int grain)
    {
        boolean reverseFlag = CipherUtil.reverseFlag;
        int len = input.length();
        byte outBuf[] = new byte[len];
        byte bytes[] = input.getBytes();
        int i = 0;
        // with the reverse flag set, the first byte is handled before any bound check
        boolean b = !reverseFlag;
        while(true){
            if (b && i >= len)
                return new String(bytes);
            int c = bytes[i] + len;
            if(!reverseFlag) {
                if(c > 122)
                    c = (c + 65) - 122;
                else if(c < 32)
                    c = 90 - c;
            } else if(c < 122) {
                c = 90 - c;
            }
            bytes[i] = (byte)c;
            i += 1;
            b = true;
        }
    }

  /**
   * Builds the key from the k-th character of the k-th of twelve decoded strings.
   *
   * @return  The key.
   */
    public String buildKey(){
        boolean tamperFlag = LicenseException.tamperFlag;
        int i = CipherUtil.reverseFlag ? 1 : 0;
        int len = input.length();
        byte outBuf[] = new byte[len];
        byte bytes[] = input.getBytes();
        byte b = 0;
        int j = 0;
        // the first bound check is skipped when only the reverse flag is set,
        // and made against i instead of j when the tamper flag is set
        boolean skipCheck = false;
        int bound = j;
        if(!tamperFlag) {
            if(i != 0) {
                toggle = !toggle;
                skipCheck = true;
            }
        } else bound = i;
        while(true){
            if (!skipCheck && bound >= len) {
                String[] ra = new String[12];
                ra[0] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[1] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[2] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[3] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[4] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[5] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[6] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[7] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[8] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[9] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[10] = new String(xorDecodeThree(xorDecodeFour("")));
                ra[11] = new String(xorDecodeThree(xorDecodeFour("")));
                char[] ca = new char[12];
                b = 0;
                if (!tamperFlag && i == 0)
                {
                    for (int k = 0; k < 12; k++)
                        ca[k] = ra[k].charAt(k);
                    String key = new String(ca);
                    if(tamperFlag)
                        BerFlags.guardFlag = !BerFlags.guardFlag;
                    return key;
                }
            } else {
                b = bytes[j];
            }
            skipCheck = false;
            boolean store = true;
            int c = (int)b + len;
            if(i == 0) {
                if(c > 122) {
                    c = (c + 65) - 122;
                    if(tamperFlag)
                        store = false;
                } else if(!tamperFlag && c < 32) {
                    c = 90 - c;
                }
            } else if(c < 122) {
                c = 90 - c;
            }
            if(store)
                bytes[j] = (byte)c;
            j++;
            bound = j;
        }
    }

  private static String xorDecodeThree(String s){
    boolean tamperFlag = LicenseException.tamperFlag;
    char[] ca = s.toCharArray();
    int n = ca.length;
    int i = 0;
    // with the flag set, non-empty text comes back unchanged
    if(tamperFlag && n >= 1)
        return new String(ca);
    do {
      ca[i] = (char)(ca[i] ^ (i%5==0 ? '\u0011' : (i%5==1 ? '0' : (i%5==2 ? '\u0002' : (i%5==3 ? '3' : 'x')))));
      i += 1;
    } while(i < n);
    return new String(ca);
  }

  private static String xorDecodeFour(String s){
    char[] ca = s.toCharArray();
    int n = ca.length;
    int i = 0;
    do {
      ca[i] = (char)(ca[i] ^ (i%5==0 ? '\\' : (i%5==1 ? '\u000C' : (i%5==2 ? 'A' : (i%5==3 ? 'o' : '<')))));
      i += 1;
    } while(i < n);
    return new String(ca);
  }
}
