package inet.db.pool;

import static org.junit.Assert.*;

import inet.TestDB;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Test;

public class PoolTest {

	@After
	public void backToTestDB() throws Exception {
		TestDB.init();
	}

	@Test
	public void poolsConnectAsConfiguredInConf() throws Exception {
		DBConfig.loadProperties();
		assertEquals("backend", DBConfig.db_pass_Service);
		DBPoolXData.loadData();
		DBPool.release();
		Connection conn = DBPool.getConnection();
		ResultSet rs = conn.createStatement().executeQuery("SELECT SYSDATE FROM DUAL");
		assertTrue(rs.next());
		DBPool.putConnection(conn);

		DBPoolX sms = DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
		conn = sms.getConnection();
		assertTrue(conn.getMetaData().getURL().contains("./data/backend"));
		sms.putConnection(conn);
		DBPoolX.releaseAll();
		DBPool.release();
	}

	@Test
	public void aPoolThatIsNotConfiguredIsNotFound() {
		assertFalse(DBPoolX.contains("nowhere"));
		try {
			DBPoolX.getInstance("nowhere");
			fail();
		} catch (DBPoolNotFoundException expected) {
		}
	}
}
