/*
 * Reads tip text for football matches by joining FOOTBALL_MATCH to one of two tip tables and
 * wrapping each row as a NhanDinh holding MATCH_ID and SMS_INFO. findTipVip reads
 * FOOTBALL_NHANDINH for matches not yet played, and findTipLive reads FOOTBALL_TIP_LIVE for
 * matches already past their start time. Both list the newest GEN_DATE first. Each call opens its
 * own pooled connection and releases it in finally, so the two are independent and need no call
 * order.
 */
package inet.db.bongda.tip;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class NhanDinhDAO extends BaseDAO
{
	private static Logger logger = new Logger("NhanDinhDAO");

	/*
	 * findTipVip
	 * Tra ve danh sach nhan dinh cua cac tran chua da (STATUS = 0)
	 * + SHOW = 0 hoac SHOW = 2
	 * + matchDate > ngay hien tai - 1
	 */
	public Collection findTipVip()
	{
		Connection conn			= null;
		PreparedStatement pstmt	= null;
		ResultSet rs			= null;
		String sql				= null;
		Vector items			= new Vector();

		try
		{
			conn = DBPool.getConnection();
			// sysdate - 1 is exactly 24 hours back in Oracle date arithmetic, so at 12:00 today a
			// match dated 13:00 yesterday still qualifies.
			sql = "select fn.MATCH_ID, fn.SMS_INFO  from FOOTBALL_MATCH fm JOIN FOOTBALL_NHANDINH fn ON fm.ID = fn.MATCH_ID  where MATCH_DATE > sysdate - 1 and (SHOW = 0 or SHOW = 2)  and STATUS = 0 order by fn.GEN_DATE desc ";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			NhanDinh item = null;
			while (rs.next())
			{
				item = new NhanDinh();

				item.setMatchId(rs.getBigDecimal(1));
				item.setSmsInfo(rs.getString(2));
				items.addElement(item);
			}
		}
		catch(SQLException e)
		{
			logger.error("findTipVip: Error executing SQL " + sql + ">>>" + e.toString());
		}
		finally
		{
			releaseConnection(conn, pstmt, rs);
		}	
		// After an SQLException the log line is the only trace; the caller gets the rows added
		// before the failure, usually an empty Vector.
		return items;
	}
	
	
	/**
	 * Selects matches whose MATCH_DATE is already in the past and whose STATUS is none of 0, 5 or
	 * 8, still limited to SHOW 0 or 2.
	 */
	public Collection findTipLive()
	{
		Connection conn			= null;
		PreparedStatement pstmt	= null;
		ResultSet rs			= null;
		String sql				= null;
		Vector items			= new Vector();

		try
		{
			conn = DBPool.getConnection();
			sql = "select fl.MATCH_ID, fl.SMS_INFO  from FOOTBALL_MATCH fm JOIN FOOTBALL_TIP_LIVE fl ON fm.ID = fl.MATCH_ID  where MATCH_DATE < sysdate and (SHOW = 0 or SHOW = 2)  and STATUS <> 5 and STATUS <> 0 and STATUS <> 8 order by fl.GEN_DATE desc ";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			NhanDinh item = null;
			while (rs.next())
			{
				item = new NhanDinh();

				item.setMatchId(rs.getBigDecimal(1));
				item.setSmsInfo(rs.getString(2));
				items.addElement(item);
			}
		}
		catch(SQLException e)
		{
			logger.error("findTipVip: Error executing SQL " + sql + ">>>" + e.toString());
		}
		finally
		{
			releaseConnection(conn, pstmt, rs);
		}	
		return items;
	}


}
