/*
 * Lists the distinct prefixes that the ROUTE table links to a destination, through a DBPoolX pool
 * named by the constructor or SMS_DEFAULT by default.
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
import java.util.Collection;
import java.util.Vector;

public class RouteDAO {

    private static Logger logger = new Logger("RouteDAO");
    private DBPoolX dbPool = null;
    
    public RouteDAO() {
        try {
            dbPool = DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
        } catch (DBPoolNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * An unknown pool name prints the stack trace and leaves dbPool null.
     */
    public RouteDAO(String routePoolName) {
        try {
            dbPool = DBPoolX.getInstance(routePoolName);
        } catch (DBPoolNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * GROUP BY PREFIX collapses repeats, so rows (D, A), (D, B), (D, A) for destination D give [A,
     * B] in ascending order. The result is empty, not null, when nothing matches or the query
     * fails.
     */
    public Collection findPrefixesByDestination(String destination) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = null;

        Vector result = new Vector();
        try {
            try {
                con = dbPool.getConnection();
                sql = "SELECT PREFIX FROM ROUTE WHERE DESTINATION = ? GROUP BY PREFIX ORDER BY PREFIX";
                ps = con.prepareStatement(sql);
                ps.setString(1, destination);
                rs = ps.executeQuery();
                while (rs.next()) result.add(rs.getString(1));
            }  
            catch (SQLException e) {
                logger.error(new StringBuffer("findPrefixesByDestination: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            }
        } catch (Throwable ignore_it) { }
        // Runs after both catches, so the connection returns to the pool on every path.
        try {
            if (rs != null) rs.close();
            if (ps != null) ps.close();
            dbPool.putConnection(con);
        } catch (SQLException e) { }
        return result;
    }
}
