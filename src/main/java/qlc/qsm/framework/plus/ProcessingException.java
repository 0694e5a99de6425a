package qlc.qsm.framework.plus;

/**
 * A ProcessingException is a generic exception which is thrown
 * by objects used in the processing of a Request.
 */
public class ProcessingException extends Exception
{
	public static int checkFlag = 0;

	public ProcessingException( java.lang.String msg )
	{ super(msg); }
}
