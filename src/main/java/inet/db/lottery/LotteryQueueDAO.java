/*
 * Adds, removes and lists requests in the LOTTERY_QUEUE table, using connections from the static
 * DBPool and the release helpers inherited from BaseDAO. Rows are added with a sequence-generated
 * ID and the database time, looked up by code, and removed by ID. SQL errors are logged and turned
 * into false or null results instead of exceptions.
 */
package inet.db.lottery;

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

public class LotteryQueueDAO extends BaseDAO {

    private Logger logger = null;

    public LotteryQueueDAO() {
        
        logger = new Logger(this.getClass().getName());
    } 

    public boolean insertRow(String userId, String serviceId, String code, String commandCode, BigDecimal requestId) {
        
        Connection connection =  null;
        PreparedStatement statement = null;
        String query = null;

        boolean inserted = false;
        try {
            connection =  DBPool.getConnection();
    
            // ID comes from LOTTERY_QUEUE_SEQ and REQUEST_TIME from the database clock (SYSDATE).
            // The code is stored uppercased, so inserting "abc" stores ABC.
            query = "INSERT INTO LOTTERY_QUEUE (ID, USER_ID, SERVICE_ID, CODE, COMMAND_CODE, REQUEST_TIME, REQUEST_ID) VALUES" +
                    " (LOTTERY_QUEUE_SEQ.nextval, ?, ?, UPPER(?), ?, SYSDATE, ?)";
            statement = connection.prepareStatement(query);
            statement.setString(1, userId);
            statement.setString(2, serviceId);
            statement.setString(3, code);
            statement.setString(4, commandCode);
            statement.setBigDecimal(5, requestId);

            // The result is true only when exactly one row was written; a failed insert is logged
            // and returns false.
            if (statement.executeUpdate() == 1) {

                inserted = true;
            }

        } catch (SQLException se) {

            logger.error(
                new StringBuffer("insertRow: Error executing SQL ").append(query).append(">>>")
                    .append(se.toString()).toString());

        } finally {

            releaseConnection(connection, statement);
        }

        return inserted;
    }

    public boolean deleteRow(BigDecimal id) {

        boolean deleted = false;

        Connection connection = null;
        PreparedStatement statement = null;
        String query = null;

        try {

            connection = DBPool.getConnection();

            query = "delete from LOTTERY_QUEUE where ID = ?";
            statement = connection.prepareStatement(query);
            statement.setBigDecimal(1, id);

            // Any positive row count counts as success, and an ID that matches no row returns
            // false.
            if (statement.executeUpdate() > 0) {

                deleted = true;
            }
        } catch (SQLException se) {

            logger.error(new StringBuffer("deleteRow: Error executing SQL ")
                    .append(query).append(">>>").append(se.toString())
                    .toString());
        } finally {

            releaseConnection(connection, statement);
        }
        return deleted;
    }

    public Collection findByCode(String code) {

        Connection connection =  null;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        String query = null;

        LotteryQueue queue = null;
        Vector v = null;
        try {
            connection =  DBPool.getConnection();
            
      // The parameter is uppercased in SQL to match the uppercased CODE written by insertRow, so
      // findByCode("abc") finds rows inserted with either "abc" or "ABC".
      query = "SELECT ID, USER_ID, SERVICE_ID, COMMAND_CODE, REQUEST_TIME, REQUEST_ID FROM LOTTERY_QUEUE WHERE CODE = UPPER(?)";
            statement = connection.prepareStatement(query);
            statement.setString(1, code);
    
            resultset = statement.executeQuery();
            
            // This is created only after the query runs. An SQLException before this point makes
            // the method return null, and one during the loop returns the rows read so far.
            v = new Vector();
            while (resultset.next()) {

                queue = new LotteryQueue();
                queue.setId(resultset.getBigDecimal(1));
                queue.setUserId(resultset.getString(2));
                queue.setServiceId(resultset.getString(3));
        queue.setCommandCode(resultset.getString(4));
        queue.setRequestTime(resultset.getTimestamp(5));
        queue.setRequestId(resultset.getBigDecimal(6));
        // The caller's code string is passed as given, not in its stored uppercase form.
        queue.setCode(code);

                v.addElement(queue);
            }

        } catch (SQLException se) {

            logger.error(
                new StringBuffer("findByCode: Error executing SQL ").append(query).append(">>>")
                    .append(se.toString()).toString());

        } finally {

            releaseConnection(connection, statement, resultset);
        }

        return v;
    }
}
