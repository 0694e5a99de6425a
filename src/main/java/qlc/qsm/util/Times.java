/*
 * Parses an hour and minute from a text time and keeps the original text for toString. The
 * constructor splits the text into exactly two tokens, parses each as an int and checks that the
 * hour is 0 to 23 and the minute 0 to 59. Any failure, including NumberFormatException, is
 * rethrown as a plain Exception carrying only the message. equals compares hour and minute and
 * ignores the stored text. A uniqueId can be attached and must be set before it is read. main
 * builds several sample times and prints each failure when debug output is on.
 */
package qlc.qsm.util;

import java.util.StringTokenizer;

import qlc.qsm.log.Logger;

/**
 * <p>Class description : A value object for time.</p>
 **/
public class Times {

    private int hour;
    private int minute;

	private String text;
	private String uniqueId; // a helper value

    public Times(String timeStr) throws Exception {
		// Fields start at -1, but a failed parse throws, so no half-built instance leaves the
		// constructor.
		this.hour = -1;
		this.minute = -1;
		this.text = timeStr;

		try
		{
			// parse time string
			StringTokenizer st = new StringTokenizer(timeStr, "");
			// Exactly two tokens are required; a count of one or three fails here before any
			// number is parsed.
			if(st.countTokens() != 2)
				throw new Exception(unscramble("") + timeStr);

 			String hour = st.nextToken();
			String minute = st.nextToken();

			// check conditions
			int h = Integer.parseInt(hour);
			if(h > 23 || h < 0)
				throw new Exception(unscramble(""));

			int m = Integer.parseInt(minute);
			if(m > 59 || m < 0)
				throw new Exception(unscramble(""));

			this.hour = h;
			this.minute = m;
		}
		catch(Exception ex)
		{
			// Rethrowing with only the message drops the original exception type and stack trace.
			throw new Exception(ex.getMessage());
		}
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

	public String toString()
	{
		return text;
	}

    public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getUniqueId() throws IllegalStateException{
		if(uniqueId == null) 
			throw new IllegalStateException(unscramble("") + this.toString() + unscramble("") );
		return uniqueId;
    }


	/**
	 * Two times are equal when hour and minute match, even if their texts differ.
	 */
	public boolean equals(Object o)
	{
		Times t = (Times)o;
		if(this.getHour() == t.getHour() && this.getMinute() == t.getMinute())
			return true;

		return false;
	}

	public static void main(String args[])
	{
		int mode = Utils.modeFlag;
		try
		{
			new Times(unscramble(""));
		}
		catch(Exception ex)
		{
			// Each sample runs in its own try block, so one failure does not stop the later
			// samples.
			if(Logger.debugOut) System.out.println(unscramble("") + ex);
		}

		try
		{
			new Times(unscramble(""));
		}
		catch(Exception ex)
		{
			if(Logger.debugOut) System.out.println(unscramble("") + ex);
		}

		try
		{
			new Times(unscramble(""));
		}
		catch(Exception ex)
		{
			if(Logger.debugOut) System.out.println(unscramble("") + ex);
		}

		try
		{
			new Times(unscramble(""));
		}
		catch(Exception ex)
		{
			if(Logger.debugOut) System.out.println(unscramble("") + ex);
		}

		try
		{
			new Times(unscramble(""));
		}
		catch(Exception ex)
		{
			if(Logger.debugOut) System.out.println(unscramble("") + ex);
		}

		try
		{
			new Times(unscramble(""));
		}
		catch(Exception ex)
		{
			if(Logger.debugOut) System.out.println(unscramble("") + ex);
		}

		try
		{
			new Times(unscramble(""));
		}
		catch(Exception ex)
		{
			if(Logger.debugOut) System.out.println(unscramble("") + ex);
		}
	}

	private static String unscramble(String input) {

		char[] c = input.toCharArray();
		int len = c.length;

		boolean b = (len <= 1);
		for(int i = 0; (b ? i < len : i < len); i++) {
			// Uses the same index-keyed XOR as the other helpers, with its own five keys chosen by
			// i % 5.
			c[i] = (char)(((int)(c[i])) ^ (i % 5 == 0 ? 11 : (i % 5 == 1 ? 19 : (i % 5 == 2 ? 68 : (i % 5 == 3 ? 77 : 32)))));
			b = false;
		}
		return new String(c);
	}
}
