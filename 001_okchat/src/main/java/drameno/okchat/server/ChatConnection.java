/*
 * Serves one client socket on its own thread: the constructor opens data streams and starts the
 * thread, and run reads UTF strings and hands each to the server's Service method. Send, Message
 * and MessageHack write UTF replies framed as "code:text", and these writes are synchronized on
 * the connection so replies from different threads do not interleave. The server sets the
 * nickname, room, color and rank flags through the setters. ChatRoom reads lastPingTime to drop
 * idle users, and Ping refreshes it.
 */
package drameno.okchat.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Date;

/**
 * Thread for each user connected.
 */
public final class ChatConnection extends Thread {
    // VARS

    private ChatServer server;
    /**
     * Public so ChatRoom.CheckForPing can close the socket directly when it drops a timed-out
     * user.
     */
    public Socket client;
    protected DataInputStream in = null;
    protected DataOutputStream out = null;

    /**
     * Stays "Guest" until set, and run's cleanup skips server removal for a connection still named
     * "Guest".
     */
    private String nickname = "Guest";
    private String email = "-";
    private String roomname = "*";

    private boolean miniMod = false;
    private boolean moderator = false;
    private boolean root = false;

    /**
     * Milliseconds since the epoch of the last Ping; ChatRoom.CheckForPing drops the user once it
     * is more than five minutes old.
     */
    private long lastPingTime = 0;
    /**
     * Time in milliseconds of the last "499:/usrtotal" line read by run; zero until one arrives.
     */
    private long lastUserTotal = 0;

    /**
     * ChatRoom.AddConnection adds this connection to a room only while this flag is true; it
     * starts false.
     */
    public boolean isconnected = false;
    /**
     * Color number sent next to the nickname in ChatRoom.GetUserList.
     */
    public int mycolor = 0;

    // This constructor gets the streams

    public ChatConnection(ChatServer chatserver, Socket socket) {

        server = chatserver;
        client = socket;

        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());

        } catch (IOException ioexception) {
            // If the streams cannot be opened, the socket is closed and the constructor returns
            // before start, so no reader thread ever runs.
            try {
                socket.close();
            } catch (IOException ex) {
                System.out.println("ERROR:Can't close socket" + ex);
            }

            System.out.println("ERROR:Exception while getting socket streams!!!" + ioexception);
            return;
        }

        // lastPingTime is set before the thread starts, so run never sees a ping time of zero.

        Date date = new Date();
        lastPingTime = date.getTime();
        // The thread starts as soon as the fields above are set, so run can use the streams at
        // once.
        start();
    }

    // THREAD OF CONNECT-DISCONNECT USERS(Read server commands or chat say)

    public void run() {
        String s;
        try {
            while (true) {
                // read data
                try {
                    s = null;
                    // readUTF blocks until a whole length-prefixed string arrives; a closed socket
                    // throws here and ends the loop.
                    s = in.readUTF();

                    if ((s != null)) {
                        // Strings shorter than three characters end the session, e.g. "ab" or an
                        // empty string disconnects the client.
                        if (s.length() >= 3) {
                            server.Service(s, this);
                            if (server.getFlagLog()) {
                                // Lines starting with "160" are never logged, even with logging
                                // on.
                                if (!s.startsWith("160")) {
                                    server.Log(nickname + ":" + roomname + ":" + client + " :say >> " + s);
                                }
                            }

                            // The command "499:/usrtotal" is itself thirteen characters long, so
                            // it passes the length test and records the time in lastUserTotal.
                            if ((s.length() > 12) && (s.startsWith("499:/usrtotal"))) {
                                lastUserTotal = System.currentTimeMillis();
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } catch (InterruptedIOException iioexp) {
                    break;
                    // kill it...presume dead
                } catch (IOException ex) {
                    break;
                    // kill it...presume dead
                } catch (NullPointerException exnp) {
                    break;
                    // kill it...presume dead
                }
                // The 50 ms pause between reads caps how fast one client's lines are processed.
                Thread.sleep(50);
            } // .. while

        } catch (Exception e) {
            // interrupted while sleeping; the connection is cleaned up below
        } finally {
            System.out.println(new Date()+" : Disconnect REMOVE CONNECTION: finally - " + nickname + " : " + client.getInetAddress().toString());
            // Connections still named "Guest" are not passed to server.RemoveConnection; the
            // socket is closed in either case.
            if (!GetNickname().equals("Guest")) {
                server.RemoveConnection(this);
            }
            try {
                client.close();
            } catch (IOException exp) {
                System.out.println("ERR close socket");
            }
        }

    }

    /**
     * Closes the output stream, then the input stream, then the socket, all in one try block;
     * ChatRoom.RemoveConnection calls this to drop a user for good.
     */
    public void destroy() {
        try {
            out.close();
            in.close();
            client.close();
        } catch (IOException ioexp) {
            System.out.println("Err : close bad connection");
            System.out.println(ioexp.toString());
        }


    }

    // METHODS
    // Follow Commands are for Send information to Client  ( xxx:string )

    public synchronized void Send(int i, String s) {
        // Writes "i:s" as one UTF frame, e.g. Send(450, "hi") writes "450:hi"; a null s sends
        // nothing, and write failures are dropped without notice.
        StringBuffer stbuf = new StringBuffer();
        if (s != null) {
            stbuf.append(i);
            stbuf.append(":");
            stbuf.append(s);
            try {
                out.writeUTF(stbuf.toString());
                out.flush();
            } catch (IOException ex) {
                return;
            } catch (NullPointerException ex) {
                return;
            }
        }
    }

    // 450:Text

    public synchronized void Message(String s) {

        // Same frame as Send(450, s), e.g. "hello" goes out as "450:hello".
        StringBuffer stbuf = new StringBuffer();
        if (s != null) {

            stbuf.append("450:");
            stbuf.append(s);

            try {
                out.writeUTF(stbuf.toString());
                out.flush();
            } catch (IOException ex) {
                return;
            } catch (NullPointerException ex) {
                return;
            }
        }
    }

    // Sends the raw string without a command prefix
    public synchronized void MessageHack(String s) {
        // The caller must include the command code itself, since nothing is prepended.
        if (s != null) {

            try {
                out.writeUTF(s);
                out.flush();
            } catch (IOException ex) {
                return;
            } catch (NullPointerException ex) {
                return;
            }
        }
    }

    /**
     * A flush failure is printed rather than thrown.
     */
    public void Flush() {
        try {
            out.flush();
        } catch (IOException e) {
            System.out.println("ERROR: Could not flush data to clienat");
        }
    }

    // nick:email:roomname
    public void SetInfo(String s, String s1, String s2, int ucolor) {
        nickname = s;
        email = s1;
        roomname = s2;
        mycolor = ucolor;
    }

    /**
     * Same as the four-argument form, but the color is left unchanged.
     */
    public void SetInfo(String s, String s1, String s2) {
        nickname = s;
        email = s1;
        roomname = s2;
    }

    public void Ping() {
        Date date = new Date();
        lastPingTime = date.getTime();
    }

    public void SetNickname(String s) {
        nickname = s;
    }

    public void SetRoomname(String s) {
        roomname = s;
    }

    public void SetMiniMod(boolean flag) {
        miniMod = flag;
    }

    public void SetModerator(boolean flag) {
        moderator = flag;
    }

    public void SetRoot(boolean flag) {
        root = flag;
    }

    // GETS and SETS

    public String GetHostname() {
        // getHostName may perform a reverse DNS lookup.
        return (client.getInetAddress().getHostName());
    }

    public String GetIP() {
        // InetAddress.toString gives "hostname/address" with a possibly empty host part, so this
        // differs from GetIPOnly.
        String ip = client.getInetAddress().toString();

        return (ip);
    }
    
    // Returns the IP address, as ServerListener looks bans up by address.
    public String GetIPOnly() {
        // getHostAddress does no DNS lookup.
        String ip = client.getInetAddress().getHostAddress();

        return (ip);
    }

    public String GetNickname() {
        return (nickname);
    }

      public int GetUserColor() {
        return (mycolor);
    }

     public void setUserColor(int ucolor) {
    
        mycolor =  ucolor;
    }

    public String GetEmail() {
       
        return (email);
    }

    public String GetRoomname() {
      
        return (roomname);
    }

    public long GetLastPingTime() {
        return (lastPingTime);
    }

    public boolean IsMiniMod() {
        return (miniMod);
    }

    public boolean IsModerator() {
        return (moderator);
    }

    public boolean IsRoot() {
        return (root);
    }

    /**
     * Formats "nick [ email ] - room", e.g. "Guest [ - ] - *" for a fresh connection.
     */
    public String toString() {
        StringBuffer stbuf = new StringBuffer(60);
        stbuf.append(nickname);
        stbuf.append(" [ ");
        stbuf.append(email);
        stbuf.append(" ] - ");
        stbuf.append(roomname);

        return (stbuf.toString());
    }

    public Socket getClient() {
        return client;
    }

    public long getLastUserTotal() {
        return lastUserTotal;
    }

    public boolean getIsConnected() {
        return isconnected;
    }

    /**
     * Returns 0 for text that is not an integer, e.g. "x" gives 0 after the error is printed.
     */
    private static int parseInt(String no) {
        int noRoom = 0;
        try {
            noRoom = Integer.parseInt(no);
        } catch (Exception exp) {
            System.out.println("ERROR (Str2Int): " + exp);
            noRoom  = 0;
        }
        return noRoom;
    }
}
