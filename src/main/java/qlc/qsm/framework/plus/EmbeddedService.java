/*
 * Plus service contract that adds event processing, a priority and a running state.
 */
package qlc.qsm.framework.plus;

public interface EmbeddedService extends PMPlus
{	
	public void process( PMEventType e, Object o )
	  throws ProcessingException;
	  
	public int getPriority();
	public boolean isRunning();
	
}
