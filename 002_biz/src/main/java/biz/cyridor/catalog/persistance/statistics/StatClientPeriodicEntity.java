package biz.cyridor.catalog.persistance.statistics;

import biz.cyridor.catalog.statistics.StatParam;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Client periodic statistics Entity
 * 
 */
@Entity
@Table(name = "stat_client_periodic")
public class StatClientPeriodicEntity {

    /**
     * Ids come from the database sequence stat_client_periodic_seq, which must exist before any
     * insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "stat_client_periodic_seq")
    @GenericGenerator(name = "stat_client_periodic_seq", strategy = "org.hibernate.id.SequenceGenerator", parameters = {
        @Parameter(name = "sequence", value = "stat_client_periodic_seq")})
    private Long id;
	
	@Column(name = "report_date")
	private Long reportDate;
	
	/**
	 * Annotations sit on fields, so queries must name this property server_time, matching the
	 * column.
	 */
	@Column(name = "server_time")
	private Long server_time;
	
	@Column(name = "client_id")
	private Long clientId;

	@Column(name = "param")
	private StatParam param;
	
	@Column(name = "value")
	private Long value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getReportDate() {
		return reportDate;
	}

	/**
	 * @param reportDate the date to set
	 */
	public void setReportDate(Long reportDate) {
		this.reportDate = reportDate;
	}

	/**
	 * @return the ID of the client
	 */
	public Long getClientId() {
		return clientId;
	}

	/**
	 * @param clientId the ID of the client to set
	 */
	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	/**
	 * @return the parameter
	 */
	public StatParam getParam() {
		return param;
	}

	/**
	 * @param param the parameter to set
	 */
	public void setParam(StatParam param) {
		this.param = param;
	}

	/**
	 * @return the value
	 */
	public Long getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(Long value) {
		this.value = value;
	}

	/**
	 * @return the server_time
	 */
	public Long getServer_time() {
		return server_time;
	}

	/**
	 * @param server_time the server_time to set
	 */
	public void setServer_time(Long server_time) {
		this.server_time = server_time;
	}

	/**
	 * Shows only client, parameter and value; id, report date and server time are left out.
	 */
	@Override
	public String toString() {
		return "StatClientPeriodicEntity [clientId=" + clientId
				+ ", " + param + " = " + value + "]";
	}

}
