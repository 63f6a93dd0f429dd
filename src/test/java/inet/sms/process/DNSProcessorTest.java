package inet.sms.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inet.pdu.SMSResponse;

import java.io.File;
import java.io.FileWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DNSProcessorTest {

	private static DNSResponder dns;
	private static File conf;
	private static Replies dnsProcessor;

	@BeforeClass
	public static void setUp() throws Exception {
		// Port 0 takes a free port; NS1 is added in upper case so the reply's lower-case form can
		// be checked.
		dns = new DNSResponder(0);
		dns.add("acme.vn", "NS", "NS1.acme.vn.").add("acme.vn", "NS", "ns2.acme.vn.")
			.add("acme.com", "A", "127.0.0.9")
			.add("aonly.vn", "A", "127.0.0.7")
			.add("www.conly.vn", "CNAME", "conly.vn.");
		dns.start();
		conf = File.createTempFile("dns", ".conf");
		FileWriter out = new FileWriter(conf);
		out.write("dns_server=127.0.0.1\ndns_port=" + dns.getPort() + "\n");
		out.close();
		// configFile is swapped only around the constructor, so the processor must read its
		// settings there; the old value is restored even if construction fails.
		String saved = DNSProcessor.configFile;
		DNSProcessor.configFile = conf.getPath();
		try {
			dnsProcessor = new Replies(new DNSProcessor());
		} finally {
			DNSProcessor.configFile = saved;
		}
	}

	@AfterClass
	public static void tearDown() {
		dns.close();
		conf.delete();
	}

	private static SMSResponse ask(String info) throws Exception {
		// Sends one MO from a fixed number on 8185, waits for one reply and returns it.
		return Replies.at(dnsProcessor.send(Replies.request("84912345678", "8185", info), 1), 0);
	}

	@Test(timeout = 60000)
	public void oneDomainListsItsNameServers() throws Exception {
		SMSResponse response = ask("DNS acme.vn");
		assertEquals(0, response.getMessageType());
		String info = response.getInfo();
		assertTrue(info, info.startsWith("KQ kiem tra ten mien:\nacme.vn Da dang ky\n"));
		assertTrue(info, info.contains("\nns1.acme.vn.\n") && info.contains("\nns2.acme.vn.\n"));
	}

	@Test(timeout = 60000)
	public void withoutNameServersTheAddressElseTheAliasElseNotRegistered() throws Exception {
		assertTrue(ask("DNS http://aonly.vn").getInfo().startsWith("KQ kiem tra ten mien:\naonly.vn Da dang ky\n127.0.0.7\n"));
		assertTrue(ask("DNS www.conly.vn").getInfo().startsWith("KQ kiem tra ten mien:\nWWW.CONLY.VN Da dang ky\nconly.vn.\n"));
		assertTrue(ask("DNS none.vn").getInfo().startsWith("KQ kiem tra ten mien:\nnone.vn chua dang ky."));
	}

	@Test(timeout = 120000)
	public void nameWithoutSuffixGetsYesOrNoForEachSuffix() throws Exception {
		// acme is tried with each suffix; only acme.vn (NS) and acme.com (A) have records, so
		// those two get Y and the rest get N.
		SMSResponse response = ask("DNS acme");
		assertEquals(0, response.getMessageType());
		assertTrue(response.getInfo(), response.getInfo().startsWith("KQ kiem tra ten mien:\nacme\n"
			+ "Y: .vn\nN: .com.vn\nN: .net.vn\nY: .com\nN: .net\nN: .org\nN: .info\n"));
	}

	@Test(timeout = 60000)
	public void malformedNameGetsTheHelp() throws Exception {
		// A double dot is rejected with message type 22 and the help text.
		SMSResponse response = ask("DNS acme..vn");
		assertEquals(22, response.getMessageType());
		assertTrue(response.getInfo(), response.getInfo().startsWith("Ten mien khong hop le!"));
	}
}
