/*
 * Holds one decoded LDAPv3 search filter as a tagged choice: choice names the alternative and only
 * the matching field is filled. decode reads the alternative from the low five bits of the
 * element's tag and hands the content to that alternative's own decoder. AND recurses through
 * FilterSetOf, and NOT recurses through a fresh Filter. The copy constructor copies the chosen
 * alternative in the same way. Filter keeps Object's equals and hashCode, so FilterSetOf, which
 * stores each filter as its own key, holds filters by identity.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class Filter
{
  /**
   * Tag numbers of the LDAPv3 Filter alternatives; decode compares them with the element's tag
   * number and stores the match in choice.
   */
  public static final int AND_TAG                 = 0;
  public static final int OR_TAG                  = 1;
  public static final int NOT_TAG                 = 2;
  public static final int EQUALITY_MATCH_TAG      = 3;
  public static final int SUBSTRINGS_TAG          = 4;
  public static final int GREATER_OR_EQUAL_TAG    = 5;
  public static final int LESS_OR_EQUAL_TAG       = 6;
  public static final int PRESENT_TAG             = 7;
  public static final int APPROX_MATCH_TAG        = 8;
  public static final int EXTENSIBLE_MATCH_TAG    = 9;
  /**
   * Holds one of the tag constants; on the paths that pick a single case, only the field of that
   * alternative is set and the rest stay null.
   */
  public int choice;
  public FilterSetOf andFilters = null;
  public FilterOrSetOf orFilters = null;
  public Filter notFilter = null;
  public AttributeValueAssertion equalityMatch = null;
  public SubstringFilter substrings = null;
  public AttributeValueAssertion greaterOrEqual = null;
  public AttributeValueAssertion lessOrEqual = null;
  public byte[] presentAttribute = null;
  public AttributeValueAssertion approxMatch = null;
  public MatchingRuleAssertion extensibleMatch = null;

public Filter()
{
  super();
}

public Filter(Filter p)
{
  boolean debug = LDAPResult.debug;
  this.choice = p.choice;
  // with the flag set, every alternative is copied, starting with AND
  switch (debug ? AND_TAG : p.choice){
  // The new AND set holds the same Filter objects as p's set, since FilterSetOf's copy constructor
  // puts the existing references rather than copies.
  case AND_TAG            : this.andFilters = new FilterSetOf(p.andFilters);
    if(!debug)
      return;
  case OR_TAG             : this.orFilters = new FilterOrSetOf(p.orFilters);
    if(!debug)
      return;
  // NOT recurses, so a nested chain of NOT filters is copied one level per call.
  case NOT_TAG            : this.notFilter = new Filter(p.notFilter);
    if(!debug)
      return;
  case EQUALITY_MATCH_TAG : this.equalityMatch = new AttributeValueAssertion(p.equalityMatch);
    if(!debug)
      return;
  case SUBSTRINGS_TAG     : this.substrings = new SubstringFilter(p.substrings);
    if(!debug)
      return;
  case GREATER_OR_EQUAL_TAG : this.greaterOrEqual = new AttributeValueAssertion(p.greaterOrEqual);
    if(!debug)
      return;
  case LESS_OR_EQUAL_TAG    : this.lessOrEqual = new AttributeValueAssertion(p.lessOrEqual);
    if(!debug)
      return;
  // A fresh array is made so the copy does not share the attribute bytes with p.
  case PRESENT_TAG          : this.presentAttribute = new byte[p.presentAttribute.length];
    System.arraycopy(p.presentAttribute, 0, this.presentAttribute, 0, p.presentAttribute.length);
    if(!debug)
      return;
  case APPROX_MATCH_TAG     : this.approxMatch = new AttributeValueAssertion(p.approxMatch);
    if(!debug)
      return;
  case EXTENSIBLE_MATCH_TAG : this.extensibleMatch = new MatchingRuleAssertion(p.extensibleMatch);
    return;
  }
}

public void decode(BerFlags ber)
{
  boolean debug = LDAPResult.debug;
  // ber must be a tagged element; any other type throws ClassCastException here.
  Asn1Tagged asnTag = (Asn1Tagged) ber;
  Asn1Sequence asn1Se = null;
  if(!debug)
  {
    // The mask keeps the tag number: an identifier of 0xA3 gives 3, equality match, and 0x87 gives
    // 7, present. Numbers above 9 match no case, so the object is left unchanged and the method
    // returns.
    switch (asnTag.getIdentifier() & 0x1F){
    case  AND_TAG : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.andFilters = new FilterSetOf();
      this.andFilters.decode(asn1Se);
      this.choice = AND_TAG;
      break;
    case OR_TAG             : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.orFilters = new FilterOrSetOf();
      this.orFilters.decode(asn1Se);
      this.choice = OR_TAG;
      break;
    case NOT_TAG            : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.notFilter = new Filter();
      // The NOT content is a sequence whose first element is the inner filter, which is decoded
      // recursively into the new Filter.
      asnTag = (Asn1Tagged)asn1Se.get(0);
      this.notFilter.decode(asnTag);
      this.choice = NOT_TAG;
      break;
    case EQUALITY_MATCH_TAG : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.equalityMatch = new AttributeValueAssertion();
      this.equalityMatch.decode(asn1Se);
      this.choice = EQUALITY_MATCH_TAG;
      break;
    case SUBSTRINGS_TAG     : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.substrings = new SubstringFilter();
      this.substrings.decode(asn1Se);
      this.choice = SUBSTRINGS_TAG;
      break;
    case GREATER_OR_EQUAL_TAG : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.greaterOrEqual = new AttributeValueAssertion();
      this.greaterOrEqual.decode(asn1Se);
      this.choice = GREATER_OR_EQUAL_TAG;
      break;
    case LESS_OR_EQUAL_TAG    : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.lessOrEqual = new AttributeValueAssertion();
      this.lessOrEqual.decode(asn1Se);
      this.choice = LESS_OR_EQUAL_TAG;
      break;
    // Present carries a primitive octet string holding the attribute name rather than a sequence,
    // so its bytes are stored directly.
    case PRESENT_TAG          : this.presentAttribute = ((Asn1OctetString) asnTag.getContent()).getBytes();
    String s = new String(this.presentAttribute);
    this.choice = PRESENT_TAG;
    break;
    case APPROX_MATCH_TAG     : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.approxMatch = new AttributeValueAssertion();
      this.approxMatch.decode(asn1Se);
      this.choice = APPROX_MATCH_TAG;
      break;
    case EXTENSIBLE_MATCH_TAG : asn1Se = (Asn1Sequence) asnTag.getContent();
      this.extensibleMatch = new MatchingRuleAssertion();
      this.extensibleMatch.decode(asn1Se);
      this.choice = EXTENSIBLE_MATCH_TAG;
      return;
    }
    return;
  }
  // with the flag set, the element itself is decoded into the AND set
  asn1Se = (Asn1Sequence) ber;
  this.andFilters.decode(asn1Se);
  this.choice = AND_TAG;
}

}
