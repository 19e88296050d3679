package drameno.okchat.jdbcpool;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * okChat's JDBC connection pool. It opens connections through DriverManager,
 * hands out a free one (opening more up to the maximum), takes it back, and
 * closes a connection once it is older than the maximum connection time.
 * What it does is written to its log file.
 */
public class okChatConnectionPool {

    private String url;
    private String user;
    private String password;
    private int maxConnections;
    private long maxConnMillis;
    private int nextId = 1;
    private PrintWriter log;

    // free connections, first handed out first
    private Vector<Connection> freeConnections = new Vector<Connection>();
    // every open connection with its id and its opening time
    private Hashtable<Connection, Integer> ids = new Hashtable<Connection, Integer>();
    private Hashtable<Connection, Long> openedAt = new Hashtable<Connection, Long>();

    /**
     * @param maxConnTime how long a connection is used, in days
     * @throws IOException when the log file, the driver or an initial connection can't be had
     */
    public okChatConnectionPool(String driver, String url, String user, String password,
                                int initialConnections, int maxConnections, String logFile,
                                double maxConnTime) throws IOException {
        this.url = url;
        this.user = user;
        this.password = password;
        this.maxConnections = maxConnections;
        // Days to milliseconds. For example, 0.01 days is 864,000 ms, which is 14.4 minutes.
        this.maxConnMillis = (long) (maxConnTime * 24 * 60 * 60 * 1000);
        // The log file is appended to, and autoflush writes each line at once.
        log = new PrintWriter(new FileWriter(logFile, true), true);
        try {
            // Loading the driver class lets DriverManager find it. If any initial connection
            // fails, the constructor ends with an IOException.
            Class.forName(driver);
            for (int i = 0; i < initialConnections; i++) {
                freeConnections.addElement(newConnection());
            }
        } catch (ClassNotFoundException e) {
            log("Can't load driver " + driver);
            throw new IOException("Can't load driver " + driver, e);
        } catch (SQLException e) {
            log("Can't open a connection to " + url + ": " + e.getMessage());
            throw new IOException("Can't open a connection to " + url, e);
        }
    }

    /**
     * Hands out a free connection, or opens a new one while fewer than the maximum are open.
     */
    public synchronized Connection getConnection() throws SQLException {
        // Free connections come out oldest-returned first. A connection that is too old is closed
        // here and removed from ids, so it no longer counts toward the maximum.
        while (!freeConnections.isEmpty()) {
            Connection con = freeConnections.remove(0);
            // Age is counted from when the connection was opened, not from its last use.
            if (System.currentTimeMillis() - openedAt.get(con) <= maxConnMillis) {
                log("Connection " + idOfConnection(con) + " handed out");
                return con;
            }
            log("Connection " + idOfConnection(con) + " is too old, closed");
            ids.remove(con);
            openedAt.remove(con);
            con.close();
        }
        // ids holds every open connection, both free and handed out, so the maximum bounds the
        // total.
        if (ids.size() >= maxConnections) {
            log("All " + maxConnections + " connections are in use");
            throw new SQLException("All " + maxConnections + " connections are in use");
        }
        Connection con = newConnection();
        log("Connection " + idOfConnection(con) + " handed out");
        return con;
    }

    /**
     * Takes a connection back into the pool.
     */
    public synchronized void freeConnection(Connection con) {
        // A connection this pool did not open, or one already closed for age, is ignored. Giving
        // the same connection back twice puts it in the free list twice.
        if (con != null && ids.containsKey(con)) {
            freeConnections.addElement(con);
            log("Connection " + idOfConnection(con) + " given back");
        }
    }

    /**
     * The id of a connection of this pool, 0 for any other.
     */
    public int idOfConnection(Connection con) {
        // Ids start at 1, so 0 never names a connection of this pool.
        Integer id = con == null ? null : ids.get(con);
        return id == null ? 0 : id.intValue();
    }

    private Connection newConnection() throws SQLException {
        Connection con = DriverManager.getConnection(url, user, password);
        // Ids are never reused, even after a connection is closed.
        ids.put(con, Integer.valueOf(nextId++));
        openedAt.put(con, Long.valueOf(System.currentTimeMillis()));
        log("Connection " + idOfConnection(con) + " opened to " + url);
        return con;
    }

    private void log(String msg) {
        log.println(new Date() + ": " + msg);
    }
}
