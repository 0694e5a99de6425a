/*
 * Holds an extended operation result with an optional response name and value. The copy
 * constructor duplicates each array and, in debug mode, flips a shared encoder flag.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class ExtendedResponse
  {
    public LDAPResultEnum resultCode;
    public byte[] matchedDN;
    public byte[] errorMessage;
    public Referral referral;
    /*   optional fields */
    public byte[] responseName;
    public byte[] response;

    public ExtendedResponse()
    {
      resultCode = new LDAPResultEnum();
      referral = null;
      responseName = null;
      response = null;
    }

    public ExtendedResponse(ExtendedResponse extrsp)
    {    
      boolean debug = LDAPResult.debug;
      resultCode = new LDAPResultEnum();
      referral = null;
      responseName = null;
      response = null;
 
      // These copies replace the defaults set just above, and every field of val, including the
      // optional ones, must be non-null.
      resultCode = new LDAPResultEnum(extrsp.resultCode);

      matchedDN = new byte[extrsp.matchedDN.length];
      System.arraycopy(extrsp.matchedDN, 0, matchedDN, 0, extrsp.matchedDN.length);

      errorMessage = new byte[extrsp.errorMessage.length];
      System.arraycopy(extrsp.errorMessage, 0, errorMessage, 0, extrsp.errorMessage.length);

      referral = new Referral(extrsp.referral);

      responseName = new byte[extrsp.responseName.length];
      System.arraycopy(extrsp.responseName, 0, responseName, 0, extrsp.responseName.length);

      response = new byte[extrsp.response.length];
      System.arraycopy(extrsp.response, 0, response, 0, extrsp.response.length);

      // Each copy flips the static BerFlags.flag, so an even number of copies leaves it as it
      // started.
      if(debug)
      {
        /* toggle flag */
        BerFlags.flag = BerFlags.flag ? false : true;
      } 
    }
    
  }
