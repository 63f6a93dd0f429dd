/*
 * Tests several services that answer from MESSAGE rows, end to end through MessageRunner. setUp
 * starts the server queues and a MainProcessor, inserts rows 7201-7272 and registers each
 * processor class under its keywords. Each test sends one MO and compares the replies, which
 * texts() flattens to "type:text|". tearDown puts back the server queues and the keyword mapping,
 * then deletes the rows and the MOBILE_LOG entries of the test senders.
 */
package inet.sms.process;

import static inet.sms.process.MessageRunner.*;
import static org.junit.Assert.*;

import inet.TestDB;
import inet.pdu.SMSResponse;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** NS, NSA, NSH, NS2N/SN2N/TEN2N, TEN, SDT, TUOI and DL on MESSAGE rows */
public class MessageContentTest {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
		// The arguments are id, code, option1-3, info1, info2 and seqnum. A null argument becomes
		// SQL NULL.
		row(7201, "NS", "12", "5", "TINHYEU", "Sinh 12/5, tinh yeu: chung thuy", "Phan hai: hop voi nguoi sinh thang 9", 0);
		row(7202, "NS2", "12", "5", null, "Sinh 12/5: thong minh, nhanh nhen", null, 0);
		row(7203, "NS2", "4", "5", null, "Sinh 4/5: chan thanh, kien nhan", null, 0);
		row(7211, "NSA", "4", null, null, "So 4: can cu, thuc te", null, 0);
		row(7221, "NS2N", "IE", null, null, "Nhan Ma va Su Tu: rat hop nhau", "Hai ban cung yeu tu do", 0);
		row(7231, "TEN2N", "2", null, null, "So 2: hai ban bu tru cho nhau", null, 0);
		row(7241, "TEN", "6", "SUCKHOE", null, "Ten so 6, suc khoe: doi dao", null, 0);
		row(7251, "SDT", "THO", "MOC", null, "So Tho, tuoi Moc: tuong khac", null, 0);
		row(7252, "SDT", "KIM", "MOC", null, "So Kim, tuoi Moc: tuong khac", null, 0);
		row(7261, "TUOI", "TY", null, null, "Tuoi Ty (1900): nhanh nhen", null, 0);
		row(7262, "TUOI2", "TY", null, null, "Tuoi Ty: nhanh nhen, tiet kiem", null, 0);
		row(7271, "DL", "MAVUNG", "HANOI", null, "Ma vung Ha Noi: 04", "Ha Noi co 12 quan noi thanh", 0);
		row(7272, "DL", "DIADANH", "04", null, "Dia danh Ha Noi: Van Mieu, Ho Guom", null, 0);
		// Each space-separated keyword is mapped to the same queue, so NS and SN reach one
		// NSProcessor.
		register("NS SN", "inet.sms.process.NSProcessor");
		register("NSA SNA", "inet.sms.process.NSAProcessor");
		register("NSH", "inet.sms.process.NSHProcessor");
		register("NS2N SN2N TEN2N", "inet.sms.process.MessageProcessor2");
		register("TEN", "inet.sms.process.TenProcessor");
		register("SDT", "inet.sms.process.SDTProcessor");
		register("TUOI", "inet.sms.process.TuoiProcessor");
		register("DL", "inet.sms.process.DLProcessor");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		restore();
		TestDB.update("DELETE FROM MESSAGE WHERE ID BETWEEN 7200 AND 7299");
		// The pattern 849000072% covers both senders, 84900007201 and 84900007202.
		TestDB.update("DELETE FROM MOBILE_LOG WHERE MOBILE849 LIKE '849000072%'");
	}

	/** the texts and message types of the replies, e.g. "1:text" */
	private static String texts(Vector replies) {
		// Each reply becomes its message type, a colon, its text and a "|", so no replies give an
		// empty string.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < replies.size(); i++) {
			SMSResponse response = (SMSResponse) replies.get(i);
			result.append(response.getMessageType()).append(":").append(response.getInfo()).append("|");
		}
		return result.toString();
	}

	private static String asked(String service, String text) throws InterruptedException {
		// Every query made through asked() comes from 84900007201.
		return texts(ask("84900007201", service, text));
	}

	@Test
	public void nsByDayMonthTopicOnPremiumAndByDdmmElsewhere() throws Exception {
		// On 8185, NS takes day, month and topic and answers with INFO1 (type 1) and INFO2 (type
		// 11). On 8785 a ddmm or short digit string picks an NS2 row, and "45" reads as 4/5.
		assertEquals("1:Sinh 12/5, tinh yeu: chung thuy|11:Phan hai: hop voi nguoi sinh thang 9|", asked("8185", "NS 12 5 TINHYEU"));
		assertEquals("1:Sinh 12/5: thong minh, nhanh nhen|", asked("8785", "NS 1205"));
		assertEquals("1:Sinh 4/5: chan thanh, kien nhan|", asked("8785", "NS 45"));
	}

	@Test
	public void nsaByTheDigitalRootOfTheBirthDate() throws Exception {
		// The digits of 12 05 1985 add up to 1+2+0+5+1+9+8+5 = 31, and 3+1 = 4, which picks row
		// 7211.
		assertEquals("1:So 4: can cu, thuc te|", asked("8785", "NSA 12 05 1985"));
	}

	@Test
	public void nshByTheTwoSigns() throws Exception {
		// NSH and the NS2N form both reach row 7221, so the two dates map to the same option.
		assertEquals("1:Nhan Ma va Su Tu: rat hop nhau|11:Hai ban cung yeu tu do|", asked("8785", "NSH 0312 1008"));
	}

	@Test
	public void ns2nAndSn2nByTheTwoSigns() throws Exception {
		assertEquals("1:Nhan Ma va Su Tu: rat hop nhau|11:Hai ban cung yeu tu do|", asked("8785", "NS2N 0312 1008"));
		// SN2N also takes the dates split into four numbers and gets the same answer as NS2N.
		assertEquals("1:Nhan Ma va Su Tu: rat hop nhau|11:Hai ban cung yeu tu do|", asked("8785", "SN2N 03 12 10 08"));
	}

	@Test
	public void ten2nByTheNamesLettersOnly() throws Exception {
		assertEquals("1:So 2: hai ban bu tru cho nhau|", asked("8785", "TEN2N Vinh Ngoc"));
	}

	@Test
	public void tenByNameNumberAndKeyword() throws Exception {
		assertEquals("1:Ten so 6, suc khoe: doi dao|", asked("8185", "TEN Nguyen Van A SUCKHOE"));
	}

	@Test
	public void sdtForAMobileAsAGiftAndALandlineInEitherOrder() throws Exception {
		// The SDT query from 84900007202 is answered to that same number, with the mobile number
		// before the birth year.
		Vector replies = ask("84900007202", "8785", "SDT 0912345678 1985");
		assertEquals("1:So Tho, tuoi Moc: tuong khac|", texts(replies));
		assertEquals("84900007202", ((SMSResponse) replies.get(0)).getReceiverNumber());
		// The birth year may come first, and a landline number works too. This one reaches the KIM
		// row.
		assertEquals("1:So Kim, tuoi Moc: tuong khac|", asked("8785", "SDT 1985 0438123456"));
	}

	@Test
	public void tuoiByTheAnimalOnOtherNumbers() throws Exception {
		// On 8785, TUOI answers from the TUOI2 row and not from row 7261.
		assertEquals("1:Tuoi Ty: nhanh nhen, tiet kiem|", asked("8785", "TUOI TY"));
	}

	@Test
	public void dlByKindAndPlace() throws Exception {
		// Both info fields come back as two type-1 replies.
		assertEquals("1:Ma vung Ha Noi: 04|1:Ha Noi co 12 quan noi thanh|", asked("8785", "DL MAVUNG HANOI"));
		// "DIA DANH" written with a space still matches the DIADANH rows.
		assertEquals("1:Dia danh Ha Noi: Van Mieu, Ho Guom|", asked("8785", "DL DIA DANH 04"));
	}

	@Test
	public void aWrongSyntaxOrNoRowGetsTheServiceHelp() throws Exception {
		// The cases, one per line, are: month 13, an unknown NS topic on 8185, NSH with one date,
		// TEN2N with no names, SDT without a number, an unknown animal, and a place with no row.
		// Each gets its service's help with the type shown.
		assertTrue(asked("8785", "NS 12 13").startsWith("22:Bi mat NgaySinh,soan:"));
		assertTrue(asked("8185", "NS 12 5 ABC").startsWith("22:De xem thong tin chi tiet ve ngay sinh"));
		assertTrue(asked("8785", "NSH 0312").startsWith("0:Muon biet ban va nguoi ay?"));
		assertTrue(asked("8785", "TEN2N").startsWith("0:Muon biet ban va nguoi ay?"));
		assertTrue(asked("8785", "SDT 1985").startsWith("2:De biet SoDienThoai co hop voi Tuoi hay ko,soan:\nSDT <SDT> <NamSinh>"));
		assertTrue(asked("8785", "TUOI XYZ").startsWith("22:Y nghia 12 ConGiap,soan:"));
		assertTrue(asked("8785", "DL DIADANH VANMIEU").startsWith("24:Dia danh VANMIEU khong co"));
	}
}
