/*
 * Checked exception, built with or without a detail message.
 */
package inet.db.pool;

public class DBPoolNotFoundException extends Exception {
    public DBPoolNotFoundException() {}
    public DBPoolNotFoundException(String msg) {
	super(msg);
    }
}
