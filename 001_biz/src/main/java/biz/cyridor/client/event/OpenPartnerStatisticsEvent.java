/*
 * Signal-only event; it carries nothing beyond its source object.
 */
package biz.cyridor.client.event;

public class OpenPartnerStatisticsEvent extends AppEvent{

	public OpenPartnerStatisticsEvent(Object source) {
		super(source);
	}
	
}
