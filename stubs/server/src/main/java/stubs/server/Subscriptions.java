package stubs.server;

import static biz.cyridor.catalog.server.message.SystemCommandFactory.ADD_SUBSCRIBED_CONTENT;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.DELETE_SUBSCRIPTION;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_SUBSCRIBED_CONTENT_LIST;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_SUBSCRIPTIONS;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.SEND_SUBSCRIPTION;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.UPDATE_SUBSCRIBED_CONTENT;

import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoSubscribedContent;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the users' subscriptions. When a client asks for its subscribed content, each
 * subscription's matching items it has not acknowledged yet are pushed (ADD_SUBSCRIPTIONS_CONTENT, and
 * DOWNLOAD_SUBSCRIBED_CONTENT per item for a subscription that downloads). An item matches when it has the
 * subscription's content type and, for every filter, a tag of that name with one of the filter's values (for the
 * season and series filters: a season or series number at least that value, where a season past the season
 * filter meets the series filter from its first series, as the client counts them).
 */
@Component
public class Subscriptions {

	@Autowired
	@Qualifier("system")
	private StubObject system;

	@Autowired
	private Catalog catalog;

	@Autowired
	private CatalogService catalogService;

	@Autowired
	private Sessions sessions;

	/** The season and series filters, which the subscription dialog asks for as minimums. */
	private static final List<String> MINIMUMS = Arrays.asList("Номер сезона", "Диапазон серий / номер серии");

	private final Map<Long, DtoSubscription> subscriptions = new ConcurrentHashMap<>();
	private final Map<Long, Set<Long>> delivered = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong();

	@PostConstruct
	public void init() {
		system.add(new Cmd(SEND_SUBSCRIPTION, this::subscribe), new Cmd(DELETE_SUBSCRIPTION, this::delete),
				new Cmd(GET_SUBSCRIPTIONS, this::list), new Cmd(GET_SUBSCRIBED_CONTENT_LIST, this::contentList),
				new Cmd(UPDATE_SUBSCRIBED_CONTENT, this::update), new Cmd(ADD_SUBSCRIBED_CONTENT, this::acknowledge));
	}

	private Object subscribe(MessageProcessingContext context) {
		DtoSubscription dto = (DtoSubscription) context.getIncomingMessage().getCommandValue();
		Long userId = CatalogService.userId((StubSession) context.getTcpUserSession());
		if (userId == null) {
			context.getOutcomingMessage().markAsDenied();
			return "Необходимо авторизоваться";
		}
		if (dto.getId() == null || !subscriptions.containsKey(dto.getId())) {
			dto.setId(ids.incrementAndGet());
		}
		dto.setUserId(userId);
		subscriptions.put(dto.getId(), dto);
		return dto;
	}

	private Object delete(MessageProcessingContext context) {
		Long id = (Long) context.getIncomingMessage().getCommandValue();
		subscriptions.remove(id);
		delivered.remove(id);
		return id;
	}

	private Object list(MessageProcessingContext context) {
		return new ArrayList<>(of(CatalogService.userId((StubSession) context.getTcpUserSession())));
	}

	List<DtoSubscription> of(Long userId) {
		List<DtoSubscription> list = new ArrayList<>();
		for (DtoSubscription subscription : subscriptions.values()) {
			if (subscription.getUserId().equals(userId)) {
				list.add(subscription);
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private Object contentList(MessageProcessingContext context) {
		ArrayList<DtoContentDetails> list = new ArrayList<>();
		for (Long id : (List<Long>) context.getIncomingMessage().getCommandValue()) {
			ContentDetails item = catalog.get(id);
			if (item != null) {
				list.add(catalogService.details(item, (StubSession) context.getTcpUserSession()));
			}
		}
		return list;
	}

	private Object update(MessageProcessingContext context) {
		StubSession session = (StubSession) context.getTcpUserSession();
		for (DtoSubscription subscription : of(CatalogService.userId(session))) {
			Set<Long> found = new TreeSet<>();
			for (ContentDetails item : catalog.getStorage().getContentMapById().values()) {
				if (matches(subscription, item)) {
					found.add(item.getCatalogId());
				}
			}
			found.removeAll(delivered.getOrDefault(subscription.getId(), Set.of()));
			if (found.isEmpty()) {
				continue;
			}
			session.writeMessage(sessions.system().createAddSubscribedContentCommand(content(subscription, found)));
			if (subscription.isDownload()) {
				for (Long id : found) {
					DtoSubscribedContent download = content(subscription, Set.of(id));
					download.setContentDetails(catalogService.details(catalog.get(id), session));
					session.writeMessage(sessions.system().createDownloadSubscribedContentCommand(download));
				}
			}
		}
		return null;
	}

	private static DtoSubscribedContent content(DtoSubscription subscription, Set<Long> ids) {
		DtoSubscribedContent dto = new DtoSubscribedContent();
		dto.setSubscriptionId(subscription.getId());
		dto.setUserId(subscription.getUserId());
		dto.setContentType(subscription.getContentType());
		dto.setContentIdList(new HashSet<>(ids));
		return dto;
	}

	/** The client has stored the pushed items; they are not pushed again. No reply: it would loop. */
	private Object acknowledge(MessageProcessingContext context) {
		DtoSubscribedContent dto = (DtoSubscribedContent) context.getIncomingMessage().getCommandValue();
		delivered.computeIfAbsent(dto.getSubscriptionId(), k -> ConcurrentHashMap.newKeySet())
				.addAll(dto.getContentIdList());
		return null;
	}

	/** The upper end of a season or series range: "1-8 из 8" gives 8. */
	private static long upper(String range) {
		String[] numbers = range.split("из")[0].split("-");
		return Long.parseLong(numbers[numbers.length - 1].trim());
	}

	private boolean laterSeason(DtoSubscription subscription, ContentDetails item) {
		List<String> season = subscription.getFilters().get(MINIMUMS.get(0));
		Tag tag = catalog.getTypeModel().getTagByName(item, MINIMUMS.get(0));
		return season != null && !season.isEmpty() && tag != null && tag.getValue() != null
				&& upper(tag.getValue()) > Long.parseLong(season.get(0).trim());
	}

	private boolean matches(DtoSubscription subscription, ContentDetails item) {
		if (item.getContentType() != subscription.getContentType()) {
			return false;
		}
		if (subscription.getFilters() == null) {
			return true;
		}
		for (Map.Entry<String, List<String>> filter : subscription.getFilters().entrySet()) {
			if (filter.getValue() == null || filter.getValue().isEmpty()) {
				continue;
			}
			// the client resets the series minimum when the season rises
			if (filter.getKey().equals(MINIMUMS.get(1)) && laterSeason(subscription, item)) {
				continue;
			}
			Tag tag = catalog.getTypeModel().getTagByName(item, filter.getKey());
			boolean any = false;
			if (tag != null && tag.getValue() != null && MINIMUMS.contains(filter.getKey())) {
				for (String wanted : filter.getValue()) {
					any |= upper(tag.getValue()) >= Long.parseLong(wanted.trim());
				}
			} else if (tag != null && tag.getValue() != null) {
				for (String value : tag.getValue().split(",")) {
					for (String wanted : filter.getValue()) {
						any |= value.trim().equalsIgnoreCase(String.valueOf(wanted).trim());
					}
				}
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}
}
