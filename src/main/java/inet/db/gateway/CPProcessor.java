/*
 * Plain holder for one processor record: id, name, class name and status, each with a getter and
 * setter and no checks, reading as null and 0 until set.
 */
package inet.db.gateway;

import java.math.BigDecimal;

/** A row of CP_PROCESSOR joined with its PROCESSOR */
public class CPProcessor {
	private BigDecimal id;
	private String name;
	private String className;
	private int status;

	public BigDecimal getId() {
		return id;
	}

	public void setId(BigDecimal id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
