/*
 * Reads and updates the TIP table. findRunningTip lists the tips flagged RUNNING = 1 for one CODE,
 * ordered by VIP_SEQ, and increaseHitCounter adds to a tip's HIT_COUNTER. Each method takes its
 * own pooled connection and returns it in finally, and neither depends on the other being called
 * first.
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
import java.util.Collection;
import java.util.Vector;

public class TipDAO extends BaseDAO
{
	private static Logger logger = new Logger("TipDAO");

	/**
	 * Ham increaseHitCounter
	 * Tang cot HIT_COUNTER (so lan tra loi tip) them value
	 *
	 * @param	tipId - ID cua Tip
	 * @param	value - gia tri cong them
	 * @return	boolean
	 */
	public boolean increaseHitCounter(BigDecimal tipId, int value)
	{
		boolean ret			= false;
		Connection conn		= null;
		PreparedStatement pstmt	= null;
		String sql			= null;

		if ( tipId == null)
			return ret;

		try
		{
			conn = DBPool.getConnection();
			// value is written straight into the SQL text while the ID is bound, so tipId 7 with
			// value 3 runs HIT_COUNTER = HIT_COUNTER + 3 for the row with ID 7.
			sql = "UPDATE TIP SET HIT_COUNTER = HIT_COUNTER + " + value + " WHERE ID = ?";		
			pstmt = conn.prepareStatement(sql);
			pstmt.setBigDecimal(1, tipId);
			// True means at least one row matched the ID; a missing ID, a null tipId or any caught
			// error leaves false.
			if (pstmt.executeUpdate() > 0)
				ret = true;
		}
		catch(SQLException e)
		{
			logger.error("increaseHitCounter: Error executing SQL " + sql + ">>>" + e.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Throwable e)
		{
			// bo qua moi loi khac
		}
		finally
		{
			releaseConnection(conn, pstmt);
		}	
		return ret;
	}


	/*
	 * findRunningTip
	 * Tra ve danh sach cac tip ma dang phat song
	 * + running = 1
	 *
	 */
	public Collection findRunningTip(String code)
	{
		Connection conn			= null;
		PreparedStatement pstmt	= null;
		ResultSet rs			= null;
		String sql				= null;
		Vector items			= new Vector();

		try
		{
			conn = DBPool.getConnection();
			sql = "SELECT ID, NAME, INFO1, INFO2, INFO3, INFO4, INFO5 FROM TIP"
					+ " WHERE CODE = ? AND RUNNING = 1 ORDER BY VIP_SEQ";		
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1,code);
			rs = pstmt.executeQuery();
			Tip item = null;

			while (rs.next())
			{
				item = new Tip();

				item.setId(rs.getBigDecimal(1));
				item.setCode(code);
				item.setName(rs.getString(2));
				item.setInfo1(rs.getString(3));
				item.setInfo2(rs.getString(4));
				item.setInfo3(rs.getString(5));
				item.setInfo4(rs.getString(6));
				item.setInfo5(rs.getString(7));
				items.add(item);
			}
		}
		catch(SQLException e)
		{
			logger.error("findRunningTip: Error executing SQL " + sql + ">>>" + e.toString());
		}
		catch(Throwable e)
		{
			logger.error("findRunningTip: " + e.toString());
		}
		finally
		{
			releaseConnection(conn, pstmt, rs);
		}	
		// Errors of any kind are logged and leave the Vector with the rows read so far, so callers
		// cannot tell a failure from having no running tips.
		return items;
	}


}
