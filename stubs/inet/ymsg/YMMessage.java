/* Stand-in for the message bean of the Yahoo Messenger (YMSG) client library, which is no
 * longer to be had: the nick it goes to and its text.
 */
package inet.ymsg;

public class YMMessage {

	private String nickName = null;
	private String info = null;
	private String commandCode = null;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
	}
}
