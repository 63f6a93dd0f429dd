/*
 * Checks that ServiceDailyDAO.findByCodeOnDate matches a code's row by exact year, month and day.
 * Three VS rows are inserted with negative IDs before each test and deleted by those IDs
 * afterwards. The rows differ only in month or year.
 */
package inet.db.servicedaily;

import static org.junit.Assert.*;

import inet.TestDB;

import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServiceDailyDAOTest {

	@Before
	public void setUp() throws Exception {
		TestDB.init();
		TestDB.update("INSERT INTO SERVICE_DAILY (ID, CODE, INFO, USE_DATE) VALUES (-801, 'VS', 'Van su 12/5/2006 ......', DATE '2006-05-12')");
		TestDB.update("INSERT INTO SERVICE_DAILY (ID, CODE, INFO, USE_DATE) VALUES (-802, 'VS', 'Van su 12/6/2006 ......', DATE '2006-06-12')");
		TestDB.update("INSERT INTO SERVICE_DAILY (ID, CODE, INFO, USE_DATE) VALUES (-803, 'VS', 'Van su 12/5/2007 ......', DATE '2007-05-12')");
	}

	@After
	public void tearDown() throws Exception {
		TestDB.update("DELETE FROM SERVICE_DAILY WHERE ID IN (-801, -802, -803)");
	}

	@Test
	public void findsThatDayOfThatMonthAndYearOnly() {
		// The code is given in lower case yet finds the upper-case VS rows. Only the 12 May 2006
		// row matches, not the June 2006 or May 2007 one.
		Collection found = new ServiceDailyDAO().findByCodeOnDate("vs", null, null, "2006", "5", "12");
		assertEquals(1, found.size());
		assertEquals("Van su 12/5/2006 ......", ((ServiceDaily) found.iterator().next()).getInfo());
		// No row falls on 13 May 2006, so the result is an empty collection rather than null.
		assertEquals(0, new ServiceDailyDAO().findByCodeOnDate("VS", null, null, "2006", "05", "13").size());
	}
}
