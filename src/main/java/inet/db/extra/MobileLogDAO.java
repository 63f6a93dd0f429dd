/*
 * Keeps a per-mobile service code in the MOBILE_LOG table: rows are added, read back by mobile and
 * rewritten by mobile. Each method takes a connection from DBPool and runs one prepared statement.
 * It logs a SQLException and swallows any other Throwable. It then hands the connection back
 * through the inherited releaseConnection, so callers see only a boolean or a string that may be
 * null, never an exception.
 */
package inet.db.extra;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MobileLogDAO extends BaseDAO {

    private Logger logger = new Logger(this.getClass().getName());

    /**
     * Returns true only when exactly one row is inserted. A null mobile returns false before any
     * connection is taken. The ID comes from the MOBILE_LOG_SEQ sequence, so inserting the same
     * mobile twice gives two rows, each with its own ID.
     */
    public boolean insertRow(String mobile, String serviceCode) {
        if (mobile == null) return false;
        
        Connection con = null;
        PreparedStatement ps = null;
        String sql = null;
        
        boolean result = false;
        try {
            try {
                con = DBPool.getConnection();
                sql = "INSERT INTO MOBILE_LOG (ID, MOBILE849, SERVICE_CODE) VALUES (MOBILE_LOG_SEQ.nextval, ?, ?)";
                ps = con.prepareStatement(sql);
                ps.setString(1, mobile);
                ps.setString(2, serviceCode);
                if (ps.executeUpdate() == 1) result = true;
            }  
            catch (SQLException e) {
                logger.error(new StringBuffer("insertRow: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            }
        } catch (Throwable ignore_it) { }
        // Both catches sit inside the outer try, so this line is reached on success and on every
        // failure path.
        releaseConnection(con, ps, null);
        return result;
    }
    
    /**
     * Returns the SERVICE_CODE of the first row matching the mobile, or null when no row matches
     * or the query fails. With several rows for one mobile the query has no ORDER BY, so the
     * database decides which row comes first.
     */
    public String getServiceCode(String mobile) {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        
        String sql = null;
        
        String result = null;
        try {
            try {
                con = DBPool.getConnection();
                sql = "SELECT SERVICE_CODE FROM MOBILE_LOG WHERE MOBILE849 = ?";
                st = con.prepareStatement(sql);
                st.setString(1, mobile);
                rs = st.executeQuery();
                if (rs.next()) {
                    result = rs.getString(1);
                }
            }  
            catch (SQLException e) {
                logger.error(new StringBuffer("getField: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            }
        } catch (Throwable ignore_it) { }
        releaseConnection(con, null, st, null);
        return result;
    }

    /**
     * True when at least one row changed. Every row for that mobile gets the new code. A mobile
     * with no rows updates nothing and returns false, and a null mobile is logged and returns
     * false without touching the database.
     */
    public boolean updateServiceCode(String mobile, String serviceCode) {
        
        if (mobile == null) {
            logger.log("updateRow: Mobile is null --> could not be updated");
            return false;
        }
        
        boolean result = false;
        
        Connection con = null;        
        PreparedStatement ps = null;

        String sql = null;

        try {
            try {
                con = DBPool.getConnection();
                sql = "UPDATE MOBILE_LOG SET SERVICE_CODE = ? WHERE MOBILE849 = ?";
                ps = con.prepareStatement(sql);
                ps.setString(1, serviceCode);
                ps.setString(2, mobile);
                if (ps.executeUpdate() > 0) result = true;
            }
            catch (SQLException e) {
                logger.error(new StringBuffer("updateRow: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            }
        } catch (Throwable ignore_it) { }
        releaseConnection(con, ps);
        return result;
    }
}
