/*
 * Reads the external codes stored for one team and returns them as strings sorted in ascending
 * order. CodeBuffer.buildTeamMaps calls it once per team to index teams by those codes. Errors are
 * logged rather than thrown.
 */
package inet.db.bongda;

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

public class FootballTeamExtCodeDAO extends BaseDAO {
    private Logger logger = new Logger(this.getClass().getName());

    /**
     * Get all ext. code of a team.
     */
    public Collection findExtCodeByTeamId(BigDecimal teamId) {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;

        // Stays null when getting the connection, preparing the statement or running the query
        // throws, so callers must treat null as a failure. A team with no rows gets an empty
        // Vector instead.
        Vector result = null;
        try {
            try {
                con = DBPool.getConnection();
                sql = "SELECT EXT_CODE FROM FOOTBALL_TEAM_EXT_CODE WHERE ID_FK = ? ORDER BY EXT_CODE ASC ";
                pstmt = con.prepareStatement(sql);
                pstmt.setBigDecimal(1, teamId);
                rs = pstmt.executeQuery();
                result = new Vector();
                while (rs.next()) {
                    result.addElement(rs.getString(1));
                }
            } catch (SQLException sqle) {
                logger.error("findExtCodeByTeamId: Error executing SQL " + sql + ">>>" + sqle.toString());
            }
        } catch (Throwable t) {
            logger.error("findExtCodeByTeamId: " + t.toString());
        }
        // Runs after both catch blocks, so the connection, statement and result set are handed
        // back whether or not the query failed.
        releaseConnection(con, pstmt, rs);

        return result;
    }
}
