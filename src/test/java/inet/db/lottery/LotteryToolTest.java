/*
 * Checks how lottery requests are parsed and answered. LotteryTool turns free SMS text into a
 * company code, repairing common typos and names. LotteryResult decides when a draw is complete
 * for its region and renders it as reply text. LotteryData seeds and removes the fixture rows
 * around each test, and the result helper builds a draw dated 16 Feb 2009 from a nine-entry prize
 * array.
 */
package inet.db.lottery;

import static org.junit.Assert.*;

import inet.sms.process.LotteryData;

import java.sql.Timestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LotteryToolTest {

	@Before
	public void setUp() throws Exception {
		LotteryData.setUp();
	}

	@After
	public void tearDown() throws Exception {
		LotteryData.tearDown();
	}

	/**
	 * prizes[0] is the special prize and prizes[1] to prizes[8] are the first to eighth; an array
	 * shorter than nine throws ArrayIndexOutOfBoundsException.
	 */
	private static LotteryResult result(String code, String[] prizes) {
		LotteryResult r = new LotteryResult();
		r.setCode(code);
		r.setOpen_date(Timestamp.valueOf("2009-02-16 00:00:00"));
		r.setSpecial(prizes[0]);
		r.setFirst(prizes[1]);
		r.setSecond(prizes[2]);
		r.setThird(prizes[3]);
		r.setFourth(prizes[4]);
		r.setFifth(prizes[5]);
		r.setSixth(prizes[6]);
		r.setSeventh(prizes[7]);
		r.setEighth(prizes[8]);
		return r;
	}

	@Test
	public void codesAreRecognisedFromTheTextTyposAndNames() {
		String text = LotteryTool.filterRequestInfo("xsmb 16/02/09");
		// The text is upper-cased and its slashes become spaces; filtering it a second time leaves
		// it unchanged.
		assertEquals("XSMB 16 02 09", text);
		assertEquals(text, LotteryTool.filterRequestInfo(text));
		assertEquals("XSMB", LotteryTool.getRequestCode(text));
		// the longest code wins; aliases are codes too
		assertEquals("XSBTR", LotteryTool.getRequestCode("XSBTR 16"));
		// "XSBT" alone still matches XSBT, so the longer XSBTR wins only when the text contains
		// it.
		assertEquals("XSBT", LotteryTool.getRequestCode("XSBT"));
		assertEquals("XSBR-VT", LotteryTool.getRequestCode(LotteryTool.filterRequestInfo("xsbr-vt cho")));
		// A code-like text that names no known company yields null.
		assertNull(LotteryTool.getRequestCode("XSABC"));
		// typos
		assertEquals("XSMB", LotteryTool.getRequestCode(LotteryTool.repairInfo("XS MB")));
		// "H0" written with the digit zero is repaired well enough for the name lookup to reach
		// XSHCM.
		assertEquals("XSHCM", LotteryTool.getCodeByName(LotteryTool.repairInfo("XS H0 CHI MINH")));
		// repairInfo2 lets both a leading KQ and a bare HCM resolve to XSHCM.
		assertEquals("XSHCM", LotteryTool.getRequestCode(LotteryTool.repairInfo2("KQ XSHCM")));
		assertEquals("XSHCM", LotteryTool.getRequestCode(LotteryTool.repairInfo2("HCM")));
		// names
		assertEquals("XSHCM", LotteryTool.getCodeByName("XS HO CHI MINH 16 02"));
		// A name with no company gives null rather than a near match.
		assertNull(LotteryTool.getCodeByName("XS HA TIEN"));
		assertTrue(LotteryTool.isValidCode("XSTP"));
		assertFalse(LotteryTool.isValidCode("XSABC"));
		assertEquals("Mien Bac", LotteryTool.buildName("XSMB"));
		// XSTP is an alias of the Ho Chi Minh company, so it shares that name.
		assertEquals("Ho Chi Minh", LotteryTool.buildName("XSTP"));
		// XSLD's open days read "CN".
		assertEquals("CN", LotteryTool.getLotteryCompany("XSLD").getOpen_days());
	}

	@Test
	public void theResultTextHasOneLinePerDrawnPrizeWithItsNumbersJoinedByDashes() {
		// The heading is the company name with day/month unpadded. Each drawn prize follows as
		// LABEL:numbers, with DB for the special and 1 to 8 for the others, and the several
		// numbers of one prize are joined by dashes.
		assertEquals("Ho Chi Minh 16/2\nDB:654321\n1:54321\n2:43210\n3:32109-21098\n"
				+ "4:11111-22222-33333-44444-55555-66666-77777\n5:1234\n6:2345-3456-4567\n7:789\n8:12",
				LotteryTool.buildResponseInfo(result("XSHCM", LotteryData.XSHCM)));
		// Removing prize 0 drops the DB line entirely, so the first line after the heading is
		// prize 1.
		String partial = LotteryTool.buildResponseInfo(result("XSTD", LotteryData.without(LotteryData.XSTD, 0)));
		assertTrue(partial.startsWith("Mien Bac 16/2\n1:23456\n2:11111-22222\n"));
		assertFalse(partial.contains("DB:"));
	}

	@Test
	public void aResultIsFullWhenEveryPrizeOfItsRegionIsDrawn() {
		assertTrue(result("XSTD", LotteryData.XSTD).hasFullResult());
		// hasFullResultButSpecial ignores only the special prize, so dropping Mien Bac's prize 7
		// still fails it; for Ho Chi Minh the eighth prize is required for a full result.
		LotteryResult noSpecial = result("XSTD", LotteryData.without(LotteryData.XSTD, 0));
		assertFalse(noSpecial.hasFullResult());
		assertTrue(noSpecial.hasFullResultButSpecial());
		assertFalse(result("XSTD", LotteryData.without(LotteryData.XSTD, 7)).hasFullResultButSpecial());
		assertTrue(result("XSHCM", LotteryData.XSHCM).hasFullResult());
		assertFalse(result("XSHCM", LotteryData.without(LotteryData.XSHCM, 8)).hasFullResult());
	}

	@Test
	public void theLatestMienBacResultIsNeverAnotherCompanysRow() throws Exception {
		// Two rows on today's date for different companies; the query must pick the XSTD row, not
		// just any row of the latest date.
		LotteryData.result(9510, "XSHCM", "TRUNC(SYSDATE)", LotteryData.XSHCM);
		LotteryData.result(9511, "XSTD", "TRUNC(SYSDATE)", LotteryData.XSTD);
		assertEquals("XSTD", new LotteryResultDAO().getRowByXSTDOnLatestDate().getCode());
	}
}
