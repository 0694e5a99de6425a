/*
 * Keeps registered PoolConfigs and created WorkerPools, each in a table keyed by URL. getPool
 * returns the pool for a URL, building it through createPool from the registered config when none
 * exists yet. The first creation starts a daemon thread that calls shrink on every pool and then
 * sleeps, until interrupted.
 */
package qlc.qsm.util.pool2;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import qlc.qsm.log.Logger;

public class PoolManager implements Runnable {
	private static PoolManager instance;

	private Hashtable pools; // URL -> WorkerPool

	/**
	 * Save the original configuration settings
	 */
	private Hashtable configs; // URL -> PoolConfig

	private Thread thread;

	public PoolManager() {
		pools = new Hashtable();
		configs = new Hashtable();
	}

	public static PoolManager getInstance() {
		if (instance == null) {
			instance = new PoolManager();
		}

		return instance;
	}

	public void register(PoolConfig poolconfig) {

		// A later config with an already registered URL is ignored, so the first registration
		// stays.
		if (!configs.containsKey(poolconfig.getUrl())) {
			configs.put(poolconfig.getUrl(), poolconfig);

			if(Logger.debugOut)System.out.println(decode("") + poolconfig.getUrl());
		}
	}

	public synchronized WorkerPool createPool(PoolConfig poolconfig)
			throws Exception {

		WorkerPool cp = null;

		String url = poolconfig.getUrl();

		// An existing pool is returned as is, even if poolconfig holds different sizes.
		cp = (WorkerPool) pools.get(url);
		if (cp != null) {
			return cp;
		}

		try {
			cp = new WorkerPool(poolconfig);
			pools.put(url, cp);
		} catch (Exception e) {
			if(Logger.debugOut)e.printStackTrace();
			// Only the URL is carried in the new exception. The cause is printed only when
			// Logger.debugOut is set.
			throw new Exception(decode("") + url);
		}

		// Runs after every new pool, but starts a thread only while none is held.
		startThread();
		return cp;
	}

	/**
	 * Returns a named WorkerPool. If one does not exist, the method tries
	 * to use the config information to obtain a new instance of the pool.
	 * Throws an exception if no config is registered for the pool or the pool
	 * could not be created.
	 */
	public WorkerPool getPool(String url) throws Exception {
		System.out.println(decode("") + url + decode("") + new Date());
		WorkerPool cp = (WorkerPool) pools.get(url);
		// createPool checks the table again under its lock, so two callers racing here end up with
		// one pool.
		if (cp == null) {
			PoolConfig poolconfig = (PoolConfig) configs.get(url);
			if (poolconfig == null) {
				throw new Exception(
						decode("")
                        + url);
			}
			
			System.out.println(decode("") + poolconfig.toString());
			cp = this.createPool(poolconfig);
		}
		System.out.println(decode("") + url + decode("") + new Date());
		return cp;
	}

	public Enumeration getPools() {
		return pools.elements();
	}

	private void startThread() throws Exception {
		try {
			if (thread == null) {
				thread = new Thread(this);
				thread.setDaemon(true);
				thread.start();
				if(Logger.debugOut)System.out.println(decode(""));
			}
		} catch (Exception e) {
			if(Logger.debugOut)e.printStackTrace();
			throw new Exception(decode(""));
		}
	}

	private void stopThread() throws Exception {
		try {
			// Stops only when no pool remains. The interrupt makes the sleep in run throw, which
			// ends the loop.
			if (thread != null && pools.size() <= 0) {
				thread.interrupt();
				if(Logger.debugOut)System.out.println(decode(""));
				thread = null;
			}
		} catch (Exception e) {
			if(Logger.debugOut)e.printStackTrace();
			throw new Exception(decode(""));
		}
	}

	public void run() {

		while (true) {
			Enumeration e = getPools();
			WorkerPool cp = null;
			while (e.hasMoreElements()) {
				cp = (WorkerPool) e.nextElement();
				cp.shrink();
			}

			try {
				// The interval is read on each pass, so a changed value applies from the next
				// sleep; 600 seconds gives 600000 ms.
				Thread.sleep(PoolConfig.checkIntervalSeconds * 1000);
			} catch (InterruptedException ie) {
				return;
			}
		}
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
