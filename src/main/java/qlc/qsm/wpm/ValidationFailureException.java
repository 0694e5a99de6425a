package qlc.qsm.wpm;

/**
 * ValidationFailureException.
 */
public class ValidationFailureException
	extends RuntimeException
{
	
	/**
	 * Default Constructor
	 */
	public ValidationFailureException()
	{
		super();
	}
	
	/**
	 * Message constructor
	 * 
	 * @param msg the detail message
	 */
	public ValidationFailureException(String msg)
	{
		super(msg);
	}

}
