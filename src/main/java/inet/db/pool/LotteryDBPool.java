package inet.db.pool;

import inet.util.Logger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * <p>Title: Lottery database connection pool</p>
 * <p>Description:
 * It also contains static methods for make a new connection
 * and returns connection back to pool.
 * </p>
 */

public class LotteryDBPool {
    private static Logger logger = new Logger("LotteryDBPool");
    private static LinkedList connectionPool = new LinkedList();
    /**
     * Only getConnection sets this field, and it holds the class lock, so one caller at a time
     * uses it. build and release declare locals of the same name.
     */
    private static Connection currentConnection = null;

    public static final int MAX_CONNECTIONS = 3;
    public static final int INI_CONNECTIONS = 1;

    static {
        if (DBConfig.isDatabaseEnabled()) {
            build(INI_CONNECTIONS);
        }
        // build uses a local variable, so this leaves the static field null after loading.
        currentConnection = null;
    }

    //--- Static methods -----------------------------------------------
    public static void load(){};
    public static void build(int ini_connections) {
        logger.log("LotteryDBPool: establishing " + ini_connections + " connections...");
        Connection currentConnection = null;

        for (int i=0; i < INI_CONNECTIONS; i++) {
            try {
                currentConnection = makeDBConnection();
            } catch (Exception e) {
                logger.log("Error: " + e.getMessage());
                logger.log("Khong noi dc voi database roi !");
            }
            if (currentConnection != null) connectionPool.addLast(currentConnection);  // Them connection vao
        }
    }

    /**
     * Get a connection, block until one available.
     * @return Connection
     */
    public static synchronized Connection getConnection() {
        // Loops until a connection is obtained, so it never returns null, but it waits
        // indefinitely while the database is unreachable. The method is synchronized on the class,
        // so other callers wait meanwhile.
        currentConnection = null;

        while (currentConnection == null) {
            try {
                synchronized (connectionPool) {
                    try {
                        if (connectionPool.size() > 0) {
                            currentConnection = (Connection) connectionPool.removeFirst();
                        }
                    } catch (NoSuchElementException e) {
                        e.printStackTrace();
                    }
                }

                if (currentConnection == null) {
                    // makeDBConnection returns null rather than throwing. A failed attempt
                    // therefore reaches the finally block, which sleeps 1 second before the next
                    // try.
                    currentConnection = makeDBConnection();
                }
            } catch (Exception e) {
                logger.error("getConnection: " + e.getMessage());
                e.printStackTrace();
                try { Thread.sleep(100); } catch (Exception ignore2) {}
            } finally {
                try {
                    // Resets auto-commit, which a previous user of a pooled connection may have
                    // changed.
                    if (currentConnection != null) currentConnection.setAutoCommit(true);
                    else Thread.sleep(1000);
                } catch (Exception ignore) { }
            }
        }
        return currentConnection;
    }

    /**
     * Offer the connection back.
     * @param conn the free connection
     */
    public static void putConnection(Connection conn) {
        try {
            if (conn == null || conn.isClosed()) {
                logger.log("putConnection: conn is null or closed: " + conn);
                return;
            }
        } catch (SQLException e) {
            // If isClosed fails, the connection is dropped without being closed.
            return;
        }

        synchronized (connectionPool) {
            // The check and the add happen under one lock, so at most MAX_CONNECTIONS (3) idle
            // connections are kept and extras are closed.
            if (connectionPool.size() >= MAX_CONNECTIONS) { //TODO: can't reset param after loading !!!! it's sucks
                try { conn.close(); } catch (SQLException t) { }
                return;
            }
            connectionPool.addLast(conn);
            connectionPool.notify();
        }
    }

    /**
     * Close all connections in the pool (must execute at server shutdown)
     */
    public static void release() {
        logger.log("LotteryDBPool: closing connections in pool...");
        synchronized (connectionPool) {
            Iterator iterator = connectionPool.iterator();
            while (iterator.hasNext()) {
                Connection currentConnection = (Connection) iterator.next();
                if (currentConnection != null) {
                    try { currentConnection.close(); } catch (Exception e) {
                        logger.error("release: Cannot close connection! (maybe closed?)");
                    }
                }
            }
            connectionPool.clear();
        }
    }

    /**
     * Count of all connection in pool
     */
    static public int size() {
        synchronized (connectionPool) {
            return connectionPool.size();
        }
    }

    /**
     * Check pool is empty or not
     */
    static public boolean isEmpty() {
        synchronized (connectionPool) {
            return connectionPool.isEmpty();
        }
    }

    /**
     * Finalizes this object before it is destroyed and reclaimed by garbage collector
     */
    public void finalize() {
        // release all connections in the pool
        release();
    }

    /**
     * Static method that returns a new connection (null on failure)
     */
    static public Connection makeDBConnection() {
        // Returns null on any failure after printing the stack trace, so callers must check for
        // null.
        Connection conn = null;
        try {
            Class.forName(DBConfig.db_driver_Lottery);
            conn = DriverManager.getConnection(DBConfig.db_url_Lottery, DBConfig.db_user_Lottery, DBConfig.db_pass_Lottery);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return conn;
    }

    /**
     * Static method that closes the PreparedStatement and returns the connection to the pool
     */
    static public void releaseConnection(Connection conn, PreparedStatement ps) {
        try {
            if (ps != null) ps.close();
            // If closing ps or the isClosed check throws, conn is neither pooled nor closed.
            if (conn == null || conn.isClosed()) return;
        } catch (SQLException e) {
            return;
        }

        synchronized (connectionPool) {
            if (connectionPool.size() >= MAX_CONNECTIONS) { //TODO: can't reset param after loading !!!! it's sucks
                try { conn.close(); } catch (SQLException t) { }
                return;
            }
            connectionPool.addLast(conn);
            connectionPool.notify();
        }
    }

    /**
     * Static method that releases a connection and closes the PreparedStatement and ResultSet
     */
    static public void releaseConnection(Connection conn, PreparedStatement ps, ResultSet rs) {
        // Closes in dependency order: the result set, then the statement, then the connection goes
        // back to the pool.
        try { if (rs != null) rs.close(); } catch (SQLException e) { }
        releaseConnection(conn, ps);
    }

    /**
     * Static method that releases a connection and closes the statements and resultset
     */
    static public void releaseConnection(Connection conn, PreparedStatement ps, Statement st, ResultSet rs) {
        // The plain Statement is closed first, then the rest as in the three-argument form.
        try { if (st != null) st.close(); } catch (SQLException e) { }
        releaseConnection(conn, ps, rs);
    }
}
