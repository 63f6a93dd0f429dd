/*
 * Value holder pairing a match ID with its SMS text, filled row by row by NhanDinhDAO's two
 * queries.
 */
package inet.db.bongda.tip;

import java.math.BigDecimal;

public class NhanDinh
{
	private BigDecimal matchId;
	private String smsInfo;

	public BigDecimal getMatchId()		{ return matchId;	}
	public void setMatchId(BigDecimal matchId)	{ this.matchId = matchId;	}

	public String getSmsInfo()		{ return smsInfo;	}
	public void setSmsInfo(String smsInfo)	{ this.smsInfo = smsInfo;	}
}
