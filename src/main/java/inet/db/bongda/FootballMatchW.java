/*
 * Holds the text fields of one FOOTBALL_MATCH_W row, which FootballMatchWDAO.getRow fills from a
 * query. Only the INFO_1 to INFO_3 values are kept and can be read back through getters.
 */
package inet.db.bongda;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class FootballMatchW 
{
	private String info1;
	private String info2;
	private String info3;

	public void setId(BigDecimal id) {}
	
	public String getInfo_1() {
		return info1;
	}
	public void setInfo_1(String info1) {
		this.info1 = info1;
	}
	public String getInfo_2() {
		return info2;
	}
	public void setInfo_2(String info2) {
		this.info2 = info2;
	}
	public String getInfo_3() {
		return info3;
	}
	public void setInfo_3(String info3) {
		this.info3 = info3;
	}

	public void setLastUpdated(Timestamp lastUpdated) {}
	public void setUpdateUser(String updateUser) {}

}
