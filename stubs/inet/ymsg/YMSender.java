/* Stand-in for the sender of the Yahoo Messenger (YMSG) client library; the library and the
 * service are gone. It logs in with the account of ./conf/ymsg.conf (ym_user, ym_password),
 * keeps that session until stopSession/logout, and delivers each message to the nick by
 * appending it to <ym_folder>/<nick>.txt (ym_folder defaults to ./ymsg). Sending without a
 * session, or a file that cannot be written, fails with YMException, as the real one did.
 */
package inet.ymsg;

import inet.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Properties;

public class YMSender {

	public static String configFile = "./conf/ymsg.conf";

	private Logger logger = new Logger("YMSender");
	private String user = null;
	private String password = null;
	private String folder = "./ymsg";
	private String session = null;

	public YMSender() {
		Properties config = new Properties();
		try {
			FileInputStream in = new FileInputStream(configFile);
			config.load(in);
			in.close();
		} catch (IOException e) {
			logger.error("Could not read " + configFile + ": " + e.getMessage());
		}
		user = config.getProperty("ym_user", "");
		password = config.getProperty("ym_password", "");
		folder = config.getProperty("ym_folder", folder);
	}

	public void login() {
		if (user.length() == 0 || password.length() == 0) {
			logger.error("login: no account in " + configFile);
			return;
		}
		session = user + "/" + System.currentTimeMillis();
		logger.log("login: " + user + ", session " + session);
	}

	public boolean isLoggedIn() {
		return session != null;
	}

	public void sendMessage(String nick, String text) {
		if (session == null) throw new YMException("Not logged in");
		// a nick is letters, digits, '_', '.' and '-': anything else cannot leave the folder
		File file = new File(folder, nick.toLowerCase().replaceAll("[^a-z0-9_.-]", "_") + ".txt");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(("[" + new Timestamp(System.currentTimeMillis()) + "] " + user + " -> " + nick + "\n" + text + "\n\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			throw new YMException("sendMessage to " + nick + ": " + e.getMessage());
		}
		logger.log("sendMessage: to " + nick + " (" + file.getPath() + ")");
	}

	public void stopSession() {
		session = null;
	}

	public void logout() {
		logger.log("logout: " + user);
		session = null;
	}
}
