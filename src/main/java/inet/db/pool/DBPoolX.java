/*
 * Keeps connection pools by name in a shared static table, and getInstance creates a pool on its
 * first request from the entry DBPoolXData holds for that name. Each pool keeps up to
 * MAX_CONNECTIONS idle connections. getConnection takes one or opens a new one, and putConnection
 * or releaseConnection gives it back, closing it when the list is full.
 */
package inet.db.pool;

import inet.util.Logger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Named connection pools ("sms", "sms8x85", "aaa" ... of DBPoolXName),
 * created on demand from DBPoolXData.
 */
public class DBPoolX {

	private static Logger logger = new Logger("DBPoolX");
	private static Hashtable pools = new Hashtable();

	public static final int MAX_CONNECTIONS = 5;

	private String name;
	private String[] data;
	private LinkedList connections = new LinkedList();

	DBPoolX(String name, String[] data) {
		this.name = name;
		this.data = data;
	}

	public static synchronized DBPoolX getInstance(String name) throws DBPoolNotFoundException {
		DBPoolX pool = (DBPoolX) pools.get(name);
		if (pool == null) {
			String[] data = DBPoolXData.get(name);
			// An unknown name throws and caches nothing, so a later call succeeds once DBPoolXData
			// has the entry.
			if (data == null) throw new DBPoolNotFoundException("DBPoolX not found: " + name);
			pool = new DBPoolX(name, data);
			pools.put(name, pool);
		}
		return pool;
	}

	public static boolean contains(String name) {
		return DBPoolXData.get(name) != null;
	}

	/** opens one connection to each pool of DBPoolXData */
	public static void load() {
		String[] names = {DBPoolXName.SMS_DEFAULT, DBPoolXName.SMS_8x85, DBPoolXName.SMS_8x41, DBPoolXName.AAA};
		for (int i = 0; i < names.length; i++) {
			try {
				DBPoolX pool = getInstance(names[i]);
				// Borrowing and returning at once leaves each listed pool with one idle
				// connection; a failure is logged and the next name is tried.
				pool.putConnection(pool.getConnection());
			} catch (Exception e) {
				logger.log("load " + names[i] + ": " + e.getMessage());
			}
		}
	}

	public static synchronized void releaseAll() {
		for (Iterator i = pools.values().iterator(); i.hasNext();) {
			((DBPoolX) i.next()).release();
		}
		pools.clear();
	}

	public static void reBuildPool(String name) {
		try {
			// Only the idle connections are closed; the pool stays cached and opens new
			// connections on demand.
			getInstance(name).release();
		} catch (DBPoolNotFoundException e) {
			logger.error(e.getMessage());
		}
	}

	Connection makeConnection() throws SQLException {
		try {
			if (data[0] != null) Class.forName(data[0]);
		} catch (ClassNotFoundException e) {
			throw new SQLException("driver not found: " + data[0]);
		}
		return DriverManager.getConnection(data[1], data[2], data[3]);
	}

	public Connection getConnection() throws SQLException {
		Connection conn = null;
		synchronized (connections) {
			if (connections.size() > 0) conn = (Connection) connections.removeFirst();
		}
		if (conn == null || conn.isClosed()) conn = makeConnection();
		// Autocommit is forced on for each borrower, whatever state the previous borrower left it
		// in.
		conn.setAutoCommit(true);
		return conn;
	}

	public void putConnection(Connection conn) {
		try {
			// Null or closed connections are dropped, and once five are idle a returned connection
			// is closed instead of kept.
			if (conn == null || conn.isClosed()) return;
			synchronized (connections) {
				if (connections.size() < MAX_CONNECTIONS) {
					connections.addLast(conn);
					return;
				}
			}
			conn.close();
		} catch (SQLException e) {
			logger.error(name + ".putConnection: " + e.getMessage());
		}
	}

	public void releaseConnection(Connection conn, PreparedStatement ps, ResultSet rs) {
		try {
			if (rs != null) rs.close();
			if (ps != null) ps.close();
		} catch (SQLException e) {
		}
		// This runs even when closing rs or ps failed, because those close errors are ignored
		// above.
		putConnection(conn);
	}

	/**
	 * Borrowed connections are not touched here and join the list again when they are returned.
	 */
	public void release() {
		synchronized (connections) {
			for (Iterator i = connections.iterator(); i.hasNext();) {
				try {
					((Connection) i.next()).close();
				} catch (SQLException e) {
				}
			}
			connections.clear();
		}
	}
}
