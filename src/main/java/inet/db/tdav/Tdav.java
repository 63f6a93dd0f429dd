package inet.db.tdav;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A value object for a row in table TDAV
 */
public class Tdav implements Serializable {

	/**
	 * The only state this object keeps; it holds the MEANING column.
	 */
	private String meaning;

	public Tdav() {
	}

	public String getMeaning() {
		return meaning;
	}
	public void setId(BigDecimal _id) {
	}
	public void setMeaning(String _meaning) {
		meaning =_meaning;
	}
	public void setWord(String _word) {
	}
}
