package stubs.server;

import com.turn.ttorrent.client.Client;
import com.turn.ttorrent.client.SharedTorrent;
import com.turn.ttorrent.common.Torrent;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the seeding peer. Shares the file of each downloadable item as a BitTorrent peer on
 * loopback (ttorrent-core, one client per torrent) and announces itself to the stand-in's HTTP tracker, so the
 * tracker commands answer it among the peers of the info hash.
 */
@Component
public class Seeder {

	private static final Logger log = LoggerFactory.getLogger(Seeder.class);

	@Autowired
	private Torrents torrents;

	/** Upload limit in KB/s (0: none), e.g. to keep a download running while the client streams it. */
	@Value("${stub.seed.rate:0}")
	private double rate;

	private final List<Client> clients = new CopyOnWriteArrayList<>();

	public void share(Torrent torrent) throws Exception {
		SharedTorrent shared = new SharedTorrent(torrent, torrents.seedDir(), true);
		shared.setMaxUploadRate(rate);
		Client client = new Client(InetAddress.getByName("127.0.0.1"), shared);
		client.share();
		clients.add(client);
		log.info("Seeding {} on 127.0.0.1:{}", torrent.getName(), client.getPeerSpec().getPort());
	}

	@PreDestroy
	public void stop() {
		for (Client client : clients) {
			client.stop();
		}
	}
}
