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

public class ImDBPool {
	private static Logger logger = new Logger("ImDBPool");
	/**
	 * Idle connections are taken from the head and returned to the tail. Access is synchronized on
	 * this list.
	 */
	private static LinkedList connectionPool = new LinkedList();

	public static final int MAX_CONNECTIONS = 5;
	public static final int INI_CONNECTIONS = 1;

	static {
		// Connections are opened at class load only when the database is enabled. Otherwise the
		// pool starts empty and getConnection opens connections on demand.
		if (DBConfig.isDatabaseEnabled()) {
			build(INI_CONNECTIONS);
		}
	}

	// --- Static methods -----------------------------------------------
	public static void load(){};
	public static void build(int ini_connections) {
		logger.log("establishing " + ini_connections + " connections...");
		Connection currentConnection = null;
		for (int i = 0; i < INI_CONNECTIONS; i++) {
			try {
				currentConnection = makeDBConnection();
			} catch (SQLException e) {
				logger.log("Error: " + e.getMessage());
				logger.log("Khong noi dc voi database ! ");
			}
			// A failed attempt is logged and skipped, so the pool may start with no connections.
			if (currentConnection != null)
				connectionPool.addLast(currentConnection);// Them connection vao
		}
	}

	/**
	 * Take the first connection from the pool, or a new one when the pool is empty
	 */
	public static Connection getConnection() throws SQLException {
		Connection connection = null;
		synchronized (connectionPool) {
			if (connectionPool.size() > 0)
				connection = (Connection) connectionPool.removeFirst();
		}
		// Nothing limits how many connections are handed out; the limit applies only when they
		// come back. Errors from opening a connection reach the caller.
		if (connection == null)
			connection = makeDBConnection();
		// A reused connection may still carry the previous caller's auto-commit setting, so it is
		// reset here. A failure at this step is ignored.
		try { connection.setAutoCommit(true); } catch (Exception e) {  }
		return connection;
	}

	/**
	 * Offer the connection back.
	 * 
	 * @param conn
	 *            is the free connection
	 */
	public static void putConnection(Connection conn) {
		try {
			// Closed connections are dropped rather than pooled.
			if (conn == null || conn.isClosed()) {
				logger.log("putConnection: conn is null or closed: " + conn);
				return;
			} else if (connectionPool.size() >= MAX_CONNECTIONS) { //TODO: can't reset param after loading !!!! it's sucks
				conn.close();
				return;
			}
		} catch (SQLException e) {
		}

		synchronized (connectionPool) {
			connectionPool.addLast(conn);
			connectionPool.notify();
		}
		
	}

	/**
	 * Close all connections in the pool (must execute at server shutdown)
	 */
	public static void release() {
		logger.log("Closing connections in pool...");
		synchronized (connectionPool) {
			Iterator iterator = connectionPool.iterator();
			while (iterator.hasNext()) {
				Connection conn = (Connection) iterator.next();
				try {
					conn.close();
				} catch (SQLException e) {
					logger.error("release: Cannot close connection! (maybe closed?)");
				}
			}
			// The list is emptied after closing, so later callers open fresh connections instead
			// of receiving closed ones.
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
	 * Finalizes this object before it is destroyed and reclaimed by garbage
	 * collector
	 */
	public void finalize() {
		// release all connections in the pool
		release();
	}

	/**
	 * Static method that returns a new connection
	 */
	static public Connection makeDBConnection() throws SQLException {
		// ClassNotFoundException is rethrown as SQLException carrying only its message, so callers
		// handle one exception type.
		try {
			Class.forName(DBConfig.db_driver_im);
			return DriverManager.getConnection(DBConfig.db_url_im,
					DBConfig.db_user_im, DBConfig.db_pass_im);
		} catch (java.lang.ClassNotFoundException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Static method that closes the PreparedStatement and returns the connection to the pool
	 */
	static public void releaseConnection(Connection conn, PreparedStatement ps) {
		// If closing ps throws, the method returns without pooling or closing conn.
		try {
			if (ps != null)
				ps.close();
			if (conn == null || conn.isClosed())
				return;

			synchronized (connectionPool) {
				if (connectionPool.size() >= MAX_CONNECTIONS) { //TODO: can't reset param after loading !!!! it's sucks
					conn.close();
					return;
				} else {
					connectionPool.addLast(conn);
					connectionPool.notify();
				}
			}
		} catch (SQLException e) {
			return;
		}

	}

	/**
	 * Static method that releases a connection and closes the PreparedStatement and ResultSet
	 */
	static public void releaseConnection(Connection conn, PreparedStatement ps, ResultSet rs) {
		// The connection goes back to the pool before rs is closed.
		releaseConnection(conn, ps);

		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Static method that releases a connection and closes the statements and resultset
	 */
	static public void releaseConnection(Connection conn,
			PreparedStatement ps, Statement st, ResultSet rs) {
		releaseConnection(conn, ps, rs);

		try {
			if (st != null)
				st.close();
		} catch (SQLException e) {
		}

	}

	public static void main(String[] param) {
		ImDBPool db = new ImDBPool();
		try {
			System.out.println(db.makeDBConnection());
		} catch (SQLException se) {
			se.printStackTrace();
		}
	}
}
