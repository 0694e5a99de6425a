/*
 * Forwards status lines to one connected client; it registers with SocketStatusWriter on
 * construction, and on a failed write closes the socket and unregisters, so a lost client stops
 * receiving.
 */
package qlc.qsm.log;

import java.io.IOException;
import java.net.Socket;

import qlc.qsm.net.SocketConnection;

class SocketStatusWriterHandler implements StatusMessageWriter {

    private SocketConnection connection;

    SocketStatusWriterHandler(Socket sock) throws IOException {
        connection = new SocketConnection(sock);
        SocketStatusWriter.getInstance().register(this);
    }

    public void show(String msg) {

        try {
            connection.println(msg);

        } catch (IOException ioex) {
            try {
                connection.closeSocket();
            } catch (IOException ex) {
            }
            SocketStatusWriter.getInstance().unRegister(this);
        }
    }
}
