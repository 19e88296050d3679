/*
 * Accepts client sockets on one port in its own thread, refusing any whose numeric address is in
 * the server's temporary or permanent ban maps and passing the rest to ChatServer.AddConnection.
 * The constructor opens the port and starts the thread; if the port cannot be opened, it reports
 * through ChatServer.fail and the thread never starts. Any failure of accept ends the whole
 * process.
 */
package drameno.okchat.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listen a port for connections
 */
public final class ServerListener extends Thread {
    // Vars

    private ChatServer server;
    protected ServerSocket listen_socket = null;
    /**
     * Holds the most recently accepted socket; it is set to null after a banned one is closed.
     */
    protected Socket socket = null;

    public ServerListener(ChatServer okserver, int i) {

        server = okserver;
        // get socket and streams
        try {
            listen_socket = new ServerSocket(i);
        } catch (IOException ioexception) {
            ChatServer.fail(ioexception, "ERROR:Exception creating server socket");
            return;
        }
        server.Log("Listening on port " + i);
        start();
    }

    public void run() {


        try {
            while (true) {
                // accept blocks until a client connects.
                socket = listen_socket.accept();

                //check for banned IP before creating a thread
                if ((server.bannedIPs.get(socket.getInetAddress().getHostAddress()) != null) ||
                        (server.permBannedIPs.get(socket.getInetAddress().getHostAddress()) != null)) {

                    // Bans are looked up by numeric address, but the log shows the host name,
                    // which may need a reverse DNS lookup.
                    System.out.println("Refusing connection for Banned IP: " + socket.getInetAddress().getHostName());
                    server.Log("Refusing connection for Banned IP: " + socket.getInetAddress().getHostName());

                    try {
                        socket.close();

                    } catch (Exception e) {

                        server.Log("Exception while closing banned connection");
                    }
                    socket = null;
                } else {
                    // The server applies its user limit and creates the connection, which starts
                    // its own thread in its constructor.
                    server.AddConnection(socket);
                }
            }
        } catch (IOException ioexception) {
            System.out.println("ERR: ServerListener:run - Exception while listening for connections " + ioexception);
            // An accept failure exits the JVM with status -1 rather than retrying.
            System.exit(-1);
            return;
        }
    }
}
