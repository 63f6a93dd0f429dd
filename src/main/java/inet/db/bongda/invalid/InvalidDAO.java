/*
 * Records one rejected SMS request as a row in the INVALID table, taking the row id from
 * INVALID_SEQ and deriving the operator column from the sender number through SMSTool. The
 * connection comes from DBPool and is handed back through BaseDAO's releaseConnection in the
 * finally block, whether the insert succeeds or fails.
 */
package inet.db.bongda.invalid;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;
import inet.util.SMSTool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InvalidDAO extends BaseDAO {

  private Logger logger = new Logger("InvalidDAO");

  public boolean insertRow(
      String senderNumber, String serviceNumber, String commandCode, String requestMo,
      String replyMt1, BigDecimal requestId) {

    Connection connection = null;
    PreparedStatement statement = null;
    String sql = null;
    boolean isSuccessful = false;

    try {
      connection = DBPool.getConnection();

      sql = "INSERT INTO INVALID(ID, SENDER_NUMBER, SERVICE_NUMBER, MOBILE_OPERATOR, COMMAND_CODE, REQUEST_MO, REPLY_MT1, REQUEST_ID) VALUES (INVALID_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?)";
      statement = connection.prepareStatement(sql);
      statement.setString(1, senderNumber);
      statement.setString(2, serviceNumber);
      // The operator value is computed here rather than passed in, so callers supply only the
      // sender number.
      statement.setString(3, SMSTool.buildMobileOperator(senderNumber));
      statement.setString(4, commandCode);
      statement.setString(5, requestMo);
      statement.setString(6, replyMt1);
      statement.setBigDecimal(7, requestId);

      // Success means exactly one row was inserted; an SQLException is logged together with the
      // SQL text and becomes false instead of propagating.
      if (statement.executeUpdate() == 1)
        isSuccessful = true;

    } catch (SQLException e) {
      logger.log(new StringBuffer("insert: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
    } finally {
      releaseConnection(connection, statement);
    }

    return isSuccessful;
  }

}
