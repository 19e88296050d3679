/*
 * Runs the server and the connection pool against a live database that has a users table. The
 * first test seeds one known user and starts a server with database lookups turned on. It checks a
 * correct password, a wrong one and an unknown nick, then fires waves of simultaneous logins to
 * catch an answer that belongs to a different login. The second test drives the pool to its
 * maximum, reuses a returned connection, and triggers both constructor failures.
 */
package drameno.okchat.server;

import drameno.okchat.jdbcpool.okChatConnectionPool;
import drameno.okchat.server.Chat.Peer;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Needs the MariaDB that .ci/run starts: database okchat from server/okchat.sql, user okchat/okchat.
 */
class ChatServerDatabaseTest {

    @Test
    void loginsAreCheckedAgainstTheUsersTable() throws Exception {
        // The row is deleted before it is inserted, so reruns against the same database start from
        // one known user.
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/okchat", "okchat", "okchat");
             PreparedStatement delete = db.prepareStatement("DELETE FROM users WHERE nick=?");
             PreparedStatement insert = db.prepareStatement("INSERT INTO users (nick, pass) VALUES (?, ?)")) {
            delete.setString(1, "anna");
            delete.executeUpdate();
            insert.setString(1, "anna");
            insert.setString(2, "s3cret");
            insert.executeUpdate();
        }
        Chat.start("", "database=yes");
        int port = ChatServer.port;
        try (Peer anna = new Peer(port); Peer wrong = new Peer(port); Peer stranger = new Peer(port)) {
            anna.send("100:anna#mail#Cafe#0#s3cret#0#262#x");
            assertEquals("100:anna#Cafe", anna.await("100:"));
            wrong.send("100:anna#mail#Cafe#0#guess#0#262#x");
            assertEquals("150:You have false password . Connection close.", wrong.await("150:"));
            stranger.send("100:nobody#mail#Cafe#0#s3cret#0#262#x");
            assertEquals("150:No user with this nickname. Connection close.", stranger.await("150:"));
            // logins checked at the same time are each checked against their own row
            for (int wave = 0; wave < 200; wave++) {
                // Even-numbered peers log in as the seeded user and odd ones as an unknown nick.
                // An even peer must never get the unknown-user refusal, and an odd one must never
                // get the success frame, or one login's result has reached another.
                Peer[] peers = new Peer[8];
                for (int i = 0; i < peers.length; i++) {
                    peers[i] = new Peer(port);
                }
                for (int i = 0; i < peers.length; i++) {
                    peers[i].send("100:" + (i % 2 == 0 ? "anna" : "nobody") + "#mail#Cafe#0#s3cret#0#262#x");
                }
                for (int i = 0; i < peers.length; i++) {
                    // Reads the very first frame rather than awaiting a prefix, so whichever
                    // answer comes first is the one judged.
                    String answer = peers[i].in.readUTF();
                    assertFalse(answer.startsWith(i % 2 == 0 ? "150:No user" : "100:"), answer);
                    peers[i].close();
                }
            }
        }
    }

    @Test
    void thePoolOpensConnectionsUpToItsMaximumAndTakesThemBack() throws Exception {
        String url = "jdbc:mysql://localhost:3306/okchat";
        // Opens one connection at start and allows two in total; 0.01 days is 0.01 × 86,400,000 =
        // 864,000 ms, so no connection ages out during the test.
        okChatConnectionPool pool = new okChatConnectionPool("org.gjt.mm.mysql.Driver", url, "okchat", "okchat", 1, 2,
                "okConnectionPool.log", 0.01);
        Connection first = pool.getConnection();
        Connection second = pool.getConnection();
        assertNotEquals(pool.idOfConnection(first), pool.idOfConnection(second));
        // Both allowed connections are handed out, so a third request throws.
        assertThrows(SQLException.class, pool::getConnection);
        pool.freeConnection(second);
        // The freed connection is the only free one and is still young, so it comes back out.
        assertEquals(second, pool.getConnection());
        // An unknown driver class surfaces as an IOException from the constructor.
        assertThrows(IOException.class, () -> new okChatConnectionPool("no.such.Driver", url, "okchat", "okchat", 1, 2,
                "okConnectionPool.log", 0.01));
        // A wrong database password makes the initial connection fail, which also surfaces as an
        // IOException.
        assertThrows(IOException.class, () -> new okChatConnectionPool("org.gjt.mm.mysql.Driver", url, "okchat", "wrong", 1, 2,
                "okConnectionPool.log", 0.01));
    }
}
