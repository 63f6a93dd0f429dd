/*
 * Checked exception for rejected input, with or without a message.
 */
package inet.sms.exception;

public class IncorrectInputException extends Exception {
    public IncorrectInputException() {
        super();
    }

    public IncorrectInputException(String message) {
        super(message);
    }
}
