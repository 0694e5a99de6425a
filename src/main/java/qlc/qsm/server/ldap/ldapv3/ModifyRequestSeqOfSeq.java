/*
 * One change of a modify request: the operation code and the attribute type with its values.
 */
package qlc.qsm.server.ldap.ldapv3;

public class ModifyRequestSeqOfSeq {

  /*
    modification  SEQUENCE OF SEQUENCE {
            operation     ENUMERATED {
                              add     (0) ,
                              delete  (1) ,
                              replace (2)
                              },
            modification  AttributeTypeAndValues
   */

  public ModifyRequestSeqOfSeqEnum operation = new ModifyRequestSeqOfSeqEnum();
  public AttributeTypeAndValues modification = new AttributeTypeAndValues();

  public ModifyRequestSeqOfSeq(){
  }

  /**
   * Builds fresh field objects through each field's copy constructor; both source fields must be
   * non-null.
   */
  public ModifyRequestSeqOfSeq(ModifyRequestSeqOfSeq source){
    operation = new ModifyRequestSeqOfSeqEnum(source.operation);
    modification = new AttributeTypeAndValues(source.modification);
  }
}
