/*
 * Runs YMProcessor against a temporary account and delivery folder and checks both its SMS reply
 * and what reaches the nick. setUp writes a ymsg.conf naming that folder, points
 * YMSender.configFile at it while one shared YMProcessor is built and wrapped in Replies, and
 * tearDown removes the folder. Each test sends a "YM nick:text" request through ask and reads the
 * file written for the nick.
 */
package inet.sms.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inet.pdu.SMSResponse;
import inet.util.FileTool;
import inet.ymsg.YMSender;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class YMProcessorTest {

	private static File folder, conf;
	private static Replies ym;

	@BeforeClass
	public static void setUp() throws Exception {
		folder = Files.createTempDirectory("ymsg").toFile();
		conf = new File(folder, "ymsg.conf");
		FileWriter out = new FileWriter(conf);
		out.write("ym_user=sms_acme\nym_password=secret\nym_folder=" + folder.getPath() + "\n");
		out.close();
		// The config path is swapped only while the processor is built, and the finally restores
		// it even if construction throws.
		String saved = YMSender.configFile;
		YMSender.configFile = conf.getPath();
		try {
			ym = new Replies(new YMProcessor());
		} finally {
			YMSender.configFile = saved;
		}
	}

	@AfterClass
	public static void tearDown() {
		// The folder's files are deleted first, because File.delete does not remove a non-empty
		// directory.
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) files[i].delete();
		folder.delete();
	}

	private static SMSResponse ask(String info) throws Exception {
		// Sends one request from a fixed number to 8185 and returns the first response.
		return Replies.at(ym.send(Replies.request("84912345678", "8185", info), 1), 0);
	}

	/**
	 * The timeout stops a hung send from blocking the whole run.
	 */
	@Test(timeout = 30000)
	public void messageReachesTheNick() throws Exception {
		SMSResponse response = ask("YM nick_a:xin chao ban");
		assertEquals(1, response.getMessageType());
		assertTrue(response.getInfo(), response.getInfo().startsWith("Tin nhan cua ban da duoc gui vao nick NICK_A cua Yahoo Messenger"));
		// The nick's file name is lowercase, while the reply text shows the nick in capitals.
		String delivered = new String(FileTool.readFile(new File(folder, "nick_a.txt").getPath()), "UTF-8");
		assertTrue(delivered, delivered.contains("sms_acme -> nick_a\n<b>Bạn có tin nhắn từ số 84912345678</b>:\nxin chao ban\n"));
	}

	@Test(timeout = 30000)
	public void shortTextGetsTheHelp() throws Exception {
		SMSResponse response = ask("YM nick_b:hi");
		// Type 22 with the usage text; "hi" is not delivered, so no file exists for nick_b.
		assertEquals(22, response.getMessageType());
		assertTrue(response.getInfo(), response.getInfo().startsWith("Nhan tin den Yahoo Messenger,soan:"));
		assertTrue(!new File(folder, "nick_b.txt").exists());
	}
}
