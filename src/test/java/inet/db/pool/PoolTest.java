/*
 * Exercises the connection pools: the pools configured in conf/, the IM pool built from DBConfig
 * fields, SimplePoolX by pool name, the AAA and SMPP pools under concurrent use, and the lookup of
 * an unknown pool name. Several tests rewrite static pool configuration, so @After puts the test
 * database back.
 */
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
		// Tests load conf/ values or overwrite DBConfig fields, so each one is followed by a reset
		// to the in-memory test database.
		TestDB.init();
	}

	@Test
	public void poolsConnectAsConfiguredInConf() throws Exception {
		DBConfig.loadProperties();
		assertEquals("backend", DBConfig.db_pass_Service);
		DBPoolXData.loadData();
		// Drops any connections opened under the earlier configuration, so the next one uses the
		// values just loaded.
		DBPool.release();
		Connection conn = DBPool.getConnection();
		// SYSDATE FROM DUAL is Oracle syntax; a returned row shows the connection answers queries.
		ResultSet rs = conn.createStatement().executeQuery("SELECT SYSDATE FROM DUAL");
		assertTrue(rs.next());
		DBPool.putConnection(conn);

		DBPoolX sms = DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
		conn = sms.getConnection();
		// The SMS default pool from conf points at the file database under ./data, not the
		// in-memory one.
		assertTrue(conn.getMetaData().getURL().contains("./data/backend"));
		sms.putConnection(conn);
		DBPoolX.releaseAll();
		DBPool.release();
	}

	@Test
	public void theImPoolConnectsAsConfiguredAndOpensAnotherWhenEmpty() throws Exception {
		TestDB.init();
		DBConfig.db_driver_im = "org.h2.Driver";
		DBConfig.db_url_im = TestDB.URL;
		DBConfig.db_user_im = "sa";
		DBConfig.db_pass_im = "";
		// The first connection is not returned before the second is requested, so the pool must
		// open another.
		Connection first = ImDBPool.getConnection();
		Connection second = ImDBPool.getConnection();
		assertTrue(first != second);
		// The URL shows the IM fields set above were used.
		assertEquals("jdbc:h2:mem:backend", second.getMetaData().getURL());
		ImDBPool.putConnection(first);
		ImDBPool.putConnection(second);
		ImDBPool.release();
	}

	@Test
	public void aSimplePoolConnectsToTheNamedPool() throws Exception {
		TestDB.init();
		Connection conn = SimplePoolX.getConnection(DBPoolXName.SMS_DEFAULT);
		assertEquals("jdbc:h2:mem:backend", conn.getMetaData().getURL());
		conn.close();
		SimplePoolX aaa = new SimplePoolX(DBPoolXName.AAA);
		conn = aaa.getConnection();
		assertEquals("jdbc:h2:mem:backend", conn.getMetaData().getURL());
		aaa.releaseConnection(conn, null);
	}

	@Test
	public void threadsTakingConnectionsAtOnceNeverShareOneAndReleasedOnesAreKeptUpToTheLimit() throws Exception {
		TestDB.init();
		Connection[] taken = new Connection[AaaDBPool.MAX_CONNECTIONS + 2];
		// Takes two more connections than the limit, so the pool must open ones beyond
		// MAX_CONNECTIONS.
		for (int i = 0; i < taken.length; i++) taken[i] = AaaDBPool.getConnection();
		for (int i = 0; i < taken.length; i++) AaaDBPool.releaseConnection(taken[i], null);
		// After all are returned, only MAX_CONNECTIONS are kept and the two extra ones are not
		// pooled.
		assertEquals(AaaDBPool.MAX_CONNECTIONS, AaaDBPool.size());

		// A connection in this set is held by some thread; add returning false means a second
		// thread received it too.
		final java.util.Set<Connection> inUse = java.util.Collections.synchronizedSet(new java.util.HashSet<Connection>());
		final boolean[] shared = {false};
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread() {
				public void run() {
					// Each of four threads takes and returns one AAA and one SMPP connection 1000
					// times, removing both from the set before handing them back.
					for (int j = 0; j < 1000; j++) {
						Connection aaa = AaaDBPool.getConnection();
						Connection smpp = SmppDBPool.getConnection();
						if (!inUse.add(aaa) || !inUse.add(smpp)) shared[0] = true;
						inUse.remove(aaa);
						inUse.remove(smpp);
						AaaDBPool.releaseConnection(aaa, null);
						SmppDBPool.putConnection(smpp);
					}
				}
			};
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++) threads[i].join();
		// The workers write the flag, and it is read only after every join; join makes their
		// writes visible here.
		assertFalse(shared[0]);
		AaaDBPool.release();
		SmppDBPool.release();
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
