/*
 * Keeps a small FIFO pool of JDBC connections to the database set by DBConfig's smpp settings, all
 * in static state. The static initializer opens one connection when the database is enabled.
 * getConnection takes the oldest pooled connection or opens a new one, and putConnection adds it
 * back at the tail unless three are already pooled, in which case it is closed. release closes and
 * empties the pool at shutdown. The list is guarded by its own monitor, while getConnection also
 * holds the class lock because it works through the shared currentConnection field.
 */
package inet.db.pool;

import inet.util.Logger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class SmppDBPool {
	private static Logger logger = new Logger("SmppDBPool");
	private static LinkedList connectionPool = new LinkedList();
	/**
	 * Scratch slot written by getConnection under the class lock; build and release use local
	 * variables of the same name instead.
	 */
	private static Connection currentConnection = null;

	public static final int MAX_CONNECTIONS = 3;
	public static final int INI_CONNECTIONS = 1;

	static {
		if (DBConfig.isDatabaseEnabled()) {
			build(INI_CONNECTIONS);
		}
		currentConnection = null;
	}

	// --- Static methods -----------------------------------------------
	public static void load(){};
	public static void build(int ini_connections) {
		logger.log("SmppPool: establishing " + ini_connections + " connections...");
		Connection currentConnection = null;
		// The argument only appears in the log; the loop always runs INI_CONNECTIONS times.
		for (int i = 0; i < INI_CONNECTIONS; i++) {
			try {
				currentConnection = makeDBConnection();
			} catch (SQLException e) {
				logger.log("Error: " + e.getMessage());
				logger.log("Khong noi dc voi database ! ");
			}
			if (currentConnection != null)
				connectionPool.addLast(currentConnection);// Them connection vao
		}
	}

	/**
	 * Get a connection, block until one available.
	 * 
	 * @return Connection
	 */
	public static synchronized Connection getConnection() {
		currentConnection = null;

		// Loops until it holds a connection, so it never returns null. While the database is
		// unreachable, each failed attempt waits 100 ms in the catch plus 1000 ms in the finally
		// before retrying.
		while (currentConnection == null) {
			try {
				synchronized (connectionPool) {
					try {
						if (connectionPool.size() > 0) {
							currentConnection = (Connection) connectionPool
									.removeFirst();
						}
					} catch (NoSuchElementException e) {
						e.printStackTrace();
					}
				}

				if (currentConnection == null) {
					currentConnection = makeDBConnection();
				}
			} catch (Exception e) {
				logger.error(new StringBuffer("getConnection: ").append(
						e.getMessage()).toString());
				try {
					Thread.sleep(100);
				} catch (Exception ignore2) {
				}
			} finally {
				try {
					// Each connection handed out is reset to auto-commit, whatever state its
					// previous user left it in.
					if (currentConnection != null)
						currentConnection.setAutoCommit(true);
					else
						Thread.sleep(1000);
				} catch (Exception ignore) {
				}
			}
		}
		return currentConnection;
	}

	/**
	 * Offer the connection back.
	 * 
	 * @param conn
	 *            the free connection
	 */
	public static void putConnection(Connection conn) {
		try {
			if (conn == null || conn.isClosed()) {
				logger.log(new StringBuffer(
						"putConnection: conn is null or closed: ").append(conn)
						.toString());
				return;
			}
		} catch (SQLException e) {
			// A failure from isClosed drops the connection without closing it.
			return;
		}

		synchronized (connectionPool) {
			// With MAX_CONNECTIONS at 3, a fourth returned connection is closed rather than
			// pooled, so this method never grows the pool past three.
			if (connectionPool.size() >= MAX_CONNECTIONS) { //TODO: can't reset param after loading !!!! it's sucks
				try {
					conn.close();
				} catch (SQLException t) {
				}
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
		logger.log("SmppPool: closing connections in pool...");
		synchronized (connectionPool) {
			Iterator iterator = connectionPool.iterator();
			while (iterator.hasNext()) {
				Connection currentConnection = (Connection) iterator.next();
				if (currentConnection != null) {
					try {
						currentConnection.close();
					} catch (Exception e) {
						logger
								.error("release: Cannot close connection! (maybe closed?)");
					}
				}
			}
			// Clearing after the loop empties the pool even when some closes failed, so later
			// getConnection calls open new connections.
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

	static public Connection makeDBConnection() throws SQLException {
		try {
			Class.forName(DBConfig.db_driver_smpp);
			return DriverManager.getConnection(DBConfig.db_url_smpp,
					DBConfig.db_user_smpp, DBConfig.db_pass_smpp);
		} catch (java.lang.ClassNotFoundException e) {
			// A missing driver class surfaces as an SQLException carrying only the message.
			throw new SQLException(e.getMessage());
		}
	}

	public static void main(String[] param) {
		SmppDBPool db = new SmppDBPool();
		try {
			System.out.println(db.makeDBConnection());
		} catch (SQLException se) {
			se.printStackTrace();
		}
	}
}
