/*
 * Converts one PeerDTO through TrackerObjectFactory.createModel and checks that the address, port
 * and peer id come out with the ip and port read unsigned.
 */
package tv.obbevik.torrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import biz.cyridor.torrent.common.Peer;

import java.util.List;

import org.junit.Test;

import tv.obbevik.common.tracker.dto.PeerDTO;
import tv.obbevik.common.tracker.dto.PeerListDTO;

public class TrackerObjectFactoryTest {

	@Test
	public void readsIpAndPortUnsigned() {
		PeerDTO peerDTO = new PeerDTO();
		// 192.168.1.10 and port 51413 do not fit a signed int and short
		peerDTO.setIp(0xC0A8010A);
		// The cast stores 51413 as −14123; reading it unsigned adds 65536 back.
		peerDTO.setPort((short) 51413);
		peerDTO.setPeerId(new byte[20]);

		List<Peer> peers = new TrackerObjectFactory().createModel(new PeerListDTO(new PeerDTO[] { peerDTO }));

		assertEquals(1, peers.size());
		assertEquals("192.168.1.10", peers.get(0).getAddress().getHostAddress());
		assertEquals(51413, peers.get(0).getPort());
		assertArrayEquals(new byte[20], peers.get(0).getPeerId().array());
	}
}
