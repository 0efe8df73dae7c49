/*
 * Spring-managed holder of four shared AtomicLong counters for uploaded and downloaded amounts and
 * for commands received and sent. The getters return the live counters, so callers update them in
 * place.
 */
package biz.cyridor.catalog.server;

import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

@Component
public class TrafficStat {

	
	AtomicLong uploaded = new AtomicLong();
	AtomicLong downloaded = new AtomicLong();
	AtomicLong commandReceived = new AtomicLong();
	AtomicLong commandSent = new AtomicLong();
	
	
	public AtomicLong getUploaded() {
		return uploaded;
	}
	
	public AtomicLong getDownloaded() {
		return downloaded;
	}
	
	public AtomicLong getCommandReceived() {
		return commandReceived;
	}
	
	public AtomicLong getCommandSent() {
		return commandSent;
	}

}
