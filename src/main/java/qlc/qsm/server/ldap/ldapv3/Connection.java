package qlc.qsm.server.ldap.ldapv3;

import java.io.IOException;
import java.net.Socket;

public class Connection
  {
    public Socket socket = null;
    public MessageHandler messageHandler = null;
    public boolean active;
    public String remoteHost;

    /**
     *	Receives a message from the client socket.
     *
     *	@return <tt>LDAPMessage</tt> object
     */
    public LDAPMessage receiveMessage()
    {
      return messageHandler.readMessage();
    }

    /**
     *	Handles a message received from the client.
     *
     *	   @param message <tt>LDAPMessage</tt> object
     *	@return whether the connection should keep receiving messages
     */
    public boolean handleMessage(LDAPMessage message)
    {
      return messageHandler.dispatch(message);
    }

    /**
     *	Closes the client connection.
     */
    public void close()
    {
      try
      {
        messageHandler.input.close();
        messageHandler.output.close();
        socket.close();
      }
      catch(IOException e){}
    }
  }
