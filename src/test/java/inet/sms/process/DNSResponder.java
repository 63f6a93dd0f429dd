package inet.sms.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

/**
 * A DNS server on 127.0.0.1 (UDP) for the tests and hand runs: answers the records it was given
 * that have the type asked (TTL 0, so nothing is cached), no record for another type of a known
 * name, NXDOMAIN for a name it does not know.
 * Hand runs: java -cp target/test-classes:target/lib/* inet.sms.process.DNSResponder port [name type data]...
 */
public class DNSResponder extends Thread {

	private DatagramSocket socket;
	private Hashtable zone = new Hashtable();

	/** port 0 takes a free one */
	public DNSResponder(int port) throws IOException {
		// Bound to loopback only.
		socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		setDaemon(true);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** e.g. add("acme.vn", "NS", "ns1.acme.vn.") */
	public DNSResponder add(String name, String type, String data) throws IOException {
		// Name.root makes the name absolute, so "acme.vn" matches the question name "acme.vn.".
		Name n = Name.fromString(name, Name.root);
		Vector records = (Vector) zone.get(n);
		// Records are grouped by name; a name may hold several of any type.
		if (records == null) zone.put(n, records = new Vector());
		records.add(Record.fromString(n, Type.value(type), DClass.IN, 0, data, Name.root));
		return this;
	}

	public void close() {
		socket.close();
	}

	public void run() {
		// 512 bytes is the classic DNS size over UDP; a longer query is cut off.
		byte[] buffer = new byte[512];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				// The buffer is reused, so only this packet's bytes are parsed.
				Message query = new Message(Arrays.copyOf(packet.getData(), packet.getLength()));
				Record question = query.getQuestion();
				Message answer = new Message(query.getHeader().getID());
				answer.getHeader().setFlag(Flags.QR);
				answer.getHeader().setFlag(Flags.AA);
				// The question is echoed, as a DNS reply carries it.
				answer.addRecord(question, Section.QUESTION);
				Vector records = (Vector) zone.get(question.getName());
				if (records == null) {
					answer.getHeader().setRcode(Rcode.NXDOMAIN);
				} else {
					for (Iterator i = records.iterator(); i.hasNext();) {
						Record r = (Record) i.next();
						// Only records of the asked type; a known name without them gets an empty
						// answer, not NXDOMAIN.
						if (r.getType() == question.getType()) answer.addRecord(r, Section.ANSWER);
					}
				}
				byte[] out = answer.toWire();
				socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
			} catch (IOException e) {
				// close() makes receive() throw; that exception is not printed.
				if (!socket.isClosed()) e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		DNSResponder responder = new DNSResponder(Integer.parseInt(args[0]));
		// Arguments after the port come in threes; an incomplete last group is ignored.
		for (int i = 1; i + 2 < args.length; i += 3) responder.add(args[i], args[i + 1], args[i + 2]);
		System.out.println("DNS on 127.0.0.1:" + responder.getPort() + " " + responder.zone);
		// run() on the main thread, not start(): the thread is a daemon and main would return and
		// let the JVM exit.
		responder.run();
	}
}
