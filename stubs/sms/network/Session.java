/* Stand-in for the SMS gateway vendor library class sms.network.Session (not available):
 * a TCP client session with the operator gateway ("BA"). bindAsClient() connects and binds
 * in a background thread (retrying every RETRY_SECONDS with auto-rebind); once bound, a
 * reader hands Delivers to the PDUListener and puts gateway ACKs on the ACK-receive queue,
 * and a sender writes the ACK-send queue, then the data-send queue, recording each data PDU
 * in the WaitingTable under a new transaction id. One connection carries everything, whatever
 * setNumConnection asks. unbind() first lets the queued PDUs go out. Wire format: see sms.pdu.PDU. */
package sms.network;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

import sms.pdu.ACK;
import sms.pdu.Bind;
import sms.pdu.PDU;
import sms.util.PDUQueue;

public class Session {
	/** Seconds between two connect/bind attempts when auto-rebind is on. */
	public static int RETRY_SECONDS = 5;

	/** How long unbind() waits at most for queued PDUs to be sent and ACKed (the server enqueues its stop alert just before). */
	public static int UNBIND_WAIT_MILLIS = 3000;

	private static final int ESTABLISHED = 1, FAILED = 2, BIND_OK = 3, BIND_FAILED = 4,
			STATUS_CHANGED = 5, SESSION_BIND_FAILED = 6, SENT = 7, INVALID_RECEIVED = 8, INVALID_PREPARED = 9;

	private String user = null;
	private String md5Password = null;
	private String host = null;
	private int port = 0;
	private PDUListener listener = null;

	// set by initParams, which must be called before bindAsClient
	private PDUQueue dataReceiveQueue = null;
	private PDUQueue dataSendQueue = null;
	private PDUQueue ackSendQueue = null;
	private PDUQueue ackReceiveQueue = null;
	private WaitingTable waitingTable = null;

	private boolean autoReBind = false;
	private String transIdPrefix = "";

	private volatile boolean bound = false;
	private volatile boolean closed = false;
	private volatile Socket socket = null;
	private Thread connector = null;
	private long transCounter = 0;

	public Session(String user, String md5Password, String host, int port, PDUListener listener) {
		this.user = user;
		this.md5Password = md5Password;
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	public void initParams(PDUQueue dataReceiveQueue, PDUQueue dataSendQueue, PDUQueue ackSendQueue,
			PDUQueue ackReceiveQueue, WaitingTable waitingTable) {
		this.dataReceiveQueue = dataReceiveQueue;
		this.dataSendQueue = dataSendQueue;
		this.ackSendQueue = ackSendQueue;
		this.ackReceiveQueue = ackReceiveQueue;
		this.waitingTable = waitingTable;
	}

	/** Accepted and ignored: this stand-in always works asynchronously, in its only mode. */
	public void setAsync(boolean async) { }
	public void setMode(int mode) { }

	/** Accepted and ignored: one connection carries both directions. */
	public void setNumConnection(int numTransmitters, int numReceivers) { }

	public void setAutoReBind(boolean autoReBind) { this.autoReBind = autoReBind; }
	public void setTransIdPrefix(String transIdPrefix) { this.transIdPrefix = transIdPrefix == null ? "" : transIdPrefix; }
	public boolean isBound() { return bound; }

	/** Puts a received PDU on the data-receive queue (called by the listener). */
	public void addReceiveData(PDU pdu) { dataReceiveQueue.enqueue(pdu); }

	/** Starts connecting and binding in the background; returns at once. */
	public synchronized void bindAsClient() {
		if (connector != null && connector.isAlive()) return;
		closed = false;
		connector = new Thread("Session-" + user) {
			public void run() {
				connectLoop();
			}
		};
		connector.setDaemon(true);
		connector.start();
	}

	/** Lets what is queued be sent and ACKed (for up to UNBIND_WAIT_MILLIS), then closes the connection and stops re-binding. */
	public void unbind() {
		long end = System.currentTimeMillis() + UNBIND_WAIT_MILLIS;
		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		} while (bound && System.currentTimeMillis() < end
				&& (dataSendQueue.size() > 0 || ackSendQueue.size() > 0 || waitingTable.size() > 0));
		closed = true;
		Socket s = socket;
		if (s != null) close(s);
		Thread c = connector;
		if (c != null) c.interrupt();
	}

	public String toString() { return "Session " + user + "@" + host + ":" + port; }

	private void connectLoop() {
		while (!closed) {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(host, port), 10000);
			} catch (IOException e) {
				close(s);
				fire(FAILED, null, "connect to " + host + ":" + port + " failed: " + e.getMessage(), 1);
				if (!waitRetry()) return;
				continue;
			}
			socket = s;
			fire(ESTABLISHED, null, "connected to " + host + ":" + port, 0);
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				Writer out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
				Bind bind = new Bind(user, md5Password);
				bind.setTransactionId(nextTransactionId());
				writeLine(out, bind);
				String line = in.readLine();
				PDU reply = null;
				try {
					if (line != null) reply = PDU.parse(line);
				} catch (IllegalArgumentException e) {
					fire(INVALID_RECEIVED, null, e.getMessage(), 1);
				}
				if (reply != null && reply.isACK() && reply.getStatus() == 0) {
					bound = true;
					fire(BIND_OK, reply, "bound as " + user, 0);
					fire(STATUS_CHANGED, null, "session bound", 0);
					new Sender(s, out).start();
					readLoop(in);
				} else {
					String why = reply == null ? "no answer" : "status " + reply.getStatus();
					fire(BIND_FAILED, reply, "bind refused for " + user + ": " + why, 1);
					fire(SESSION_BIND_FAILED, reply, "bind refused for " + user + ": " + why, 1);
				}
			} catch (IOException e) {
				if (!closed) fire(FAILED, null, "connection lost: " + e.getMessage(), 1);
			} finally {
				close(s);
				socket = null;
				if (bound) {
					bound = false;
					fire(STATUS_CHANGED, null, "session unbound", 1);
				}
			}
			if (!waitRetry()) return;
		}
	}

	/** Reads PDUs until the connection ends. */
	private void readLoop(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			PDU pdu;
			try {
				pdu = PDU.parse(line);
			} catch (IllegalArgumentException e) {
				fire(INVALID_RECEIVED, null, e.getMessage(), 1);
				continue;
			}
			if (pdu.isACK()) {
				ackReceiveQueue.enqueue(pdu);
			} else {
				ACK ack = null;
				try {
					ack = listener.pduReceived(new PDUEvent(this, pdu, "received", 0));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				if (ack != null) ackSendQueue.enqueue(ack);
			}
		}
	}

	private class Sender extends Thread {
		private Socket s;
		private Writer out;

		Sender(Socket s, Writer out) {
			super("Session-" + user + "-sender");
			setDaemon(true);
			this.s = s;
			this.out = out;
		}

		public void run() {
			while (!s.isClosed()) {
				boolean data = false;
				Object item = ackSendQueue.dequeue();
				if (item == null) {
					item = dataSendQueue.dequeue();
					data = true;
				}
				if (item == null) {
					try {
						sleep(20);
					} catch (InterruptedException e) {
					}
					continue;
				}
				if (!(item instanceof PDU)) {
					fire(INVALID_PREPARED, null, "not a PDU: " + item, 1);
					continue;
				}
				PDU pdu = (PDU) item;
				boolean waits = data && !pdu.isACK();
				if (waits) {
					pdu.setTransactionId(nextTransactionId());
					waitingTable.add(pdu);
				}
				try {
					writeLine(out, pdu);
					fire(SENT, pdu, "sent", 0);
				} catch (IOException e) {
					if (waits) {
						waitingTable.remove(pdu.getTransactionId());
						dataSendQueue.enqueue(pdu); // sent again once re-bound
					}
					close(s);
				}
			}
		}
	}

	private boolean waitRetry() {
		if (closed || !autoReBind) return false;
		try {
			Thread.sleep(RETRY_SECONDS * 1000L);
		} catch (InterruptedException e) {
		}
		return !closed;
	}

	private synchronized String nextTransactionId() {
		return transIdPrefix + (++transCounter);
	}

	private static void writeLine(Writer out, PDU pdu) throws IOException {
		out.write(pdu.toLine());
		out.write('\n');
		out.flush();
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	private void fire(int kind, PDU pdu, String info, int status) {
		if (listener == null) return;
		PDUEvent event = new PDUEvent(this, pdu, info, status);
		try {
			switch (kind) {
			case ESTABLISHED: listener.connectionEstablished(event); break;
			case FAILED: listener.connectionFailed(event); break;
			case BIND_OK: listener.connectionBindSucceeded(event); break;
			case BIND_FAILED: listener.connectionBindFailed(event); break;
			case STATUS_CHANGED: listener.sessionStatusChanged(event); break;
			case SESSION_BIND_FAILED: listener.sessionBindFailed(event); break;
			case SENT: listener.pduSent(event); break;
			case INVALID_RECEIVED: listener.invalidPDUReceived(event); break;
			case INVALID_PREPARED: listener.invalidPDUPrepared(event); break;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
