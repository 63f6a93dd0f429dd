/*
 * Builds one day's SMS statistics from three log tables. Three query helpers group that day's
 * mo_log, mt_sent and cdr_log rows by command code, service number and operator into maps keyed by
 * those three strings joined together. doThongKe then merges the maps and inserts one SMS_DAILY
 * row per group. MT groups are written first, each pulling its matching MO and CDR counts out of
 * their maps, and the MO groups left over are written next. deleteOnDate removes the SMS_DAILY
 * rows for a date, and each database call borrows its own connection from the shared pool and
 * hands it back in a finally block.
 */
package inet.db.gateway;

import inet.db.pool.DBPoolNotFoundException;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SMSDailyDAO
{
	private Logger logger = new Logger(getClass().getName());

	/**
	 * Maps a command code to its BigDecimal owner id; the no-arg constructor leaves this empty, so
	 * every row then gets owner id 0.
	 */
	private Map ownerIds = new Hashtable(); // owner id of each command code, none: 0

	/**
	 * Stays null when the SMS_DEFAULT pool is not found, because the constructors only print the
	 * stack trace.
	 */
	private DBPoolX dbPool = null;

	public SMSDailyDAO()
	{
		try
		{
			dbPool = DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
		}
		catch(DBPoolNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Uses the caller's map for owner-id lookups instead of the empty default.
	 */
	public SMSDailyDAO(Map ownerIds)
	{
		this.ownerIds = ownerIds;
		
		try
		{
			dbPool = DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
		}
		catch(DBPoolNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Expects numeric strings, and a one-character value is padded first: day "5", month "3", year
	 * "7" give the date key "05032007". A two-digit year such as "07" is left as is, giving
	 * "050307", which no gen_date formatted as ddmmyyyy can equal, so nothing is counted. Inserts
	 * run one at a time and their boolean results are not checked.
	 */
	public void doThongKe(String day, String month, String year)
	{
		if(day.length() == 1)
		{
			day = new StringBuffer("0").append(day).toString();
		}
		if(month.length() == 1)
		{
			month = new StringBuffer("0").append(month).toString();
		}
		if(year.length() == 1)
		{
			year = new StringBuffer("200").append(year).toString();
		}

		// All four maps share the key commandCode+serviceNumber+mobileOperator, so the loops below
		// match groups across tables by plain map lookup.
		Map mos = loadMoCounts(day, month, year); // count mo_log
		Map mts = loadMtCounts(day, month, year); // count mt_sent
		// true selects cdr_log rows with STATUS <> 0 and false selects those with STATUS = 0.
		Map cdrSuccess = loadCdrCounts(day, month, year, true); // count cdr_log
		Map cdrRefund = loadCdrCounts(day, month, year, false); // count cdr_log

		Iterator pairs = null;
		String commandCode = null;
		String key = null;
		SMSData data = null;
		SMSDaily daily = null;
		BigDecimal ownerId = null;

		// Count data at mt_sent
		pairs = mts.keySet().iterator();
		// First pass writes one row per MT group. remove() rather than get() takes each matched MO
		// and CDR entry out of its map, so the second pass over mos sees only groups that had MO
		// traffic but no MT.
		while(pairs.hasNext())
		{
			key = (String)pairs.next();
			data = (SMSData)mts.get(key);
			
			daily = new SMSDaily();
			daily.setServiceNumber(data.getServiceNumber());
			daily.setCommandCode(data.getCommandCode());
			daily.setMobileOperator(data.getMobileOperator());
			daily.setMtCounter(data.getCounter());
			commandCode = data.getCommandCode();

			data = (SMSData)mos.remove(key); // count mo_log
			if(data != null)
			{
				daily.setMoCounter(data.getCounter());
			}

			data = (SMSData)cdrSuccess.remove(key); // count cdr_log
			if(data != null)
			{
				daily.setCdrCounter(data.getCounter());
			}
			
			data = (SMSData)cdrRefund.remove(key); // count cdr_log
			if(data != null)
			{
				daily.setCdrRefund(data.getCounter());
			}
			daily.setDdmmyyyy(new StringBuffer(day).append(month).append(year).toString());
			
			// Get owner Id, default 0
			ownerId = (BigDecimal)ownerIds.get(commandCode);
			if(ownerId == null)
			{
				ownerId = new BigDecimal(0);
			}
			daily.setOwnerId(ownerId);
			
			// Output
			logger.alert(new StringBuffer(daily.getDdmmyyyy()).append("\t")
					.append(daily.getMobileOperator()).append("\t")
					.append(daily.getServiceNumber()).append("\t")
					.append(daily.getCommandCode()).append("\t")
					.append(daily.getMoCounter()).append("\t")
					.append(daily.getMtCounter()).append("\t")
					.append(daily.getCdrCounter()).append("\t")
					.append(daily.getCdrRefund()).toString());
			
			// Add database
			add2SMSDaily(daily);
			
			// Sleep
			try {Thread.sleep(10);} catch(InterruptedException e) {}
		}
		
		// Separates, in the log, the MT-driven rows from the MO-only rows that follow.
		logger.alert("\n\n------------");
		
		// Count data at mo_log but not in mt_sent
		pairs = mos.keySet().iterator();
		// Second pass covers MO groups with no MT match, so the MT counter is never set here. CDR
		// entries whose key matched neither an MT nor an MO group stay in their maps and are not
		// written.
		while(pairs.hasNext())
		{
			key = (String)pairs.next();
			data = (SMSData)mos.get(key);
			
			daily = new SMSDaily();
			daily.setServiceNumber(data.getServiceNumber());
			daily.setCommandCode(data.getCommandCode());
			daily.setMobileOperator(data.getMobileOperator());
			commandCode = data.getCommandCode();
			daily.setMoCounter(data.getCounter());
			
			// Get owner Id, default 0
			ownerId = (BigDecimal)ownerIds.get(commandCode);
			if(ownerId == null)
			{
				ownerId = new BigDecimal(0);
			}
			daily.setOwnerId(ownerId);
			daily.setDdmmyyyy(new StringBuffer(day).append(month).append(year).toString());
			
			data = (SMSData)cdrSuccess.remove(key); // count cdr_log
			if(data != null)
			{
				daily.setCdrCounter(data.getCounter());
			}
			
			data = (SMSData)cdrRefund.remove(key); // count cdr_log
			if(data != null)
			{
				daily.setCdrRefund(data.getCounter());
			}
			
			// Output
			logger.alert(new StringBuffer(daily.getDdmmyyyy()).append("\t")
					.append(daily.getMobileOperator()).append("\t")
					.append(daily.getServiceNumber()).append("\t")
					.append(daily.getCommandCode()).append("\t")
					.append(daily.getMoCounter()).append("\t")
					.append(daily.getMtCounter()).append("\t")
					.append(daily.getCdrCounter()).append("\t")
					.append(daily.getCdrRefund()).toString());
			
			// Add database
			add2SMSDaily(daily);
			
			// Sleep
			try {Thread.sleep(10);} catch(InterruptedException e) {}
		}
		
		logger.alert("Thongke Completed.");
	}

	/**
	 * Inserts one SMS_DAILY row with its ID drawn from the S_SMS_DAILY sequence. It returns true
	 * only when executeUpdate reports exactly one row. Any exception is logged together with the
	 * SQL and yields false.
	 */
	public boolean add2SMSDaily(SMSDaily smsDaily)
	{
		Connection con = null;
		PreparedStatement ps = null;
		String sSQL = null;
		boolean rests = false;
		
		try
		{
			con = dbPool.getConnection();
			sSQL = "INSERT INTO SMS_DAILY " +
					"(ID, " +
					"SERVICE_NUMBER, " +
					"COMMAND_CODE, " +
					"MOBILE_OPERATOR, " +
					"MO_COUNTER, " +
					"MT_COUNTER, " +
					"CDR_COUNTER, " +
					"CDR_REFUND, " +
					"DDMMYYYY, " +
					"OWNER_ID) " +
					"VALUES " +
					"(S_SMS_DAILY.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
			ps = con.prepareStatement(sSQL);
			ps.setString(1, smsDaily.getServiceNumber());
			ps.setString(2, smsDaily.getCommandCode());
			ps.setString(3, smsDaily.getMobileOperator());
			ps.setLong(4, smsDaily.getMoCounter());
			ps.setLong(5, smsDaily.getMtCounter());
			ps.setLong(6, smsDaily.getCdrCounter());
			ps.setLong(7, smsDaily.getCdrRefund());
			ps.setString(8, smsDaily.getDdmmyyyy());
			ps.setBigDecimal(9, smsDaily.getOwnerId());
			
			if(ps.executeUpdate() == 1)
			{
				rests = true;
			}
		}
		catch(SQLException e)
		{
			logger.error(new StringBuffer("add2SMSDaily: Error executing ")
					.append(sSQL)
					.append(" >>> ")
					.append(e.toString()).toString());
		}
		catch(Exception e)
		{
			logger.error(new StringBuffer("add2SMSDaily: ")
					.append(e.toString()).toString());
		}
		finally
		{
			try
			{
				if(ps != null)
				{
					ps.close();
				}
				// Hands the connection back to the pool whether or not the insert succeeded.
				dbPool.putConnection(con);
			}
			catch(SQLException e)
			{
				// Ignore
			}
		}
		
		return rests;
	}

	// Clear all at date (ddmmyyyy)
	public int deleteOnDate(String day, String month, String year)
	{
		int affectedRows = 0;
		Connection con = null;
		PreparedStatement ps = null;
		String sSQL = null;
		String ddmmyyyy = null;

		// Uses the same padding as doThongKe, so the same input yields the same date string; "5",
		// "3", "7" deletes rows with DDMMYYYY = "05032007".
		if(day.length() == 1)
		{
			day = new StringBuffer("0").append(day).toString();
		}
		if(month.length() == 1)
		{
			month = new StringBuffer("0").append(month).toString();
		}
		if(year.length() == 1)
		{
			year = new StringBuffer("200").append(year).toString();
		}

		ddmmyyyy = new StringBuffer(day).append(month).append(year).toString();
		
		try
		{
			con = dbPool.getConnection();
			sSQL = "delete from SMS_DAILY where DDMMYYYY = ?";
			
			ps = con.prepareStatement(sSQL);
			ps.setString(1, ddmmyyyy);
			
			// Stays 0 if getConnection or the statement throws, so a failure returns the same
			// value as a date with no rows.
			affectedRows = ps.executeUpdate();
		}
		catch(SQLException e)
		{
			logger.error(new StringBuffer("deleteOnDate: Error executing SQL ")
					.append(sSQL)
					.append(">>>")
					.append(e.toString()).toString());
		}
		catch(Exception e)
		{
			logger.error(new StringBuffer("deleteOnDate: ")
					.append(e.toString()).toString());
		}
		finally
		{
			try
			{
				if(ps != null)
				{
					ps.close();
				}
				dbPool.putConnection(con);
			}
			catch(SQLException e)
			{
				// Ignore
			}
		}
		
		return affectedRows;
	}

	// ============================ PRIVATE ==================================
	
	// Count mo_log
	private Map loadMoCounts(String day, String month, String year)
	{
		String tableName = null;
		String tableFullName = null;
		String ddmmyyyy = null;
		Map rests = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rets = null;
		String sSQL = null;
		SMSData data = null;
		
		if(day.length() == 1)
		{
			day = new StringBuffer("0").append(day).toString();
		}
		if(month.length() == 1)
		{
			month = new StringBuffer("0").append(month).toString();
		}
		if(year.length() == 1)
		{
			year = new StringBuffer("200").append(year).toString();
		}
		
		tableName = new StringBuffer("MO_LOG_P").append(year).append(month).toString();
		if(Integer.parseInt(day) <= 15)
		{
			tableFullName = new StringBuffer(tableName).append("_1").toString();
		}
		else
		{
			tableFullName = new StringBuffer(tableName).append("_2").toString();
		}
		ddmmyyyy = new StringBuffer(day).append(month).append(year).toString();
		
		logger.log("  count mo_log ... ");
		
		rests = new Hashtable();
		
		try
		{
			con = dbPool.getConnection();

			// Counts rows, not segments: each result row is the number of MO messages for one
			// service number, command code and operator. gen_date is compared as a formatted
			// ddmmyyyy string, so its time of day does not matter.
			sSQL = new StringBuffer("SELECT count(*), command_code, service_number, mobile_operator FROM mo_log /*PARTITION(").append(tableFullName)
					.append(")*/ where TO_CHAR(gen_date,'ddmmyyyy')= ? group by service_number, command_code, mobile_operator").toString();
			
			ps = con.prepareStatement(sSQL);
			ps.setString(1, ddmmyyyy);
			
			rets = ps.executeQuery();
			String key = null;
			while(rets.next())
			{
				data = new SMSData();
				data.setCounter(rets.getLong(1));
				data.setCommandCode(rets.getString(2));
				data.setServiceNumber(rets.getString(3));
				data.setMobileOperator(rets.getString(4));

				// String.valueOf turns a null command code into "null", so the key can still be
				// built. For example, "ABC", "8088" and "OP" give "ABC8088OP".
				key = new StringBuffer(String.valueOf(data.getCommandCode())).append(data.getServiceNumber()).append(data.getMobileOperator()).toString();
				rests.put(key, data);
			}
		}
		catch(SQLException e)
		{
			// On failure the map holds whatever rows were read before the error, possibly none,
			// and doThongKe carries on with it.
			logger.error(new StringBuffer("countMOLog: Error executing SQL ")
					.append(sSQL)
					.append(">>>")
					.append(e.toString()).toString());
		}
		catch(Exception e)
		{
			logger.error(new StringBuffer("countM0Log: ")
					.append(e.toString()).toString());
		}
		finally
		{
			try
			{
				if(rets != null)
				{
					rets.close();
				}
				if(ps != null)
				{
					ps.close();
				}
				dbPool.putConnection(con);
			}
			catch(SQLException e)
			{
				// Ignore
			}
		}
		
		return rests;
	}

	// Count mt_sent
	private Map loadMtCounts(String day, String month, String year)
	{
		String tableName = null;
		String ddmmyyyy = null;
		Map rests = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rets = null;
		String sSQL = null;
		SMSData data = null;
		
		if(day.length() == 1)
		{
			day = new StringBuffer("0").append(day).toString();
		}
		if(month.length() == 1)
		{
			month = new StringBuffer("0").append(month).toString();
		}
		if(year.length() == 1)
		{
			year = new StringBuffer("200").append(year).toString();
		}
		
		tableName = new StringBuffer("MT_SENT_P").append(year).append(month).toString();
		ddmmyyyy = new StringBuffer(day).append(month).append(year).toString();
		
		logger.log("  count mt_sent ... ");
		
		rests = new Hashtable();
		
		try
		{
			con = dbPool.getConnection();

			// Sums Total_Segments instead of counting rows, and only for STATUS = 0, so the MT
			// counter is a segment total: two messages of 1 and 3 segments count as 4.
			sSQL = new StringBuffer("SELECT sum(Total_Segments), command_code, service_number, mobile_operator FROM mt_sent /*PARTITION(").append(tableName)
					.append(")*/ where TO_CHAR(gen_date,'ddmmyyyy')= ? AND STATUS = 0 group by service_number, command_code, mobile_operator").toString();
			
			ps = con.prepareStatement(sSQL);
			ps.setString(1, ddmmyyyy);
			
			// Run the query
			rets = ps.executeQuery();
			
			// Pick all records
			String key = null;
			while(rets.next())
			{
				data = new SMSData();
				data.setCounter(rets.getLong(1));
				data.setCommandCode(rets.getString(2));
				data.setServiceNumber(rets.getString(3));
				data.setMobileOperator(rets.getString(4));

				// Built exactly as in loadMoCounts, so doThongKe can find the matching MO and CDR
				// entries for each MT group.
				key = new StringBuffer(String.valueOf(data.getCommandCode())).append(data.getServiceNumber()).append(data.getMobileOperator()).toString();
				rests.put(key, data);
			}
		}
		catch(SQLException e)
		{
			logger.error(new StringBuffer("countMTSent: Error executing SQL ")
					.append(sSQL)
					.append(">>>")
					.append(e.toString()).toString());
		}
		catch(Exception e)
		{
			logger.error(new StringBuffer("countMTSent: ")
					.append(e.toString()).toString());
		}
		finally
		{
			try
			{
				if(rets != null)
				{
					rets.close();
				}
				if(ps != null)
				{
					ps.close();
				}
				dbPool.putConnection(con);
			}
			catch(SQLException e)
			{
				// Ignore
			}
		}
		
		return rests;
	}

	// Count cdr_log
	private Map loadCdrCounts(String day, String month, String year, boolean status)
	{
		String tableName = null;
		String ddmmyyyy = null;
		Map rests = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rets = null;
		String sSQL = null;
		SMSData data = null;
		
		if(day.length() == 1)
		{
			day = new StringBuffer("0").append(day).toString();
		}
		if(month.length() == 1)
		{
			month = new StringBuffer("0").append(month).toString();
		}
		if(year.length() == 1)
		{
			year = new StringBuffer("200").append(year).toString();
		}
		
		tableName = new StringBuffer("CDR_LOG_P").append(year).append(month).toString();
		ddmmyyyy = new StringBuffer(day).append(month).append(year).toString();
		
		logger.log(new StringBuffer("  count cdr_log ... status ").append(status ? "<> 0" : "= 0").toString());
		
		rests = new Hashtable();
		
		try
		{
			con = dbPool.getConnection();

			// cdr_log is grouped by service_id rather than service_number, and that value is
			// stored as the service number so it fits the shared key format. The status flag picks
			// the STATUS <> 0 or STATUS = 0 filter.
			sSQL = new StringBuffer("SELECT count(*), command_code, service_id, mobile_operator FROM cdr_log /*PARTITION(").append(tableName)
					.append(")*/ where TO_CHAR(gen_date,'ddmmyyyy')= ? and STATUS ").append(status ? " <> 0 " : " = 0 ")
					.append("group by command_code, service_id, mobile_operator").toString();
			
			ps = con.prepareStatement(sSQL);
			ps.setString(1, ddmmyyyy);
			
			rets = ps.executeQuery();
			String key = null;
			while(rets.next())
			{
				data = new SMSData();
				data.setCounter(rets.getLong(1));
				data.setCommandCode(rets.getString(2));
				data.setServiceNumber(rets.getString(3));
				data.setMobileOperator(rets.getString(4));
				
				// Strip the leading "84" country code from longer service ids
				if(data.getServiceNumber().startsWith("84") && data.getServiceNumber().length() > 4)
				{
					// Only ids longer than four characters are stripped, so "848088" becomes
					// "8088" while "8408" stays. A null service_id throws on the startsWith call,
					// and the generic catch then ends the loop and returns the rows read so far.
					data.setServiceNumber(data.getServiceNumber().substring(2));
				}
				
				// Stripping can make two groups share one key, e.g. service ids "848088" and
				// "8088" with the same command and operator. The later row then replaces the
				// earlier one in the Hashtable instead of adding to its count.
				key = new StringBuffer(String.valueOf(data.getCommandCode())).append(data.getServiceNumber()).append(data.getMobileOperator()).toString();
				rests.put(key, data);
			}
		}
		catch(SQLException e)
		{
			logger.error(new StringBuffer("countCDRLog: Error executing SQL ")
					.append(sSQL)
					.append(">>>")
					.append(e.toString()).toString());
		}
		catch(Exception e)
		{
			logger.error(new StringBuffer("countCDRLog: ")
					.append(e.toString()).toString());
		}
		finally
		{
			try
			{
				if(rets != null)
				{
					rets.close();
				}
				if(ps != null)
				{
					ps.close();
				}
				dbPool.putConnection(con);
			}
			catch(SQLException e)
			{
				// Ignore
			}
		}
		
		return rests;
	}
}
