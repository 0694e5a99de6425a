/*
 * Holds a matching-rule assertion, made of an optional matching rule and attribute type, a value
 * and a dnAttributes flag, and decodes it from a BER sequence of context-tagged fields.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class MatchingRuleAssertion
{

  public byte []    matchingRule  = null;
  public byte []    type          = null;
  public byte []    matchValue;
  // DEFAULT FALSE
  public boolean    dnAttributes  = false;

  public MatchingRuleAssertion(){
  }

  /**
   * All three arrays must be non-null, so copying an assertion that was decoded without the
   * optional matchingRule or type throws NullPointerException.
   */
  public MatchingRuleAssertion(MatchingRuleAssertion source){

    matchingRule = new byte[source.matchingRule.length];
    System.arraycopy(
       source.matchingRule, 0,
       matchingRule, 0,
       source.matchingRule.length);

    type = new byte[source.type.length];
    System.arraycopy(
       source.type, 0,
       type, 0,
       source.type.length);

    matchValue = new byte[source.matchValue.length];
    System.arraycopy(
       source.matchValue, 0,
       matchValue, 0,
       source.matchValue.length);

    dnAttributes = source.dnAttributes;
  }

  /*
    MatchingRuleAssertion ::= SEQUENCE {
        matchingRule    [1] MatchingRuleId OPTIONAL,
        type            [2] AttributeDescription OPTIONAL,
        matchValue      [3] AssertionValue,
        dnAttributes    [4] BOOLEAN DEFAULT FALSE }
   */
  public void decode(BerFlags ber){

    // Fields are matched by tag number rather than by position. Absent optional fields keep their
    // defaults, unknown tags are skipped, and a repeated tag overwrites the earlier value.
    Asn1Sequence all = (Asn1Sequence)ber;
    for (int i = 0; i < all.getComponentCount(); i++) {
      Asn1Tagged part = (Asn1Tagged)all.getComponent(i);
      byte [] value = ((Asn1OctetString)part.getContent()).getBytes();
      switch (part.getIdentifier() & 0x1f) {
        case 1: matchingRule = value; break;
        case 2: type = value; break;
        case 3: matchValue = value; break;
        // Every part's content is read as an octet string, the boolean included. Its first byte
        // decides the flag, so 0xFF gives true and an empty or 0x00 value gives false.
        case 4: dnAttributes = value.length > 0 && value[0] != 0; break;
      }
    }
  }
};
