package stubs.server;

import static biz.cyridor.catalog.server.message.NewsCommandFactory.GET_CONTENT_LIST;
import static biz.cyridor.catalog.server.message.NewsCommandFactory.GET_CONTENT_SETS;
import static biz.cyridor.catalog.server.message.NewsCommandFactory.GET_INFO_LIST;
import static biz.cyridor.catalog.server.message.NewsCommandFactory.GET_NEWS;
import static biz.cyridor.catalog.server.message.NewsCommandFactory.GET_RECOMMENDED_CONTENT;

import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentFilter;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoNews;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.News;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.persistance.SortContentEnum;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the news object, the main page. The content sets marked as news with their items,
 * the news and the info list of the data file (newest first), and recommendations (the best rated items).
 */
@Component
public class NewsService {

	@Autowired
	@Qualifier("news")
	private StubObject news;

	@Autowired
	private Catalog catalog;

	@Autowired
	private CatalogService catalogService;

	@Autowired
	private ServerDtos serverDtos;

	@PostConstruct
	public void init() {
		news.add(new Cmd(GET_CONTENT_SETS, this::contentSets), new Cmd(GET_CONTENT_LIST, this::contentList),
				new Cmd(GET_NEWS, context -> news(catalog.getNews())),
				new Cmd(GET_INFO_LIST, context -> news(catalog.getInfos())),
				new Cmd(GET_RECOMMENDED_CONTENT, this::recommended));
	}

	private Object contentSets(MessageProcessingContext context) {
		ArrayList<DtoContentSet> list = new ArrayList<>();
		for (ContentSet set : catalogService.sets(null)) {
			if (set.isNews()) {
				list.add(serverDtos.createDto(set));
			}
		}
		return list;
	}

	private Object contentList(MessageProcessingContext context) {
		DtoContentFilter dto = (DtoContentFilter) context.getIncomingMessage().getCommandValue();
		ContentFilter filter = catalogService.filter(dto);
		List<DtoContentInfo> list = new ArrayList<>();
		for (ContentDetails item : catalogService.search(filter)) {
			list.add(catalogService.details(item, (StubSession) context.getTcpUserSession()));
		}
		return catalogService.listResult(list, filter, dto.getContentId());
	}

	private Object news(List<News> items) {
		ArrayList<DtoNews> list = new ArrayList<>();
		for (News item : items) {
			list.add(serverDtos.createDto(item));
		}
		list.sort(Comparator.comparing(DtoNews::getDate).reversed());
		return list;
	}

	private Object recommended(MessageProcessingContext context) {
		DtoContentFilter dto = (DtoContentFilter) context.getIncomingMessage().getCommandValue();
		dto.setSortedField(SortContentEnum.RATING_OBBEVIK.getValue());
		dto.setRevers(true);
		ArrayList<DtoContentDetails> list = new ArrayList<>();
		for (ContentDetails item : catalogService.search(catalogService.filter(dto))) {
			list.add(catalogService.details(item, (StubSession) context.getTcpUserSession()));
		}
		return list;
	}
}
