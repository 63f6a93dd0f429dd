/* Stand-in for the SMS gateway vendor library class sms.pdu.State (not available):
 * the content provider's health report sent to the gateway (inet.sms.process.MONStateBuilder). */
package sms.pdu;

public class State extends PDU {
	public static final int COMMAND_ID = 0x00000102;

	private String id = null;
	private int connection = 0;
	private int database = 0;
	private String info = null;
	private int mo = 0;
	private int mt = 0;

	public int getCommandId() { return COMMAND_ID; }
	public String getID() { return id; }
	public void setID(String id) { this.id = id; }
	public int getConnection() { return connection; }
	public void setConnection(int connection) { this.connection = connection; }
	public int getDatabase() { return database; }
	public void setDatabase(int database) { this.database = database; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public int getMO() { return mo; }
	public void setMO(int mo) { this.mo = mo; }
	public int getMT() { return mt; }
	public void setMT(int mt) { this.mt = mt; }
	protected String getTypeName() { return "STATE"; }

	protected String[] getFields() {
		return new String[] { id, String.valueOf(connection), String.valueOf(database), info,
				String.valueOf(mo), String.valueOf(mt) };
	}

	protected void setFields(String[] f) {
		id = f[0];
		connection = Integer.parseInt(f[1]);
		database = Integer.parseInt(f[2]);
		info = f[3];
		mo = Integer.parseInt(f[4]);
		mt = Integer.parseInt(f[5]);
	}
}
