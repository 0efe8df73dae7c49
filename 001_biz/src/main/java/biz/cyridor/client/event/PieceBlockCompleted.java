/*
 * Event carrying one infohash string, set in the constructor and returned as-is by getInfohash.
 */
package biz.cyridor.client.event;

public class PieceBlockCompleted extends AppEvent {
	private static final long serialVersionUID = 5039672261104714381L;
	private String infohash;

	public PieceBlockCompleted(Object source,String infohash) {
		super(source);
		this.infohash = infohash;
	}

	public String getInfohash() {
		return infohash;
	}
	

}
