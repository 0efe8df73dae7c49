/*
 * A node in a name tree for torrent file paths. Each node holds its name, a torrent file
 * reference, a visible flag and a size. child(String) returns the existing child with that name or
 * creates one that shares this node's file, so walking the same path twice reuses nodes.
 * getChildren returns the children sorted by name.
 */
package biz.cyridor.client.view;

import biz.cyridor.torrent.common.Torrent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TorrentFilesTree implements Comparable<TorrentFilesTree> {

	/**
	 * Nodes don't override equals, so the set treats each instance as distinct; names stay unique
	 * only through the lookup in child(String).
	 */
	private final Set<TorrentFilesTree> children = new LinkedHashSet<TorrentFilesTree>();
	private final String fileName;
	private Torrent.TorrentFile file;
	private boolean visible;
	private long size;

	public TorrentFilesTree(String fileName, Torrent.TorrentFile file) {
		super();
		this.fileName = fileName;
		setTorrentFile(file);
	}

	/**
	 * A linear scan by exact, case-sensitive name; the first match wins.
	 */
	public TorrentFilesTree child(String data) {
		for (TorrentFilesTree child : children) {
			if (child.getName().equals(data)) {
				return child;
			}
		}
		return child(new TorrentFilesTree(data, file));
	}

	public TorrentFilesTree child(TorrentFilesTree child) {
		children.add(child);
		return child;
	}

	public List<TorrentFilesTree> getChildren() {
		// Sorts a copy, so the set keeps its insertion order.
		List<TorrentFilesTree> myList = new ArrayList<TorrentFilesTree>(children);
		Collections.sort(myList);
		return myList;
	}

	public String getName() {
		return fileName;
	}

	@Override
	public String toString() {
		return fileName;
	}

	public Torrent.TorrentFile getTorrentFile() {
		return file;
	}

	public void setTorrentFile(Torrent.TorrentFile file) {
		this.file = file;

	}

	/**
	 * Orders by name alone, using String's case-sensitive order.
	 */
	@Override
	public int compareTo(TorrentFilesTree o) {
		return getName().compareTo(o.getName());
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
