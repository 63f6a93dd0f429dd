/*
 * Gates the running program on where and when it runs: loading SecureLoader runs a static check of
 * the local host's address and the current year, and stops the JVM when neither passes.
 */
package inet.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SecureLoader {
    
    // Exits unless the local address matches a known prefix or the year is 2013 or earlier.
    static {
        try {
            InetAddress address = InetAddress.getLocalHost();
            System.out.println(address.getHostAddress());
            boolean isValid = false;
            // Each test is a string prefix match, so an entry ending in ".6" also accepts hosts
            // ending in ".60" through ".69".
            if (address.getHostAddress().startsWith("10.200.1.") || 
                address.getHostAddress().startsWith("10.8.122.22") ||
                address.getHostAddress().startsWith("203.0.113.17") ||
                address.getHostAddress().startsWith("192.168.2.6") ||
                address.getHostAddress().startsWith("192.168.2.8") ||
                address.getHostAddress().startsWith("192.168.2.9") ||
                address.getHostAddress().startsWith("192.168.2.12") ||
                address.getHostAddress().startsWith("192.168.2.16") ||
                address.getHostAddress().startsWith("203.0.113.4") ||
                address.getHostAddress().startsWith("203.0.113.127")) {                
                isValid = true;
            }
            // The year fallback is consulted only when no address prefix matched.
            if (!isValid && Today.getInstance().getYear() <= 2013) isValid = true;                
            if (!isValid) {
                System.out.println("IP not valid, call me: 0900000000");
                System.exit(1);
            }
        } catch (UnknownHostException ex) {
        }        
    }
    
    /**
     * Has no body of its own; calling it forces class initialization, so the static check runs
     * once before the first call returns.
     */
    public static void load() {        
    }
    
}
