package inet.db.wap;

import java.sql.Timestamp;

/**
 * A WAP subscription of WAP_ACCOUNT: the token AUTH opens the portal until EXPIRE_DATE.
 */
public class WAPAccount {
	private String mobile = null;
	private String auth = null;
	private Timestamp expireDate = null;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String value) {
		mobile = value;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String value) {
		auth = value;
	}

	public Timestamp getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Timestamp value) {
		expireDate = value;
	}
}
