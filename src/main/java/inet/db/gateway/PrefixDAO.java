/*
 * Builds lookup maps from the PREFIX table, keyed by prefix NAME, through a DBPoolX pool chosen by
 * the constructor. One map gives each prefix's OWNER_ID. The other joins PREFIX_OWNER to give the
 * owner's USERNAME, limited to owners at one LOCATION. Both start from an empty HashMap, fill it
 * row by row and return it even after a SQL error, so callers get an empty or partial map, not
 * null.
 */
package inet.db.gateway;

import inet.db.pool.DBPoolNotFoundException;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class PrefixDAO {

    private static Logger logger = new Logger("PrefixDAO");
    private DBPoolX dbPool = null;

    /**
     * Uses the SMS_DEFAULT pool; the other constructor takes a pool name instead. In both, an
     * unknown name prints the stack trace and leaves dbPool null.
     */
    public PrefixDAO() {
        try {
            dbPool = DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
        } catch (DBPoolNotFoundException e) {
            e.printStackTrace();
        }
    }

    public PrefixDAO(String prefixPoolName) {
        try {
            dbPool = DBPoolX.getInstance(prefixPoolName);
        } catch (DBPoolNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are the BigDecimal OWNER_ID. Iteration order follows the HashMap, not the ORDER BY,
     * and if two rows share a name the later one replaces the earlier.
     */
    public Map findMapNameAndOwnerId() {
        
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = null;

        Map result = new HashMap();
        try {
            try {
                con = dbPool.getConnection();
                sql = "SELECT NAME, OWNER_ID FROM PREFIX ORDER BY NAME";
                ps = con.prepareStatement(sql);
                rs = ps.executeQuery();
                while (rs.next()) result.put(rs.getString(1), rs.getBigDecimal(2));
            }  
            catch (SQLException e) {
                logger.error(new StringBuffer("findMapNameAndOwnerId: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            }
        } catch (Throwable ignore_it) { }
        try {
            if (rs != null) rs.close();
            if (ps != null) ps.close();
            dbPool.putConnection(con);
        } catch (SQLException e) { }
        return result;
    }

    /**
     * Only prefixes whose owner has the given LOCATION appear, and the inner join drops any prefix
     * with no matching owner. Example: for location 1, with prefix A owned at location 1 and B
     * owned at location 2, the map holds only A, mapped to its owner's username.
     */
    public Map findMapPrefixAndOwnerUsername(int location) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = null;

        Map result = new HashMap();
        try {
            try {
                con = dbPool.getConnection();
                sql = "SELECT Prefix.NAME, Prefix_Owner.USERNAME "
                    + "FROM Prefix INNER JOIN PREFIX_OWNER ON Prefix.OWNER_ID = Prefix_Owner.ID "
                    + "WHERE Prefix_Owner.LOCATION = ? "
                    + "ORDER BY Prefix.NAME ";
                ps = con.prepareStatement(sql);
                ps.setInt(1, location);
                rs = ps.executeQuery();
                while (rs.next()) result.put(rs.getString(1), rs.getString(2));
            }  
            catch (SQLException e) {
                logger.error(new StringBuffer("findMapPrefixAndOwnerUsername: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            }
        } catch (Throwable ignore_it) { }
        try {
            if (rs != null) rs.close();
            if (ps != null) ps.close();
            dbPool.putConnection(con);
        } catch (SQLException e) { }
        return result;
    }
}
