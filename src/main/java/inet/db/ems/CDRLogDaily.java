/*
 * Counts one day's CDR_LOG rows per service, command code and mobile operator, and saves each
 * count as a new CDR_LOG_DAILY row. doThongKe drives the work. countLogDaily turns the day, month
 * and year strings into dd/mm/yyyy text and reads the grouped counts into LogDailyData objects.
 * Each object is then printed tab-separated and passed to add2LogDaily. Every query and every
 * insert borrows its own SmppDBPool connection and returns it in a finally block.
 */
package inet.db.ems;

import inet.db.pool.SmppDBPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class CDRLogDaily {
	/**
	 * Prints "Completed." whenever a collection comes back, even an empty one, because the result
	 * of each add2LogDaily call is ignored. Nothing checks for rows already stored for that date.
	 */
	public void doThongKe(String day, String month, String year){
		Collection col = countLogDaily(day, month, year);
		if (col != null) {
			for (Iterator it = col.iterator(); it.hasNext();) {
				LogDailyData logDailyData = (LogDailyData)it.next();
				System.out.println(new StringBuffer()
									.append(logDailyData.getForDate()).append("\t")
									.append(logDailyData.getMobileOperator()).append("\t")
									.append(logDailyData.getServiceNumber()).append("\t")
									.append(logDailyData.getCommandCode()).append("\t")
									.append(logDailyData.getCounter())
									.toString());
				add2LogDaily(logDailyData);
			}
		}
		System.out.println(col != null ? "Completed." : "Failed.");
	}
	/**
	 * Returns true only when the insert reports exactly one row; any exception is printed and
	 * gives false.
	 */
	public boolean add2LogDaily(LogDailyData data) {
		Connection con = null;
		PreparedStatement ps = null;
		String sql = null;
		boolean ret = false;
		try {
			con = SmppDBPool.getConnection();
			sql = "INSERT INTO CDR_LOG_DAILY (ID, FOR_DATE, MOBILE_OPERATOR, SERVICE_NUMBER, COMMAND_CODE, COUNTER) " +
					"VALUES (S_CDR_LOG_DAILY.nextval, ?, ?, ?, ?, ?)";
			ps = con.prepareStatement(sql);
			ps.setString(1, data.getForDate());
			ps.setString(2, data.getMobileOperator());
			ps.setString(3, data.getServiceNumber());
			ps.setString(4, data.getCommandCode());
			ps.setLong(5, data.getCounter());
			int result = ps.executeUpdate();
			if (result == 1) {
				ret = true;
			}
		} catch (SQLException e) {
			System.out.println(new StringBuffer("add2LogDaily: Error executing ").append(sql).append(" >>> ").append(e.toString()).toString());
		} catch (Exception e) {
			System.out.println(new StringBuffer("add2LogDaily: ").append(e.toString()).toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				SmppDBPool.putConnection(con);
			} catch (SQLException e) {}
		}
		return ret;
	}
	/**
	 * A null part throws NullPointerException here, outside the try block, so it reaches the
	 * caller.
	 */
	private static Collection countLogDaily(String day, String month, String year) {
		if (day.length() == 1) {
			day = new StringBuffer().append("0").append(day).toString();
		}
		if (month.length() == 1) {
			month = new StringBuffer().append("0").append(month).toString();
		}
		// Day "5", month "3" and year "7" become forDate "05/03/2007" and partition
		// CDR_LOG_P200703. A two-digit year like "07" stays as is, so forDate "05/03/07" can never
		// equal the four-digit TO_CHAR text.
		if (year.length() == 1) {
			year = new StringBuffer().append("200").append(year).toString();
		}
		
		String partitionName = new StringBuffer().append("CDR_LOG_P").append(year).append(month).toString();
		String forDate = new StringBuffer().append(day).append("/").append(month).append("/").append(year).toString();
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		Collection list = null;
		try {
			con = SmppDBPool.getConnection();
			// The partition name sits inside an SQL block comment, so only the bound date limits
			// the rows. Column 3, service_id, is stored as the service number.
			sql = new StringBuffer().append("SELECT count(*), command_code, service_id, mobile_operator FROM cdr_log /*PARTITION(").append(partitionName).append(")*/ ")
									.append("where TO_CHAR(gen_date,'dd/mm/yyyy')= ?")
									.append(" group by service_id, command_code, mobile_operator")
									.toString();
			// the partition name cannot be bound, so only word characters are allowed in it
			if (!partitionName.matches("\\w+")) {
				throw new SQLException("Invalid partition name: " + partitionName);
			}
			ps = con.prepareStatement(sql);
			ps.setString(1, forDate);
			rs = ps.executeQuery();
			list = new Vector();
			LogDailyData logDailyData = null;
			while (rs.next()) {
				logDailyData = new LogDailyData();
				logDailyData.setCounter(rs.getLong(1));
				logDailyData.setCommandCode(rs.getString(2));
				logDailyData.setServiceNumber(rs.getString(3));
				logDailyData.setMobileOperator(rs.getString(4));
				logDailyData.setForDate(forDate);
				list.add(logDailyData);
			}
		} catch (SQLException e) {
			System.out.println(new StringBuffer("countLog: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
			list = null; // no partial counts
		} catch (Exception e) {
			// Other exceptions leave list as it is: null if thrown before the Vector exists,
			// otherwise holding the rows read so far.
			System.out.println(new StringBuffer("countLog: ").append(e.toString()).toString());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				SmppDBPool.putConnection(con);
			} catch (SQLException e) {}
		}
		return list;
	}
}
