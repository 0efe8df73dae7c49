/*
 * Maps a torrent's pieces onto its files, which are treated as laid end to end. It reads and
 * writes piece data through file handles that are opened on first use. It also tracks which pieces
 * are complete, which are handed out to peers and which are wanted. The constructor precomputes
 * each file's start offset and each piece's offset and size. init then checks which pieces are
 * already on disk and creates the wanted files. choosePiece reserves a piece by marking it
 * requested; releasePiece or record clears that mark, and record also writes verified data and
 * signals priority ranges that have become complete.
 */
package biz.cyridor.torrent.client;

import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.Torrent;
import biz.cyridor.torrent.common.protocol.SharedTorrent;
import biz.cyridor.torrent.stream.DownloadPriorityConfig;
import biz.cyridor.torrent.stream.DownloadRange;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.BitSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A torrent whose files live under a parent folder, at parent/path of each file. Files are written
 * in place under their final names, so a stream can read a file while it downloads.
 */
public class SharedTorrentImpl extends Torrent implements SharedTorrent {

	private static final Logger log = LoggerFactory.getLogger(SharedTorrentImpl.class);

	/**
	 * Indexed by piece index and never replaced after construction, which is why getPiece reads it
	 * without the lock.
	 */
	private final Piece[] pieces;
	/**
	 * Start of each file in the concatenated data; files of 100 and 50 bytes start at 0 and 100.
	 */
	private final long[] fileOffsets;
	/**
	 * Cached handle per file; null until open creates it, and closeBucket sets it back to null.
	 */
	private final RandomAccessFile[] bucket;
	/**
	 * Pieces whose data is on disk and has matched its hash; set by init and record.
	 */
	private final BitSet completed = new BitSet();
	/**
	 * Pieces handed out by choosePiece and not yet recorded or released, so no two peers are given
	 * the same piece.
	 */
	private final BitSet requested = new BitSet();
	/**
	 * Atomic because the methods that add to these counters are not synchronized.
	 */
	private final AtomicLong downloaded = new AtomicLong();
	private final AtomicLong uploaded = new AtomicLong();
	private File parentFolder;
	/**
	 * Null while every file is wanted.
	 */
	private BitSet wanted;
	/**
	 * When set, init counts these pieces as complete instead of hashing them.
	 */
	private BitSet savedPieces;
	private TorrentPriorityDownloadConfig priorityConfig;
	/**
	 * Until init has run, setSelectedFiles only stores the selection and creates no files.
	 */
	private boolean initialized;

	public SharedTorrentImpl(ITorrent torrent, File parentFolder, boolean seeder) throws IOException, NoSuchAlgorithmException {
		this(torrent.getEncoded(), parentFolder, seeder);
	}

	public SharedTorrentImpl(byte[] torrent, File parentFolder, boolean seeder) throws IOException, NoSuchAlgorithmException {
		super(torrent, seeder);
		this.parentFolder = parentFolder;
		List<TorrentFile> files = getFiles();
		fileOffsets = new long[files.size()];
		bucket = new RandomAccessFile[files.size()];
		long offset = 0;
		for (int i = 0; i < fileOffsets.length; i++) {
			fileOffsets[i] = offset;
			offset += files.get(i).size;
		}
		byte[][] hashes = getPieces();
		pieces = new Piece[hashes.length];
		for (int i = 0; i < pieces.length; i++) {
			// The long cast keeps the offset from overflowing an int when the torrent is larger
			// than 2 GiB.
			long pieceOffset = (long) i * getPieceLength();
			// The last piece is shorter than the others: 600 KiB of data in 256 KiB pieces gives
			// pieces of 256, 256 and 88 KiB.
			pieces[i] = new Piece(i, pieceOffset, (int) Math.min(getPieceLength(), getTotalSize() - pieceOffset), hashes[i]);
		}
	}

	@Override
	public synchronized void setSelectedFiles(Set<TorrentFile> selected) {
		// A null selection means every file is wanted.
		if (selected == null) {
			wanted = null;
			return;
		}
		BitSet bits = new BitSet(pieces.length);
		List<TorrentFile> files = getFiles();
		for (int i = 0; i < files.size(); i++) {
			// Empty files are skipped, because the offset of their last byte would be start - 1,
			// which lies before the file.
			if (selected.contains(files.get(i)) && files.get(i).size > 0) {
				// Marks every piece the file touches, including pieces it shares with neighbouring
				// files; a file spanning 300 KiB to 600 KiB with 256 KiB pieces sets pieces 1 and
				// 2.
				bits.set(pieceAt(fileOffsets[i]), pieceAt(fileOffsets[i] + files.get(i).size - 1) + 1);
			}
		}
		wanted = bits;
		// Before init, the files are created by init itself.
		if (initialized) {
			try {
				createWantedFiles();
			} catch (IOException e) {
				log.warn("Can't create the files of {}", getName(), e);
			}
		}
	}

	@Override
	public synchronized void setTorrentPiecedData(BitSet pieces) {
		savedPieces = pieces;
	}

	@Override
	public synchronized void setPriorityDownloadConfig(TorrentPriorityDownloadConfig config) {
		priorityConfig = config;
	}

	/**
	 * With saved pieces, those whose files are all on disk at full size count as complete without
	 * reading them. Without, every piece whose files are on disk is hashed.
	 */
	@Override
	public synchronized void init() throws IOException {
		completed.clear();
		if (savedPieces != null) {
			// Set bits past the piece count are ignored; a saved piece counts only if all of its
			// files exist at full length, and its bytes are not re-read.
			for (int i = savedPieces.nextSetBit(0); i >= 0 && i < pieces.length; i = savedPieces.nextSetBit(i + 1)) {
				if (isOnDisk(pieces[i])) {
					completed.set(i);
				}
			}
		} else {
			for (Piece piece : pieces) {
				// isOnDisk is checked first so that read, which goes through open, does not create
				// missing files while hashing.
				if (isOnDisk(piece) && piece.isValid(read(piece, 0, piece.size()))) {
					completed.set(piece.getIndex());
				}
			}
		}
		log.info("{}: {} of {} pieces on disk", getName(), completed.cardinality(), pieces.length);
		// initialized is set first, so later selection changes also create the files.
		initialized = true;
		createWantedFiles();
	}

	/**
	 * A stream can open a wanted file before any of its data has arrived.
	 */
	private void createWantedFiles() throws IOException {
		for (int i = 0; i < fileOffsets.length; i++) {
			if (isWanted(i)) {
				open(i);
			}
		}
	}

	/**
	 * A file counts as wanted if any piece it touches is wanted, so a piece shared with a selected
	 * neighbour makes this file wanted too; an empty file is wanted only while wanted is null.
	 */
	private boolean isWanted(int fileIndex) {
		if (wanted == null) {
			return true;
		}
		long size = getFiles().get(fileIndex).size;
		return size > 0 && wanted.get(pieceAt(fileOffsets[fileIndex]), pieceAt(fileOffsets[fileIndex] + size - 1) + 1).cardinality() > 0;
	}

	/**
	 * A piece that touches no file counts as on disk.
	 */
	private boolean isOnDisk(Piece piece) {
		List<TorrentFile> files = getFiles();
		for (int i = 0; i < files.size(); i++) {
			if (overlaps(i, piece.getOffset(), piece.size())) {
				File file = new File(parentFolder, files.get(i).file.getPath());
				if (!file.isFile() || file.length() < files.get(i).size) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Tests whether the spans [start, start + size) and [offset, offset + length) overlap; an
	 * empty file never overlaps anything.
	 */
	private boolean overlaps(int fileIndex, long offset, int length) {
		long start = fileOffsets[fileIndex];
		return start < offset + length && offset < start + getFiles().get(fileIndex).size;
	}

	/**
	 * Integer division gives the piece that holds a byte; offset 600 KiB with 256 KiB pieces is
	 * piece 2.
	 */
	private int pieceAt(long offset) {
		return (int) (offset / getPieceLength());
	}

	/**
	 * Creates the parent folders and grows the file to its torrent size, never shrinking a longer
	 * file.
	 */
	private RandomAccessFile open(int fileIndex) throws IOException {
		if (bucket[fileIndex] == null) {
			TorrentFile torrentFile = getFiles().get(fileIndex);
			File file = new File(parentFolder, torrentFile.file.getPath());
			file.getParentFile().mkdirs();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			if (raf.length() < torrentFile.size) {
				raf.setLength(torrentFile.size);
			}
			bucket[fileIndex] = raf;
		}
		return bucket[fileIndex];
	}

	/**
	 * Reads or writes the bytes of the torrent data at offset, across file boundaries.
	 */
	private void transfer(long offset, byte[] data, boolean write) throws IOException {
		// Each overlapping file gets the clipped span [start, end): the file position is start -
		// fileOffset and the buffer position is start - offset. Writing 30 bytes at 90 into files
		// of 100 and 50 bytes puts buffer bytes 0 to 10 at position 90 of file 0, and bytes 10 to
		// 30 at position 0 of file 1.
		for (int i = 0; i < fileOffsets.length; i++) {
			if (!overlaps(i, offset, data.length)) {
				continue;
			}
			long start = Math.max(offset, fileOffsets[i]);
			long end = Math.min(offset + data.length, fileOffsets[i] + getFiles().get(i).size);
			RandomAccessFile raf = open(i);
			raf.seek(start - fileOffsets[i]);
			if (write) {
				raf.write(data, (int) (start - offset), (int) (end - start));
			} else {
				raf.readFully(data, (int) (start - offset), (int) (end - start));
			}
		}
	}

	@Override
	public synchronized byte[] read(Piece piece, int offset, int length) throws IOException {
		// offset is counted from the start of the piece.
		byte[] data = new byte[length];
		transfer(piece.getOffset() + offset, data, false);
		return data;
	}

	@Override
	public Piece getPiece(int index) {
		return pieces[index];
	}

	@Override
	public synchronized boolean isInteresting(BitSet available) {
		// Works on a clone so the peer's bit set stays unchanged; the result is true if the peer
		// has a wanted piece that is not yet complete.
		BitSet missing = (BitSet) available.clone();
		missing.andNot(completed);
		if (wanted != null) {
			missing.and(wanted);
		}
		return !missing.isEmpty();
	}

	@Override
	public synchronized Piece choosePiece(BitSet available) {
		// Priority ranges are tried in list order and ignore the file selection; only after them
		// comes the lowest available wanted piece.
		DownloadPriorityConfig config = priorityConfig == null ? null : priorityConfig.getDownloadPriorityConfig(this);
		if (config != null) {
			for (DownloadRange range : config.getRangeList()) {
				int[] bounds = getPieceBounds(range);
				if (bounds != null) {
					Piece piece = reserve(available, bounds[0], bounds[1], null);
					if (piece != null) {
						return piece;
					}
				}
			}
		}
		return reserve(available, 0, pieces.length - 1, wanted);
	}

	private Piece reserve(BitSet available, int first, int last, BitSet filter) {
		// Takes the lowest index from first to last, inclusive, that is neither complete nor
		// requested and that passes the filter when one is given.
		for (int i = available.nextSetBit(first); i >= 0 && i <= last; i = available.nextSetBit(i + 1)) {
			if (!completed.get(i) && !requested.get(i) && (filter == null || filter.get(i))) {
				requested.set(i);
				return pieces[i];
			}
		}
		return null;
	}

	/**
	 * The first and last piece of a file-relative range, or null for an unknown file.
	 */
	private int[] getPieceBounds(DownloadRange range) {
		// The range offset is relative to its file, and a length of zero or less counts as one
		// byte; a file at 300 KiB with range 0 to 100 KiB gives pieces 1 to 1.
		List<TorrentFile> files = getFiles();
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).file.getPath().equals(range.getFileName())) {
				long start = fileOffsets[i] + range.getOffset();
				return new int[] { pieceAt(start), pieceAt(start + Math.max(range.getLength(), 1) - 1) };
			}
		}
		return null;
	}

	@Override
	public synchronized void releasePiece(Piece piece) {
		// Lets another peer be given the piece.
		requested.clear(piece.getIndex());
	}

	@Override
	public boolean record(Piece piece, byte[] data) throws IOException {
		// Only validation, the write and the bookkeeping hold this torrent's monitor; range
		// wake-ups and the listener call run after it is released.
		DownloadPriorityConfig config;
		synchronized (this) {
			// Cleared before the hash check so that a refused piece can be chosen again.
			requested.clear(piece.getIndex());
			if (!piece.isValid(data)) {
				log.warn("{}: data of {} does not match its hash, refused", getName(), piece);
				return false;
			}
			transfer(piece.getOffset(), data, true);
			completed.set(piece.getIndex());
			config = priorityConfig == null ? null : priorityConfig.getDownloadPriorityConfig(this);
		}
		if (config != null) {
			for (DownloadRange range : config.getRangeList()) {
				// Ranges already marked ready are skipped; threads waiting on the range object are
				// woken.
				if (!range.isReady() && isDownloadRangeComplited(range)) {
					synchronized (range) {
						range.setReady(true);
						range.notifyAll();
					}
					priorityConfig.prioritizedRangeDownloaded(this, range);
				}
			}
		}
		return true;
	}

	@Override
	public synchronized boolean isDownloadRangeComplited(DownloadRange range) {
		int[] bounds = getPieceBounds(range);
		// The range is complete when the first incomplete piece from the first bound lies past the
		// last bound.
		return bounds != null && completed.nextClearBit(bounds[0]) > bounds[1];
	}

	@Override
	public synchronized boolean isComplete() {
		// Every piece counts while wanted is null; otherwise only the wanted pieces count.
		BitSet missing = wanted == null ? new BitSet() : (BitSet) wanted.clone();
		if (wanted == null) {
			missing.set(0, pieces.length);
		}
		missing.andNot(completed);
		return missing.isEmpty();
	}

	@Override
	public boolean isSeeder() {
		return isComplete();
	}

	@Override
	public synchronized BitSet getCompletedPieces() {
		// Callers get a copy, so they never see later changes.
		return (BitSet) completed.clone();
	}

	/** What this download fetches: the wanted pieces, or the whole torrent while every file is wanted. */
	@Override
	public synchronized long getSize() {
		if (wanted == null) {
			return getTotalSize();
		}
		return sizeOf(wanted);
	}

	@Override
	public synchronized long getCompletedSize() {
		return sizeOf(completed);
	}

	/**
	 * Whole piece sizes are summed, so a piece shared with an unselected file counts in full.
	 */
	private long sizeOf(BitSet set) {
		long size = 0;
		for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
			size += pieces[i].size();
		}
		return size;
	}

	@Override
	public synchronized long getLeft() {
		long left = 0;
		for (Piece piece : pieces) {
			if (!completed.get(piece.getIndex()) && (wanted == null || wanted.get(piece.getIndex()))) {
				left += piece.size();
			}
		}
		return left;
	}

	@Override
	public long getDownloaded() {
		return downloaded.get();
	}

	@Override
	public long getUploaded() {
		return uploaded.get();
	}

	@Override
	public void addDownloaded(long bytes) {
		downloaded.addAndGet(bytes);
	}

	@Override
	public void addUploaded(long bytes) {
		uploaded.addAndGet(bytes);
	}

	/**
	 * Later reads or writes reopen the files through open.
	 */
	@Override
	public synchronized void closeBucket() throws IOException {
		for (int i = 0; i < bucket.length; i++) {
			if (bucket[i] != null) {
				bucket[i].close();
				bucket[i] = null;
			}
		}
	}

	@Override
	public synchronized void updateParentFolder(String newParentFolder) {
		try {
			closeBucket();
		} catch (IOException e) {
			log.warn("Can't close files of {}", getName(), e);
		}
		parentFolder = new File(newParentFolder);
	}
}
