/*
 * Signal-only event with no fields of its own at all.
 */
package biz.cyridor.client.event;

public class SendUserStatisticsEvent extends AppEvent{

	public SendUserStatisticsEvent(Object source) {
		super(source);
	}

}
