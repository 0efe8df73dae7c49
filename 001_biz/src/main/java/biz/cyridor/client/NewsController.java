/*
 * Links the client views to the catalog server for the main page's news, info list, content sets
 * and recommended content. Request methods write commands through the catalog session. Nested
 * command handlers take the server replies, turn the DTOs into client beans and store them in
 * NewsModel or RecommendedModel. The @PostConstruct methods subscribe to UI events that change the
 * paging and selection fields of each model's ContentFilter and then call the request methods. The
 * two filters are the shared state: listeners write offset, limit and selection into them, and
 * replies write back the total that later paging clamps against.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentFilter;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentInfoListResult;
import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoNews;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentFilterDtoFactory;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.News;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfoFactory;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.NewsCommandFactory;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuSelectedEvent;
import biz.cyridor.client.event.news.ClickMainPageItem;
import biz.cyridor.client.event.news.ContentSetSelectedEvent;
import biz.cyridor.client.event.news.NewsPagerClickEvent;
import biz.cyridor.client.event.news.RecommendedChooseContentType;
import biz.cyridor.client.event.news.RecommendedListClickEvent;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.NewsModel;
import biz.cyridor.client.model.catalog.RecommendedModel;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.newspage.NewsButtons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NewsController extends AbstractMsgObjectController {

    private static final Logger       log                 = LoggerFactory.getLogger(NewsController.class);

    @Autowired
    private EventDispatcher           eventDispatcher;

    @Autowired
    private MainView                  mainView;

    @Autowired
    private Model                     model;

    @Autowired
    private Controller                controller;

    @Autowired
    private NewsCommandFactory        newsCommandFactory;

    @Autowired
    private ContentInfoFactory        contentInfoFactory;

    @Autowired
    private DtoObjectFactory          dtoObjectFactory;

    @Autowired
    private NewsModel                 newsModel;

    @Autowired
    private RecommendedModel          recommendedModel;

    @Autowired
    private ContentFilterDtoFactory   contentFilterFactory;

    @Autowired
    private OnlineCatalogController   onlineCatalogController;

    @Autowired
    private QualityService            qualityService;

    public NewsController() {
        super("news");
        addCommand(new GetContentSetsCommand());
        addCommand(new GetContentListCommand());
        addCommand(new GetNewsCommand());
        addCommand(new GetInfoListCommand());
        addCommand(new GetRecommendetContent());
    }

    /**
     * Handles the content-set list. It converts every DtoContentSet and keeps the current
     * selection if that id is still in the reply. Otherwise it selects the first set and fires
     * ContentSetSelectedEvent, whose listener below rewrites the news filter and asks for that
     * set's content.
     */
    public class GetContentSetsCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {

            Message message = userSessionContext.getIncomingMessage();
            if (message.getCommandValue() instanceof List<?>) {
                List<DtoContentSet> list = (List<DtoContentSet>) message.getCommandValue();
                List<ContentSet> contentSetList = new LinkedList<>();
                ContentFilter contentFilter = newsModel.getContentFilter();
                Long id = contentFilter.getCustomCategoryId();
                boolean exist = false;
                for (DtoContentSet dto : list) {
                    ContentSet contentSet = dtoObjectFactory.createBean(dto);
                    contentSetList.add(contentSet);

                    if (contentSet.getId().equals(id)) {
                        exist = true;
                    }
                }

                // previously selected set is gone: fall back to the first one
                if (!exist) {
                    if (contentSetList != null && !contentSetList.isEmpty()) {
                        ContentSet contentSet = contentSetList.get(0);
                        Long idSet = contentSet.getId();
                        contentFilter.setCustomCategoryId(idSet);
                        eventDispatcher.fireEvent(new ContentSetSelectedEvent(this, contentSet, 5));
                    } else {
                        // An empty reply clears the selection. The TOPS branch of the main-menu
                        // listener checks for a null id, so it then sends no content request.
                        contentFilter.setCustomCategoryId(null);
                    }
                }

                newsModel.setContentSetList(contentSetList);
            }

            // Every handler here returns this constant; each one only updates local models.
            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "GET_CONTENT_SETS";
        }

    }

    /**
     * Handles a page of news content. The amount in the reply becomes the filter's total, and the
     * pager listeners use it to clamp the previous-page offset.
     */
    public class GetContentListCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {

            Message message = userSessionContext.getIncomingMessage();
            if (message.getCommandValue() instanceof DtoContentInfoListResult) {
                DtoContentInfoListResult contentResult = (DtoContentInfoListResult) message.getCommandValue();

                ContentFilter contentFilter = newsModel.getContentFilter();
                contentFilter.setTotal(contentResult.getAmount());

                List<DtoContentInfo> contentList = contentResult.getContentList();
                ArrayList<ContentDetails> list = new ArrayList<>(contentList.size());
                ClientTypeModel typeModel = model.getTypeModel();
                for (DtoContentInfo dtoContentInfo : contentList) {
                    // Each entry is cast to DtoContentDetails before conversion, so the reply is
                    // expected to hold only that subtype. The client type model is passed through
                    // to the factory with it.
                    ContentDetails createBean = contentInfoFactory.createDetailsBean(typeModel, (DtoContentDetails) dtoContentInfo);
                    list.add(createBean);
                }
                newsModel.setContentDetailsList(list);
            }

            // The waiting flag is cleared and the change fired even when the payload is not a
            // DtoContentInfoListResult. The view therefore leaves its loading state on any
            // GET_CONTENT_LIST reply, matching the flag that requestContentList set before
            // sending.
            newsModel.setWaitingContent(false);
            newsModel.fireChangedContent();

            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "GET_CONTENT_LIST";
        }

    }

    /**
     * Handles the news feed: converts each DtoNews to a News bean, orders the list and stores it
     * in newsModel.
     */
    public class GetNewsCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {

            Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof List<?>) {
                List<DtoNews> list = (List<DtoNews>) message.getCommandValue();

                List<News> newsList = new LinkedList<>();

                for (DtoNews dto : list) {
                    newsList.add(dtoObjectFactory.createBean(dto));
                }
                // newest first, then by descending id
                Collections.sort(newsList, new Comparator<News>() {

                    @Override
                    public int compare(News o1, News o2) {
                        // A missing date counts as 0, so undated news sorts after every dated
                        // item. For example, dates 200, null and 100 come out as 200, 100, null.
                        Long date = o1.getDate() == null ? 0 : o1.getDate();
                        Long date2 = o2.getDate() == null ? 0 : o2.getDate();

                        // The boxed Longs are compared with equals, because == on Long compares
                        // references and fails for values outside the small cached range.
                        if (!date.equals(date2)) {
                            return date > date2 ? -1 : 1;
                        }

                        // Ids are only read when the dates tie, and they are unboxed for the >
                        // test. A null id on tied dates would throw a NullPointerException.
                        Long id = o1.getId();
                        Long id2 = o2.getId();

                        if (!id.equals(id2)) {
                            return id > id2 ? -1 : 1;
                        }

                        return 0;
                    }
                });
                newsModel.setNewsList(newsList);
            }

            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "GET_NEWS";
        }

    }

    /**
     * Handles the info list. Unlike GET_NEWS, it sorts by descending id only and ignores dates.
     */
    public class GetInfoListCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof List<?>) {
                List<DtoNews> list = (List<DtoNews>) message.getCommandValue();

                // Collections.sort reorders the list taken from the incoming message in place,
                // before conversion. Ids 3, 7 and 5 become 7, 5, 3, and the beans are created in
                // that order.
                Collections.sort(list, new Comparator<DtoNews>() {

                    @Override
                    public int compare(DtoNews o1, DtoNews o2) {
                        Long id = o1.getId();
                        Long id2 = o2.getId();

                        if (!id.equals(id2)) {
                            return id > id2 ? -1 : 1;
                        }

                        return 0;
                    }
                });
                List<News> infoList = new LinkedList<>();

                for (DtoNews dto : list) {
                    infoList.add(dtoObjectFactory.createBean(dto));
                }
                newsModel.setInfoList(infoList);
            }

            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "GET_INFO_LIST";
        }
    }

    /**
     * Handles recommended content. The whole list comes back in one reply, so the filter is reset
     * to describe it: offset 0 and total equal to the number of items received.
     */
    public class GetRecommendetContent implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof List<?>) {
                List<DtoContentDetails> contentList = (List<DtoContentDetails>) message.getCommandValue();

                ArrayList<ContentDetails> list = new ArrayList<>(contentList.size());

                ClientTypeModel typeModel = model.getTypeModel();
                for (DtoContentInfo dtoContentInfo : contentList) {
                    ContentDetails createBean = contentInfoFactory.createDetailsBean(typeModel, (DtoContentDetails) dtoContentInfo);
                    list.add(createBean);
                }

                ContentFilter contentFilter = recommendedModel.getContentFilter();
                // The offset is reset because a new list replaces the old one. Otherwise a page
                // offset left from the previous content type could point past the end of a shorter
                // list.
                contentFilter.setOffset(0);
                contentFilter.setTotal(list.size());

                recommendedModel.setContentDetailsMap(list);
            }

            // Cleared whatever the payload type, undoing the flag set in requestRecomendedContent.
            recommendedModel.setWaitingContent(false);

            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "GET_RECOMMENDED_CONTENT";
        }

    }

    public void requestContentSets() {
        model.getCatalogSession().writeMessage(newsCommandFactory.createGetContentSetsCommand());
    }

    /**
     * The waiting flag is set and the change fired before the command is written. The view shows
     * loading before any reply can arrive, and GET_CONTENT_LIST clears the flag again.
     */
    public void requestContentList(DtoContentFilter dtoFilter) {
        newsModel.setWaitingContent(true);
        newsModel.fireChangedContent();
        model.getCatalogSession().writeMessage(newsCommandFactory.createGetContentListCommand(dtoFilter));
    }

    public void requestNewsList() {
        model.getCatalogSession().writeMessage(newsCommandFactory.createGetNewsCommand());
    }

    public void requestInfoList() {
        model.getCatalogSession().writeMessage(newsCommandFactory.createGetInfoListCommand());
    }

    /**
     * Does nothing when the catalog is offline or no type is given, so the waiting flag is set
     * only when a request is actually sent. The filter sent here is built fresh by
     * createRecomendationContentFilter, not taken from recommendedModel.
     */
    public void requestRecomendedContent(ContentTypeEnum contentType) {
        if (model.isCatalogOnline() && contentType != null) {
            DtoContentFilter dtoContentFilter = createRecomendationContentFilter(contentType);
            recommendedModel.setWaitingContent(true);
            model.getCatalogSession().writeMessage(newsCommandFactory.createGetRecommendedContentCommand(dtoContentFilter));
            recommendedModel.fireChanged();
        }
    }

    /**
     * Registers the recommended panel's listeners for paging and for choosing a content type.
     */
    @PostConstruct
    private void registerRecommendedContents() {
        eventDispatcher.addListener(RecommendedListClickEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                RecommendedListClickEvent event = (RecommendedListClickEvent) appEvent;
                boolean next = event.isNext();
                int count = event.getCount();
                int offset;

                ContentFilter contentFilter = recommendedModel.getContentFilter();

                // Next page: the filter's next-page offset, raised to 0 if negative.
                if (next) {
                    offset = contentFilter.getNextPageOffset();
                    offset = offset < 0 ? 0 : offset;

                } else {
                    // A non-zero count means the page size changed. The offset stays where it is
                    // and only the limit takes the new count.
                    if (count != 0) {
                        offset = contentFilter.getOffset();
                        contentFilter.setLimit(count);

                    } else {
                        // Previous page: the prev-page offset is clamped into 0 to total. With
                        // total 30, a computed offset of -10 becomes 0 and one of 40 becomes 30.
                        int total = contentFilter.getTotal();
                        offset = contentFilter.getPrevPageOffset();
                        offset = offset > total ? total : offset <= 0 ? 0 : offset;
                    }
                }

                contentFilter.setOffset(offset);
                // This pager sends no server request. After the offset changes it only calls the
                // model's no-argument setContentDetailsList, so it pages over the list from the
                // last GET_RECOMMENDED_CONTENT reply.
                recommendedModel.setContentDetailsList();
            }
        });

        // Stores the chosen type and the view's page size in the recommended filter before
        // requesting. The request itself carries only the type and its quality tag.
        eventDispatcher.addListener(RecommendedChooseContentType.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                RecommendedChooseContentType event = (RecommendedChooseContentType) appEvent;
                ContentTypeEnum contentType = event.getContentType();

                recommendedModel.getContentFilter().setContentType(contentType);
                recommendedModel.getContentFilter().setLimit(mainView.getContentsViewLemit());
                requestRecomendedContent(contentType);
            }
        });

    }

    /**
     * Registers the main-page listeners: menu selection, tab clicks, content-set selection and the
     * news pager.
     */
    @PostConstruct
    private void registerListeners() {
        eventDispatcher.addListener(MainMenuSelectedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                MainMenuSelectedEvent event = (MainMenuSelectedEvent) appEvent;

                if (MainMenuItem.MAIN_PAGE == event.getMainMenuItem()) {
                    // The quality filter is read first, so setPrefferedQuality below applies the
                    // current preferred quality to the filter.
                    qualityService.readQualityFilter();

                    // An empty set list is treated as the first visit. Sets, news and info are
                    // then all requested once, and later visits reuse the stored lists.
                    if (newsModel.getContentSetList().isEmpty()) {
                        requestContentSets();
                        requestNewsList();
                        requestInfoList();
                    }

                    // Only the tab currently shown on the main info panel is refreshed; a null
                    // item means none is shown and nothing more is requested.
                    NewsButtons currentItem = mainView.getMainInfoPanel().getCurrentItem();

                    if (currentItem != null) {
                        if (NewsButtons.RECOMENDED == currentItem) {
                            updateRecomendedPanel();
                        } else if (NewsButtons.TOPS == currentItem) {
                            ContentFilter contentFilter = newsModel.getContentFilter();
                            // The preferred quality is applied before the DTO is built so that it
                            // goes out with the request. Content is requested only when online and
                            // a set is selected; before the first GET_CONTENT_SETS reply the id
                            // may still be null.
                            onlineCatalogController.setPrefferedQuality(contentFilter);
                            DtoContentFilter dto = contentFilterFactory.createDto(contentFilter);
                            if (model.isCatalogOnline() && contentFilter.getCustomCategoryId() != null) {
                                requestContentList(dto);
                            }
                        }
                    }
                }
            }
        });

        // Only the recommended tab reacts to clicks here; other buttons are ignored by this
        // listener.
        eventDispatcher.addListener(ClickMainPageItem.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                ClickMainPageItem event = (ClickMainPageItem) appEvent;
                if (NewsButtons.RECOMENDED == event.getButton()) {
                    updateRecomendedPanel();
                }
            }
        });

        // Points the news filter at the chosen set: category type CONTENT_SET, the set's content
        // type and id, and the page size carried by the event. It then requests that content when
        // online.
        eventDispatcher.addListener(ContentSetSelectedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                ContentSetSelectedEvent event = (ContentSetSelectedEvent) appEvent;
                ContentSet contentSet = event.getContentSet();

                ContentFilter contentFilter = newsModel.getContentFilter();
                contentFilter.setCategoryType(CategoryTypeEnum.CONTENT_SET);

                ContentTypeEnum contentType = contentSet.getContentType();
                contentFilter.setContentType(contentType);
                contentFilter.setCustomCategoryId(contentSet.getId());
                contentFilter.setLimit(event.getLimit());
                onlineCatalogController.setPrefferedQuality(contentFilter);
                DtoContentFilter dto = contentFilterFactory.createDto(contentFilter);
                if (model.isCatalogOnline()) {
                    requestContentList(dto);
                }
            }
        });

        // Uses the same offset rules as the recommended pager. Here, though, the new page is
        // fetched from the server through requestContentList, and the total in its reply becomes
        // the bound for the next previous-page clamp.
        eventDispatcher.addListener(NewsPagerClickEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                NewsPagerClickEvent event = (NewsPagerClickEvent) appEvent;
                boolean next = event.isNext();
                int count = event.getCount();
                int offset;

                ContentFilter contentFilter = newsModel.getContentFilter();

                if (next) {
                    offset = contentFilter.getNextPageOffset();
                    offset = offset < 0 ? 0 : offset;

                } else {
                    if (count != 0) {
                        offset = contentFilter.getOffset();
                        contentFilter.setLimit(count);

                    } else {
                        int total = contentFilter.getTotal();
                        offset = contentFilter.getPrevPageOffset();
                        offset = offset > total ? total : offset <= 0 ? 0 : offset;
                    }
                }

                contentFilter.setOffset(offset);
                DtoContentFilter dtoContentFilter = contentFilterFactory.createDto(contentFilter);
                requestContentList(dtoContentFilter);
            }
        });
    }

    /**
     * Refreshes the recommended panel using the last chosen type, or MOVIES when none has been
     * chosen yet. For example, a first click on the recommended tab requests movies.
     */
    private void updateRecomendedPanel() {
        ContentTypeEnum contentType = recommendedModel.getContentFilter().getContentType();
        contentType = contentType == null ? ContentTypeEnum.MOVIES : contentType;
        requestRecomendedContent(contentType);
    }

    /**
     * Builds a fresh filter instead of reusing recommendedModel's, so only the content type and
     * that type's quality tag from the model's quality map go into the DTO. Offset and limit keep
     * whatever a new ContentFilter starts with.
     */
    private DtoContentFilter createRecomendationContentFilter(ContentTypeEnum contentType) {
        ContentFilter contentFilter = new ContentFilter();
        contentFilter.setContentType(contentType);
        Tag tag = model.getQualityMap().get(contentType);
        contentFilter.addTag(tag);
        return contentFilterFactory.createDto(contentFilter);
    }

}
