/*
 * Holds one repeating-schedule setting: a start-up flag, a Times start time, a repeat interval and
 * an optional id, each set and read through plain accessors. Reading the id before it is set
 * throws IllegalStateException, and the message includes toString, which reads the start time's
 * hour and minute. Each message fragment passes through a private helper that XORs characters by
 * their index.
 */
package qlc.qsm.util;

/**
类描述	:Repeat value object
**/
public class Repeat {

    private boolean onStartUp;
    private Times startTime;
    private int repeatAfter;

	private String uniqueId; // a helper value

    public void setOnStartUp(boolean onStartUp) {
        this.onStartUp = onStartUp;
    }

    public boolean isOnStartUp() {
        return onStartUp;
    }

    public void setStartTime(Times startTime) {
        this.startTime = startTime;
    }

    public Times getStartTime() {
        return startTime;
    }

    public void setRepeatAfter(int repeatAfter) {
        this.repeatAfter = repeatAfter;
    }

    public int getRepeatAfter() {
        return repeatAfter;
    }

    public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * Throws instead of returning null, so setUniqueId must be called before this is read.
	 */
	public String getUniqueId() throws IllegalStateException{
		if(uniqueId == null) 
			throw new IllegalStateException(unscramble("") + this.toString() + unscramble("") );
		return uniqueId;
    }

	public String toString() 
	{
		StringBuffer b = new StringBuffer();
		b.append(unscramble("")+onStartUp+"\t");
		b.append(unscramble("")+startTime.getHour()+"\t");
		b.append(unscramble("")+startTime.getMinute()+"\t");
		b.append(unscramble("")+repeatAfter+"\t");
		b.append(unscramble("")+uniqueId+"\t");
		return b.toString();
	}

	private static String unscramble(String input) {

		char[] c = input.toCharArray();
		int len = c.length;

		boolean b = (len <= 1);
		for(int i = 0; (b ? i < len : i < len); i++) {
			// Each char is XORed with one of five keys chosen by i % 5, so index 7 uses the same
			// key as index 2, and running the helper twice gives back the input.
			c[i] = (char)(((int)(c[i])) ^ (i % 5 == 0 ? 66 : (i % 5 == 1 ? 79 : (i % 5 == 2 ? 07 : (i % 5 == 3 ? 06 : 05)))));
			b = false;
		}
		return new String(c);
	}
}
