/*
 * Serializable team record filled by FootballTeamDAO.findAll. Only id, code, name and the SMS code
 * are kept.
 */
package inet.db.bongda;

import inet.util.UTF8Tool;

import java.io.Serializable;
import java.math.BigDecimal;

public class FootballTeam implements Serializable
{
	private BigDecimal id;
	private String code;
	private String name;
	private String nameKoDau = null;
	private String codeSMS;
	
	public BigDecimal getId() {
		return id;
	}
	public void setId(BigDecimal id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameKoDau() {
		// On the first call, converts name through UTF8Tool.coDau2KoDau and caches the result. A
		// later setName does not refresh the cached value.
		if (this.nameKoDau == null && this.name != null) {
			this.nameKoDau = UTF8Tool.coDau2KoDau(this.name);
		}
		return nameKoDau;
	}
	
	public void setInfo(String info) {}
	
	
	public void setCountryId(BigDecimal countryId) {}
	public void setLogo(byte[] logo) {}
	public String getCodeSMS() {
		return codeSMS;
	}
	public void setCodeSMS(String codeSMS) {
		this.codeSMS = codeSMS;
	}
	
	/**
	 * Prints as codeSMS, so a team whose CODE_SMS is null prints as null.
	 */
	public String toString()
	{
		return codeSMS;
	}
}
