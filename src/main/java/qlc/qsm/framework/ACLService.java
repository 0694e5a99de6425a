package qlc.qsm.framework;

/**
* interface to use acl matcher
*/
public interface ACLService
{

/**
* enable or disable acl matcher
* @param newEnabledStatus acl status flag
*/
public void enableACL( boolean newEnabledStatus );

/**
* checks if the acl is active
* @return acl status
*/
public boolean isACLEnabled();

/**
* returns the existing acl
* @return acl
*/
public NetworkACL getACL();

// /////////////////////////////////////////////////////////////////////////
// //////////////////// save acl ////////////////////////////////////////
// /////////////////////////////////////////////////////////////////////////

/**
* save all acl nfo's
*/
      public boolean saveACL();

}
