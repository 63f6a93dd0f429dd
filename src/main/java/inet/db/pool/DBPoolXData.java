/*
 * Holds {driver, url, user, password} per pool name for DBPoolX.getInstance, filled from
 * ./conf/dbpoolx.conf by loadData or set directly by put.
 */
package inet.db.pool;

import inet.util.Logger;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Where each named pool of DBPoolX connects to: ./conf/dbpoolx.conf,
 * lines name.driver, name.url, name.user, name.password (the password may be encrypted).
 */
public class DBPoolXData {

	private static Logger logger = new Logger("DBPoolXData");
	private static Hashtable data = new Hashtable();

	public static void loadData() {
		Properties properties = new Properties();
		try {
			FileInputStream in = new FileInputStream("./conf/dbpoolx.conf");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			logger.error("loadData: " + e.getMessage());
		}
		// The table is cleared even if reading the file failed, which leaves no pools defined.
		data.clear();
		for (java.util.Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.endsWith(".url")) {
				// For example, the key sms.url gives the name sms, with driver, user and password
				// taken from sms.driver, sms.user and sms.password, each null when absent.
				String name = key.substring(0, key.length() - 4);
				put(name, properties.getProperty(name + ".driver"), properties.getProperty(key),
						properties.getProperty(name + ".user"), properties.getProperty(name + ".password"));
			}
		}
	}

	/** {driver, url, user, password} of the pool */
	public static void put(String name, String driver, String url, String user, String password) {
		if (password != null) {
			try {
				// A password that fails to decrypt is kept as written.
				password = inet.util.Encrypter.decrypt(password);
			} catch (Exception e) {
			}
		}
		data.put(name, new String[] {driver, url, user, password});
	}

	public static String[] get(String name) {
		return (String[]) data.get(name);
	}
}
