/*
 * Carries one message row between the database layer and its callers as three info strings and a
 * sequence number. Each info setter stores an empty string in place of a null argument, so once
 * set, an info getter does not return null.
 */
package inet.db.message;

import java.io.Serializable;
import java.math.BigDecimal;

public class Message implements Serializable {
	private String info1;
	private String info2;
	private String info3;
	/**
	 * Filled from the SEQNUM column, which MessageDAO's list queries use as their sort key.
	 */
	private int seqNum;

	public Message() {
	}

	public void setId(BigDecimal id) {
	}

	public void setCode(String code) {
	}

	public java.lang.String getInfo1() {
		return info1;
	}

	public void setInfo1(java.lang.String newInfo1) {
		if (newInfo1 != null)
			info1 = newInfo1;
		else
			info1 = "";
	}

	public java.lang.String getInfo2() {
		return info2;
	}

	public void setInfo2(java.lang.String newInfo2) {
		if (newInfo2 != null)
			info2 = newInfo2;
		else
			info2 = "";
	}

	public void setLastUpdated(java.sql.Timestamp newLastUpdated) {
	}

	public void setCounter(int newCounter) {
	}

	public void setStatus(int newStatus) {
	}

	public void setOption1(java.lang.String newOption1) {
	}

	public void setOption2(java.lang.String newOption2) {
	}

	public void setOption3(java.lang.String newOption3) {
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int newSeqNum) {
		seqNum = newSeqNum;
	}

	public java.lang.String getInfo3() {
		return info3;
	}

	public void setInfo3(java.lang.String newInfo3) {
		if (newInfo3 != null)
			info3 = newInfo3;
		else
			info3 = "";
	}

}
