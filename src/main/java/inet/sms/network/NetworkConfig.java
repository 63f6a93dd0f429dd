/*
 * Loads connection settings from ./conf/network.conf into public static fields that other classes
 * read, so loadProperties must run before those fields are used. The password is passed through
 * Encrypter.decrypt. The network is enabled only when network_enabled parses to exactly 1.
 */
package inet.sms.network;

import java.io.FileInputStream;
import java.util.Properties;

import inet.util.Encrypter;

public class NetworkConfig {
    public static String IP_ADDRESS = null;
    public static int PORT = 0;
    public static String USERNAME = null;
    public static String PASSWORD = null;

    private static boolean networkEnabled = false;
    private static Properties properties = new Properties();

    public static boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public static void loadProperties() {
        try {
            // A missing or unreadable file, or a non-numeric port or flag, escapes through rethrow
            // as the original exception rather than a wrapper.
            FileInputStream config = new FileInputStream("./conf/network.conf");
            properties.load(config);
            config.close();

            IP_ADDRESS = properties.getProperty("ip_address");
            // PORT serves as its own default, so on a later load without a port key the previous
            // value is kept; on the first load that value is 0.
            PORT = getIntProperty("port", PORT);
            USERNAME = properties.getProperty("username");
            PASSWORD = properties.getProperty("password");

            if (PASSWORD != null) {
                try {
                    // If decryption fails, the stack trace is printed and PASSWORD keeps the raw
                    // value from the file.
                    PASSWORD = Encrypter.decrypt(PASSWORD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int networkEnabledValue = getIntProperty("network_enabled", 0);
            if (networkEnabledValue == 1) {
                networkEnabled = true;
            } else {
                networkEnabled = false;
            }

            System.out.println(new StringBuffer("Network\t").append(isNetworkEnabled() ? "enabled" : "disabled").toString());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int getIntProperty(String name, int defaultValue) {
        return Integer.parseInt(
                properties.getProperty(name, Integer.toString(defaultValue)).trim());
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
