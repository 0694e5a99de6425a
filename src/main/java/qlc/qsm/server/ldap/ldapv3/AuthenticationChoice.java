/*
 * Decodes the authentication part of a bind request and picks simple or SASL from the tag number;
 * for a simple bind it keeps the password bytes that BindOperation checks.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class AuthenticationChoice 
{
  public int choice;
  public byte[] simplePassword = null;
  public SaslCredentials saslCredentials = null;

  public final static int SIMPLE = 0;
  public final static int SASL = 3;
 
  public AuthenticationChoice()
   {
   }

  public AuthenticationChoice(AuthenticationChoice val)
   {
      this.choice = val.choice;
      // Only the member that matches choice is copied; the other one stays null.
      switch(val.choice)
       {
         case AuthenticationChoice.SIMPLE:
            this.simplePassword = new byte[val.simplePassword.length];
            System.arraycopy(val.simplePassword,0,this.simplePassword,0,val.simplePassword.length);
            break;
         case AuthenticationChoice.SASL:
            this.saslCredentials = new SaslCredentials(val.saslCredentials);
            break;
       }
   }
    	  
   public void decode(BerFlags ber)
     {
        Asn1Tagged auth = (Asn1Tagged)ber;
        
        // the low five bits of the tag select the authentication type
        switch( auth.getIdentifier() & 0x1f)
          {
            // An identifier of 0x80 masks to 0 and its content is read as the password; an
            // identifier of 0xA3 masks to 3.
            case AuthenticationChoice.SIMPLE:
              choice = SIMPLE;
              simplePassword = ((Asn1OctetString)auth.getContent()).getBytes();
              break;
            case AuthenticationChoice.SASL:
              // Only the choice is recorded here, since saslCredentials is not decoded; any other
              // tag number leaves every field unchanged.
              choice = SASL;
              break;
          }
     }
				
  }
