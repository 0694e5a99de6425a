/*
 * Looks up an ACL-capable service by name in the held Serviceable and passes ACL queries,
 * enable/disable and save calls on to it. Each method scans the names from getServiceNames, casts
 * the matching service to ACLService and delegates to it, so no ACL state is kept here.
 */
package qlc.qsm.framework;

public class ACLManager
{
  public Serviceable services;

  public ACLManager( Serviceable sv )
  {
    services = sv;
  }

  public NetworkACL getAcl( String name )
  {
    // If no service name matches, the null start value is returned. With duplicate names the last
    // match wins, since the loop does not stop. name must not be null, or equals throws.
    NetworkACL networkacl = null;
    String serviceNames[] = services.getServiceNames();
    for( int i = 0; i < serviceNames.length; i++ )
    {
      if( name.equals( serviceNames[ i ] ) )
      {
        // The cast throws ClassCastException if the named service does not implement ACLService.
        ACLService aclservice = (ACLService) services.getService( serviceNames[ i ] );
        networkacl = aclservice.getACL();
      }
    }
    return networkacl;
  }

  public boolean isACLEnabled( String name )
  {
    // Stays false when no service has this name, so an unknown name reads as disabled.
    boolean flag = false;
    String serviceNames[] = services.getServiceNames();
    for( int i = 0; i < serviceNames.length; i++ )
    {
      if( name.equals( serviceNames[ i ] ) )
      {
        ACLService aclservice = (ACLService) services.getService( serviceNames[ i ] );
        flag = aclservice.isACLEnabled();
      }
    }
    return flag;
  }

  public void setEnabled( String name, boolean flag )
 {
    String serviceNames[] = services.getServiceNames();
    for( int i = 0; i < serviceNames.length; i++ )
   {
      if( name.equals( serviceNames[ i ] ) )
     {
        ACLService aclservice = (ACLService) services.getService( serviceNames[ i ] );
        // Nothing happens for an unknown name; the caller gets no signal.
        aclservice.enableACL( flag );
     }
   }
 }

// /////////////////////////////////////////////////////////////////////////
// //////////////////// save acl ////////////////////////////////////////
// /////////////////////////////////////////////////////////////////////////

  public boolean save( String name )
  {
    // Stays false when no service matches, so false covers both a missing service and a failed
    // saveACL.
    boolean result = false;

    // The local array shadows the services field; this.services reaches the field.
    String[] services = this.services.getServiceNames();
    for( int i = 0; i < services.length; i++)
    {
      if( name.equals(services[i]) )
      {
          ACLService service =
             (ACLService) this.services.getService( services[i] );
          result = service.saveACL();
      }
    }

    return result;
  }

}
