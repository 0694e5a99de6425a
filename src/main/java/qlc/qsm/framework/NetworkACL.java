/*
 * Holds an ordered list of unique address patterns and a GRANT or DENY mode that decides whether
 * an address may connect. check(String) reports whether any pattern matches, using Matcher.
 * check(InetAddress) turns that result into an access verdict according to the mode. The mode
 * starts as DENY, where matched addresses are refused; in GRANT only matched addresses are
 * allowed.
 */
package qlc.qsm.framework;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

import qlc.qsm.log.Logger;
import qlc.qsm.util.Matcher;

/**
 * A network access control list of address patterns.
 *
*/
public class NetworkACL
{
  /**
   * GRANT and DENY are mutable statics, and setMode compares against their current values.
   */
  public static int GRANT = 1;
  public static int DENY = 2;
  protected int mode;
  protected Vector accessList = new Vector();
  protected Matcher matcher = new Matcher();

  public NetworkACL()
  {
    mode = DENY;
  }

  /**
   * Duplicates, found by equals through indexOf, are refused and give false. Insertion order is
   * the order in which patterns are tried.
   */
  public boolean addPattern( String s )
  {
    boolean result = false;

    if( accessList.indexOf( s ) == -1 )
    {
      accessList.addElement( s );
      result = true;
    }

    return result;
  }

  public boolean removePattern( String s )
  {
    // Removes only the first equal entry and returns false if there is none.
    return accessList.removeElement( s );
  }

  public boolean check( String s )
  {
    boolean result = false;

    // Stops at the first matching pattern; an empty list matches nothing.
    for( int i = 0; i < accessList.size(); i++ )
    {
      String pattern = (String) accessList.elementAt( i );
      if( matcher.match( pattern, s ) )
      {
        result = true;
        break;
      }
    }

    if( result )
    {
      if(Logger.debugOut) System.out.println( decodeString( "" ) + s );
    }
    else
    {
      if(Logger.debugOut) System.out.println( decodeString( "" ) + s );
    }

    return result;
  }

  public boolean check( InetAddress inetaddress )
  {
    String hostAddress = inetaddress.getHostAddress();
    String s00=null;

    if(Logger.debugOut == true)
      System.out.println( decodeString( "" ) +hostAddress );

    // in DENY mode a match refuses access, otherwise a match grants it
    boolean result = (getMode() == DENY) ? !check( hostAddress ) : check( hostAddress );
    if( s00 == null )
      return result;

    if( getMode() == DENY )
      result = result && !check( s00 );
    else
      result = result || check( s00 );
    
    return result;
  }

  public Enumeration elements()
  {
    return accessList.elements();
  }

  public int getMode()
  {
    return mode;
  }

  public void setMode( int i )
  {
    // Any other value is ignored and the current mode is kept.
    if( i == GRANT || i == DENY )
      mode = i;
  }

  public String toString()
  {
    // Each pattern is followed by the same decoded string, between a decoded prefix and suffix.
    String s = decodeString( "" );

    for( int i = 0; i < accessList.size(); i++ )
      s += accessList.get( i ) + decodeString( "" );

    s += decodeString( "" );
    return s;
  }

  /*** Decode ***/ 

  private static String decodeString( String st )
    {
      char[] content = st.toCharArray();
      int length = content.length;
      for( int i = 0; i < length; i++ )
      {
        char c = content[ i ];
        switch( i % 5 )
        {
          case 0:
            c ^= 127;
            break;
          case 1:
            c ^= 93;
            break;
          case 2:
            c ^= 76;
            break;
          case 3:
            c ^= 38;
            break;
          default:
            c ^= 52;
            break;
        }
        content[ i ] = c;
      }

      return new String( content );
    }
}
