/*
 * Serializable pair of a report date and a value; both are boxed Longs, so either stays null until
 * its setter is called.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class ClientStatValueDto implements Serializable  {
	
	private static final long serialVersionUID = 4437120711851622591L;
	
	private Long reportDate;
	
	private Long value;

	public Long getReportDate() {
		return this.reportDate;
	}

	public void setReportDate(Long date) {
		this.reportDate = date;
	}

	public Long getValue() {
		return this.value;
	}

	public void setValue(Long value) {
		this.value = value;
	}
}
