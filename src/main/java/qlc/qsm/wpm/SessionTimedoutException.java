package qlc.qsm.wpm;

public class SessionTimedoutException extends PMSessionException 
{
	/**
	 * constructs a new SessionTimedoutException
	 */
	public SessionTimedoutException()
	{
		super();
	}	
	
}
