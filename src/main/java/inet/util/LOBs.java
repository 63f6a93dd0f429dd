/*
 * Reads a whole JDBC Blob into a byte array in 4096-byte chunks, turning SQLException into
 * IOException. A null blob gives null.
 */
package inet.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class LOBs {

	public static byte[] readByteBlob(Blob blob) throws IOException {
		if (blob == null) return null;
		try {
			InputStream in = blob.getBinaryStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (SQLException e) {
			// Only the message text is carried into the IOException.
			throw new IOException(e.getMessage());
		}
	}
}
