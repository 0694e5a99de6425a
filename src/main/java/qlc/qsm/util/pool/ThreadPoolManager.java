package qlc.qsm.util.pool;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import qlc.qsm.log.Logger;

/**
 * This is SINGLETON
 */
public class ThreadPoolManager implements Runnable{
	private static ThreadPoolManager threadPoolManager;
	private Hashtable  threadPools = new Hashtable();
	private Hashtable confHash = new Hashtable();
    private Thread runner;

	
	/**
	 * to look for only single instance 
	 */
	public static ThreadPoolManager getInstance(){
		if(threadPoolManager==null)
			threadPoolManager =  new ThreadPoolManager();
		return threadPoolManager;
	}

	public void addThreadPoolConf(ThreadPoolConfiguration poolConf){
		String poolName = poolConf.getName();
		// The first configuration registered under a name wins, and later ones with the same name
		// are ignored. A null name makes Hashtable throw NullPointerException.
		if(!confHash.containsKey(poolName)){
			confHash.put(poolName,poolConf);
			if(Logger.debugOut)
				System.out.println("||||||||ADDED Threadpool Conf=="+poolConf.getName());
		}
	}
	/**
	 * This will adds NEW THREADPOOL to the HashList
	 */
	public synchronized ThreadPool addThreadPool(ThreadPoolConfiguration threadPoolConf) throws Exception{
		String poolName = threadPoolConf.getName();
		ThreadPool tPool = null;


		// checking if the POOL Already Exists...
		tPool = (ThreadPool)threadPools.get(poolName);

		// Returns the existing pool as is, even if threadPoolConf differs from the one it was
		// built with.
		if(tPool!=null)//already there
			return tPool;

    	try {
    		tPool = new ThreadPool(threadPoolConf);
    		// The pool is registered only after it is built. On failure the cause is printed only
    		// in debug mode.
    		threadPools.put(poolName,tPool);

    	} catch(Exception e) {
    		if(Logger.debugOut)
    			e.printStackTrace();
    		throw new Exception("cannot create threadpool for name =="+poolName);
    	}

    	// The first pool added starts housekeeping; later calls find runner already set.
    	runHouseKeeping();

		return tPool;
	}

	/**
	 * This will return an ThreadPool Object with the matching configuration 
	 * 
	 */
	public ThreadPool getThreadPool(String name)throws Exception{

		System.out.println("TIME START - Adding threadPool for  - "+name+" - "+new Date());
		ThreadPool tPool = null;
		tPool = (ThreadPool)threadPools.get(name);
		if(tPool==null)//doesn't exists
		{
			// Pools are built lazily on first lookup, from a configuration registered through
			// addThreadPoolConf.
			ThreadPoolConfiguration tConf = (ThreadPoolConfiguration)confHash.get(name);
			if(tConf==null)
				throw new Exception("No  Thread Pool is created for Name: "+name);
			System.out.println("Adding Thread Pool with THREADPOOL CONF =="+tConf.toString());
				tPool = addThreadPool(tConf);
		}
		System.out.println("TIME END  - Adding threadPool for  - "+name+" - "+new Date());
		return tPool;
	}

	/**
	 * This will return an Enum object of All the ThreadPools
	 */
	public Enumeration getThreadPools(){
		return threadPools.elements();
	}

	/**
 	* Starts the house keeping thread if it is not running yet.
     */
    private void runHouseKeeping()throws Exception{
    	try{
    		if(runner==null) //deligate to a seperate runner unless explicitly stopped
    		{
				runner = new Thread(this);
				// Daemon, so housekeeping never keeps the VM alive.
				runner.setDaemon(true);
				runner.start();
    			if(Logger.debugOut) System.out.println("ThreadPool HouseKeeping is started");
    		}
    	} catch(Exception e) {
    		if(Logger.debugOut)
    			e.printStackTrace();
    		throw new Exception("Cannot start House keeping in ThreadPool Manager");
    	}
    }

	private void stopHouseKeeping()throws Exception{
    	try{
    		if(runner!=null && threadPools.size()<=0)
    		{
    			runner.interrupt();
    			if(Logger.debugOut) System.out.println("ThreadPool HouseKeeping is stopped");
    			runner = null; //to make sure next time it created 
    		}
    	} catch(Exception e) {
    		if(Logger.debugOut)
    			e.printStackTrace();
    		throw new Exception("Cannot stop House keeping in ThreadPool Manager");
    	}
    }

	/**
	 * This is The main runner thread-
	 * This will CAll all the pool objects available in the POOL..
	 */
	public void run(){
		while(true){
    		Enumeration pools = getThreadPools(); //getting ALL ThreadPools
    		ThreadPool tPool = null;
    		while(pools.hasMoreElements()){
	    		tPool = (ThreadPool)pools.nextElement();//Getting One ThreadPool
	    		tPool.doHouseKeeping();			//running house keeping - adjusting POOL sizes
    		}
	
			try{
				// The static delay is read on every cycle, so a change applies from the next
				// sleep. Seconds become milliseconds, and the int product overflows above 2147483
				// seconds.
				Thread.sleep(ThreadPoolConfiguration.houseKeepingDelay*1000);
			} catch(InterruptedException ie){
				// An interrupt ends housekeeping for good.
				return;
			}
		}
	}

}
