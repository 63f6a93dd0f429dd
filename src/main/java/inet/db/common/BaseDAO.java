package inet.db.common;

import inet.db.pool.DBPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Shared cleanup for DAOs. Every overload accepts null for any argument, and close failures are
 * swallowed, so releasing never throws SQLException.
 */
public class BaseDAO{
    /**
     * Method for release connection which connect to db pool
     *
     * @param conn: Connection to db pool
     * @param ps: PreparedStatement
     */
    public void releaseConnection(Connection conn, PreparedStatement ps){
        // A null connection is only reported on standard output. The statement below is still
        // closed.
        if(conn != null){
            DBPool.putConnection(conn);
        } else {
            System.out.println("[BaseDAO.release()]: conn is null.");
        }
        try{
            if(ps != null) ps.close();
        } catch(SQLException se){
        }
    }

    /**
     * Method for release connection which connect to db pool (for condition that has the parameter
     * ResultSet)
     *
     * @param conn: Connection to db pool
     * @param ps: PreparedStatement
     * @param rs: ResultSet
     */
    public void releaseConnection(Connection conn, PreparedStatement ps, ResultSet rs){
        // The connection and statement are released before the ResultSet is closed.
        releaseConnection(conn, ps);
        try{
            if(rs != null) rs.close();
        } catch(SQLException se){
        }
    }

    /**
     * Method for release connection which connect to db pool (for condition that has the parameter
     * Statement)
     *
     * @param conn: Connection to db pool
     * @param ps: PreparedStatement
     * @param st: Statement
     * @param rs: ResultSet
     */
    public void releaseConnection(Connection conn, PreparedStatement ps, Statement st, ResultSet rs){
        releaseConnection(conn, ps, rs);
        try{
            if(st != null) st.close();
        } catch(SQLException se){
        }
    }
}
