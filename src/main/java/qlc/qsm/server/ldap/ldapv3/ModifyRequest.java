package qlc.qsm.server.ldap.ldapv3;

/*
    ModifyRequest ::= [APPLICATION 6] SEQUENCE {
        object          LDAPDN,
        modification    SEQUENCE OF SEQUENCE {
            operation     ENUMERATED {
                              add     (0) ,
                              delete  (1) ,
                              replace (2)
                              },
            modification  AttributeTypeAndValues
            } }
 */

public class ModifyRequest
{
  public byte []            object;
  public ModifyRequestSeqOf modifications = new ModifyRequestSeqOf();

  public ModifyRequest(){
  }

  public ModifyRequest(ModifyRequest source){

    object = new byte[source.object.length];
    System.arraycopy(
       source.object, 0,
       object, 0,
       source.object.length);

    modifications = new ModifyRequestSeqOf(source.modifications);
  }
};
