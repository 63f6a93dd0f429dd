/* Stand-in for the operator SMS gateway ("BA") the server binds to (the real one is not
 * available). It speaks the line protocol of sms.pdu.PDU on 127.0.0.1:<port>, accepts binds
 * for one user whose MD5 password matches, sends MOs as Delivers and prints and ACKs (status 0)
 * every Submit, SubmitMulti and State it receives.
 *   People:  java -cp <classes> sms.gateway.Gateway <port> <user> <password>
 *            then type "<sender> <service> <text...>" lines, one MO each.
 *   Tests:   Gateway gw = new Gateway(port, user, password).start(); gw.sendMO(...); gw.pollMT(ms);
 */
package sms.gateway;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Vector;

import sms.pdu.ACK;
import sms.pdu.Bind;
import sms.pdu.Deliver;
import sms.pdu.PDU;
import sms.pdu.State;
import sms.pdu.Submit;
import sms.pdu.SubmitMulti;
import sms.util.Util;

public class Gateway {
	private int port;
	private String user;
	private String password;
	private ServerSocket serverSocket = null;
	private Vector boundClients = new Vector();     // Client, newest last
	private Vector received = new Vector();         // every MT/STATE line printed
	private LinkedList unread = new LinkedList();   // those not yet taken by pollMT
	private long nextRequestId = System.currentTimeMillis();
	private long nextTransId = 0;

	/** port 0 picks a free port (see getPort after start). */
	public Gateway(int port, String user, String password) {
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/** Listens on 127.0.0.1:port and accepts connections in a background thread. */
	public Gateway start() throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		port = serverSocket.getLocalPort();
		Thread acceptor = new Thread("Gateway-accept") {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						new Client(serverSocket.accept()).start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		System.out.println("GATEWAY listening on 127.0.0.1:" + port + " for user " + user);
		return this;
	}

	public int getPort() {
		return port;
	}

	public boolean isBound() {
		return !boundClients.isEmpty();
	}

	public void stop() {
		try {
			if (serverSocket != null) serverSocket.close();
		} catch (IOException e) {
		}
		synchronized (boundClients) {
			for (int i = 0; i < boundClients.size(); i++) ((Client) boundClients.get(i)).close();
		}
	}

	/** Sends one MO as a Deliver to the newest bound client; false if none is bound. */
	public boolean sendMO(String sender, String service, String text) {
		Client client;
		synchronized (boundClients) {
			if (boundClients.isEmpty()) return false;
			client = (Client) boundClients.lastElement();
		}
		String code = text.trim().split("\\s+")[0].toUpperCase();
		Deliver deliver;
		synchronized (this) {
			deliver = new Deliver(sender, service, code, text, code, String.valueOf(nextRequestId++));
			deliver.setTransactionId("GW" + (++nextTransId));
		}
		System.out.println("MO " + sender + " -> " + service + " [" + code + "] request " + deliver.getRequestId()
				+ " trans " + deliver.getTransactionId() + ": " + PDU.escape(text));
		return client.send(deliver);
	}

	/** The next MT/STATE line not yet polled, waiting up to timeoutMillis; null on timeout. */
	public String pollMT(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (unread) {
			while (unread.isEmpty()) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) return null;
				unread.wait(left);
			}
			return (String) unread.removeFirst();
		}
	}

	/** A copy of every MT/STATE line received so far. */
	public Vector getReceived() {
		return new Vector(received);
	}

	private void record(String line) {
		System.out.println(line);
		received.add(line);
		synchronized (unread) {
			unread.addLast(line);
			unread.notifyAll();
		}
	}

	static String describe(PDU pdu) {
		if (pdu instanceof State) {
			State s = (State) pdu;
			return "STATE id=" + s.getID() + " connection=" + s.getConnection() + " database=" + s.getDatabase()
					+ " mo=" + s.getMO() + " mt=" + s.getMT() + " info=" + PDU.escape(s.getInfo());
		}
		Submit s = (Submit) pdu;
		String to = pdu instanceof SubmitMulti ? ((SubmitMulti) s).getReceiverList().toString() : s.getReceiverNumber();
		return "MT to=" + to + " service=" + s.getServiceNumber() + " code=" + s.getServiceCode()
				+ " contentType=" + s.getContentType() + " messageType=" + s.getMessageType()
				+ " request=" + s.getRequestId() + " text=" + PDU.escape(s.getInfo());
	}

	/** One connection from a server. */
	private class Client extends Thread {
		private Socket socket;
		private Writer out;
		private String clientUser = null;

		Client(Socket socket) {
			super("Gateway-client");
			setDaemon(true);
			this.socket = socket;
		}

		public void run() {
			boolean bound = false;
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
				PDU first = PDU.parse(in.readLine());
				if (!(first instanceof Bind)) throw new IllegalArgumentException("expected BIND, got " + first);
				Bind bind = (Bind) first;
				clientUser = bind.getUser();
				bound = user.equals(bind.getUser()) && Util.MD5(password).equalsIgnoreCase(String.valueOf(bind.getMd5Password()));
				send(new ACK(bind.getTransactionId(), bound ? 0 : 1));
				System.out.println((bound ? "BIND OK " : "BIND REFUSED ") + clientUser);
				if (!bound) return;
				boundClients.add(this);
				String line;
				while ((line = in.readLine()) != null) {
					PDU pdu = PDU.parse(line);
					if (pdu instanceof Submit || pdu instanceof sms.pdu.State) {
						record(describe(pdu));
						send(pdu.getACK());
					} else if (pdu.isACK()) {
						System.out.println("ACK " + pdu.getTransactionId() + " status " + pdu.getStatus());
					} else {
						System.out.println("UNEXPECTED " + line);
					}
				}
			} catch (IOException e) {
				// connection closed
			} catch (RuntimeException e) {
				System.out.println("BAD PDU from " + clientUser + ": " + e.getMessage());
			} finally {
				boundClients.remove(this);
				close();
				if (bound) System.out.println("UNBIND " + clientUser);
			}
		}

		synchronized boolean send(PDU pdu) {
			try {
				out.write(pdu.toLine());
				out.write('\n');
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.out.println("usage: java sms.gateway.Gateway <port> <user> <password>");
			System.exit(1);
		}
		Gateway gateway = new Gateway(Integer.parseInt(args[0]), args[1], args[2]).start();
		System.out.println("type MOs as: <sender> <service> <text...>");
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = stdin.readLine()) != null) {
			String[] words = line.trim().split("\\s+", 3);
			if (line.trim().length() == 0) continue;
			if (words.length < 3) {
				System.out.println("? expected: <sender> <service> <text...>");
			} else if (!gateway.sendMO(words[0], words[1], words[2])) {
				System.out.println("? no server bound, MO not sent");
			}
		}
		gateway.stop();
	}
}
