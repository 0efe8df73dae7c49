/*
 * Runs one torrent from the data check to download and seeding. share or initPaused starts a check
 * of the data on the executor; startSharing then registers with the ConnectionHandler, starts the
 * announce and schedules a tick each second that computes rates and sends keep-alives. The
 * ConnectionHandler feeds connected peers, their messages and their disconnects into the
 * synchronized peer methods, which keep `connected` (one SharingPeer per hex peer id) and
 * `downloads` (at most one PieceDownload per peer) in step. Peer handling and piece requests run
 * only while the state is DOWNLOADING or SEEDING. Subclasses are told of changes through the empty
 * protected hooks.
 */
package biz.cyridor.torrent;

import biz.cyridor.torrent.client.ITorrentInfo;
import biz.cyridor.torrent.client.Piece;
import biz.cyridor.torrent.client.TorrentStat;
import biz.cyridor.torrent.client.announce.AbstractAnnounce;
import biz.cyridor.torrent.client.announce.AnnounceException;
import biz.cyridor.torrent.client.peer.SharingPeer;
import biz.cyridor.torrent.common.Peer;
import biz.cyridor.torrent.common.protocol.SharedTorrent;
import biz.cyridor.torrent.protocol.message.MessageValidationException;
import biz.cyridor.torrent.protocol.message.PeerMessage;
import biz.cyridor.torrent.protocol.message.PeerMessage.Type;
import biz.cyridor.util.AplicationContextHolder;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shares one torrent with the peers its announce finds: checks the data on disk, then downloads
 * the wanted pieces a block at a time and serves the pieces it has. Every peer is unchoked; a
 * peer serves one piece to us at a time, with up to PIPELINE block requests outstanding.
 */
public abstract class AbstractTrackerClient {

	private static final Logger log = LoggerFactory.getLogger(AbstractTrackerClient.class);

	public enum ClientState {
		WAITING, VALIDATING, DOWNLOADING, SEEDING, PAUSE, ERROR, DONE
	}

	/**
	 * Size of each block we request. A 40000-byte piece is asked for as 16384, 16384 and 7232
	 * bytes.
	 */
	private static final int BLOCK_SIZE = 16 * 1024;
	/**
	 * Largest block a peer may ask us for; a bigger REQUEST throws MessageValidationException, and
	 * the ConnectionHandler then closes that connection.
	 */
	private static final int MAX_REQUEST_SIZE = 128 * 1024;
	/**
	 * Requests kept outstanding with one peer at a time.
	 */
	private static final int PIPELINE = 5;
	/**
	 * Seconds between keep-alives, well below the two minutes after which peers drop a silent
	 * connection.
	 */
	private static final int KEEP_ALIVE_INTERVAL = 90;

	protected AbstractAnnounce announce;

	private final ConnectionHandler connectionHandler;
	private final SharedTorrent torrent;
	private final TorrentSubroutineScheduledThreadPoolExecutor executor;
	/**
	 * Keyed by hex peer id. A message from a SharingPeer that is not the current entry for its id
	 * is ignored.
	 */
	private final Map<String, SharingPeer> connected = new ConcurrentHashMap<String, SharingPeer>();
	/**
	 * The piece each peer is downloading for us. The entry is removed on choke, on disconnect and
	 * when every block has arrived.
	 */
	private final Map<SharingPeer, PieceDownload> downloads = new ConcurrentHashMap<SharingPeer, PieceDownload>();
	/**
	 * Volatile so that getState and handleDiscoveredPeers, which take no lock, see the latest
	 * value.
	 */
	private volatile ClientState state = ClientState.WAITING;
	/**
	 * Set once, after torrent.init succeeds. After that, share and initPaused skip the check.
	 */
	private boolean validated;
	/**
	 * The last request made: true after share, false after initPaused, pause or stop. The
	 * background check reads it to pick its end state.
	 */
	private boolean shareWhenValidated;
	private ScheduledFuture<?> ticks;
	/**
	 * Baseline of the last tick, used by tick to turn byte totals into per-second rates.
	 */
	private long lastTick;
	private int tickCount;
	private long lastDownloaded;
	private long lastUploaded;
	private volatile double downloadRate;
	private volatile double uploadRate;

	public AbstractTrackerClient(ConnectionHandler connectionHandler, SharedTorrent torrent,
			TorrentSubroutineScheduledThreadPoolExecutor executor) throws UnknownHostException, IOException {
		this.connectionHandler = connectionHandler;
		this.torrent = torrent;
		this.executor = executor;
	}

	/**
	 * Called lazily from startSharing, so a client fetches its announce bean only once.
	 */
	protected void initAnnounce() {
		announce = AplicationContextHolder.getBean(AbstractAnnounce.class);
		announce.init(this, connectionHandler.getLocalPeer());
	}

	public SharedTorrent getTorrent() {
		return torrent;
	}

	public ITorrentInfo getTorrentInfo() {
		return torrent;
	}

	public String getHexInfoHash() {
		return torrent.getHexInfoHash();
	}

	public byte[] getInfoHash() {
		return torrent.getInfoHash();
	}

	public TorrentSubroutineScheduledThreadPoolExecutor getExecutor() {
		return executor;
	}

	public ClientState getState() {
		return state;
	}

	/**
	 * Starts downloading or seeding; the data is checked first the first time.
	 */
	public synchronized void share() {
		// Set before anything else so that a check already running starts sharing when it
		// finishes.
		shareWhenValidated = true;
		if (validated) {
			startSharing();
		} else if (state != ClientState.VALIDATING) {
			validate();
		}
	}

	/**
	 * Checks the data but stays paused.
	 */
	public synchronized void initPaused() {
		shareWhenValidated = false;
		if (validated) {
			changeState(ClientState.PAUSE);
		} else if (state != ClientState.VALIDATING) {
			validate();
		}
	}

	public synchronized void pause() {
		shareWhenValidated = false;
		halt(false);
		// During the check the state stays VALIDATING; the check then sees the cleared flag and
		// ends in PAUSE.
		if (state != ClientState.VALIDATING) {
			changeState(ClientState.PAUSE);
		}
	}

	/**
	 * Stops sharing; a hard stop does not tell the tracker. {@link #share()} starts again.
	 */
	public synchronized void stop(boolean hard) {
		shareWhenValidated = false;
		halt(hard);
		// A stop during the check likewise only clears the flag, so the check ends in PAUSE rather
		// than DONE.
		if (state != ClientState.VALIDATING) {
			changeState(ClientState.DONE);
		}
	}

	private void validate() {
		changeState(ClientState.VALIDATING);
		// torrent.init runs on the executor so the caller does not wait for the data check. On
		// failure the state becomes ERROR and validated stays false, so a later share checks
		// again.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					torrent.init();
				} catch (Exception e) {
					log.error("Can't check the data of {}", torrent.getHexInfoHash(), e);
					changeState(ClientState.ERROR);
					return;
				}
				// Holds the client's lock so that reading the flag and changing state cannot
				// interleave with share, pause or stop.
				synchronized (AbstractTrackerClient.this) {
					validated = true;
					if (shareWhenValidated) {
						startSharing();
					} else {
						changeState(ClientState.PAUSE);
					}
				}
			}
		});
	}

	private void startSharing() {
		// Guards against registering twice and scheduling a second tick.
		if (state == ClientState.DOWNLOADING || state == ClientState.SEEDING) {
			return;
		}
		// A torrent already complete after the check goes straight to SEEDING.
		changeState(torrent.isComplete() ? ClientState.SEEDING : ClientState.DOWNLOADING);
		connectionHandler.register(this);
		if (announce == null) {
			initAnnounce();
		}
		announce.start();
		// Start the baseline here so the first tick measures only traffic since sharing began, not
		// the stored totals.
		lastTick = System.currentTimeMillis();
		lastDownloaded = torrent.getDownloaded();
		lastUploaded = torrent.getUploaded();
		// Fixed delay: the first tick runs after 1 s, then each one 1 s after the previous one
		// ends.
		ticks = executor.scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {
				tick();
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	private void halt(boolean hard) {
		// Only a sharing torrent has anything to tear down. Pause or stop on a paused torrent just
		// changes state.
		if (state != ClientState.DOWNLOADING && state != ClientState.SEEDING) {
			return;
		}
		connectionHandler.unregister(this);
		announce.stop(hard);
		ticks.cancel(false);
		for (SharingPeer peer : connected.values()) {
			peer.disconnect();
		}
		// Ticks are cancelled, so the rates would otherwise keep their last values.
		downloadRate = 0;
		uploadRate = 0;
		try {
			torrent.closeBucket();
		} catch (IOException e) {
			log.warn("Can't close the files of {}", torrent.getHexInfoHash(), e);
		}
	}

	private void changeState(ClientState newState) {
		state = newState;
		updateActiveTorrentState();
	}

	private void tick() {
		long now = System.currentTimeMillis();
		long downloaded = torrent.getDownloaded();
		long uploaded = torrent.getUploaded();
		// Rates are bytes per second over the real elapsed time. For example, 1250 ms and 500000
		// new bytes give 400000 B/s. The max of 1 ms avoids division by zero.
		double seconds = Math.max(now - lastTick, 1) / 1000.0;
		downloadRate = (downloaded - lastDownloaded) / seconds;
		uploadRate = (uploaded - lastUploaded) / seconds;
		if (downloaded > lastDownloaded || uploaded > lastUploaded) {
			torrentTrafficStateChanged(downloaded - lastDownloaded, uploaded - lastUploaded);
		}
		lastTick = now;
		lastDownloaded = downloaded;
		lastUploaded = uploaded;
		// Every 90th tick, about every 90 s, each peer gets a keep-alive. tickCount is never
		// reset, so the count carries over restarts.
		if (++tickCount % KEEP_ALIVE_INTERVAL == 0) {
			for (SharingPeer peer : connected.values()) {
				peer.send(PeerMessage.simple(Type.KEEP_ALIVE));
			}
		}
		updateActiveTorrentState();
	}

	/**
	 * Connects to the announced peers we are not connected to yet.
	 */
	public void handleDiscoveredPeers(List<Peer> peers) {
		if (state != ClientState.DOWNLOADING && state != ClientState.SEEDING) {
			return;
		}
		for (Peer peer : peers) {
			String hexPeerId = peer.getHexPeerId();
			// A peer with a null hex id is always dialled. Known ids are skipped when already
			// connected or equal to our own id.
			if (hexPeerId != null && (connected.containsKey(hexPeerId) || Arrays.equals(peer.getPeerId().array(), connectionHandler.getPeerId()))) {
				continue;
			}
			connectionHandler.connect(this, peer);
		}
	}

	/**
	 * When two connections join the same pair of peers, both ends keep the one opened by the peer
	 * with the smaller id.
	 */
	synchronized void peerConnected(SharingPeer peer) {
		// A handshake that completes after pause or stop is dropped.
		if (state != ClientState.DOWNLOADING && state != ClientState.SEEDING) {
			peer.disconnect();
			return;
		}
		String hexPeerId = peer.getHexPeerId();
		SharingPeer old = connected.get(hexPeerId);
		if (old != null) {
			// Both ends apply the same rule. If our id is smaller, the connection we opened
			// (outgoing) wins; if theirs is smaller, the one they opened (incoming) wins. The
			// loser is the new connection or the old one.
			boolean openedBySmaller = peer.isOutgoing() == (compare(connectionHandler.getPeerId(), peer.getPeerId().array()) < 0);
			if (!openedBySmaller) {
				peer.disconnect();
				return;
			}
			old.disconnect();
		}
		connected.put(hexPeerId, peer);
		log.debug("{}: connected to {}", torrent.getHexInfoHash(), peer);
		BitSet completed = torrent.getCompletedPieces();
		// A bitfield is only sent once we have a piece. Then the peer is unchoked at once, since
		// every peer is served.
		if (!completed.isEmpty()) {
			peer.send(PeerMessage.bitfield(completed, torrent.getPieceCount()));
		}
		peer.send(PeerMessage.simple(Type.UNCHOKE));
	}

	/**
	 * Compares the ids as unsigned bytes: 0x80 against 0x7f gives 128 − 127 = 1, not a signed
	 * −255. When one id is a prefix of the other, the shorter one sorts first.
	 */
	private static int compare(byte[] a, byte[] b) {
		for (int i = 0; i < Math.min(a.length, b.length); i++) {
			if (a[i] != b[i]) {
				return (a[i] & 0xff) - (b[i] & 0xff);
			}
		}
		return a.length - b.length;
	}

	synchronized void peerDisconnected(SharingPeer peer) {
		// Removes only this exact SharingPeer. When a duplicate connection that lost the tie-break
		// closes later, nothing happens, and the winner keeps its piece.
		if (!connected.remove(peer.getHexPeerId(), peer)) {
			return;
		}
		PieceDownload download = downloads.remove(peer);
		if (download != null) {
			torrent.releasePiece(download.piece);
		}
		log.debug("{}: disconnected from {}", torrent.getHexInfoHash(), peer);
		if (connected.isEmpty()) {
			handleLastPeerDisconnected(peer);
		}
	}

	synchronized void handlePeerMessage(SharingPeer peer, PeerMessage message) throws IOException, MessageValidationException {
		// Messages from a connection that was replaced are dropped.
		if (connected.get(peer.getHexPeerId()) != peer) {
			return;
		}
		switch (message.getType()) {
		case CHOKE:
			peer.setChoking(true);
			// Outstanding requests to this peer are abandoned, and the piece is handed back
			// through releasePiece so another peer can take it.
			PieceDownload download = downloads.remove(peer);
			if (download != null) {
				torrent.releasePiece(download.piece);
			}
			break;
		case UNCHOKE:
			peer.setChoking(false);
			requestBlocks(peer);
			break;
		case HAVE:
			checkIndex(message.getIndex());
			peer.getAvailablePieces().set(message.getIndex());
			updateInterest(peer);
			requestBlocks(peer);
			break;
		case BITFIELD:
			peer.setAvailablePieces(message.getBitfield(torrent.getPieceCount()));
			updateInterest(peer);
			requestBlocks(peer);
			break;
		case REQUEST:
			checkIndex(message.getIndex());
			Piece requested = torrent.getPiece(message.getIndex());
			// For example, with a 262144-byte piece, begin 245760 and length 16384 ends exactly at
			// the piece end and is served; length 32768 would run past it and throws.
			if (message.getLength() <= 0 || message.getLength() > MAX_REQUEST_SIZE || message.getBegin() < 0
					|| message.getBegin() + message.getLength() > requested.size()) {
				throw new MessageValidationException("Invalid request " + message);
			}
			// Requests for pieces we don't have are ignored silently.
			if (torrent.getCompletedPieces().get(message.getIndex())) {
				byte[] block = torrent.read(requested, message.getBegin(), message.getLength());
				peer.send(PeerMessage.piece(message.getIndex(), message.getBegin(), block));
				torrent.addUploaded(block.length);
			}
			break;
		case PIECE:
			receiveBlock(peer, message);
			break;
		default:
			// keep-alive, interest, cancel: every peer is unchoked and requests are served at once
		}
	}

	private void checkIndex(int index) throws MessageValidationException {
		if (index < 0 || index >= torrent.getPieceCount()) {
			throw new MessageValidationException("No piece " + index);
		}
	}

	private void receiveBlock(SharingPeer peer, PeerMessage message) throws IOException {
		PieceDownload download = downloads.get(peer);
		int length = message.getData().length;
		// A block is accepted only if it belongs to the current piece, starts on a block boundary,
		// fits in the buffer and was not received before. Anything else is logged and does not
		// change outstanding.
		if (download == null || download.piece.getIndex() != message.getIndex() || message.getBegin() % BLOCK_SIZE != 0
				|| message.getBegin() + length > download.data.length || download.received.get(message.getBegin() / BLOCK_SIZE)) {
			log.debug("{}: unrequested block {} from {}", torrent.getHexInfoHash(), message, peer);
			return;
		}
		System.arraycopy(message.getData(), 0, download.data, message.getBegin(), length);
		download.received.set(message.getBegin() / BLOCK_SIZE);
		// Frees a pipeline slot, which the requestBlocks call below fills again.
		download.outstanding--;
		torrent.addDownloaded(length);
		handleBlockCompleted(peer);
		// The piece is done once every block index is set. A 40000-byte piece needs bits 0–2.
		if (download.received.cardinality() == download.blocks) {
			downloads.remove(peer);
			// The download is already removed here, so a rejected piece is not handed back through
			// releasePiece. The return skips requesting more from a peer that is being dropped.
			if (torrent.record(download.piece, download.data)) {
				handlePieceCompleted(peer, download.piece);
			} else {
				// a peer that sends a piece with wrong data is dropped
				peer.disconnect();
				return;
			}
		}
		requestBlocks(peer);
	}

	/**
	 * Keeps up to PIPELINE requests with the peer, starting a new piece when the last one is all
	 * requested and received.
	 */
	private void requestBlocks(SharingPeer peer) {
		// Nothing is requested while the peer chokes us or while we are seeding.
		if (peer.isChoking() || state != ClientState.DOWNLOADING) {
			return;
		}
		PieceDownload download = downloads.get(peer);
		if (download == null) {
			// A null piece means this peer has nothing we can take now. updateInterest may then
			// send NOT_INTERESTED.
			Piece piece = torrent.choosePiece(peer.getAvailablePieces());
			if (piece == null) {
				updateInterest(peer);
				return;
			}
			download = new PieceDownload(piece);
			downloads.put(peer, download);
		}
		// Keeps at most five requests in flight. A 40000-byte piece sends all three at once. A
		// 262144-byte piece (16 blocks) sends five, then one more per block received.
		while (download.outstanding < PIPELINE && download.nextOffset < download.data.length) {
			int length = Math.min(BLOCK_SIZE, download.data.length - download.nextOffset);
			peer.send(PeerMessage.request(download.piece.getIndex(), download.nextOffset, length));
			download.nextOffset += length;
			download.outstanding++;
		}
	}

	private void updateInterest(SharingPeer peer) {
		boolean interesting = torrent.isInteresting(peer.getAvailablePieces());
		// INTERESTED or NOT_INTERESTED goes out only when the value changes.
		if (interesting != peer.isInteresting()) {
			peer.setInteresting(interesting);
			peer.send(PeerMessage.simple(interesting ? Type.INTERESTED : Type.NOT_INTERESTED));
		}
	}

	/**
	 * Tells the peers about the new piece; when it was the last wanted one the torrent starts
	 * seeding.
	 */
	public void handlePieceCompleted(SharingPeer peer, Piece piece) throws IOException {
		// Every connected peer gets HAVE, including the one that sent the piece.
		for (SharingPeer other : connected.values()) {
			other.send(PeerMessage.have(piece.getIndex()));
			updateInterest(other);
		}
		// The state check makes the completion steps run once; afterwards the state is SEEDING.
		if (state == ClientState.DOWNLOADING && torrent.isComplete()) {
			log.info("{}: download complete", torrent.getHexInfoHash());
			changeState(ClientState.SEEDING);
			// A failed completed-announce is only logged; seeding goes on.
			try {
				announce.sendCompleted();
			} catch (AnnounceException e) {
				log.warn("Complete announce of {} failed: {}", torrent.getHexInfoHash(), e.getMessage());
			}
			torrentComplited();
		}
	}

	public TorrentStat getTorrentStat() {
		int seeders = 0;
		for (SharingPeer peer : connected.values()) {
			// A peer whose bitfield has every piece counts as a seeder; the others are returned as
			// leechers.
			if (peer.getAvailablePieces().cardinality() == torrent.getPieceCount()) {
				seeders++;
			}
		}
		return new TorrentStat(uploadRate, downloadRate, seeders, connected.size() - seeders);
	}

	public Collection<SharingPeer> getConnected() {
		// A copy, so callers can iterate while peers join and leave.
		return new ArrayList<SharingPeer>(connected.values());
	}

	public boolean isSeed() {
		return torrent.isComplete();
	}

	public double getUploadRate() {
		return uploadRate;
	}

	public double getDownloadRate() {
		return downloadRate;
	}

	/**
	 * State, rates or progress may have changed.
	 */
	protected void updateActiveTorrentState() {
	}

	protected void torrentComplited() {
	}

	/**
	 * Bytes received and sent since the last call.
	 */
	protected void torrentTrafficStateChanged(long downloaded, long uploaded) {
	}

	public void handleLastPeerDisconnected(SharingPeer peer) {
	}

	public void handleBlockCompleted(SharingPeer peer) {
	}

	/**
	 * Per-peer progress on one piece. data is filled block by block, received holds the arrived
	 * block indexes, nextOffset is the next byte to request and outstanding counts requests not
	 * yet answered. It is only touched from the synchronized peer methods.
	 */
	private static class PieceDownload {
		final Piece piece;
		final byte[] data;
		final int blocks;
		final BitSet received = new BitSet();
		int nextOffset;
		int outstanding;

		PieceDownload(Piece piece) {
			this.piece = piece;
			this.data = new byte[piece.size()];
			// Ceiling division: (40000 + 16383) / 16384 = 3 blocks.
			this.blocks = (piece.size() + BLOCK_SIZE - 1) / BLOCK_SIZE;
		}
	}
}
