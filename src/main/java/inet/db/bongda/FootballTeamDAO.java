/*
 * Loads football teams from FOOTBALL_TEAM. findAll returns every team ordered by name, and
 * getLogoContent reads one team's LOGO blob into bytes through LOBs. When findAll is asked for
 * logos, it calls getLogoContent for each row, and each call opens its own pooled connection while
 * findAll's result set is still open.
 */
package inet.db.bongda;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.LOBs;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class FootballTeamDAO extends BaseDAO
{
	private Logger logger = new Logger(this.getClass().getName());
	
	public byte[] getLogoContent(BigDecimal teamId)
	{
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		byte[] logoContent = null;

		try
		{
			conn = DBPool.getConnection();
			sql = "SELECT LOGO FROM FOOTBALL_TEAM WHERE ID = ?";
			stm = conn.prepareStatement(sql);
			stm.setBigDecimal(1, teamId);
			rs = stm.executeQuery();
			// A team id with no row leaves logoContent null. Any exception, including one raised
			// in LOBs, is logged and also yields null.
			if (rs.next()) {
				Blob logo = rs.getBlob("LOGO");
				logoContent = LOBs.readByteBlob(logo);
			}
		}
		catch (Exception sqle) {
			logger.error("getLogoFeild: Error executing SQL " + sql + ">>>" + sqle.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}

		return logoContent;
	}
	
	public Collection findAll(boolean logoAlso)
	{
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		
		Vector teams = null;
		FootballTeam team = null;
		
		try
		{
			conn = DBPool.getConnection();
			// INFO and COUNTRY_ID are read and passed to the FootballTeam setters. Teams are
			// ordered by NAME.
			sql = "SELECT ID, CODE, NAME, INFO, COUNTRY_ID,CODE_SMS FROM FOOTBALL_TEAM"
				+ " ORDER BY NAME ASC ";
			stm = conn.prepareStatement(sql);
			rs = stm.executeQuery();
			teams = new Vector();
			while (rs.next()) {
				team = new FootballTeam();
				team.setId(rs.getBigDecimal(1));
				team.setCode(rs.getString(2));
				team.setName(rs.getString(3));
				team.setInfo(rs.getString(4));
				team.setCountryId(rs.getBigDecimal(5));
				team.setCodeSMS(rs.getString(6));
				// With logoAlso set, one extra query runs for each team. A logo failure is logged
				// inside getLogoContent and passes null without stopping the loop.
				if (logoAlso) team.setLogo(getLogoContent(team.getId()));
				teams.addElement(team);
			}
		}
		catch (SQLException sqle) {
			logger.error("findAll: Error executing SQL " + sql + ">>>" + sqle.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}
		
		return teams;
	}
}
