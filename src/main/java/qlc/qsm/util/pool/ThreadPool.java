package qlc.qsm.util.pool;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * This will do all the operation and maintenances of THREAD and POOL Handling
 */
public class ThreadPool {

	/**
	 * Stack of workers: indices below avail_cnt always hold idle workers, and busy workers sit
	 * above them until push writes them back.
	 */
	private WorkerThread tArray[];
	private PoolConfiguration pConfig;
	private int total_cnt = 0;
	private int avail_cnt = 0;
	private int runThreadWait = 0;
	int initPoolSize;
	int minPoolSize;
	int maxPoolSize;
	int capacityIncrement;
	int capacityDecrement;
	int shrinkTime;

	/**
	 * Constructor
	 * 
	 * This will take a POOL configuration and set up the POOL as the
	 * configuration says...
	 * 
	 */
	public ThreadPool(PoolConfiguration poolConfiguration) {
		pConfig = poolConfiguration;
		getParams();
		tArray = new WorkerThread[initPoolSize];

		/*
		 * Initializing the POOL
		 */
		for (int i = 0; i < initPoolSize; i++) {
			tArray[i] = new WorkerThread(this);
			total_cnt++;
			avail_cnt++;
			System.out.println("[ThreadPool"+pConfig.getName()+"] avail_cnt=="+avail_cnt);
		}
	}

	/**
	 * This will get the POOL parameters with the helps of pConfig object.
	 */
	private void getParams() {
		initPoolSize = pConfig.getInitPoolSize();
		minPoolSize = pConfig.getMinPoolSize();
		maxPoolSize = pConfig.getMaxPoolSize();
		capacityIncrement = pConfig.getCapacityIncrement();
		capacityDecrement = pConfig.getCapacityDecrement();
	}

	/** Pop a Thread From the Pool */
	private synchronized WorkerThread pop() {
		// Takes the idle worker at the top of the stack, so avail_cnt must be above zero when this
		// is called.
		avail_cnt--;
		return tArray[avail_cnt];
	}

	/** Push A Thread to the Pool */
	private synchronized void push(WorkerThread wt) {
		// Writes into the slot just above the current idle workers, which puts the returning
		// worker back on top of the stack, and wakes a caller waiting for a worker.
		tArray[avail_cnt] = wt;
		avail_cnt++;
		if (runThreadWait > 0)
			notify();
	}

	/**
	 * This will Execute any substance or a worker runnable and this is basically
	 * the fasad...
	 * 
	 * @param clientRunnable
	 *            is any substance other worker that need to run
	 *            OBJECT/ArrayList/RUNNABLE;
	 */
	public synchronized void runThread(Object clientRunnable) {

		// increase the THREAD-POOL Size if needed
		if (avail_cnt <= minPoolSize
				&& (maxPoolSize == -1 || total_cnt < maxPoolSize)) {
			increaseThread();
		}

		// ask the thread to wait for a processing thread
		// - if no more threads are available
		while (avail_cnt == 0) {
			try {
				runThreadWait++;
				// Blocks until push returns a worker and notifies.
				wait();
			} catch (InterruptedException ie) {
				System.out
						.println("THREADPooL :*****THREAD POOL Exception: Interrupted exception occured in TPool");

			}
			runThreadWait--;
		}

		// real worker by a worker from the prepared POOL
		pop().doWork(clientRunnable);
	}

	/**
	 * This will increase the THREAD count in the POOL
	 * 
	 */
	private synchronized void increaseThread() {
		if (avail_cnt <= minPoolSize) {
			if (maxPoolSize == -1 || total_cnt < maxPoolSize) {
				int actIncSize = capacityIncrement;
				// Clamps the growth to the remaining room. For example, max 12, total 10 and
				// increment 5 adds only 2.
				if (maxPoolSize != -1
						&& (maxPoolSize - total_cnt) < capacityIncrement)
					actIncSize = maxPoolSize - total_cnt;
				WorkerThread nArray[] = new WorkerThread[total_cnt
						+ actIncSize];
				// Old workers move up by actIncSize and new idle workers fill indices 0 to
				// actIncSize-1, so the idle-below-busy order holds. For example, with total 10,
				// avail 5 and increment 5, old idle workers go to 5-9, busy ones to 10-14, and
				// avail becomes 10.
				System.arraycopy(tArray, 0, nArray, actIncSize, total_cnt);
				for (int i = 0; i < actIncSize; i++) {
					nArray[i] = new WorkerThread(this);
				}
				total_cnt += actIncSize;
				avail_cnt += actIncSize;
				tArray = nArray;
			}
		}
	}

	/**
	 * This will adjust the POOL properly in every HOUSEKEEPING
	 * <p>
	 * Shrinks the pool back to the init pool size when enough threads are idle
	 * 
	 * <pre>
	 *    &lt;inline&gt;
	 *    ___________         _______________           _______________
	 *   |           |       |               |         |               |
	 *   | min Pool  |&lt; x &lt;| init Pool Size |&lt;---&gt;| Max Pool Size |  -1:= unlimited     
	 *   |___________|       |_______________|         |_______________|
	 *    &lt;/inline&gt;
	 * </pre>
	 */
	public synchronized void doHouseKeeping() {
		System.out.println("[ThreadPool"+pConfig.getName()+" date="+new Date()+"] doHouseKeeping is been called");
		// Shrinks only once idle workers reach init plus decrement. For example, init 10 and
		// decrement 5 needs 15 idle, and 17 idle kills 7 to leave 10.
		int zImmunePoolSize = initPoolSize + capacityDecrement;
		int actDecSize;

		if (avail_cnt >= zImmunePoolSize) {
			actDecSize = avail_cnt - initPoolSize;
			for (int i = 0; i < actDecSize; i++) {
				pop().kill();
			}

			total_cnt -= actDecSize;
			WorkerThread nArray[] = new WorkerThread[total_cnt];
			// The killed workers were popped from the top of the idle ones, so the live idle
			// workers stay at the front.
			System.arraycopy(tArray, 0, nArray, 0, total_cnt);
			tArray = nArray;
		}
	}

	/**
	 * This inner class is the WORKER THREAD.
	 */
	static class WorkerThread extends Thread {
		private boolean kill = false;

		// Set by doWork, so a job handed over before this worker reaches wait is not lost.
		private boolean pending = false;

		private Object client;

		private final ThreadPool parent;

		WorkerThread(ThreadPool parent) {
			this.parent = parent;
			// Daemon, so idle workers never keep the VM alive; the worker starts at once and
			// blocks in wait.
			super.setDaemon(true);
			super.start();

		}

		public void run() {

			int i, size;
			while (true) {
				synchronized (this) {
					while (!pending && !kill) {
						try {
							// Woken by doWork with a job or by kill.
							wait();
						} catch (InterruptedException iex) {
							iex.printStackTrace();
						}
					}
					pending = false;
				}
				if (kill) {
					return;
				}

				/*
				 * This is the main WORKER THREAD
				 */
				try {

					// An ArrayList runs each element as a Runnable in list order; any other
					// non-Runnable client is ignored.
					if (client instanceof ArrayList) {
						ArrayList execJobList = (ArrayList) client;

						size = execJobList.size();
						for (i = 0; i < size; i++) {
							((Runnable) execJobList.get(i)).run();
						}

					} else if (client instanceof Runnable) {
						((Runnable) client).run();
					}

				} catch (Throwable e) {
					if (e instanceof OutOfMemoryError) {
						System.out
								.println("CAUTION >> - Memory is LOW --\n ERROR SOURCE - ThreadPool \n ERROR Report ");
						e.printStackTrace();
						System.out.println("CAUTION <<");
						String msg = "Total Memory "
								+ Runtime.getRuntime().totalMemory();
						msg = "\n" + msg + "Free Memory "
								+ Runtime.getRuntime().freeMemory();
						msg = "\n" + msg + "Max Memory " + Runtime.getRuntime().maxMemory();
						msg = "\n" + msg + "Used Memory "
								+ (Runtime.getRuntime().totalMemory() - Runtime
										.getRuntime().freeMemory()) / 1000L;
						msg = "\n" + msg + "Time Stamp " + new Date().toString();
						Runtime.getRuntime().gc();

						JOptionPane.showMessageDialog(null, msg, "", JOptionPane.ERROR_MESSAGE);
					} else {
						System.out.println("ERROR - " + e.getMessage());
					}
					System.out.println("ThreadPool name ==" + parent.pConfig.getName());
					e.printStackTrace();
				}
				// Runs after every job, failed or not, so the worker is reused.
				parent.push(this);
			}
		}

		public void doWork(Object clientRunnable) {
			client = clientRunnable;
			synchronized (this) {
				pending = true;
				notify();
			}

		}

		public void kill() {
			kill = true;
			synchronized (this) {
				notify();

			}
		}
	}

	public int getInUseCount() {
		return total_cnt - avail_cnt;
	}

	public int getNotInUseCount() {
		return avail_cnt;
	}

	public int getTotalCount() {
		return total_cnt;
	}
}
