package inet.db.servicedaily;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Only info and info2 are stored. Every other setter discards its value, so a row loaded by
 * ServiceDailyDAO keeps just these two columns.
 */
public class ServiceDaily implements Serializable {

	public ServiceDaily() {
		super();
	}

	/**
	 * Null until setInfo is called; never null afterwards, because the setter turns null into an
	 * empty string.
	 */
	private String info;

	private String info2;

	/**
	 * @param id Ignored; the id is not stored.
	 */
	public void setId(BigDecimal id) {
		
	}

	/**
	 * @param code Ignored; the code is not stored.
	 */
	public void setCode(String code) {
		
	}

	/**
	 * @return Returns the info.
 	 */
	public String getInfo() {
		return this.info;
	}
	
	/**
	 * @param info The info to set; null is stored as an empty string.
	 */
	public void setInfo(String info) {
		if (info != null) {
			this.info = info;
		} else {
			this.info = "";
		}
	}

	/**
	 * @return Returns the info2.
 	 */
	public String getInfo2() {
		return this.info2;
	}

	/**
	 * @param info2 The info2 to set; null is stored as an empty string.
	 */
	public void setInfo2(String info2) {
		if (info2 != null) {
			this.info2 = info2;
		} else {
			this.info2 = "";
		}
	}

	/**
	 * @param counter Ignored; the counter is not stored.
   */
	public void setCounter(int counter) {
	}

	/**
	 * @param lastUpdated Ignored; the value is not stored.
   */
	public void setLastUpdated(Timestamp lastUpdated) {
	}

	/**
	 * @param useDate Ignored; the value is not stored.
   */
	public void setUseDate(Timestamp useDate) {
	}

	/**
	 * @param status Ignored; the status is not stored.
 	*/
	public void setStatus(int status) {
	}

	/**
	 * @param option1 Ignored; the value is not stored.
 	*/
	public void setOption1(String option1) {
	}

	/**
	 * @param option2 Ignored; the value is not stored.
 	*/
	public void setOption2(String option2) {
	}
}
