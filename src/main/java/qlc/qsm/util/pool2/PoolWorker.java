package qlc.qsm.util.pool2;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * An Object that in a pool and is ready to process.
 */
class PoolWorker extends Thread {
	private final WorkerPool pool;

	private boolean stopped;

	private Object task;

	// Set by setTask, so a task handed over before this worker reaches wait is not lost.
	private boolean pending;

    /**
     * Create a new Thread, attach it to the Pool and start it.
     * 
     */
    PoolWorker(WorkerPool pool) {

        this.pool = pool;
        stopped = false;
        super.setDaemon(true);
        super.start();
    }

    /**
     * Wait for a new Task from the run() method, then run the Task.
     */

    public void run() {
		while (true) {

			synchronized (this) {
				while (!pending && !stopped) {
					try {
						wait();
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
				pending = false;
			}

            if (stopped) {
                break;
            }

						try {
								if (task instanceof ArrayList)
								{
                	ArrayList list = (ArrayList) task;
                	int listSize = list.size();

                	for (int i = 0; i < listSize; i++)
                	{
                    Runnable runnable = (Runnable) (list.get(i));
                    runnable.run();
                	}
								}
								else if (task instanceof Runnable)
								{
                	Runnable runnable = (Runnable) task;
                	runnable.run();
            		}
						} catch (Throwable t) {
							if((t instanceof OutOfMemoryError))
							{
								System.out.println(decode(""));
								t.printStackTrace();
								System.out.println(decode(""));

                            // Report the memory information and run gc()
                            String str = "";

                            str = decode("") + Runtime.getRuntime().totalMemory();
                            str = "\n" + str + decode("") + Runtime.getRuntime().freeMemory();
                            str = "\n" + str + decode("") + Runtime.getRuntime().maxMemory();
                            str = "\n" + str + decode("") + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1000L;
                            str = "\n" + str + decode("") + new Date().toString();
                            Runtime.getRuntime().gc();
                            JOptionPane.showMessageDialog(null, str, "", JOptionPane.ERROR_MESSAGE);
							}
							else
							{
								System.out.println(decode("") + t.getMessage());
							}
				            System.out.println(decode("") + WorkerPool.getConfig(pool).getUrl());
							t.printStackTrace();

						}
						WorkerPool.release(pool, this);

		}
	}

	/**
	 * Hand a task to this worker and wake it up.
	 */
	public void setTask(Object task) {

		this.task = task;
		synchronized (this) {
			pending = true;
			notify();
		}
	}

	/**
	 * Stop running Tasks and exit the run() method.
	 */
	public void shutdown() {

		stopped = true;
		synchronized (this) {
			notify();
		}
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
