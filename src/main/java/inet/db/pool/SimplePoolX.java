package inet.db.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Title: simple pool X</p>
 * <p>Description:
 * It also contains static methods for make a new connection
 * and returns connection back to pool.
 * </p>
 */

public class SimplePoolX {
    static private String driverClassName = "";
    static private String url = "";
    static private String user = "";
    static private String password = "";

    private String name = null;
    public String getName() { return name; }
    public SimplePoolX(String name) { this.name = name; }

    private Connection connection = null;
    /**
     * Each call opens a new connection and overwrites the stored one; nothing is pooled.
     */
    public Connection getConnection() throws SQLException {
        connection = getConnection(name);
        return connection;
    }

    /**
     * A new connection to the named pool of DBPoolXData (./conf/dbpoolx.conf)
     */
    public static Connection getConnection(String pool_name) throws SQLException {
        Connection lconnection = null;
        // The array needs at least four entries, or indexing throws
        // ArrayIndexOutOfBoundsException. An unknown name gives an SQLException naming the pool.
        String[] data = DBPoolXData.get(pool_name); // {driver, url, user, password}
        if (data == null) throw new SQLException("SimplePoolX not found: " + pool_name);
        try {
            	// Loading the driver class lets DriverManager find drivers that do not register
            	// themselves automatically.
            	Class.forName(data[0]);
            	lconnection = DriverManager.getConnection(data[1], data[2], data[3]);
        } catch (java.lang.ClassNotFoundException e) {
            throw new SQLException(e.getMessage());
        }
        return lconnection;
    }

    //.. Run-time test only
     public static void main(String[] param) {
        DBPool db = new DBPool();
        try {
            System.out.println(db.makeDBConnection());
        } catch (Exception se) {
            se.printStackTrace();
        }
    }
    
    /**
     * Closes a connection and PreparedStatement
     */
    public void releaseConnection(Connection conn, PreparedStatement ps) {        
        // Connections are closed here, not returned to any pool. Close failures are ignored so the
        // next resource is still closed.
        if (ps != null) {try{ps.close();} catch (SQLException t){}}        
        if (null != conn) {try{conn.close();} catch (SQLException t){}}
    }
    
    /**
     * Closes a connection, PreparedStatement and ResultSet
     */
    public void releaseConnection(Connection conn, PreparedStatement ps, ResultSet rs) {
        if (rs != null) {try{ rs.close();} catch (SQLException t){}}
        releaseConnection(conn, ps);
    }
    
    /**
     * Closes a connection, the statements and resultset
     */
    public void releaseConnection(Connection conn, PreparedStatement ps, Statement st, ResultSet rs) {
        if (st != null) {try{ st.close();} catch (SQLException t){}}
        releaseConnection(conn, ps, rs);
    }
}
