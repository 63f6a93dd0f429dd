/*
 * Bean for one FOOTBALL_CHAMPION_CONVERT row as filled by FootballChampionConvertDAO.findAll,
 * holding a source and a destination champion id.
 */
package inet.db.bongda;

import java.io.Serializable;
import java.math.BigDecimal;

public class FootballChampionConvert implements Serializable {

	/**
	 * Set from the DEST_ID column, the key that findAll sorts rows by.
	 */
	private BigDecimal destId;

	private BigDecimal sourceId;

	public void setNote(String note) {
	}

	public void setId(BigDecimal id) {
	}

	/**
	 * @return the destId
	 */
	public BigDecimal getDestId() {
		return destId;
	}

	/**
	 * @param destId the destId to set
	 */
	public void setDestId(BigDecimal destId) {
		this.destId = destId;
	}

	public BigDecimal getSourceId() {
		return sourceId;
	}

	public void setSourceId(BigDecimal sourceId) {
		this.sourceId = sourceId;
	}

}
