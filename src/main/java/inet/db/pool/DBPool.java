/*
 * Static front over one lazily created DBPoolX named "service", configured with the DBConfig
 * service driver, URL, user and password. Every call goes through the synchronized pool(), so the
 * first call creates the pool. After release() closes its idle connections and drops it, the next
 * call builds a new one.
 */
package inet.db.pool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The service database pool (keys db_*_service of ./conf/database.conf).
 */
public class DBPool {

	private static DBPoolX pool = null;

	private static synchronized DBPoolX pool() {
		if (pool == null) {
			pool = new DBPoolX("service", new String[] {DBConfig.db_driver_Service, DBConfig.db_url_Service,
					DBConfig.db_user_Service, DBConfig.db_pass_Service});
		}
		return pool;
	}

	public static void load() {
		build(1);
	}

	/**
	 * Opens iniConnections connections and parks them, and load() asks for one. A failed open is
	 * printed and skipped, and putConnection closes any connection beyond DBPoolX.MAX_CONNECTIONS.
	 */
	public static void build(int iniConnections) {
		for (int i = 0; i < iniConnections; i++) {
			try {
				putConnection(makeDBConnection());
			} catch (SQLException e) {
				System.out.println("DBPool.build: " + e.getMessage());
			}
		}
	}

	public static synchronized void release() {
		if (pool != null) pool.release();
		pool = null;
	}

	public static Connection getConnection() throws SQLException {
		return pool().getConnection();
	}

	public static void putConnection(Connection conn) {
		pool().putConnection(conn);
	}

	public static void releaseConnection(Connection conn, PreparedStatement ps) {
		releaseConnection(conn, ps, null);
	}

	public static void releaseConnection(Connection conn, PreparedStatement ps, ResultSet rs) {
		pool().releaseConnection(conn, ps, rs);
	}

	public static Connection makeDBConnection() throws SQLException {
		return pool().makeConnection();
	}
}
