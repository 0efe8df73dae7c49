package biz.cyridor.torrent.client;

/**
 * Rates in bytes a second and the connected seeders and leechers of a torrent at one moment.
 */
public class TorrentStat {

	private final double ul;
	private final double dl;
	private final int seeders;
	private final int leechers;

	public TorrentStat(double ul, double dl, int seeders, int leechers) {
		this.ul = ul;
		this.dl = dl;
		this.seeders = seeders;
		this.leechers = leechers;
	}

	public double getUl() {
		return ul;
	}

	public double getDl() {
		return dl;
	}

	public int getSeeders() {
		return seeders;
	}

	public int getLeechers() {
		return leechers;
	}
}
