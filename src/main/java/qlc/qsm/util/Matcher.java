package qlc.qsm.util;

public class Matcher {

	public Matcher() {
		
	}
	/**check whether <i>mystr</i> matches the given 
	 * pattern <i>patStr</i> ...
	 * Here it supports the Standard pattern matching 
	 * characters <i>*</i> and <i>?</i>, and <i>|</i>
	 * separates alternative patterns
	 * @param pattern A pattern string for defined as  
	 * matching while const <i>trap variable</i>, can support char <i>?</i>
	 * represent any character once and <i>*</i> represent any 
	 * character or empty string 
	 * @param text A string of match pattern
	 * @return boolean     returns true if mystr matches pattern  
	 */
	public boolean match(String pattern,String text){
        
        	//convert the strings to upper case for case-independent matching
        	String patStr = pattern.toUpperCase();
		String mystr = text.toUpperCase();
		int patStartPos = 0;
		while (true) {
			int myStartPos = 0;
			while (true) {
				boolean strEnd = myStartPos >= mystr.length();
				boolean patEnd = patStartPos >= patStr.length() || '|' == patStr.charAt(patStartPos);
				if (strEnd && patEnd) return true;
				//a star matches the empty rest of the string, the pattern after it must match too
				if (strEnd && '*' == patStr.charAt(patStartPos)) { patStartPos++; continue; }
				if (strEnd || patEnd) break;
				char patChar = patStr.charAt(patStartPos);
				if ('*' == patChar) {
					patStartPos++;
					//recursively compare the remainder of the using the rest of this alternative, start by 
					//matching the entire remaining part of the string, shortening it 1 character at a time
					int altEnd = patStr.indexOf('|', patStartPos);
					String rest = patStr.substring(patStartPos, altEnd == -1 ? patStr.length() : altEnd);
					for (int j = mystr.length(); j >= myStartPos; j--) {
						if (match(rest, mystr.substring(j))) return true;
					}
					break;
				}
				if ('?' != patChar && patChar != mystr.charAt(myStartPos)) break;
				patStartPos++;
				myStartPos++;
			}
			//no match, continue with the next alternative after '|'
			patStartPos = patStr.indexOf('|', patStartPos);
			if (patStartPos == -1) return false;
			patStartPos++;
		}
	}
}
