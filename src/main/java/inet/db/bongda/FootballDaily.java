package inet.db.bongda;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Only info1 to info5 are kept. The setters for id, command, champion code, update user and last
 * update accept values but store nothing.
 */
public class FootballDaily implements Serializable {
	
	private String info1;

	private String info2;

	private String info3;

	private String info4;
	
	private String info5;
	
	public void setId(BigDecimal id) {
	}

	public void setCommand(String command) {
	}

	public void setChampionCode(String championCode) {
	}

	/**
	 * @return the info1
	 */
	public String getInfo1() {
		return info1;
	}

	/**
	 * @param info1 the info1 to set
	 */
	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	/**
	 * @return the info2
	 */
	public String getInfo2() {
		return info2;
	}

	/**
	 * @param info2 the info2 to set
	 */
	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	/**
	 * @return the info3
	 */
	public String getInfo3() {
		return info3;
	}

	/**
	 * @param info3 the info3 to set
	 */
	public void setInfo3(String info3) {
		this.info3 = info3;
	}

	/**
	 * @return the info4
	 */
	public String getInfo4() {
		return info4;
	}

	/**
	 * @param info4 the info4 to set
	 */
	public void setInfo4(String info4) {
		this.info4 = info4;
	}

	/**
	 * @return the info5
	 */
	public String getInfo5() {
		return info5;
	}

	/**
	 * @param info5 the info5 to set
	 */
	public void setInfo5(String info5) {
		this.info5 = info5;
	}

	public void setUpdateUser(String user) {
	}

	public void setLastUpdated(Timestamp lastUpdated) {
	}

}
