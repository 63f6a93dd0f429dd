/* Stand-in for the SMS gateway vendor library class sms.pdu.PDU (not available):
 * the base of every message exchanged with the gateway. It also holds the wire
 * codec shared by sms.network.Session and the stand-in gateway sms.gateway.Gateway:
 * one PDU per line, UTF-8, tab-separated fields "TYPE<TAB>transactionId<TAB>field...",
 * with \\ \t \n \r escaped and a null field written as \0. */
package sms.pdu;

import java.util.Vector;

public abstract class PDU {
	private String transactionId = null;
	private int status = 0;

	public abstract int getCommandId();

	/** Wire name of the PDU type (first field of its line). */
	protected abstract String getTypeName();

	/** Fields written after the transaction id. */
	protected abstract String[] getFields();

	/** Reads back what getFields wrote. */
	protected abstract void setFields(String[] fields);

	public boolean isACK() { return false; }
	public boolean isRequest() { return !isACK(); }

	/** The ACK answering this PDU: same transaction id, status 0. */
	public PDU getACK() { return new ACK(this); }
	public String getTransactionId() { return transactionId; }
	public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String toString() { return toLine(); }

	//---- codec ---------------------------------------------------------

	public String toLine() {
		StringBuffer line = new StringBuffer(getTypeName());
		line.append('\t').append(escape(transactionId));
		String[] fields = getFields();
		for (int i = 0; i < fields.length; i++) {
			line.append('\t').append(escape(fields[i]));
		}
		return line.toString();
	}

	/** Parses one line written by toLine; IllegalArgumentException if it is not a PDU. */
	public static PDU parse(String line) {
		if (line == null) throw new IllegalArgumentException("no line");
		String[] parts = line.split("\t", -1);
		if (parts.length < 2) throw new IllegalArgumentException("bad PDU line: " + line);
		PDU pdu;
		if ("ACK".equals(parts[0])) pdu = new ACK();
		else if ("BIND".equals(parts[0])) pdu = new Bind();
		else if ("DELIVER".equals(parts[0])) pdu = new Deliver();
		else if ("SUBMIT".equals(parts[0])) pdu = new Submit();
		else if ("SUBMIT_MULTI".equals(parts[0])) pdu = new SubmitMulti();
		else if ("STATE".equals(parts[0])) pdu = new State();
		else throw new IllegalArgumentException("unknown PDU type: " + parts[0]);
		pdu.transactionId = unescape(parts[1]);
		String[] fields = new String[parts.length - 2];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = unescape(parts[i + 2]);
		}
		if (fields.length != pdu.getFields().length) {
			throw new IllegalArgumentException("bad field count for " + parts[0] + ": " + line);
		}
		try {
			pdu.setFields(fields);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad number in: " + line);
		}
		return pdu;
	}

	public static String escape(String value) {
		if (value == null) return "\\0";
		StringBuffer out = new StringBuffer(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') out.append("\\\\");
			else if (c == '\t') out.append("\\t");
			else if (c == '\n') out.append("\\n");
			else if (c == '\r') out.append("\\r");
			else out.append(c);
		}
		return out.toString();
	}

	public static String unescape(String value) {
		if ("\\0".equals(value)) return null;
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(++i);
				if (n == 't') out.append('\t');
				else if (n == 'n') out.append('\n');
				else if (n == 'r') out.append('\r');
				else out.append(n);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** Receivers travel as one comma-separated field. */
	protected static String join(Vector list) {
		if (list == null) return null;
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) out.append(',');
			out.append(list.get(i));
		}
		return out.toString();
	}

	protected static Vector split(String value) {
		Vector list = new Vector();
		if (value == null || value.length() == 0) return list;
		String[] items = value.split(",");
		for (int i = 0; i < items.length; i++) list.add(items[i]);
		return list;
	}
}
