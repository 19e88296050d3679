/*
 * Holds one chat room: its name, number, optional password and a Vector of ChatConnection users,
 * and sends messages out to each user in turn. Users are added only when their connection is
 * marked connected. They leave either through DeleteConnection, which keeps the socket open, or
 * through RemoveConnection, which also closes it. CheckForPing drops users whose last ping is more
 * than five minutes old, and RemoveDeadConnections drops those whose reader thread has ended.
 */
package drameno.okchat.server;

import java.util.Date;
import java.util.Vector;

/**
 * The class that represents the rooms
 */
public final class ChatRoom {
    // Vars

    private String name;
    // Users in the room
    private Vector users;
    /**
     * Flag for a temporary room, set through SetTemp; nothing in this class acts on it.
     */
    private boolean temp;
    // OkServer
    private ChatServer server;
    private boolean needPass;
    private String password;
    private int roomNo;

    // METHODS
    // Functions for the room
    public ChatRoom(ChatServer okserver, String s, int nr, String pass,
                    boolean needpass) {
        roomNo = nr;
        temp = false;
        server = okserver;
        name = s;
        //can grow larger
        users = new Vector(10);
        needPass = needpass;
        password = pass;
    }

    public boolean RoomNeedPass() {
        return needPass;
    }

    public String RoomPass() {
        return password;
    }

    public int RoomNo() {
        return roomNo;
    }

    public void setRoomNo(int nrr) {
        roomNo = nrr;
    }

    /**
     * Suffix for room listings: "|1" when a password is needed, "|0" otherwise.
     */
    public String IFPass() {
        if (needPass) {
            return "|1";
        } else {
            return "|0";
        }

    }

    public boolean IsTemp() {
        return temp;
    }

    public void SetTemp(boolean flag) {
        temp = flag;
    }

 
    public String GetName() {
        return name;
    }

    public int GetUserTotal() {
        return users.size();
    }

    public String GetUserList() {
        // Builds "nick:color" entries joined by "#", e.g. "ann:3#bob:0"; an empty room gives "".
        // Twenty characters per user is only the initial capacity.
        StringBuffer s = new StringBuffer(users.size() * 20);
        if (users.size() > 0) {
            s.append(((ChatConnection) users.elementAt(0)).GetNickname());
            s.append(":");
            s.append(((ChatConnection) users.elementAt(0)).GetUserColor());

            for (int i = 1; i < users.size(); i++) {
                s.append("#").
                        append(((ChatConnection) users.elementAt(i)).GetNickname()).
                        append(":").
                        append(((ChatConnection) users.elementAt(i)).GetUserColor());
            }

        }
        return s.toString();
    }

    public String GetUserListWho() {
        // Nicknames only, joined by ", ", e.g. "ann, bob"; an empty room gives "".
        StringBuffer s = new StringBuffer(users.size() * 20);

        if (users.size() > 0) {
            s.append(((ChatConnection) users.elementAt(0)).GetNickname());

            for (int i = 1; i < users.size(); i++) {
                s.append(", ").
                        append(((ChatConnection) users.elementAt(i)).GetNickname());
            }

        }
        return s.toString();
    }

    // ROOM CONNECTIONS

    void AddConnection(ChatConnection connection) {
        // Connections whose isconnected flag is false are not added, and the caller is not told.
        if (connection.getIsConnected()) {
            users.addElement(connection);
        }
    }

    /**
     * Returns true when the connection is absent from the room.
     */
    public boolean lacksConnection(ChatConnection connection) {
        int ret = users.indexOf(connection);
        if (ret < 0) {
            return true;
        } else {
            return false;
        }
    }

    //Removes the connection permanent. DANGER!
    boolean RemoveConnection(ChatConnection connection) {
        if (users.contains(connection)) {
            try {
                // destroy closes the streams and socket, which makes the user's reader thread fail
                // its read and run its own cleanup; an exception here is ignored so the user is
                // still removed.
                connection.destroy();
            } catch (Exception e) {
            }

            users.removeElement(connection);
            return true;
        } else {
            return false;
        }
    }

    //Removes the connection from the room without closing it

    boolean DeleteConnection(ChatConnection connection) {
        // removeElement drops only the first match and leaves the socket open, so the connection
        // can still be added to another room.
        if (users.removeElement(connection)) {
            return true;
        } else {
            return false;
        }
    }

    // SEND THE STRING TO Everyone in the room(CHAT: SAY ACTION MSG etc.)
    public synchronized void Send(int i, String s) {
        // Each user's failure is caught so that one broken connection does not stop delivery to
        // the rest.
        int j = 0;
        while (j < users.size()) {

            try {
                ((ChatConnection) users.elementAt(j)).Send(i, s);
            } catch (Exception e) {
            }
            j++;
        }
    }

    public void Message(String s) {
        int i = 0;
        while (i < users.size()) {
            ((ChatConnection) users.elementAt(i)).Message(s);
            i++;
        }
    }

    public void Flush() {
        int i=0;
        while (i<users.size()) {
            ((ChatConnection) users.elementAt(i)).Flush();
            i++;
        }
    }

    public boolean ContainsNickname(String s) {
        int i = 0;
        while (i < users.size()) {
            // Nicknames must match exactly, including case.
            if (((ChatConnection) users.elementAt(i)).GetNickname().equals(s)) {
                return true;
            }
            i++;
        }
        return false;
    }

    //Returns the particular ChatConnection of a nick

    public ChatConnection GetNicknameConnection(String s) {
        // Returns the first user with that exact nickname, or null when none matches.
        int i = 0;
        while (i < users.size()) {
            if (((ChatConnection) users.elementAt(i)).GetNickname().equals(s)) {
                return (ChatConnection) users.elementAt(i);
            }
            i++;
        }
        return null;
    }

    public void RemoveDeadConnections() {
        int i = 0;
        // The index advances only when nothing was removed, because removeElementAt shifts the
        // next user into slot i.
        while (i < users.size()) {
            ChatConnection connection = (ChatConnection) users.elementAt(i);
            if (!connection.isAlive()) {
                users.removeElementAt(i);
            } else {
                i++;
            }

        }
    }

    // Check for Ping() of clients - 5 minute timeout
    // if last ping time is greater than 5 minutes
    // Kick them out

    public void CheckForPing(long l, Date date) {
        for (int i = 0; i < users.size(); i++) {
            ChatConnection connection = (ChatConnection) users.elementAt(i);

            // l is the current time in milliseconds and 300 * 1000 ms is five minutes, e.g. a last
            // ping at 0 with l = 300001 drops the user.
            if ((l - connection.GetLastPingTime()) > (300 * 1000)) {
                try {
                    DeleteConnection(connection);
                    // the next connection has moved into this slot
                    i--;
                    // The user is also removed from the server's users map by nickname, then the
                    // socket is closed, which ends that connection's read loop.
                    server.users.remove(connection.GetNickname());
                    connection.client.close();
                } catch (Exception e) {
                    // A failure is printed and the loop goes on with the next user.
                    System.out.println("ERROR Ping LostConnection close!!" + e);
                }
            }
        }
    }
}
