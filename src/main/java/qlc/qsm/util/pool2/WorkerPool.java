package qlc.qsm.util.pool2;

import java.util.Date;

/**
 * This WorkerPool provides the ability to grow if the number of threads
 * increases beyond the size of the pool. It can also shrink to a minimum size
 * if the threads are not being used.
 */
public class WorkerPool {
	// The pool.
	private PoolWorker[] entries;

	private PoolSettings config;

	private int total, available, waiting;

	int initialSize, minIdle, maxSize, growStep, shrinkStep;

	{
		total = 0;
		available = 0;
		waiting = 0;
	}

	/**
	 * Create a WorkerPool with the intitial size. Once the pool is
	 * exhausted, the pool will grow in units of growStep, up to a max size of
	 * maxSize. If maxSize is set to -1 there is no limit to the pool size.
	 * Threads will never be increased beyong the max size.
	 */
	public WorkerPool(PoolSettings config) {
		this.config = config;

		loadConfig();

		entries = new PoolWorker[initialSize];

		for (int i = 0; i < initialSize; i++) {
			entries[i] = new PoolWorker(this);
			total++;
			available++;
			System.out.println(decode("") + config.getUrl() + decode("") + available);
		}
	}

	private void loadConfig() {
		initialSize = config.getInitialSize();
		minIdle = config.getMinIdle();
		maxSize = config.getMaxSize();
		growStep = config.getGrowStep();
		shrinkStep = config.getShrinkStep();
	}

	private synchronized PoolWorker takeEntry() {
		available--;
		return entries[available];
	}

	private synchronized void returnEntry(PoolWorker entry) {
		entries[available] = entry;
		available++;
		// Wakes a caller of execute waiting for a free worker.
		if (waiting > 0)
			notify();
	}

	/**
	 * If all threads are currently being used, wait until one becomes
	 * available. If maxSize has been set and the thread pool has grown too
	 * large already, no more threads will be added, but this thread wait in the
	 * queue until one of the other threads is finished so we can use it.
	 */
	public synchronized void execute(Object target) {
		if ((available <= minIdle) && ((maxSize == -1) || (total < maxSize)))
			grow();
		while (available == 0) {
			// Wait until the next thread is available.
			try {
				waiting++;
				wait();
			} catch (InterruptedException ie) {
				System.out.println(decode(""));
			}
			waiting--;
		}
		PoolWorker pw = takeEntry();
		pw.setTask(target);
	}

	/**
	 * Increase the capacity of the thread pool by growStep number of threads,
	 * up to maxSize total threads. If maxSize has been set to -1 there is no
	 * maximum size.
	 */
	private synchronized void grow() {
		if (available > minIdle || maxSize != -1 && total >= maxSize)
			return;

		int newThreads = growStep;

		// Don't grow beyond the maximum size.
		if (maxSize != -1 && maxSize - total < newThreads)
			newThreads = maxSize - total;

		// Increase the size of the array.
		PoolWorker tmp[] = new PoolWorker[total + newThreads];
		System.arraycopy(entries, 0, tmp, newThreads, total);

		// Add the new Threads to the pool.
		for (int i = 0; i < newThreads; ++i)
			tmp[i] = new PoolWorker(this);

		total += newThreads;
		available += newThreads;
		entries = tmp;
	}

	/**
	 * This method is called periodically from the PoolManager to shrink the
	 * pool based on the initialSize and shrinkStep variables.
	 */
	public synchronized void shrink() {
		System.out.println(decode("") + this.config.getUrl() + decode("") + new Date()
				+ decode(""));

		if (this.available < this.shrinkStep + this.initialSize)
			return;

		int extras = this.available - this.initialSize;
		for (int i = 0; i < extras; i++)
			takeEntry().shutdown();

		this.total -= extras;
		// The stopped workers were taken from the top of the idle entries;
		// the remaining idle workers stay at the front of the array.
		PoolWorker tmp[] = new PoolWorker[this.total];
		System.arraycopy(this.entries, 0, tmp, 0, this.total);
		this.entries = tmp;
	}

	public int getAvailableCount() {
		return available;
	}

	public int getInUseCount() {
		return total - available;
	}

	public int getTotalCount() {
		return total;
	}

	static PoolSettings getConfig(WorkerPool pool) {

		return pool.config;
	}

	static void release(WorkerPool pool, PoolWorker pw) {

		pool.returnEntry(pw);
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
