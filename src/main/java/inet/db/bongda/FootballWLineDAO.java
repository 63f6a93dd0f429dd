/*
 * Loads the FOOTBALL_WLINE row for one match and copies its 23 columns, by position, into a
 * FootballWLine through its setters. A null id, a missing row and an SQLException all give null.
 * The error is logged, and the connection is released whenever one was taken.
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

public class FootballWLineDAO extends BaseDAO {
    private Logger logger = new Logger(this.getClass().getName());

    public FootballWLine findByMatchId(BigDecimal matchId) {

        // Returns before a connection is taken, so a null id costs no database call.
        if (matchId == null) {
            return null;
        }

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;
        // Stays null unless a row is found, which is how the caller tells a missing row from a
        // found one.
        FootballWLine dto = null;

        try {
            con = DBPool.getConnection();
            // The column order here fixes the indexes used below: ID is 1, INFO1 is 3, TISO2 is 21
            // and UPDATE_USER is 23. Adding or moving a column shifts every later getter.
            sql = "SELECT ID, MATCH_ID, INFO1, INFO2, INFO3, SUTBONG1, SUTBONG2, PHAMLOI1, "
                + "PHAMLOI2, THEVANG1, THEVANG2, THEDO1, THEDO2, PHATGOC1, PHATGOC2, VIETVI1, VIETVI2, "
                + "CAMBONG1, CAMBONG2, TISO1, TISO2, LAST_UPDATED, UPDATE_USER "
                + "FROM FOOTBALL_WLINE " + "WHERE MATCH_ID = ?";

            pstmt = con.prepareStatement(sql);
            pstmt.setBigDecimal(1, matchId);
            rs = pstmt.executeQuery();
            // Only the first row is read. If a match has several rows, which one comes first is
            // not fixed, because the query has no ORDER BY.
            if (rs.next()) {
                dto = new FootballWLine();
                dto.setId(rs.getBigDecimal(1));
                dto.setMatchId(rs.getBigDecimal(2));
                dto.setInfo1(rs.getString(3));
                dto.setInfo2(rs.getString(4));
                dto.setInfo3(rs.getString(5));
                // ResultSet.getInt returns 0 for a SQL NULL, so an empty count column cannot be
                // told apart from a zero.
                dto.setSutbong1(rs.getInt(6));
                dto.setSutbong2(rs.getInt(7));
                dto.setPhamloi1(rs.getInt(8));
                dto.setPhamloi2(rs.getInt(9));
                dto.setThevang1(rs.getInt(10));
                dto.setThevang2(rs.getInt(11));
                dto.setThedo1(rs.getInt(12));
                dto.setThedo2(rs.getInt(13));
                dto.setPhatgoc1(rs.getInt(14));
                dto.setPhatgoc2(rs.getInt(15));
                dto.setVietvi1(rs.getInt(16));
                dto.setVietvi2(rs.getInt(17));
                dto.setCambong1(rs.getInt(18));
                dto.setCambong2(rs.getInt(19));
                dto.setTiso1(rs.getInt(20));
                dto.setTiso2(rs.getInt(21));
                dto.setLastUpdated(rs.getTimestamp(22));
                dto.setUpdateUser(rs.getString(23));
            }
        } catch (SQLException sqle) {
            logger.error("findByMatchId: Error executing SQL " + sql + ">>>" + sqle.toString());
        } finally {
            // The finally block releases resources even when an unchecked exception escapes. Only
            // SQLException is caught and turned into a null result.
            releaseConnection(con, pstmt, rs);
        }
        return dto;
    }
}
