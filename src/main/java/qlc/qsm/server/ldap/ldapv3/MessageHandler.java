/*
 * Reads BER-encoded LDAP messages from a connection's socket, routes each one by its operation tag
 * to a handler, and writes the handler's response back. Each handler builds the matching
 * operation, runs execute, then writes its response through writeMessage. The valid flag links the
 * two directions: readMessage sets it from the last parse, and writeMessage sends nothing while it
 * is false, so a write is only possible after a successful read.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.BerDecoder;

/**
 * Message reader/writer.
 *
 */
public class MessageHandler {

  private Connection connection = null;
  private boolean verbose = true;
  OutputStream output = null;
  InputStream input = null;
  private boolean valid = false;
  private BerDecoder decoder = null;

  /**
   * Opening the socket streams can throw IOException, which reaches the caller. Output is wrapped
   * in a DataOutputStream because writeMessage casts it to one.
   */
  public MessageHandler(Connection connection) throws IOException {
    decoder = new BerDecoder();
    this.connection = connection;
    this.verbose = connection.active;
    this.input = connection.socket.getInputStream();
    this.output = new DataOutputStream(connection.socket.getOutputStream());
  }

  /**
   * Always returns a message object, even when reading fails. An IOException leaves the message
   * unparsed and sets valid to false, so the failure only shows up when the next writeMessage
   * returns false.
   */
  public LDAPMessage readMessage() {
    LDAPMessage msg = new LDAPMessage();
    try {
      int [] start = new int[1];
      start[0] = 0;
      // read one BER-encoded message from the input stream
      valid = msg.parse(BerFlags.read(decoder, input, start));
    } catch (IOException e) {
      valid = false;
      if (LDAPResult.debug) {
      }
    }
    if (verbose) {
    }
    return msg;
  }

  public boolean writeMessage(LDAPMessage msg) {
    try {
      if (valid) {
        msg.write((DataOutputStream)output);
      } else {
        return false;
      }
    } catch(IOException e) {
      return false;
    }
    return true;
  }

  /**
   * Returns true after a response is written, and also for abandon, which gets no reply. Unbind,
   * unknown operations and any failed write return false.
   */
  public boolean dispatch(LDAPMessage msg) {
      switch (msg.protocolOp.choice) {
        case LDAPMessageChoice.bindRequestTag:
          return handleBind(msg);
        case LDAPMessageChoice.searchRequestTag:
          return handleSearch(msg);
        case LDAPMessageChoice.addRequestTag:
          return handleAdd(msg);
        case LDAPMessageChoice.delRequestTag:
          return handleDelete(msg);
        case LDAPMessageChoice.modifyRequestTag:
          return handleModify(msg);
        case LDAPMessageChoice.modifyDNRequestTag:
          return handleRename(msg);
        case LDAPMessageChoice.compareRequestTag:
          return handleCompare(msg);
        case LDAPMessageChoice.abandonRequestTag:
          return true;
        case LDAPMessageChoice.unbindRequestTag:
          return false;
        default:
          return false;
      }
  }

  /**
   * After the response is sent, the bind name is stored as the connection's remoteHost. The result
   * is bind.bound, so a rejected bind returns false even though its response went out.
   */
  public boolean handleBind(LDAPMessage msg) {
    BindOperation bind = new BindOperation(msg);
    bind.execute();
    if (!writeMessage(bind.response)) {
      return false;
    }
    connection.remoteHost = bind.name;
    return bind.bound;
  }

  public boolean handleSearch(LDAPMessage msg) {
    SearchOperation search = new SearchOperation(msg);
    search.handler = this;
    search.execute();
    if (!writeMessage(search.response)) {
      return false;
    }
    return true;
  }

  public boolean handleAdd(LDAPMessage msg) {
    AddOperation add = new AddOperation(msg);
    add.execute();
    if (!writeMessage(add.response)) return false;
    return true;
  }

  public boolean handleDelete(LDAPMessage msg) {
    DeleteOperation del = new DeleteOperation(msg);
    del.execute();
    if (!writeMessage(del.response)) return false;
    return true;
  }

  public boolean handleModify(LDAPMessage msg) {
    ModifyOperation mod = new ModifyOperation(msg);
    mod.execute();
    if (!writeMessage(mod.response)) return false;
    return true;
  }

  public boolean handleRename(LDAPMessage msg) {
    RenameOperation ren = new RenameOperation(msg);
    ren.execute();
    if (!writeMessage(ren.response)) return false;
    return true;
  }

  public boolean handleCompare(LDAPMessage msg) {
    CompareOperation cmp = new CompareOperation(msg);
    cmp.execute();
    if (!writeMessage(cmp.response)) return false;
    return true;
  }
// end public class
}
