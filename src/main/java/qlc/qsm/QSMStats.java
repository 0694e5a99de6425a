package qlc.qsm;

public class QSMStats
{
	private boolean httpStatus = false;
	private boolean ldapStatus = false;
	private int ldapPort = 0;
	private int httpPort = 0;
	private static QSMStats instance = null; 
	private QSMStats()
	{

	}
	//End Of Constructor.

	/*
	 * To Maintain singleton instance.
	 */
	public static synchronized QSMStats getInstance()
	{
		if(instance == null)
		{
			instance = new QSMStats();
		}
		return instance;
	}
	//End Of getInstance.

	/*
	 * To Set the boolean varaible representing status of HTTP Server.
	 * @param : boolean representing status of HTTP Server.
	 */
	public void setHttpStatus(boolean status)
	{
		httpStatus = status;
		if(QSMConf.getDashBoardState())
		{
			QSMWindow.getInstance().setHttpStatus(httpStatus);
		}
	}
	//End Of setHttpStatus.

	/*
	 * To Set the int value representing port for HTTP Server.
	 * @param : int value representing port for HTTP Server.
	 */
	public void setHttpPort(int port)
	{ 
		httpPort = port;
		if(QSMConf.getDashBoardState())
		{
			QSMWindow.getInstance().setHttpPort(httpPort);
		}
	}
	//End Of setHttpPort.

	/*
	 * To Set the boolean varaible representing status of LDAP Server.
	 * @param : boolean representing status of LDAP Server.
	 */
	public void setLdapStatus(boolean status)
	{
		ldapStatus = status;
		if(QSMConf.getDashBoardState())
		{
			QSMWindow.getInstance().setLdapStatus(ldapStatus);
		}
	}
	//End Of setLdapStatus.

	/*
	 * To Set the int value representing port for LDAP Server.
	 * @param : int value representing port for LDAP Server.
	 */
	public void setLdapPort(int port)
	{ 
		ldapPort = port;
		if(QSMConf.getDashBoardState())
		{
			QSMWindow.getInstance().setLdapPort(ldapPort);
		}
	}
	//End Of setLdapPort.

	/*
	 * To Get the status in the form of boolean varaible,the status represents whether HTTP Server is running or not.
	 * @return boolean representing status of HTTP Server.
	 */
	public boolean getHttpStatus()
	{
		return httpStatus;
	}
	//End Of getHttpStatus.

	/*
	 * To Get the status in the form of int value ,the status represents port for the Server.
	 * @return int value representing port of the HTTP Server.
	 */
	public int getHttpPort()
	{
		return httpPort;
	}
	//End Of getHttpPort.

	/*
	 * To Get the status in the form of boolean varaible,the status represents whether LDAP Server is running or not.
	 * @return boolean representing status of LDAP Server.
	 */
	public boolean getLdapStatus()
	{
		return ldapStatus;
	}
	//End Of getLdapStatus.

	/*
	 * To Get the status in the form of int value ,the status represents port for the Server.
	 * @return int value representing port of the LDAP Server.
	 */
	public int getLdapPort()
	{
		return ldapPort;
	} 
	//End Of getLdapPort.
}
