/*
 * Reads a single integer setting from the INVALID_STATUS table, borrowing a pooled connection and
 * releasing it together with the statement and result set in the finally block.
 */
package inet.db.bongda.invalid;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InvalidStatusDAO extends BaseDAO {

  private Logger logger = new Logger("InvalidStatusDAO");

  public int getStatus() {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    String sql = null;

    int status = 0;

    try {
      connection = DBPool.getConnection();

      sql = "SELECT STATUS FROM INVALID_STATUS";
      statement = connection.prepareStatement(sql);
      resultSet = statement.executeQuery();
      // Only the first row is read; with no rows, or after a logged SQLException, the method
      // returns 0.
      if (resultSet.next())
        status = resultSet.getInt(1);

    } catch (SQLException e) {
      logger.error(new StringBuffer("getStatus: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
    } finally {
      releaseConnection(connection, statement, resultSet);
    }

    return status;
  }

}
