/*
 * Stores torrent files and their info hashes in the torrent_data table, one row per
 * content-details id. It uses plain JDBC on the connection behind the current Hibernate session,
 * so the statements join that session's transaction. Methods without @Transactional need a session
 * that the caller has already bound. Every SQL error is logged and swallowed: reads then return
 * null, false or the rows gathered so far, and writes do nothing more.
 */
package biz.cyridor.client.persistance;

import biz.cyridor.catalog.content.model.TorrentInfo;
import biz.cyridor.catalog.persistance.contentdetails.TorrentDataStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.internal.SessionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class TorrentDataDBDao implements TorrentDataStorage {
	private static final Logger  log = LoggerFactory.getLogger(TorrentDataDBDao.class);

	@Autowired
	private SessionFactory sessionFactory;

	@Transactional(readOnly = true)
	public byte[] getTorrentByContentId(Long contentId) {
		// The connection belongs to the session, so it is never closed here; only the statements
		// and result sets are.
		Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
		byte[] bytes = null;
		try (PreparedStatement ps = con.prepareStatement("select torrentfile from torrent_data where content_detail_id = ?")) {
			ps.setLong(1, contentId);

			ResultSet rs = ps.executeQuery();

			// Only the first matching row is read, and with no row the result is null.
			if(rs.next()) {
				bytes = rs.getBytes(1);
			}

			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		return bytes;
	}

	public boolean isTorrentDataExist(Long contentId) {
		Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
		long count = 0;
		try (PreparedStatement ps = con.prepareStatement("select count(content_detail_id) c from torrent_data where content_detail_id = ?")) {
			ps.setLong(1, contentId);

			ResultSet rs = ps.executeQuery();

			if(rs.next()) {
				count = rs.getLong(1);
			}

			rs.close();

		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		// A count of zero and a failed query both report that no row exists.
		return count != 0;
	}
	@Override
	@Transactional(readOnly = false)
	public void saveTorrentData(Long contentDetailsId, String infohash, byte[] torrent) {
		Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();

		// The check runs on the same connection and transaction. It chooses UPDATE when a row for
		// this id exists and INSERT otherwise, so saving id 7 twice inserts once and then
		// overwrites.
		boolean exists = isTorrentDataExist(contentDetailsId);

		try {
			if (exists) {
				try (PreparedStatement ps = con.prepareStatement("UPDATE torrent_data SET infocache=?, torrentfile=? where content_detail_id=?")) {
				// The info hash is kept in the infocache column, which getTorrentByInfoHash and
				// deleteByInfoHash search.
				ps.setString(1, infohash);
				ps.setBytes(2, torrent);
				ps.setLong(3, contentDetailsId);
				ps.executeUpdate();
				}
			} else {
				try (PreparedStatement ps = con.prepareStatement("INSERT INTO torrent_data(content_detail_id, infocache, torrentfile) VALUES (?, ?, ?)")) {
				ps.setLong(1, contentDetailsId);
				ps.setString(2, infohash);
				ps.setBytes(3, torrent);
				ps.executeUpdate();
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public byte[] getTorrentByInfoHash(String infoHash) {
		Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
		byte[] bytes = null;
		try (PreparedStatement ps = con.prepareStatement("select torrentfile from torrent_data where infocache = ?")) {
			ps.setString(1, infoHash);

			ResultSet rs = ps.executeQuery();

			if(rs.next()) {
				bytes = rs.getBytes(1);
			}

			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		return bytes;
	}

	public List<TorrentInfo> getAll() {

		Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
		List<TorrentInfo> torrents = new ArrayList<TorrentInfo>();
		try (PreparedStatement ps = con.prepareStatement("select content_detail_id, infocache from torrent_data")) {

			ResultSet rs = ps.executeQuery();

			// Every row is returned in the order the database yields it, with its content id and
			// info hash but without the torrent bytes.
			while(rs.next()) {
				TorrentInfo info = new TorrentInfo();
				info.setContentId(rs.getLong(1));
				info.setInfohash(rs.getString(2));
				torrents.add(info);
			}

			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		return torrents;
	}

	public void deleteByContentId(Long contentId) {
		Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
		// Deleting an id that has no row changes nothing and raises no error.
		try (PreparedStatement ps = con.prepareStatement("delete from torrent_data where content_detail_id = ?")) {
			ps.setLong(1, contentId);

			ps.executeUpdate();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	public void deleteByInfoHash(String infoHash) {
		Connection con = ((SessionImpl) sessionFactory.getCurrentSession()).connection();
		try (PreparedStatement ps = con.prepareStatement("delete from torrent_data where infocache = ?")) {
			ps.setString(1, infoHash);

			ps.executeUpdate();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}
}
