/*
 * Tests a processor that draws an SMS's text onto a stored background picture, stores the result
 * and replies with a link to it. start() inserts a MEDIA code and a MY_PHOTO row whose content is
 * a blank 120x80 PNG. clean() deletes those rows and the TEXT_PHOTO and THONG_KE rows the tests
 * create. The tests cover the link reply and stored JPEG, the download counter, a counter that
 * throws, the three replies of a gift, and help for missing text or an unknown picture.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.TestDB;
import inet.db.media.ThongKeDAO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MPProcessorTest {

	private static Replies mp;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.init();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The background only needs to be a decodable image. A new TYPE_INT_RGB image has all
		// pixels zero.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
		StringBuffer hex = new StringBuffer();
		for (byte b : png.toByteArray()) hex.append(String.format("%02X", b));
		TestDB.update("INSERT INTO MEDIA (CODE) VALUES ('98')");
		// The PNG bytes go into the insert as a hex literal. Requests use 9821, media code 98
		// followed by picture ID 21, and the link shows 21.gif.
		TestDB.update("INSERT INTO MY_PHOTO (ID, CONTENT_OTA, H_ALIGN, V_ALIGN, TEXT_COLOR) VALUES (21, X'" + hex + "', 1, 2, 1)");
		mp = new Replies(new MPProcessor());
	}

	@AfterClass
	public static void clean() throws Exception {
		TestDB.update("DELETE FROM MEDIA WHERE CODE = '98'");
		TestDB.update("DELETE FROM MY_PHOTO WHERE ID = 21");
		TestDB.update("DELETE FROM TEXT_PHOTO WHERE SENDER = '84912345678'");
		TestDB.update("DELETE FROM THONG_KE WHERE MEDIA_CODE = '98'");
	}

	@Test
	public void textDrawnOnTheBackgroundStoredAndLinkedAndCounted() throws Exception {
		String counted = "SELECT COUNTER FROM THONG_KE WHERE COMMAND_CODE = 'MP' AND KIND = 'mp' AND MEDIA_CODE = '98'";
		// before is null when no counter row exists yet, and is then counted as 0 in the final
		// assertion.
		String before = TestDB.value(counted);
		Vector replies = mp.send(Replies.request("84912345678", "8785", "MP 9821 Chuc mung"), 1);
		assertEquals(1, replies.size());
		assertEquals(8, Replies.at(replies, 0).getContentType());
		assertEquals(1, Replies.at(replies, 0).getMessageType());
		// The newest TEXT_PHOTO row for this sender is the one this request stored, and its ID
		// ends the expected link.
		String id = TestDB.value("SELECT MAX(ID) FROM TEXT_PHOTO WHERE SENDER = '84912345678'");
		assertEquals("MP 9821 Chuc mung:" + DAConfig.PUSH_SERVER_URL + "/textimage/21.gif?id=" + id, Replies.at(replies, 0).getInfo());
		// ffd8 is the JPEG start-of-image marker, so the stored picture is a JPEG even though the
		// link ends in .gif.
		assertTrue(TestDB.value("SELECT RAWTOHEX(CONTENT) FROM TEXT_PHOTO WHERE ID = " + id).startsWith("ffd8"));
		assertEquals((before == null ? 0 : Integer.parseInt(before)) + 1, Integer.parseInt(TestDB.value(counted)));
	}

	@Test
	public void aFailingDownloadCountKeepsTheLink() throws Exception {
		MPProcessor processor = new MPProcessor();
		// The private downloadStatsDao is swapped by reflection on a fresh processor, so the
		// shared processor mp keeps the real DAO.
		Field stats = MPProcessor.class.getDeclaredField("downloadStatsDao");
		stats.setAccessible(true);
		stats.set(processor, new ThongKeDAO() {
			public boolean increaseDownloadCounter(String commandCode, String kind, String mediaCode) {
				throw new IllegalStateException("no database");
			}
		});
		// Although counting throws, exactly one reply with the link must still come back.
		Vector replies = new Replies(processor).send(Replies.request("84912345678", "8785", "MP 9821 Chuc mung"), 1);
		assertEquals(1, replies.size());
		assertEquals(8, Replies.at(replies, 0).getContentType());
		assertTrue(Replies.at(replies, 0).getInfo().startsWith("MP 9821 Chuc mung:" + DAConfig.PUSH_SERVER_URL + "/textimage/21.gif?id="));
	}

	@Test
	public void asAGiftTheFriendAndTheSenderAreTold() throws Exception {
		// A gift yields three replies: the picture to the friend, a confirmation to the sender,
		// and a note to the friend naming the sender.
		Vector replies = mp.send(Replies.gift("84912345678", "84987654321", "8785", "MP 9821 Happy birthday to you my friend"), 3);
		assertEquals(3, replies.size());
		assertEquals("84987654321", Replies.at(replies, 0).getReceiverNumber());
		assertEquals(11, Replies.at(replies, 0).getMessageType());
		// Long text is cut and ends with "..", both in the link reply and in the note to the
		// friend.
		assertTrue(Replies.at(replies, 0).getInfo().startsWith("MP 9821 Happy birthday to yo..:"));
		assertEquals("84912345678", Replies.at(replies, 1).getReceiverNumber());
		assertTrue(Replies.at(replies, 1).getInfo().startsWith("Hinh anh ban yeu cau da duoc gui den so 84987654321."));
		assertEquals("84987654321", Replies.at(replies, 2).getReceiverNumber());
		assertTrue(Replies.at(replies, 2).getInfo().startsWith("So DT 84912345678 tang ban hinh anh nay (MP 9821 Happy birthday to yo..)."));
	}

	@Test
	public void noTextOrNoPictureGetsHelp() throws Exception {
		// The cases are a picture code with no text, and 9822, which has no MY_PHOTO row. Both get
		// message type 2 with help.
		for (String bad : new String[] {"MP 9821", "MP 9822 Chuc mung"}) {
			Vector replies = mp.send(Replies.request("84912345678", "8785", bad), 1);
			assertEquals(bad, 1, replies.size());
			assertEquals(bad, 2, Replies.at(replies, 0).getMessageType());
			assertTrue(bad, Replies.at(replies, 0).getInfo().startsWith("Them chu vao hinh nen co san,soan:\nMP MaHinh NoiDung"));
		}
	}
}
