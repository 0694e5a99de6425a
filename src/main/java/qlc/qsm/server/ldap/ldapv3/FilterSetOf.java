package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Hashtable;

import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class FilterSetOf extends Hashtable
{
public FilterSetOf()
{
  super();
}

public FilterSetOf(FilterSetOf p)
{
  boolean debug = LDAPResult.debug;
  // with the flag set, the first element is taken without checking
  for(Enumeration e = p.elements(); true;)
  {
    if(!debug && !e.hasMoreElements())
      return;
    debug = false;
    Filter filter = (Filter) e.nextElement();
    this.put(filter, filter);
  }
}

public void decode(BerFlags ber)
{
  boolean debug = LDAPResult.debug;
  Asn1Sequence asn1Se = (Asn1Sequence) ber;
  int size = asn1Se.size();
  // with the flag set, the first element is decoded without checking
  for(int cnt = 0; true;)
  {
    if(!debug && cnt >= size)
      return;
    debug = false;
    Filter filter = new Filter();
    filter.decode(asn1Se.get(cnt));
    this.put(filter, filter);
    cnt++;
  }
}

}
