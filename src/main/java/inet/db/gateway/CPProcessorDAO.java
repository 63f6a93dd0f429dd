/*
 * Reads and changes which processors are enabled for a destination, using the SMS_DEFAULT pool
 * from DBPoolX. The lookup joins Processor with CP_Processor and returns CPProcessor beans, while
 * the update writes the STATUS column by row ID. The lookup keeps only rows with STATUS above
 * zero, so setting a status of zero or below hides that entry from later lookups. Both methods log
 * SQL errors, swallow other throwables and return the connection to the pool before returning.
 */
package inet.db.gateway;

import inet.db.pool.DBPoolNotFoundException;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class CPProcessorDAO {

    private static Logger logger = new Logger("CPProcessorDAO");
    private DBPoolX dbPool = null;
    
    /**
     * If the pool name is unknown, the stack trace is printed and dbPool stays null.
     */
    public CPProcessorDAO() {
        try {
            dbPool = DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
        } catch (DBPoolNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a Vector of CPProcessor sorted by processor name, filled from columns 1 to 4 in
     * select order. An unmatched destination or a SQL error yields an empty Vector; the result is
     * never null, and rows read before an error are kept.
     */
    public Collection findByDestination(String destination) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = null;

        Vector result = new Vector();
        try {
            try {
                con = dbPool.getConnection();
                sql = "SELECT Processor.NAME, Processor.CLASS_NAME, CP_Processor.STATUS, CP_Processor.ID "
                    + "FROM Processor INNER JOIN CP_Processor ON Processor.NAME = CP_Processor.PROCESSOR "
                    + "WHERE CP_Processor.DESTINATION = ? AND CP_Processor.STATUS > 0 ORDER BY Processor.NAME";

                ps = con.prepareStatement(sql);
                ps.setString(1, destination);

                rs = ps.executeQuery();
                CPProcessor p = null;
                while (rs.next()) {
                    p = new CPProcessor();
                    p.setName(rs.getString(1));
                    p.setClassName(rs.getString(2));
                    p.setStatus(rs.getInt(3));
                    p.setId(rs.getBigDecimal(4));
                    result.add(p);                
                }
            }  
            catch (SQLException e) {
                logger.error(new StringBuffer("findByDestination: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            }
        } catch (Throwable ignore_it) { }
        // Runs after the outer catch, so it also runs on failure. The result set is closed before
        // its statement, and the connection goes back to the pool last.
        try {
            if (rs != null) rs.close();
            if (ps != null) ps.close();
            dbPool.putConnection(con);
        } catch (SQLException e) { }
        return result;
    }

    /**
     * Returns true if at least one CP_PROCESSOR row has the given ID. A null ID returns false
     * before any connection is taken. For example, status 0 on an ID makes findByDestination skip
     * that processor, since it requires STATUS > 0.
     */
    public boolean updateStatus(BigDecimal id, int status) {
        
        if (id == null) {
            return false;
        }
        
        boolean result = false;
        
        Connection con = null;        
        PreparedStatement ps = null;

        String sql = null;

        try {
            try {
                con = dbPool.getConnection();
                sql = "UPDATE CP_PROCESSOR SET STATUS = ? WHERE ID = ? ";
                ps = con.prepareStatement(sql);
                ps.setInt(1, status);
                ps.setBigDecimal(2, id);
                if (ps.executeUpdate() > 0) {
                    result = true;
                }
            }
            catch (SQLException e) {
                logger.error(new StringBuffer("updateStatus: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            }
            catch (Exception e) {
                e.printStackTrace();            
            }
        } catch (Throwable ignore_it) { }
        try {
            if (ps != null) ps.close();
            dbPool.putConnection(con);
        } catch (SQLException e) { }
        return result;
    }

}
