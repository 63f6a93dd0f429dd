/*
 * Points every database setting and pool of the tests at one in-memory H2 database in Oracle mode,
 * and builds its tables from conf/schema.sql once per JVM. The init method must run before code
 * that opens a pool; update and value then run SQL on their own connections.
 */
package inet;

import inet.db.pool.DBConfig;
import inet.db.pool.DBPool;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/** An in-memory H2 database made from conf/schema.sql, which every pool of the tests points at. */
public class TestDB {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory data alive after the last connection closes;
	 * NON_KEYWORDS=SECOND lets SECOND be used as a name.
	 */
	public static final String URL = "jdbc:h2:mem:backend;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=SECOND";
	private static boolean created = false;

	public static synchronized void init() throws Exception {
		DBConfig.databaseEnabled = true;
		DBConfig.db_driver_smpp = DBConfig.db_driver_Service = DBConfig.db_driver_Lottery = "org.h2.Driver";
		DBConfig.db_url_smpp = DBConfig.db_url_Service = DBConfig.db_url_Lottery = URL;
		DBConfig.db_user_smpp = DBConfig.db_user_Service = DBConfig.db_user_Lottery = "sa";
		DBConfig.db_pass_smpp = DBConfig.db_pass_Service = DBConfig.db_pass_Lottery = "";
		// The static map "data" is reached by reflection and emptied, so only the two entries put
		// below remain.
		java.lang.reflect.Field data = DBPoolXData.class.getDeclaredField("data");
		data.setAccessible(true);
		((java.util.Map) data.get(null)).clear();
		DBPoolX.releaseAll();
		DBPoolXData.put("sms", "org.h2.Driver", URL, "sa", "");
		DBPoolXData.put("aaa", "org.h2.Driver", URL, "sa", "");
		DBPool.release();
		// Later calls skip the script, so tables and their rows from earlier tests remain.
		if (!created) {
			update("RUNSCRIPT FROM 'conf/schema.sql'");
			created = true;
		}
	}

	public static int update(String sql) throws Exception {
		// Each call opens and closes its own connection, which works because of the close delay in
		// URL.
		Connection conn = DriverManager.getConnection(URL, "sa", "");
		try {
			Statement st = conn.createStatement();
			return st.executeUpdate(sql);
		} finally {
			conn.close();
		}
	}

	/** the first column of the first row, or null */
	public static String value(String sql) throws Exception {
		Connection conn = DriverManager.getConnection(URL, "sa", "");
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			// Null comes both from no rows and from a SQL NULL in the first column.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}
}
