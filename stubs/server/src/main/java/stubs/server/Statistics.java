package stubs.server;

import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_USER_STATISTICS;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.SEND_CLIENT_STATISTICS;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.UPDATE_TORRENT_TRAFFIC_STAT;

import biz.cyridor.catalog.content.dto.ClientStatDto;
import biz.cyridor.catalog.content.dto.DtoTorrentStatistic;
import biz.cyridor.catalog.content.dto.DtoUserStatistics;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the statistics the clients send. Torrent traffic is added up per user (per client
 * without a login) and gives the user's statistics with the items the user shared; the periodic client
 * statistics are kept, last one per client.
 */
@Component
public class Statistics {

	private static final Logger log = LoggerFactory.getLogger(Statistics.class);

	@Autowired
	@Qualifier("system")
	private StubObject system;

	@Autowired
	private Catalog catalog;

	/** downloaded, uploaded; and of own items uploaded, per user or client */
	private final Map<String, long[]> traffic = new ConcurrentHashMap<>();
	private final Map<Long, ClientStatDto> clientStatistics = new ConcurrentHashMap<>();

	@PostConstruct
	public void init() {
		system.add(new Cmd(UPDATE_TORRENT_TRAFFIC_STAT, this::torrentTraffic),
				new Cmd(SEND_CLIENT_STATISTICS, this::clientStatistics), new Cmd(GET_USER_STATISTICS, this::userStatistics));
	}

	private static String owner(StubSession session) {
		return session.getUser() != null ? "user " + session.getUser().getId() : "client " + session.getClientId();
	}

	/** Answers the newest extraction time, up to which the client may delete what it sent. */
	@SuppressWarnings("unchecked")
	private Object torrentTraffic(MessageProcessingContext context) {
		StubSession session = (StubSession) context.getTcpUserSession();
		long[] total = traffic.computeIfAbsent(owner(session), k -> new long[3]);
		long extractionTime = 0;
		for (DtoTorrentStatistic stat : (List<DtoTorrentStatistic>) context.getIncomingMessage().getCommandValue()) {
			synchronized (total) {
				total[0] += stat.getDownloaded();
				total[1] += stat.getUploaded();
				// the client names its download by its own id, without the info hash: such rows count as traffic only
				if (session.getUser() != null && stat.getInfoCache() != null && isAuthor(
						catalog.getStorage().getByInfoHash(PeerTable.normalize(stat.getInfoCache())), session.getUser())) {
					total[2] += stat.getUploaded();
				}
			}
			extractionTime = Math.max(extractionTime, stat.getExtractionTime());
		}
		return extractionTime;
	}

	private boolean isAuthor(ContentDetails item, Users.User user) {
		Tag author = item == null ? null : catalog.getTypeModel().getTagByName(item, Catalog.AUTHOR);
		return author != null && user.getLogin().equalsIgnoreCase(author.getValue());
	}

	private Object clientStatistics(MessageProcessingContext context) {
		StubSession session = (StubSession) context.getTcpUserSession();
		ClientStatDto dto = (ClientStatDto) context.getIncomingMessage().getCommandValue();
		clientStatistics.put(session.getClientId(), dto);
		log.info("Client {} statistics: {} values", session.getClientId(), dto.getStat().size());
		return null;
	}

	public ClientStatDto clientStatistics(Long clientId) {
		return clientStatistics.get(clientId);
	}

	private Object userStatistics(MessageProcessingContext context) {
		StubSession session = (StubSession) context.getTcpUserSession();
		long[] total = traffic.getOrDefault(owner(session), new long[3]);
		long created = 0;
		if (session.getUser() != null) {
			for (ContentDetails item : catalog.getStorage().getContentMapById().values()) {
				if (isAuthor(item, session.getUser())) {
					created++;
				}
			}
		}
		DtoUserStatistics dto = new DtoUserStatistics();
		dto.setDownloaded(total[0]);
		dto.setUploaded(total[1]);
		dto.setUploadedOwnContent(total[2]);
		dto.setCreatedContent(created);
		dto.setRating(total[0] == 0 ? 0 : (float) total[1] / total[0]);
		return dto;
	}
}
