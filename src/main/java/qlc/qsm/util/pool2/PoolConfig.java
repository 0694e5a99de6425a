/*
 * Holds the checked sizing settings of one worker pool, keyed by its URL, which WorkerPool reads
 * through PoolSettings. Both constructors run init, which sets every field or throws an Exception,
 * so a built config never keeps the field defaults. The seven-argument constructor also changes
 * the static check interval.
 */
package qlc.qsm.util.pool2;

public final class PoolConfig implements PoolSettings {

	/**
	 * Interval in seconds between the pool manager's shrink checks.
	 */
	public static int checkIntervalSeconds = 600;

	private String url;

	private int initialSize = 10;

	private int minIdle = 5;

	/**
	 * -1 stands for no upper limit, and WorkerPool tests for exactly this value.
	 */
	private int maxSize = -1;

	private int growStep = 5;

	private int shrinkStep = 5;

	public PoolConfig(String url, int initSize, int mIdle, int maxSize,
			int gStep, int sStep) throws Exception {

		this.init(url, initSize, mIdle, maxSize, gStep, sStep);
	}

	public PoolConfig(String url, int initSize, int mIdle, int maxSize,
			int gStep, int sStep, int iSeconds) throws Exception {

		// Zero or less keeps the current interval. A positive value replaces it for every pool, so
		// the last one given wins.
		if (iSeconds > 0) {
			checkIntervalSeconds = iSeconds;
		}

		this.init(url, initSize, mIdle, maxSize, gStep, sStep);
	}

	public String getUrl() {
		return this.url;
	}

	public int getInitialSize() {
		return initialSize;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public int getGrowStep() {
		return growStep;
	}

	public int getShrinkStep() {
		return shrinkStep;
	}

	private void init(String url, int initSize, int mIdle, int mSize, int gStep,
			int sStep) throws Exception {

		this.url = url;

		if (initSize > 0) {
			initialSize = initSize;
		} else {
			throw new Exception(decode(""));
		}

		if (mIdle > 0) {
			minIdle = mIdle;
		} else {
			throw new Exception(decode(""));
		}

		//
		// If u didn't set the max number of threads
		// we assume no limit; a set limit must exceed the initial size
		//
		if (mSize <= 0) {
			maxSize = -1; // no limit
		} else if (mSize > initSize) {
			// The max must be strictly greater: with initSize 10, a max of 10 throws and 11 is
			// accepted.
			maxSize = mSize;
		} else {
			throw new Exception(decode(""));
		}

		if (gStep > 0) {
			growStep = gStep;
		} else {
			throw new Exception(decode(""));
		}

		if (sStep > 0) {
			shrinkStep = sStep;
		} else {
			throw new Exception(decode(""));
		}

	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		// Each char is XORed with one of five keys chosen by its index mod 5, so applying the
		// method twice restores the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
