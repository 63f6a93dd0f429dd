/*
 * Writes subscriber registrations into TIP_REG and answers lookups against it. The three insert
 * methods differ in the key column they fill: insertRow sets TIP_ID, insertRowTipVip sets
 * LIST_MATCH_ID and COUNTER, and insertRow4LC sets MATCH_ID with REG_CODE forced to LC. Each
 * insert takes its ID from TIP_REG_SEQ and GEN_DATE from SYSDATE. The lookups mirror the inserts,
 * with isRegistered on TIP_ID, isTipSent on LIST_MATCH_ID and getCount on MATCH_ID, so a lookup
 * only sees rows whose insert filled that column. Every method uses its own pooled connection,
 * logs failures and reports them as false or 0.
 */
package inet.db.bongda.tip;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TipRegDAO extends BaseDAO
{
	private static Logger logger = new Logger("TipRegDAO");

	/*
	 * insertRow
	 * Them dong moi trong bang TIP_REG
	 *
	 */
	public boolean insertRow(String mobile, String serviceNumber, String serviceCode,
								String regCode, String subCode, BigDecimal tipId,
								String sentInfo, BigDecimal requestId)
	{
		Connection conn			= null;
		PreparedStatement pstmt	= null;
		String sql				= null;
		boolean ret = false;
		// SENT becomes 1 only when sentInfo holds more than 10 characters: null or 10 characters
		// give 0, and 11 give 1.
		int i_sent = 0;
		if (sentInfo != null && sentInfo.length() > 10)
			i_sent = 1;

		try
		{
			conn = DBPool.getConnection();
			// The sequence supplies ID inside the statement, so the Java side never reads back the
			// new key.
			sql = "INSERT INTO TIP_REG (ID, MOBILE_NUMBER, SERVICE_NUMBER, SERVICE_CODE, REG_CODE, SUB_CODE," 
					+ " TIP_ID, SENT_INFO, SENT, GEN_DATE, REQUEST_ID)" 
					+ " VALUES (TIP_REG_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?)";		

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, mobile);
			pstmt.setString(2, serviceNumber);
			pstmt.setString(3, serviceCode);
			pstmt.setString(4, regCode);
			pstmt.setString(5, subCode);
			pstmt.setBigDecimal(6, tipId);
			pstmt.setString(7, sentInfo);
			pstmt.setInt(8, i_sent);
			pstmt.setBigDecimal(9, requestId);

			// Exactly one inserted row counts as success; a constraint violation or other error is
			// logged and returns false.
			if (pstmt.executeUpdate() == 1)
				ret = true;
		}
		catch(SQLException e)
		{
			logger.error("insertRow: Error executing SQL " + sql + ">>>" + e.toString());
		}
		catch(Throwable e)
		{
			logger.error("insertRow: " + e.toString());
		}
		finally
		{
			releaseConnection(conn, pstmt);
		}	
		return ret;
	}
	
	/*
	 * insertRowTipVip
	 * Them dong moi trong bang TIP_REG cho dang ky tip vip
	 * 
	 */
	public boolean insertRowTipVip(String mobile, String serviceNumber, String serviceCode,
									String regCode, String subCode, String listMatchId,
									String sentInfo, BigDecimal requestId, int cnt)
	{
		Connection conn			= null;
		PreparedStatement pstmt	= null;
		String sql				= null;
		boolean ret = false;
		// SENT depends on cnt and the service number prefix. With cnt 3, 8599 gives 1 but 8799
		// gives 0, while cnt 5 gives 1 for either. Any other prefix gives 0.
		int i_sent = 0;
		// serviceNumber must not be null once cnt is 2 or more, because startsWith runs here
		// before the try and its exception would reach the caller.
		if (cnt >= 5 && serviceNumber.startsWith("87"))
			i_sent = 1;
		if (cnt >= 2 && serviceNumber.startsWith("85"))
			i_sent = 1;

		try
		{
			conn = DBPool.getConnection();
			sql = "INSERT INTO TIP_REG (ID, MOBILE_NUMBER, SERVICE_NUMBER, SERVICE_CODE, REG_CODE, SUB_CODE," 
					+ " LIST_MATCH_ID, SENT_INFO, SENT, GEN_DATE, REQUEST_ID, COUNTER)" 
					+ " VALUES (TIP_REG_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?, ?)";		

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, mobile);
			pstmt.setString(2, serviceNumber);
			pstmt.setString(3, serviceCode);
			pstmt.setString(4, regCode);
			pstmt.setString(5, subCode);
			// listMatchId is stored as given; isTipSent later finds a match ID only when it sits
			// between pipe characters in this string.
			pstmt.setString(6, listMatchId);
			pstmt.setString(7, sentInfo);
			pstmt.setInt(8, i_sent);
			pstmt.setBigDecimal(9, requestId);
			pstmt.setInt(10, cnt);

			if (pstmt.executeUpdate() == 1)
				ret = true;
		}
		catch(SQLException e)
		{
			logger.error("insertRowTipVip: Error executing SQL " + sql + ">>>" + e.toString());
		}
		catch(Throwable e)
		{
			logger.error("insertRowTipVip: " + e.toString());
		}
		finally
		{
			releaseConnection(conn, pstmt);
		}	
		return ret;
	}


	/*
	 * insertRow4LC
	 * Them dong moi trong bang TIP_REG (REG_CODE = LC)
	 *
	 */
	public boolean insertRow4LC(String mobile, String serviceNumber, String serviceCode,
								String subCode, BigDecimal matchId, String sentInfo,
								BigDecimal requestId)
	{
		Connection conn			= null;
		PreparedStatement pstmt	= null;
		String sql				= null;
		boolean ret = false;
		int i_sent = 0;
		if (sentInfo != null && sentInfo.length() > 10)
			i_sent = 1;

		try
		{
			conn = DBPool.getConnection();
			sql = "INSERT INTO TIP_REG (ID, MOBILE_NUMBER, SERVICE_NUMBER, SERVICE_CODE, REG_CODE," 
					+ " SUB_CODE, MATCH_ID, SENT_INFO, SENT, GEN_DATE, REQUEST_ID)" 
					+ " VALUES (TIP_REG_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?)";		

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, mobile);
			pstmt.setString(2, serviceNumber);
			pstmt.setString(3, serviceCode);
			// REG_CODE is fixed to LC here, and matchId goes into MATCH_ID, the column getCount
			// filters on.
			pstmt.setString(4, "LC");
			pstmt.setString(5, subCode);
			pstmt.setBigDecimal(6, matchId);
			pstmt.setString(7, sentInfo);
			pstmt.setInt(8, i_sent);
			pstmt.setBigDecimal(9, requestId);

			if (pstmt.executeUpdate() == 1)
				ret = true;
		}
		catch(SQLException e)
		{
			logger.error("insertRow4LC: Error executing SQL " + sql + ">>>" + e.toString());
		}
		catch(Throwable e)
		{
			logger.error("insertRow4LC: " + e.toString());
		}
		finally
		{
			releaseConnection(conn, pstmt);
		}	
		return ret;
	}

	/*
	 * isRegistered
	 * Kiem tra xem da dang ky hay chua
	 *
	 */
	public boolean isRegistered(String mobile, BigDecimal tipId)
	{
		Connection conn			= null;
		PreparedStatement pstmt	= null;
		ResultSet rs			= null;
		String sql				= null;
		boolean ret = false;

		try
		{
			conn = DBPool.getConnection();
			sql = "SELECT ID FROM TIP_REG"
					+ " WHERE MOBILE_NUMBER = ?"
					+ " AND TIP_ID = ?";

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, mobile);
			pstmt.setBigDecimal(2, tipId);
			rs = pstmt.executeQuery();
			// Any one row for this mobile and tipId is enough, so duplicate rows change nothing;
			// an error also returns false, the same as not registered.
			if (rs.next())
				ret = true;
		}
		catch(SQLException e)
		{
			logger.error("isRegistered: Error executing SQL " + sql + ">>>" + e.toString());
		}
		catch(Throwable e)
		{
			logger.error("isRegistered: " + e.toString());
		}
		finally
		{
			releaseConnection(conn, pstmt, rs);
		}	
		return ret;
	}
	
	/**
	 * ham isTipSent
	 * kiem tra xem thue bao da duoc gui tip cua tran matchId (theo regCode) hay chua
	 * neu chua thi tra ve false, nguoc lai thi tra ve true
	 */
	public boolean isTipSent(String mobile, String matchId, String regCode)
	{
		Connection con				= null;
		PreparedStatement pstmt		= null;
		ResultSet rs				= null;
		String sql					= null;
		
		// The pattern requires a pipe on each side of the ID, so matchId 3 matches |12|3|45| but
		// not |13| or a bare 3 without pipes.
		String patternStr = "%|" + matchId + "|%";
		
		boolean result				= false;
		
		try
		{
			con = DBPool.getConnection();
			sql = "select ID from TIP_REG"
					+ " where MOBILE_NUMBER = ?"
					+ " and REG_CODE = ?"
					+ " and LIST_MATCH_ID like ?";
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, mobile);
			pstmt.setString(2, regCode);
			pstmt.setString(3, patternStr);
			rs = pstmt.executeQuery();
			if (rs.next())
				result = true;
		}
		catch(SQLException e)
		{
			logger.error("isTipVipRegistered: Error executing SQL " + sql + ">>>" + e.toString());
		}
		catch(Throwable e)
		{
			logger.error("isTipVipRegistered: " + e.toString());
		}
		finally
		{
			releaseConnection(con, pstmt, rs);
		}	
		
		return result;
	}
	
	/**
	 * Ham getCount
	 * Lay so luong thue bao nhan tip cua mot tran
	 * 
	 * @param	matchId - ID cua tran
	 * @param	svNumber - REG_CODE
	 * @param	subCode - SUB_CODE
	 * @return	int
	 */
	public int getCount(BigDecimal matchId, String svNumber, String subCode)
	{
		int ret						= 0;
		Connection conn				= null;
		PreparedStatement pstmt		= null;
		String sql					= null;
		ResultSet rs				= null;
		
		try
		{
			conn = DBPool.getConnection();
			// COUNT(*) always returns one row, so ret stays 0 only when no rows match or the query
			// fails.
			sql = "SELECT COUNT(*) FROM TIP_REG"
					+ " WHERE MATCH_ID = ?"
					+ " AND REG_CODE = ?"
					+ " AND SUB_CODE = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setBigDecimal(1, matchId);
			pstmt.setString(2, svNumber);
			pstmt.setString(3, subCode);
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				ret = rs.getInt(1);
			}
		}
		catch( SQLException e)
		{
			logger.log( "getCount: Error executing SQL " + sql + " >>> " + e.toString());
		}
		catch(Throwable e)
		{
			logger.error("getCount: " + e.toString());
		}
		finally
		{
			releaseConnection( conn, pstmt, rs);
		}
		
		return ret;
	}
}
