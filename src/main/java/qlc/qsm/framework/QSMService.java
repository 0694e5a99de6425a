package qlc.qsm.framework;

/**
* each qsm service must implement this interface
*/
public interface QSMService extends Runnable
{

/** 
* Retrieve name of this qsm-service
*
* @return the service name
*/
public String getName();

/** 
* Retrieve full name of this qsm-service
*
* @return the service name
*/
public String getFullName();

/**
* Set the stati to init
*/
public void init();

/** 
* Load the service
*
* @return true if the service could be loaded
*/
public boolean load();

/** 
* start the service
*
* @return true if service could be started
*/
public boolean startService();

/** 
* stop the service
*
* @return true if service could be stoped
*/
public boolean stopService();

/** 
* Retrieve the runtime-informations of this service.
*
* @return the runtime parameters of this class
*/
public Object getRuntime();

/** 
* Retrieve the status of this service.
*
* @return the service status
*/
public boolean getStatus();

/** 
* Retrieve the version informations of this service.
*
* @return the version info of this class
*/
public String getVersion();

/** 
* Retrieve the dashboard status of this service.
*
* @return the dashboard status
*/

public boolean getDashBoardStatus();

/** 
* Set the dashboard status of this service.
*
* @param flag the dashboard status
*/

public void setDashBoardStatus( boolean flag );

/** 
* Retrieve the service information of this service.
*
* @return the service information of this class
*/

public String getServiceInfo();

/** 
* Retrieve the flag status
*
* @return autostart flag.
*/
public boolean isAutoStartEnabled();

/** 
* Set the AutoStart flag.
*
* @param autoStartEnabled autostart flag
*/
public void setAutoStartEnabled( boolean autoStartEnabled );
}
