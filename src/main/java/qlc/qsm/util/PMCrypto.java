/*
 * Shifts each letter by 13 and passes the result through ED. decrypt undoes both steps in reverse
 * order, because shifting twice restores every ASCII letter.
 */
package qlc.qsm.util;

public class PMCrypto {

	private static char crypt(int rotate, char ch) {
		if (!Character.isLetter(ch)) return ch;
		int val = ch + rotate;
		// Wraps past the end of the alphabet. For example, n plus 13 is not a letter, so 26 is
		// taken off to give a, and T plus 13 lands on lowercase a, so the second check takes off
		// 26 to give G.
		if (!Character.isLetter((char)val)) {
			val -= 26;
		}//end if
		if (Character.isUpperCase(ch) && Character.isLowerCase((char)val)) {
			val -= 26;
		}
		return (char)val;
		      
	}



  private static String crypt(String str) {
	int rotate = 13;
    String newStr = "";
    for (int counter=0;;counter++) {
		if (counter >= str.length()) break;
		newStr = newStr + (new Character(crypt(rotate, str.charAt(counter)))).toString();
    }//end for
    return newStr;
  }




	public static String encrypt(String str) {		
		return ED.encode(crypt(str).getBytes());
	}//end encrypt

	public static String decrypt(String str) {
		return crypt(new String(ED.decode(str)));
	}//end decrypt



  public static void main(String args[]) {
    //the first argument selects encoding, anything else decodes
    if (args[0].equals("")) {
      args[1] = crypt(args[1]);
      args[1] = ED.encode(args[1].getBytes());
      return;
    }
    args[1] = new String(ED.decode(args[1]));
    args[1] = crypt(args[1]);
  }//end main

}//end class
