/*
 * Checks that AdvSender sends one ADV message to each valid, distinct number in its mobile file
 * during its sending hour. The test writes a temporary list, points the sender at it and shortens
 * its pause between messages through reflection. It restores the two static fields in finally and
 * gathers what is sent through Replies.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.util.Today;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class AdvSenderTest {

	@Test
	public void oneMtToEachListedNumberInItsHours() throws Exception {
		File mobiles = File.createTempFile("mobile", ".txt");
		// Four lines: a local number starting with 0, a number already in 84 form, a too-short
		// entry, and a repeat of the first; only two MTs should come out.
		Files.write(mobiles.toPath(), Arrays.asList("0912345678", "84903123456", "12345", "0912345678"));
		AdvSender sender = new AdvSender();
		Field hour = AdvSender.class.getDeclaredField("sendAfterHour");
		Field file = AdvSender.class.getDeclaredField("mobileFile");
		Field pause = AdvSender.class.getDeclaredField("timeBetweenSms");
		hour.setAccessible(true);
		file.setAccessible(true);
		pause.setAccessible(true);
		Object oldHour = hour.get(null), oldPause = pause.get(null);
		try {
			hour.set(null, Today.getInstance().getHour());
			// Shortens the pause between messages to 10 so the run ends quickly.
			pause.set(null, 10L);
			// mobileFile is an instance field, so it is set on this sender only and needs no
			// restore.
			file.set(sender, mobiles.getPath());
			Replies replies = new Replies(sender);
			// Waits up to 10 s for the sender thread to end.
			sender.join(10000);

			Vector sent = replies.collect(2, 1000);
			assertEquals(2, sent.size());
			// The leading 0 is replaced by 84, and the short entry and the repeat produce no
			// message.
			assertEquals("84912345678", Replies.at(sent, 0).getReceiverNumber());
			assertEquals("84903123456", Replies.at(sent, 1).getReceiverNumber());
			// The command, service number and message type are checked on the second message only.
			assertEquals("ADV", Replies.at(sent, 1).getCommandCode());
			assertEquals("8785", Replies.at(sent, 1).getServiceNumber());
			assertEquals(0, Replies.at(sent, 1).getMessageType());
			assertTrue(Replies.at(sent, 1).getInfo().startsWith("Tai nhac chuong"));
		} finally {
			hour.set(null, oldHour);
			pause.set(null, oldPause);
			mobiles.delete();
		}
	}
}
