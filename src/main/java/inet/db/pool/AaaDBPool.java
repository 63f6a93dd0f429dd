/*
 * Keeps a static, process-wide pool of JDBC connections to the service database described by
 * DBConfig. Callers take a connection with getConnection, which reuses a pooled one or opens a new
 * one. They hand it back through putConnection or a releaseConnection overload, which also closes
 * statements and result sets. Returned connections are kept up to MAX_CONNECTIONS, and release
 * closes and drops every pooled one.
 */
package inet.db.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class AaaDBPool {

	private static LinkedList connections = new LinkedList();
	public static final int MAX_CONNECTIONS = 5;
	public static final int INI_CONNECTIONS = 2;
	private static Connection currentConnection;

	static {		
		// databaseEnabled defaults to true, so the initial connections are opened unless
		// DBConfig.loadProperties has turned it off before this class is first used.
		if( DBConfig.isDatabaseEnabled() ) {			
			build(INI_CONNECTIONS);
		}
		currentConnection = null;
	}

	public AaaDBPool() {
	}

	public static void load() {
	}

	public static void build(int iniconns) {
		Connection currentConnection = null;
		for (int i = 0; i < INI_CONNECTIONS; i++)
			if ((currentConnection = makeDBConnection()) != null)
				connections.addLast(currentConnection);
	}

	public static synchronized Connection getConnection() {
		currentConnection = null;
		// Loops until it has a connection, so when the database cannot be reached the caller
		// blocks, retrying about once a second.
		while (currentConnection == null) {
			try {
				synchronized (connections) {
					try {
						if (connections.size() > 0)
							currentConnection = (Connection) connections.removeFirst();
					} catch (NoSuchElementException nsee) {
						nsee.printStackTrace();
					}
				}
				// An empty pool falls through to opening a fresh connection, which comes back null
				// when makeDBConnection fails.
				currentConnection = (currentConnection == null) ? makeDBConnection() : currentConnection;
			} catch (Exception e) {
				System.out.println("AaaDBPool.getConnection: " + e.getMessage());
				e.printStackTrace();
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
			} finally {
				// Every connection is handed out with auto-commit on, undoing whatever its
				// previous user set; a null result sleeps before the next attempt.
				try {
					if (currentConnection != null)
						currentConnection.setAutoCommit(true);
					else
						Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
		return currentConnection;
	}

	public static void putConnection(Connection conn) {
		try {
			if (conn == null || conn.isClosed()) {
				System.out.println("AaaDBPool: putConnection: conn is null or closed: " + conn);
				return;
			}
			synchronized (connections) {
				// With MAX_CONNECTIONS (5) already pooled, the returned connection is closed
				// instead, so putConnection never grows the pool past that size.
				if (connections.size() >= MAX_CONNECTIONS) {
					conn.close();
					return;
				}
				connections.addLast(conn);
				connections.notify();
			}
		} catch (SQLException sqle) {
		}
	}

	public static void release() {
		System.out.println("AaaDBPool: closing connections in pool...");
		synchronized (connections) {
			for (Iterator iter = connections.iterator(); iter.hasNext();) {
				Connection currentConnection = (Connection) iter.next();
				if (currentConnection != null) {
					try {
						currentConnection.close();
					} catch (Exception e) {
					}
				}
			}
			connections.clear();
		}
	}

	public static int size() {
		synchronized (connections) {
			return connections.size();
		}
	}

	public static boolean isEmpty() {
		synchronized (connections) {
			return connections.isEmpty();
		}
	}

	public void finalize() {
		release();
	}

	/**
	 * Loads the service driver class and connects with the service URL, user and password from
	 * DBConfig; any failure is printed and yields null.
	 */
	public static Connection makeDBConnection() {
		Connection conn = null;
		try {
			Class.forName(DBConfig.db_driver_Service);
			conn = DriverManager.getConnection(DBConfig.db_url_Service, DBConfig.db_user_Service,
					DBConfig.db_pass_Service);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	public static void releaseConnection(Connection conn, PreparedStatement pstmt) {
		if (conn != null) {
			putConnection(conn);
		} else
		{
			System.out.println("AaaDBPool: conn is null.");
		}
		
		try {
			if (pstmt == null)
				return;
			pstmt.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Each wider overload delegates to the narrower one and then closes one more resource,
	 * skipping nulls and ignoring close errors.
	 */
	public static void releaseConnection(Connection conn, PreparedStatement pstmt, ResultSet rs) {

		releaseConnection(conn, pstmt);
		try {
			if (rs == null)
				return;
			rs.close();
		} catch (SQLException e) {
		}
	}

	public static void releaseConnection(Connection conn, PreparedStatement pstmt, Statement stmt, ResultSet rs) {
		releaseConnection(conn, pstmt, rs);
		try {
			if (stmt == null)
				return;
			stmt.close();
		} catch (SQLException e) {
		}
	}

	public static void main(String[] args) {
		AaaDBPool pool = new AaaDBPool();
		System.out.println(pool.makeDBConnection());
	}

}
