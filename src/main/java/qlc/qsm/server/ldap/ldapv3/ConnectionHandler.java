package qlc.qsm.server.ldap.ldapv3;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionHandler implements Runnable
{
  private Connection connection = null;

  /**
   *      Creates a Connection handler.
   *
   *      @param socket    client <tt>Socket</tt> connection.
   *      @exception SocketException   throwed in case of any I/O socket error.
   *      @exception IOException          throwed in case of any I/O error.
   */
  public ConnectionHandler(Socket socket) throws SocketException, IOException
  {
    connection = new Connection();
    connection.socket = socket;
    connection.active = true;
    connection.messageHandler = new MessageHandler(connection);
  }

  /**
   *      Implementation of the <tt>Runnable</tt> interface.
   *      Receives messages and handles them.
   */
  public void run()
  {
    boolean repeat = true;

    while(repeat)
    {
      LDAPMessage message = connection.receiveMessage();
      repeat = connection.handleMessage(message);
    }
    connection.close();
  }
}
