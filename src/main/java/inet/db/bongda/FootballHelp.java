/*
 * Holds one info string with a getter and setter; setId, setCommand and setNote accept values but
 * keep nothing.
 */
package inet.db.bongda;

import java.io.Serializable;
import java.math.BigDecimal;

public class FootballHelp implements Serializable {

	private String info;

	public void setId(BigDecimal id) {
	}

	public void setCommand(String command) {
	}

	public void setNote(String note) {
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
