/* Stand-in for the bind request of the SMS gateway vendor library (not available;
 * the callers never name it, sms.network.Session sends it): user name and the
 * lowercase hex MD5 of the password. The gateway answers with an ACK, status 0 = bound. */
package sms.pdu;

public class Bind extends PDU {
	public static final int COMMAND_ID = 0x00000009;

	private String user = null;
	private String md5Password = null;

	public Bind() {
	}

	public Bind(String user, String md5Password) {
		this.user = user;
		this.md5Password = md5Password;
	}

	public int getCommandId() { return COMMAND_ID; }
	public String getUser() { return user; }
	public String getMd5Password() { return md5Password; }
	protected String getTypeName() { return "BIND"; }
	protected String[] getFields() { return new String[] { user, md5Password }; }

	protected void setFields(String[] f) {
		user = f[0];
		md5Password = f[1];
	}
}
