/*
 * Checks EmailProcessor's sending through two SMTP servers that GreenMail runs on free local ports
 * with one account. Each test writes a config for the processor's two servers and builds a fresh
 * processor, so a port with nothing listening or a wrong password can make a server fail.
 * email_addresses.txt in the working directory is saved before each test, seeded with one address,
 * and restored or deleted afterwards. A successful send is expected to append the address; a
 * failed one leaves the file unchanged.
 */
package inet.sms.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inet.pdu.SMSResponse;
import inet.util.FileTool;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class EmailProcessorTest {

	private static final String ADDRESSES = "email_addresses.txt";

	private GreenMail first, second;
	private File conf;
	private byte[] savedAddresses;

	@Before
	public void setUp() throws Exception {
		first = smtp();
		second = smtp();
		conf = File.createTempFile("email", ".conf");
		savedAddresses = new File(ADDRESSES).exists() ? FileTool.readFile(ADDRESSES) : null;
		// Seeded with one known address, so the append can be checked against the exact file
		// content.
		FileTool.saveToFile("a@old.example".getBytes(), ADDRESSES);
	}

	@After
	public void tearDown() {
		first.stop();
		second.stop();
		conf.delete();
		// Puts back what was there before, or removes the file if there was none.
		if (savedAddresses != null) FileTool.saveToFile(savedAddresses, ADDRESSES);
		else new File(ADDRESSES).delete();
	}

	/**
	 * Binds port 0 to learn a free port and closes it again; tests also use such a port as a
	 * server with nothing listening.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	private static GreenMail smtp() throws Exception {
		GreenMail server = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		server.setUser("sms@acme.example", "sms@acme.example", "secret");
		server.start();
		return server;
	}

	/** an EmailProcessor whose server 1 and 2 are at these ports, user sms@acme.example */
	private Replies processor(int port1, String password1, int port2) throws Exception {
		FileWriter out = new FileWriter(conf);
		// Server 1 takes the given password; server 2 always gets secret.
		out.write("smtp_host1=127.0.0.1\nsmtp_port1=" + port1 + "\nsmtp_user1=sms@acme.example\nsmtp_password1=" + password1
			+ "\nsmtp_host2=127.0.0.1\nsmtp_port2=" + port2 + "\nsmtp_user2=sms@acme.example\nsmtp_password2=secret\n");
		out.close();
		// configFile is swapped only while the constructor runs, so the config must be read there.
		String saved = EmailProcessor.configFile;
		EmailProcessor.configFile = conf.getPath();
		try {
			return new Replies(new EmailProcessor());
		} finally {
			EmailProcessor.configFile = saved;
		}
	}

	private static SMSResponse ask(Replies email, String info) throws Exception {
		// Sends one MO on 8000 and returns the single reply it waits for.
		return Replies.at(email.send(Replies.request("84912345678", "8000", info), 1), 0);
	}

	@Test(timeout = 60000)
	public void mailGoesOnceThroughTheFirstServerAndTheAddressIsAppended() throws Exception {
		// The text has the form address#message; the angle brackets are expected to arrive
		// HTML-escaped in the body.
		SMSResponse response = ask(processor(first.getSmtp().getPort(), "secret", second.getSmtp().getPort()),
			"EMAIL b@new.example#xin chao <ban>");
		assertEquals(1, response.getMessageType());
		assertTrue(response.getInfo(), response.getInfo().startsWith("Tin nhan cua ban da duoc gui den dia chi email b@new.example"));
		MimeMessage[] mails = first.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals(0, second.getReceivedMessages().length);
		assertEquals("Tin nhan tu 84912345678", mails[0].getSubject());
		assertEquals("b@new.example", mails[0].getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("xin chao &lt;ban&gt;"));
		// The new address is appended on its own line after the seeded one.
		assertEquals("a@old.example\nb@new.example", new String(FileTool.readFile(ADDRESSES)));
	}

	@Test(timeout = 60000)
	public void whenTheFirstServerFailsTheSecondIsTried() throws Exception {
		// Server 1 points at a free port with nothing listening, so the send must fall back to
		// server 2.
		Replies email = processor(freePort(), "secret", second.getSmtp().getPort());
		SMSResponse response = ask(email, "MAIL b@new.example#xin chao");
		assertEquals(1, response.getMessageType());
		// MAIL is answered under the command code EMAIL.
		assertEquals("EMAIL", response.getCommandCode());
		assertEquals(1, second.getReceivedMessages().length);
		// the address may follow the keyword with no space
		assertEquals(1, ask(email, "MAILc@new.example#xin chao").getMessageType());
		assertEquals("c@new.example", second.getReceivedMessages()[1].getAllRecipients()[0].toString());
	}

	@Test(timeout = 60000)
	public void refusedMailGetsTheFailureText() throws Exception {
		// A wrong password on server 1 and nothing on server 2's port make both fail; the reply is
		// type 24 and the address file keeps only the seeded address.
		SMSResponse response = ask(processor(first.getSmtp().getPort(), "wrong", freePort()), "EMAIL b@new.example#xin chao");
		assertEquals(24, response.getMessageType());
		assertTrue(response.getInfo(), response.getInfo().startsWith("Khong gui duoc den dia chi email b@new.example"));
		assertEquals(0, first.getReceivedMessages().length);
		assertEquals("a@old.example", new String(FileTool.readFile(ADDRESSES)));
	}

	@Test(timeout = 60000)
	public void badSyntaxGetsTheHelp() throws Exception {
		// Without a # between address and message, the request gets the help with type 22 and
		// nothing is sent.
		SMSResponse response = ask(processor(first.getSmtp().getPort(), "secret", second.getSmtp().getPort()),
			"EMAIL b@new.example xin chao");
		assertEquals(22, response.getMessageType());
		assertTrue(response.getInfo(), response.getInfo().startsWith("Gui tin nhan den dia chi email, soan:"));
		assertEquals(0, first.getReceivedMessages().length);
		// a text shorter than the keyword gets the same help
		assertEquals(22, ask(processor(first.getSmtp().getPort(), "secret", second.getSmtp().getPort()), "EM").getMessageType());
	}
}
