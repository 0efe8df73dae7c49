/*
 * Event holding one user-statistics object, fixed at construction; handlers read it through
 * getStatistics and cannot replace it on this event.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.dto.DtoUserStatistics;

public class GetUserStatisticsEvent extends AppEvent{
	private static final long serialVersionUID = 1719289592935162701L;
	private final DtoUserStatistics statistics;
	public GetUserStatisticsEvent(Object source, DtoUserStatistics statistics) {
		super(source);
		this.statistics = statistics;
	}
	public DtoUserStatistics getStatistics() {
		return statistics;
	}
	

}
