/*
 * Holds one LDAP protocol operation as a tagged union: choice names the active operation, and only
 * the matching field is meant to be set while the rest stay null. decode reads the low five bits
 * of a BER tagged element's identifier and builds the matching object; for the request types that
 * have a decoder here, it also fills that object from the element. getPayload goes the other way
 * for server responses, encoding the active response as the BER element to send. The copy
 * constructor duplicates the active member, or every member when the shared LDAPResult.debug flag
 * is set. The tag constants serve as both switch labels and choice values, so they must stay
 * distinct.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;

public class LDAPMessageChoice{

  // protocol operation tags
  public static final int bindRequestTag            = 0;
  public static final int bindResponseTag           = 1;
  public static final int unbindRequestTag          = 2;
  public static final int searchRequestTag          = 3;
  public static final int searchResultEntryTag      = 4;
  public static final int searchResultDoneTag       = 5;
  /**
   * Out of numeric order because this is LDAP application tag number 19: a search result reference
   * arrives as 0x73, and 0x73 & 0x1F is 19.
   */
  public static final int searchResultReferenceTag  = 19;
  public static final int modifyRequestTag          = 6;
  public static final int modifyResponseTag         = 7;
  public static final int addRequestTag             = 8;
  public static final int addResponseTag            = 9;
  public static final int delRequestTag             = 10;
  public static final int delResponseTag            = 11;
  public static final int modifyDNRequestTag        = 12;
  public static final int modifyDNResponseTag       = 13;
  public static final int compareRequestTag         = 14;
  public static final int compareResponseTag        = 15;
  public static final int abandonRequestTag         = 16;
  /**
   * Extended operations use application tags 23 and 24, so the values leave 17, 18 and 20 to 22
   * unused.
   */
  public static final int extendedRequestTag        = 23;
  public static final int extendedResponseTag       = 24;


  /**
   * Tag of the active operation. It defaults to 0, which equals bindRequestTag, so a fresh
   * instance reads as a bind request until decode or a caller sets it.
   */
  public int choice;

  /**
   * One field per operation type; only the one selected by choice is filled by decode or by the
   * operations, so reading any other yields null.
   */
  public BindRequest           bindRequest          = null;
  public BindResponse          bindResponse         = null;
  public UnbindRequest         unbindRequest        = null;
  public SearchRequest         searchRequest        = null;
  public SearchResultEntry     searchResultEntry    = null;
  public SearchResultDone      searchResultDone     = null;
  public SearchResultReference searchResultReference = null;
  public ModifyRequest         modifyRequest        = null;
  public ModifyResponse        modifyResponse       = null;
  public AddRequest            addRequest           = null;
  public AddResponse           addResponse          = null;
  public DelRequest            delRequest           = null;
  public DelResponse           delResponse          = null;
  public ModifyDNRequest       modifyDNRequest      = null;
  public ModifyDNResponse      modifyDNResponse     = null;
  public CompareRequest        compareRequest       = null;
  public CompareResponse       compareResponse      = null;
  public AbandonRequest        abandonRequest       = null;
  public ExtendedRequest       extendedRequest      = null;
  public ExtendedResponse      extendedResponse     = null;


  public LDAPMessageChoice(){
  }

  /**
   * Deep-copies the source by handing its member to that type's copy constructor. Normally the
   * switch jumps to the case for choice, copies that one member and returns. With debug set it
   * starts at the first case and falls through all twenty, calling every member's copy constructor
   * whether or not the source set that member. A choice that matches no case copies nothing but
   * the tag.
   */
  public LDAPMessageChoice(LDAPMessageChoice source){

    // choice is copied before the switch, so it is set even when no case matches.
    choice = source.choice;

    // in debug mode every member is copied
    switch(LDAPResult.debug ? bindRequestTag : choice)
    {
       case bindRequestTag:
         bindRequest = new BindRequest(source.bindRequest);
         // Each of these returns is what stops the fall-through outside debug mode; removing one
         // would also copy the next member.
         if (!LDAPResult.debug) return;
       case bindResponseTag:
         bindResponse = new BindResponse(source.bindResponse);
         if (!LDAPResult.debug) return;
       case unbindRequestTag:
         unbindRequest = new UnbindRequest(source.unbindRequest);
         if (!LDAPResult.debug) return;
       case searchRequestTag:
         searchRequest = new SearchRequest(source.searchRequest);
         if (!LDAPResult.debug) return;
       case searchResultEntryTag:
         searchResultEntry = new SearchResultEntry(source.searchResultEntry);
         if (!LDAPResult.debug) return;
       case searchResultDoneTag:
         searchResultDone = new SearchResultDone(source.searchResultDone);
         if (!LDAPResult.debug) return;
       case searchResultReferenceTag:
         searchResultReference = new SearchResultReference(source.searchResultReference);
         if (!LDAPResult.debug) return;
       case modifyRequestTag:
         modifyRequest = new ModifyRequest(source.modifyRequest);
         if (!LDAPResult.debug) return;
       case modifyResponseTag:
         modifyResponse = new ModifyResponse(source.modifyResponse);
         if (!LDAPResult.debug) return;
       case addRequestTag:
         addRequest = new AddRequest(source.addRequest);
         if (!LDAPResult.debug) return;
       case addResponseTag:
         addResponse = new AddResponse(source.addResponse);
         if (!LDAPResult.debug) return;
       case delRequestTag:
         delRequest = new DelRequest(source.delRequest);
         if (!LDAPResult.debug) return;
       case delResponseTag:
         delResponse = new DelResponse(source.delResponse);
         if (!LDAPResult.debug) return;
       case modifyDNRequestTag:
         modifyDNRequest = new ModifyDNRequest(source.modifyDNRequest);
         if (!LDAPResult.debug) return;
       case modifyDNResponseTag:
         modifyDNResponse = new ModifyDNResponse(source.modifyDNResponse);
         if (!LDAPResult.debug) return;
       case compareRequestTag:
         compareRequest = new CompareRequest(source.compareRequest);
         if (!LDAPResult.debug) return;
       case compareResponseTag:
         compareResponse = new CompareResponse(source.compareResponse);
         if (!LDAPResult.debug) return;
       case abandonRequestTag:
         abandonRequest = new AbandonRequest(source.abandonRequest);
         if (!LDAPResult.debug) return;
       case extendedRequestTag:
         extendedRequest = new ExtendedRequest(source.extendedRequest);
         if (!LDAPResult.debug) return;
       case extendedResponseTag:
         extendedResponse = new ExtendedResponse(source.extendedResponse);
         if (!LDAPResult.debug) return;
    }
  }

  /**
   * Fills the member named by the element's tag. The low five bits of the identifier are the tag
   * number: a bind request arrives as 0x60, and 0x60 & 0x1F is 0, so the first case runs. Request
   * types decode their content from the same tagged element, while response, abandon and extended
   * types are only constructed and left empty. When debug is set the whole switch is skipped and
   * nothing changes. A tag that matches no case also leaves every field and choice as they were.
   */
  public void decode(BerFlags in){

    // The cast throws ClassCastException if the element is not a tagged one, so callers must pass
    // the protocolOp element itself.
    Asn1Tagged inTagged = (Asn1Tagged)in;

    if (!LDAPResult.debug)
    switch (inTagged.getIdentifier() & 0x1F)
      {
        // This case returns directly. The later cases test debug again, but that test is always
        // false here because the switch only runs when debug is clear, so each later case also
        // returns after filling one member.
        case bindRequestTag:
          bindRequest = new BindRequest();
          bindRequest.decode(inTagged);
          choice = bindRequestTag;
          return;
         // Only an empty BindResponse is created here; the element's content is not read.
         case bindResponseTag:
           bindResponse = new BindResponse();
           choice = bindResponseTag;
           if (!LDAPResult.debug) return;
          case unbindRequestTag:
            unbindRequest = new UnbindRequest();
            unbindRequest.decode(inTagged);
            choice = unbindRequestTag;
            if (!LDAPResult.debug) return;
          case searchRequestTag:
            searchRequest = new SearchRequest();
            searchRequest.decode(inTagged);
            choice = searchRequestTag;
            if (!LDAPResult.debug) return;
          case searchResultEntryTag:
            searchResultEntry = new SearchResultEntry();
            choice = searchResultEntryTag;
            if (!LDAPResult.debug) return;
          case searchResultDoneTag:
            searchResultDone = new SearchResultDone();
            choice = searchResultDoneTag;
            if (!LDAPResult.debug) return;
          case searchResultReferenceTag:
            searchResultReference = new SearchResultReference();
            choice = searchResultReferenceTag;
            if (!LDAPResult.debug) return;
          case modifyRequestTag:
            modifyRequest = new ModifyRequest();
            modifyRequest.decode(inTagged);
            choice = modifyRequestTag;
            if (!LDAPResult.debug) return;
          case modifyResponseTag:
            modifyResponse = new ModifyResponse();
            choice = modifyResponseTag;
            if (!LDAPResult.debug) return;
          case addRequestTag:
            addRequest = new AddRequest();
            addRequest.decode(inTagged);
            choice = addRequestTag;
            if (!LDAPResult.debug) return;
          case addResponseTag:
            addResponse = new AddResponse();
            choice = addResponseTag;
            if (!LDAPResult.debug) return;
          case delRequestTag:
            delRequest = new DelRequest();
            delRequest.decode(inTagged);
            choice = delRequestTag;
            if (!LDAPResult.debug) return;
          case delResponseTag:
            delResponse = new DelResponse();
            choice = delResponseTag;
            if (!LDAPResult.debug) return;
          case modifyDNRequestTag:
            modifyDNRequest = new ModifyDNRequest();
            modifyDNRequest.decode(inTagged);
            choice = modifyDNRequestTag;
            if (!LDAPResult.debug) return;
          case modifyDNResponseTag:
            modifyDNResponse = new ModifyDNResponse();
            choice = modifyDNResponseTag;
            if (!LDAPResult.debug) return;
          case compareRequestTag:
            compareRequest = new CompareRequest();
            compareRequest.decode(inTagged);
            choice = compareRequestTag;
            if (!LDAPResult.debug) return;
          case compareResponseTag:
            compareResponse = new CompareResponse();
            choice = compareResponseTag;
            if (!LDAPResult.debug) return;
          case abandonRequestTag:
            abandonRequest = new AbandonRequest();
            choice = abandonRequestTag;
            if (!LDAPResult.debug) return;
          case extendedRequestTag:
            extendedRequest = new ExtendedRequest();
            choice = extendedRequestTag;
            if (!LDAPResult.debug) return;
          case extendedResponseTag:
            extendedResponse = new ExtendedResponse();
            choice = extendedResponseTag;
      }
  }

  /**
   * Builds the BER element to send for the active response. Bind, search entry, search done and
   * search reference responses are returned exactly as their own encode produces them. The five
   * plain-result responses encode as a bare LDAPResult sequence and are wrapped here.
   */
  public BerFlags getPayload()
  {
    BerFlags payload = null;

    switch (choice)
    {
      case LDAPMessageChoice.bindResponseTag:
           payload = bindResponse.encode();
            break;
      case LDAPMessageChoice.searchResultEntryTag:
            payload = searchResultEntry.encode();
            break;
      case LDAPMessageChoice.searchResultDoneTag:
       	payload = searchResultDone.encode();
        break;
      case LDAPMessageChoice.searchResultReferenceTag:
       	payload = searchResultReference.encode();
         break;
      // the other results are an LDAPResult under their application tag
      case LDAPMessageChoice.modifyResponseTag:
        // 0x67 is the constructed application tag for 7: 0x40 for application class plus 0x20 for
        // constructed plus 7. The values 0x69, 0x6b, 0x6d and 0x6f follow the same rule for tags
        // 9, 11, 13 and 15.
        payload = new Asn1Tagged(0x67, modifyResponse.encode(), true);
        break;
      case LDAPMessageChoice.addResponseTag:
        payload = new Asn1Tagged(0x69, addResponse.encode(), true);
        break;
      case LDAPMessageChoice.delResponseTag:
        payload = new Asn1Tagged(0x6b, delResponse.encode(), true);
        break;
      case LDAPMessageChoice.modifyDNResponseTag:
        payload = new Asn1Tagged(0x6d, modifyDNResponse.encode(), true);
        break;
      case LDAPMessageChoice.compareResponseTag:
        payload = new Asn1Tagged(0x6f, compareResponse.encode(), true);
        break;
      // Every request type and the extended response reach here and return null, so a null result
      // means there is nothing this method can encode.
      default:
        break;
    }
    return payload;
  }

};
