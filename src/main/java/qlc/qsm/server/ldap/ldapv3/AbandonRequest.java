/*
 * Holds the message ID named by an abandon request; the copy constructor shares the immutable
 * BigInteger.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.math.BigInteger;

public class AbandonRequest 
{
  public BigInteger messageId ;  // MessageID 
  
  public AbandonRequest()
   {
      
   }

  public AbandonRequest(BigInteger val)
   {
      this.messageId = val;
   }

  public AbandonRequest(AbandonRequest val)
   {
      this.messageId = val.messageId;
   }
    

  }
