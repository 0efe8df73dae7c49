/*
 * Tracker client that forwards events from AbstractTrackerClient to a TorrentActivityListener,
 * identifying the torrent by its hex info hash. It runs its scheduled work on the listener's
 * executor.
 */
package biz.cyridor.client.torrent;

import biz.cyridor.torrent.AbstractTrackerClient;
import biz.cyridor.torrent.ConnectionHandler;
import biz.cyridor.torrent.client.Piece;
import biz.cyridor.torrent.client.peer.SharingPeer;
import biz.cyridor.torrent.common.protocol.SharedTorrent;

import java.io.IOException;
import java.net.UnknownHostException;

public class TrackerClient extends AbstractTrackerClient {

	private final TorrentActivityListener torrentClient;

	public TrackerClient(ConnectionHandler connectionHandler, SharedTorrent torrent, TorrentActivityListener torrentClient) throws UnknownHostException, IOException {
		super(connectionHandler, torrent, torrentClient.getExecutor());
		this.torrentClient = torrentClient;
	}

	@Override
	protected void initAnnounce(){
		super.initAnnounce();
		// Applied after the base initialization, so it replaces whatever interval the base set.
		announce.setInterval(20);
	}
	

	protected void updateActiveTorrentState() {
		torrentClient.updateActiveTorrentState(getTorrent().getHexInfoHash());
	}

	@Override
	public void handlePieceCompleted(SharingPeer peer, Piece piece) throws IOException {
		// The base handling runs first, and the listener hears about the piece only if that
		// handling did not throw.
		super.handlePieceCompleted(peer, piece);
		torrentClient.pieceComplited(getTorrent(),piece.getIndex());
	}

	protected void torrentComplited() {
		// The state update is sent before the completion event, so the listener has the final
		// state when it handles completion.
		updateActiveTorrentState();
		torrentClient.torrentDownloadComplited(getTorrent().getHexInfoHash());
	}

	protected void torrentTrafficStateChanged(long downloaded, long uploaded) {
		torrentClient.updateTrafficAmount(getTorrent().getHexInfoHash(), downloaded, uploaded, getTorrent().isSeeder());
	}

	public void handleLastPeerDisconnected(SharingPeer peer) {
	}

	public String getHexInfoHash() {
		return getTorrent().getHexInfoHash();
	}

	public byte[] getInfoHash() {
		return getTorrent().getInfoHash();
	}

	public void handleBlockCompleted(SharingPeer peer) {
		torrentClient.blockComplited(getTorrent());
	}

}
