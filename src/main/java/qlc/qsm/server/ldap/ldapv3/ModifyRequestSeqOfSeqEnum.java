/*
 * Wraps a modify operation code. value is not range-checked, and the no-argument constructor
 * leaves it at 0, the add code.
 */
package qlc.qsm.server.ldap.ldapv3;

public class ModifyRequestSeqOfSeqEnum
{

  public int value;

  static public final int operationAdd = 0;
  static public final int operationDelete = 1;
  static public final int  operationReplace = 2;

  public ModifyRequestSeqOfSeqEnum(){
  }

  public ModifyRequestSeqOfSeqEnum(int i){
    value = i;
  }

  public ModifyRequestSeqOfSeqEnum(ModifyRequestSeqOfSeqEnum source){
    value = source.value;
  }
};
