/*
 * Checked exception that carries only a caller-supplied message.
 */
package inet.otb;

public class FontIdNotFoundException extends Exception {
    public FontIdNotFoundException(String message) {
        super(message);
    }
}
