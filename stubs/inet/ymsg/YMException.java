/* Stand-in for the exception of the Yahoo Messenger (YMSG) client library, which is no longer
 * to be had (the service is gone). Unchecked, as YMProcessor.run catches it around code that
 * declares nothing.
 */
package inet.ymsg;

public class YMException extends RuntimeException {

	public YMException(String message) {
		super(message);
	}
}
