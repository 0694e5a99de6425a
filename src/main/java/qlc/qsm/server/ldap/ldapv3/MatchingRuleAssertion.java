package qlc.qsm.server.ldap.ldapv3;

public class MatchingRuleAssertion
{

  public byte []    matchingRule  = null;
  public byte []    type          = null;
  public byte []    matchValue;
  // DEFAULT FALSE
  public boolean    dnAttributes  = false;

  public MatchingRuleAssertion(){
  }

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
};
