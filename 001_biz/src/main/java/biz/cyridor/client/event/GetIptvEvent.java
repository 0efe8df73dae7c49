/*
 * Signal-only event with no payload beyond the source passed upward.
 */
package biz.cyridor.client.event;

public class GetIptvEvent extends AppEvent {

	public GetIptvEvent(Object source) {
		super(source);
	}

}
