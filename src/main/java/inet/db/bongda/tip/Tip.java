/*
 * Row object for the TIP table, filled by TipDAO.findRunningTip with the ID and the five INFO text
 * columns.
 */
package inet.db.bongda.tip;

import java.math.BigDecimal;

public class Tip
{
	private BigDecimal id;
	private String info1;
	private String info2;
	private String info3;
	private String info4;
	private String info5;

	public BigDecimal getId()		{ return id;			}
	public String getInfo1()		{ return info1;	}
	public String getInfo2()		{ return info2;	}
	public String getInfo3()		{ return info3;	}
	public String getInfo4()		{ return info4;	}
	public String getInfo5()		{ return info5;	}

	/**
	 * setCode and setName store nothing, so the CODE and NAME that TipDAO passes in cannot be read
	 * back from a Tip.
	 */
	public void setCode(String code)			{}
	public void setId(BigDecimal id)			{ this.id = id;			}
	public void setInfo1(String info1)			{ this.info1 = info1;	}
	public void setInfo2(String info2)			{ this.info2 = info2;	}
	public void setInfo3(String info3)			{ this.info3 = info3;	}
	public void setInfo4(String info4)			{ this.info4 = info4;	}
	public void setInfo5(String info5)			{ this.info5 = info5;	}
	public void setName(String name)			{}
}
