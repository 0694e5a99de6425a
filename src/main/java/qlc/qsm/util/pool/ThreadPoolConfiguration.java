package qlc.qsm.util.pool;

/**
 * This will hold all the data needed for JOB-s
 */
public final class ThreadPoolConfiguration implements PoolConfiguration {
	//configurations
    private String name;
	/**
	 * Every constructor replaces these defaults through setValue or throws, so they are never seen
	 * by callers.
	 */
	private int initPoolSize = 10;
	private int minPoolSize = 5;
	private int maxPoolSize = -1;
	private int capacityIncrement = 5;
	private int capacityDecrement = 5;
	/**
	 * This static will hold the global delay
	 * to check the POOL size and Tune it
	 * - THIS IS NEED TO CALLED ONLY ONCE PER VM
	 * - It is there to accept the value for house keepign delay
	 *   for the very 1st time through constructor
	 */
	public static int houseKeepingDelay = 300*2; //every 10 minutes					

    /**
     * Constructor.
     *
     */
    public ThreadPoolConfiguration(String name, 
    								int initPoolSize, 
    								int minPoolSize, 
    								int maxPoolSize, 
    								int capacityIncrement, 
    								int capacityDecrement)throws Exception{
    		setValue(name,initPoolSize, minPoolSize,maxPoolSize,capacityIncrement,capacityDecrement);
    }
    
    /**
     * Constructor.
     * Also sets the global house keeping delay (in seconds) when it is positive.
     */
    public ThreadPoolConfiguration(String name, 
    								int initPoolSize, 
    								int minPoolSize, 
    								int maxPoolSize, 
    								int capacityIncrement, 
    								int capacityDecrement,
    								int houseKeepingDelay)throws Exception{
    		// A zero or negative delay leaves the shared value unchanged. The unit is seconds, so
    		// the default 600 gives ten minutes.
    		if(houseKeepingDelay>0){
    			//THIS SHOULD BE called only ones per VM - else THE INSTANCES WILL FIGHT
        		ThreadPoolConfiguration.houseKeepingDelay = houseKeepingDelay;
    		}
    		setValue(name,initPoolSize, minPoolSize,maxPoolSize,capacityIncrement,capacityDecrement);
    }

	public String getName() {
		return name;
	}
	public int getInitPoolSize() {
		return initPoolSize;
	}
	public int getMinPoolSize() {
		return minPoolSize;
	}
	public int getMaxPoolSize() {
		return maxPoolSize;
	}
	public int getCapacityIncrement() {
		return capacityIncrement;
	}
	public int getCapacityDecrement() {
		return capacityDecrement;
	}
    private void setValue(String name, int initPoolSize, int minPoolSize,int maxPoolSize,int capacityIncrement,int capacityDecrement )throws Exception{
		this.name = name;
    	// Init, min, increment and decrement must all be positive, or construction fails.
    	if(initPoolSize>0)
    		this.initPoolSize = initPoolSize;
    	else
    		throw new Exception("Dummy");
    	
    	if(minPoolSize>0)
    		 this.minPoolSize = minPoolSize;
    	 else
    	 	throw new Exception("Dummy");

    	
   			// Any maximum of zero or less means unlimited (-1). A positive maximum must exceed
   			// init, so init 10 with max 10 is rejected.
   			if(maxPoolSize>0) {
   				
   				if(maxPoolSize>initPoolSize) {
					this.maxPoolSize = maxPoolSize;

   				} else {
   					throw new Exception("maxPoolSize <= initPoolSize");
   				}
   				
				   
   			} else {
   				this.maxPoolSize  = -1;				
   			}

    	if(capacityIncrement>0)
    		 this.capacityIncrement = capacityIncrement;
    	 else
			throw new Exception("Dummy");

    	if(capacityDecrement>0)
    		 this.capacityDecrement = capacityDecrement;
    	 else
			throw new Exception("Dummy");
    	 	
    }
}
