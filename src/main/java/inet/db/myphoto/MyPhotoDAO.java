/*
 * Reads single MY_PHOTO rows by ID over a DBPool connection: getContentOta returns the CONTENT_OTA
 * blob as bytes, and getRow returns the alignment and colour columns as a MyPhoto. Each returns
 * null when no row matches or when reading fails, logs the error, and returns the connection in
 * finally.
 */
package inet.db.myphoto;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.LOBs;
import inet.util.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database access class for table MY_PHOTO
 */
public class MyPhotoDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());

	public byte[] getContentOta(BigDecimal id) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "SELECT CONTENT_OTA FROM MY_PHOTO WHERE ID = ?";
		byte[] contentOta = null;
		try {
			con = DBPool.getConnection();
			ps = con.prepareStatement(sql);
			ps.setBigDecimal(1, id);
			rs = ps.executeQuery();
			// Only the first matching row is read.
			if (rs.next()) {
				contentOta = LOBs.readByteBlob(rs.getBlob("CONTENT_OTA"));
			}
		} catch (SQLException e) {
			logger.error("getContentOta: Error executing SQL " + sql + ">>>" + e.toString());
		} catch (IOException e) {
			// readByteBlob declares IOException, which is logged like an SQL error and leaves the
			// result null.
			logger.error("getContentOta: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(con, ps, rs);
		}
		return contentOta;
	}

	public MyPhoto getRow(BigDecimal id) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "SELECT H_ALIGN, V_ALIGN, TEXT_COLOR FROM MY_PHOTO WHERE ID = ?";
		MyPhoto photo = null;
		try {
			con = DBPool.getConnection();
			ps = con.prepareStatement(sql);
			ps.setBigDecimal(1, id);
			rs = ps.executeQuery();
			if (rs.next()) {
				photo = new MyPhoto();
				// Columns are read by position in SELECT order; a NULL column reads as 0, which
				// MyPhoto's own comment treats as centred or black.
				photo.setHAlign(rs.getInt(1));
				photo.setVAlign(rs.getInt(2));
				photo.setTextColor(rs.getInt(3));
			}
		} catch (SQLException e) {
			logger.error("getRow: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(con, ps, rs);
		}
		return photo;
	}
}
