package biz.cyridor.client;

import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Component manage shutdown for application
 * 
 */
@Component
public class ShotdownManager {

	private List<Runnable> shotdownlisteners = new LinkedList<Runnable>();

	/**
	 * If shutdown perform actions
	 */
	public void processShotdown() {
		synchronized (shotdownlisteners) {
			for (Runnable listener : shotdownlisteners) {
				listener.run();
			}
		}
	}

	/**
	 * Add new listner
	 * 
	 * @param listner
	 *            listener of shutdown event
	 */
	public void addListener(Runnable listner) {
		synchronized (shotdownlisteners) {
			shotdownlisteners.add(listner);
		}
	}

}
