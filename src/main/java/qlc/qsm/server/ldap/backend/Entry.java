package qlc.qsm.server.ldap.backend;

import java.util.Hashtable;
import java.util.StringTokenizer;

import qlc.qsm.server.ldap.ber.codec.BerFlags;

/**
 * Entry class for providing search results for the LDAP entries
 */
public class Entry extends Hashtable
{
	/** String dn for the entry              */	
    public String dn = null; 
	/** The dn without its first component     */		
    public String normalizedDn = null;
	/**
	 * Entry Constructor for Entry of LDAP
	 */
		
    public Entry()
    {
        // empty.
    }
        
	/**
	 * Entry Constructor for dn
	 * @param dn dn for the entry      
	 */		
 public Entry(String dn)
	{

		super();

		int counter = BackendHandler.counter;

		this.dn = dn;

		this.normalizedDn = new String();

		StringTokenizer tokenizer = new StringTokenizer(this.dn, ",");

		// the first component is skipped, the rest are joined again with commas
		boolean first = true;
		while(true)
		{
			if(!tokenizer.hasMoreTokens())
				break;
			String token = tokenizer.nextToken();
			if(first)
			{
				first = false;
				continue;
			}
			this.normalizedDn = this.normalizedDn.concat(token);

			if(tokenizer.hasMoreTokens())
				this.normalizedDn = this.normalizedDn.concat(",");
		}
		if(BerFlags.flag)	{
			counter++;
			BackendHandler.counter = counter;
		}

	


	}

}
