package inet.sms.process;

import inet.db.pool.DBPool;
import inet.util.Logger;
import inet.util.MobileBlock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Pushes a text (a lottery result, football news) as MT to the MT subscribers
 * of a service and code: the rows of MT_SUBS whose SERVICE is the service
 * ("XS", "FB") and whose CODE is one of the codes or the kind. Each mobile
 * gets the text once per service number; the MTs go to the response queue
 * in blocks of up to 30 receivers, with the service as command code.
 */
public class SubSender extends Thread {
	private Logger logger = new Logger("SubSender");
	private String info = null;
	private String service = null;
	private Vector codes = new Vector();

	// Lottery (ResultFetchThread): the code comes first
	public SubSender(String lotteryCode, String info) {
		this(info, "XS", lotteryCode, null);
	}

	public SubSender(String info, String service, String code, String kind) {
		this.info = info;
		this.service = service;
		this.codes.add(code);
		if (kind != null) this.codes.add(kind);
	}

	public SubSender(String info, String service, Vector codes, String kind) {
		this.info = info;
		this.service = service;
		this.codes.addAll(codes);
		if (kind != null) this.codes.add(kind);
	}

	public void run() {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultset = null;
		String query = null;
		Map table = new Hashtable();
		MobileBlock aBlock = null;
		String mobile = null;
		String serviceNumber = null;
		String key = null;
		int count = 0;

		if (info == null || codes.size() == 0) return;
		try {
			StringBuffer sb = new StringBuffer("SELECT DISTINCT MOBILE_NUMBER, SERVICE_NUMBER FROM MT_SUBS WHERE SERVICE = ? AND CODE IN (?");
			for (int i = 1; i < codes.size(); i++) sb.append(", ?");
			query = sb.append(")").toString();

			connection = DBPool.getConnection();
			statement = connection.prepareStatement(query);
			statement.setString(1, service);
			for (int i = 0; i < codes.size(); i++) {
				statement.setString(i + 2, (String) codes.get(i));
			}
			resultset = statement.executeQuery();
			while (resultset.next()) {
				mobile = resultset.getString(1);
				serviceNumber = resultset.getString(2);
				count++;

				aBlock = new MobileBlock(mobile, serviceNumber, service);
				key = new StringBuffer(String.valueOf(aBlock.getMobileOperator())).append(serviceNumber).toString();
				if (table.containsKey(key)) {
					aBlock = (MobileBlock) table.get(key);
					aBlock.addMobileNumber(mobile);
				} else {
					table.put(key, aBlock);
				}

				if (aBlock.getSize() >= 30) {
					Server.getResponseQueue().enqueue(aBlock.getSMSResponse(info));
					table.remove(key);
				}
			}
		} catch (Exception e) {
			logger.error(new StringBuffer("run: ").append(query).append(">>>").append(e.toString()).toString());
		} finally {
			DBPool.releaseConnection(connection, statement, resultset);
		}

		Iterator it = table.values().iterator();
		while (it.hasNext()) {
			Server.getResponseQueue().enqueue(((MobileBlock) it.next()).getSMSResponse(info));
		}
		logger.log(new StringBuffer(service).append(" ").append(codes).append(": sent to ").append(count).append(" subscriber(s)").toString());
	}
}
