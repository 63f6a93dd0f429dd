/*
 * Holds JDBC settings for four databases (smpp, service, lottery, im) and a switch for whether
 * database access is enabled, all as public static fields. loadProperties fills them from
 * ./conf/database.conf, which is resolved against the working directory; until it runs, the
 * strings are null and the switch is true. Each password is passed through Encrypter.decrypt
 * before use. AaaDBPool reads the service settings and the switch.
 */
package inet.db.pool;

import inet.util.Encrypter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DBConfig {

	/**
	 * loadProperties overwrites this on every call, setting it to false unless the file sets
	 * database_enabled to exactly 1.
	 */
	public static boolean databaseEnabled = true;

	public static String db_driver_smpp = null;
	public static String db_url_smpp = null;
	public static String db_user_smpp = null;
	public static String db_pass_smpp = null;

	public static String db_driver_Service = null;
	public static String db_url_Service = null;
	public static String db_user_Service = null;
	public static String db_pass_Service = null;

	public static String db_driver_Lottery = null;
	public static String db_url_Lottery = null;
	public static String db_user_Lottery = null;
	public static String db_pass_Lottery = null;

	public static String db_driver_im = null;
	public static String db_url_im = null;
	public static String db_user_im = null;
	public static String db_pass_im = null;

	/**
	 * Shared across calls, so keys loaded from an earlier file stay visible if a later file omits
	 * them.
	 */
	private static Properties properties = new Properties();

	public static boolean isDatabaseEnabled() {
		return databaseEnabled;
	}

	
	public static void loadProperties() throws IOException {
		// Starting at 0 means a missing database_enabled key disables the database, while a
		// non-numeric value throws NumberFormatException after all connection settings are
		// assigned.
		int database_enabled = 0;

		// A missing file throws FileNotFoundException before any field is touched.
		FileInputStream in = new FileInputStream("./conf/database.conf");
		properties.load(in);
		in.close();

		// Database_Smpp
		db_driver_smpp = properties.getProperty("db_driver_smpp", db_driver_smpp);
		// Each lookup uses the field's current value as its default, so an absent key keeps the
		// earlier value.
		db_url_smpp = properties.getProperty("db_url_smpp", db_url_smpp);
		db_user_smpp = properties.getProperty("db_user_smpp", db_user_smpp);
		if ((db_pass_smpp = properties.getProperty("db_pass_smpp", db_pass_smpp)) != null)
			try {
				// A value that decrypts is replaced by its plaintext; if decrypt throws, the raw
				// value stays in use and the alert prints its encrypted form for storing in the
				// file.
				db_pass_smpp = Encrypter.decrypt(db_pass_smpp);
			} catch (Exception e) {
				try {
					System.out.println("[ALERT] DBConfig: db_pass_smpp not encrypted, use my pass "
							+ Encrypter.encrypt(db_pass_smpp));
				} catch (Exception e1) {
				}
			}

		// Property keys are lowercase even where field names are not, so db_url_service fills
		// db_url_Service.
		db_driver_Service = properties.getProperty("db_driver_service", db_driver_Service);
		db_url_Service = properties.getProperty("db_url_service", db_url_Service);
		db_user_Service = properties.getProperty("db_user_service", db_user_Service);
		if ((db_pass_Service = properties.getProperty("db_pass_service", db_pass_Service)) != null)
			try {
				db_pass_Service = Encrypter.decrypt(db_pass_Service);
			} catch (Exception e) {
				try {
					System.out.println("[ALERT] DBConfig: db_pass_Service not encrypted, use my pass "
							+ Encrypter.encrypt(db_pass_Service));
				} catch (Exception e1) {
				}
			}

		db_driver_Lottery = properties.getProperty("db_driver_lottery", db_driver_Lottery);
		db_url_Lottery = properties.getProperty("db_url_lottery", db_url_Lottery);
		db_user_Lottery = properties.getProperty("db_user_lottery", db_user_Lottery);
		if ((db_pass_Lottery = properties.getProperty("db_pass_lottery", db_pass_Lottery)) != null)
			try {
				db_pass_Lottery = Encrypter.decrypt(db_pass_Lottery);
			} catch (Exception e) {
				try {
					System.out.println("[ALERT] DBConfig: db_pass_Lottery not encrypted, use my pass "
							+ Encrypter.encrypt(db_pass_Lottery));
				} catch (Exception e1) {
				}
			}

		// ImDBPool
		db_driver_im = properties.getProperty("db_driver_im", db_driver_im);
		db_url_im = properties.getProperty("db_url_im", db_url_im);
		db_user_im = properties.getProperty("db_user_im", db_user_im);
		if ((db_pass_im = properties.getProperty("db_pass_im", db_pass_im)) != null)
			try {
				db_pass_im = Encrypter.decrypt(db_pass_im);
			} catch (Exception e) {
				try {
					System.out.println("[ALERT] DBConfig: db_pass_im not encrypted, use my pass "
							+ Encrypter.encrypt(db_pass_im));
				} catch (Exception e1) {
				}
			}

		// databaseEnabled
		if ((database_enabled = Integer
				.parseInt(properties.getProperty("database_enabled", Integer.toString(database_enabled)))) == 1) {
			databaseEnabled = true;
		} else {
			databaseEnabled = false;
		}
		System.out.println("   database_enabled = " + databaseEnabled);
	}
}
