/*
 * Looks up the help entry for a command in FOOTBALL_HELP and maps it to a FootballHelp. It uses a
 * pooled connection and logs SQL errors instead of throwing them.
 */
package inet.db.bongda;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FootballHelpDAO extends BaseDAO {

	private Logger logger = new Logger(getClass().getName());

	public FootballHelpDAO() {
		
	}
	
	/**
	 * The parameter is upper-cased in the SQL, so stored COMMAND values must be upper-case to
	 * match. Only the first matching row is used; null means no match or a logged SQL failure.
	 */
	public FootballHelp findByCommand(String command) {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		FootballHelp row = null;
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, COMMAND, INFO,note FROM FOOTBALL_HELP "
				+ "WHERE COMMAND =  UPPER(?) ";
			stm = conn.prepareStatement(sql);
			stm.setString(1, command);
			rs = stm.executeQuery();
			if (rs.next()) {
				FootballHelp help = new FootballHelp();
				help.setId(rs.getBigDecimal(1));
				help.setCommand(rs.getString(2));
				help.setInfo(rs.getString(3));
				help.setNote(rs.getString(4));
				row = help;
			}

		} catch (SQLException e) {
			logger.error("findByCommand: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}
		return row;
	}
}
