/*
 * Reads, writes and lists files on disk, logging any failure through Logger and returning instead
 * of throwing. The save methods create or overwrite a file, or append to it; readFile returns the
 * whole content, or null on failure; getAllFiles lists a folder's matching files, oldest first.
 */
package inet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class FileTool {

	private static Logger logger = new Logger("FileTool");

	/** writes the file anew */
	public static void saveToFile(byte[] data, String fileName) {
		// false means the old content of the file is replaced.
		saveToFile(data, fileName, false);
	}

	public static void saveToFile(byte[] data, String fileName, boolean append) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName, append);
			out.write(data);
			out.close();
		} catch (Exception e) {
			logger.error("saveToFile " + fileName + ": " + e.getMessage());
			// The stream is closed here too, so a failed write leaves the file partly written but
			// releases its handle.
			try { if (out != null) out.close(); } catch (Exception e2) { }
		}
	}

	public static byte[] readFile(String fileName) {
		FileInputStream in = null;
		try {
			File file = new File(fileName);
			// A missing file has length 0, and the next line then throws, so the method returns
			// null.
			byte[] data = new byte[(int) file.length()];
			in = new FileInputStream(file);
			int n = 0;
			while (n < data.length) n += in.read(data, n, data.length - n);
			return data;
		} catch (Exception e) {
			logger.error("readFile " + fileName + ": " + e.getMessage());
			return null;
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) { }
		}
	}

	/** files of the folder whose names end with the suffix, oldest first */
	public static Vector getAllFiles(String folder, String suffix) {
		Vector result = new Vector();
		File[] files = new File(folder).listFiles();
		// listFiles gives null when the folder is missing or is not a directory; the result is
		// then empty.
		if (files == null) return result;
		Arrays.sort(files, new Comparator() {
			public int compare(Object a, Object b) {
				// The sign of the difference is used rather than casting the long to int, which
				// could overflow; equal times order by name, so "a.txt" comes before "b.txt".
				long d = ((File) a).lastModified() - ((File) b).lastModified();
				return d != 0 ? (d < 0 ? -1 : 1) : ((File) a).getName().compareTo(((File) b).getName());
			}
		});
		for (int i = 0; i < files.length; i++) {
			// Sorting comes first, so the kept files stay in time order; an empty suffix matches
			// every file.
			if (files[i].isFile() && files[i].getName().endsWith(suffix)) result.add(files[i]);
		}
		return result;
	}
}
