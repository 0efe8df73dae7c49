/*
 * Keeps the client's subscription state in SubscriptionsModel and the SubscribedContentDao records
 * in step, and drives paging through subscribed content. Listeners registered after injection
 * change the model's ContentFilter on pager and content-type events, then call requestContent,
 * which cuts one page of ids for the chosen type and asks Controller for it. setSubscriptions
 * rebuilds the model's two lookup maps from stored records, and addSubscribedContent and
 * deleteSubscribedContent change model and store together before firing
 * SubscrioptionContentsChanged. downloadSubscribedContent moves a subscription's season and series
 * filters forward from the chosen content's tags, sends the subscription and starts a download.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoSubscribedContent;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfoFactory;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.StartDownloadEvent;
import biz.cyridor.client.event.subscription.SubscrioptionContentsChanged;
import biz.cyridor.client.event.subscription.SubscriptionChooseContentType;
import biz.cyridor.client.event.subscription.SubscriptionsPagerClickEvent;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.persistance.subscriptions.SubscribedContentDao;
import biz.cyridor.client.persistance.subscriptions.SubscribedContentEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(propagation = Propagation.REQUIRED)
public class SubscriptionsController {
    private static final Logger log = LoggerFactory.getLogger(SubscriptionsController.class);
    @Autowired
    private SubscriptionsModel subscriptionsModel;
    @Autowired
    private SubscribedContentDao subscriptionsContentDao;
    @Autowired
    private EventDispatcher eventDispatcher;
    @Autowired
    private Controller controller;
    @Autowired
    private Model model;
    @Autowired
    private ContentInfoFactory contentInfoFactory;
    @Autowired
    private DtoObjectFactory dtoObjectFactory;

    /**
     * Runs once after all fields are injected, so the listeners can use subscriptionsModel and
     * eventDispatcher; both listeners edit the same shared ContentFilter before calling
     * requestContent.
     */
    @PostConstruct
    public void registerListeners() {
        eventDispatcher.addListener(SubscriptionsPagerClickEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                SubscriptionsPagerClickEvent event = (SubscriptionsPagerClickEvent) appEvent;
                boolean next = event.isNext();
                int count = event.getCount();
                ContentFilter contentFilter = subscriptionsModel.getContentFilter();
                int offset;
                // Three cases: next page, a page-size change that keeps the offset, or the
                // previous page.
                if (next) {
                    offset = contentFilter.getNextPageOffset();
                } else if (count != 0) {
                    offset = contentFilter.getOffset();
                    contentFilter.setLimit(count);
                } else {
                    int total = contentFilter.getTotal();
                    offset = contentFilter.getPrevPageOffset();
                    // The previous-page offset is clamped to the range 0 to total, for example a
                    // total of 30 turns 40 into 30 and a negative value into 0.
                    if (offset > total) {
                        offset = total;
                    } else if (offset <= 0)
                        offset = 0;
                }
                contentFilter.setOffset(offset);
                requestContent();
            }
        });

        eventDispatcher.addListener(SubscriptionChooseContentType.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                SubscriptionChooseContentType event = (SubscriptionChooseContentType) appEvent;
                ContentFilter contentFilter = subscriptionsModel.getContentFilter();
                // A new content type starts at the first page, since the old offset may lie past
                // the end of the new type's list.
                contentFilter.setOffset(0);
                contentFilter.setContentType(event.getContentType());
                requestContent();
            }
        });
    }

    /**
     * For each id the model is updated only if the logged-in user matches userId, but the store is
     * written whatever the login.
     */
    public void addSubscribedContent(Set<Long> contentIdList, ContentTypeEnum contentType, Long subscriptionId, Long userId) {
        for (Long contentId : contentIdList) {
            Login login = model.getLogin();
            if (login != null && login.getUserId().equals(userId)) {
                subscriptionsModel.addSubscribedContent(contentId, contentType);
                Map<Long, Set<Long>> contentMapBySubscriptionId = subscriptionsModel.getContentMapBySubscriptionId();
                Set<Long> list = contentMapBySubscriptionId.get(subscriptionId);
                if (list == null) {
                    list = new HashSet();
                    contentMapBySubscriptionId.put(subscriptionId, list);
                }
                // Adds the whole incoming set, not only contentId, to the subscription's id set;
                // the set ignores repeats on later passes.
                list.addAll(contentIdList);
            }
            // A record that already exists for this user, content and subscription is skipped, so
            // repeated calls create no duplicate rows.
            SubscribedContentEntity entity = subscriptionsContentDao.findByUserContentSubscription(userId, contentId, subscriptionId);
            if (entity != null)
                continue;
            entity = new SubscribedContentEntity();
            entity.setContentId(contentId);
            entity.setContentType(contentType);
            entity.setSubscriptionsId(subscriptionId);
            entity.setUserId(userId);
            subscriptionsContentDao.create(entity);
        }
        // Fired once after the loop, even when the set is empty.
        eventDispatcher.fireEvent(new SubscrioptionContentsChanged(this));
    }

    /**
     * Store rows are removed only when the model knew the subscription, since the user id comes
     * from the removed model entry; no change event is fired here.
     */
    public void delSubscription(Long subscriptionId) {
        Subscription delSubscription = subscriptionsModel.delSubscription(subscriptionId);
        if (delSubscription != null) {
            Long userId = delSubscription.getUserId();
            subscriptionsContentDao.deleteAllByUserAndSubscription(userId, subscriptionId);
        }
    }

    /**
     * Reads offset, limit and type from the shared filter set by the listeners.
     */
    private void requestContent() {
        ContentFilter contentFilter = subscriptionsModel.getContentFilter();

        int offset = contentFilter.getOffset();
        int limit = contentFilter.getLimit();

        ContentTypeEnum contentType = contentFilter.getContentType();
        List<Long> contentListByContentType = subscriptionsModel.getContentListByContentType(contentType);
        // With no ids for the type or no login, the page is an empty list and Controller is not
        // asked.
        if (contentListByContentType == null || contentListByContentType.isEmpty() || model.getLogin() == null) {
            // назначаем результат - пустой список
            subscriptionsModel.setContentDetailsList(new LinkedList<>());
        } else {
            int size = contentListByContentType.size();
            limit = limit > size ? size : limit;
            List contentRequestList = new LinkedList();
            // Limit was clamped to the list size, and i < size stops the loop at the end of the
            // list. Example: size 7, offset 5, limit 5 reads indexes 5 and 6 only.
            for (int i = offset; i < offset + limit && i < size; i++) {
                contentRequestList.add(contentListByContentType.get(i));
            }
            controller.requestSubscribedContentList(contentRequestList);
        }
    }

    /**
     * Replaces the subscription list and rebuilds both lookup maps from stored records.
     */
    public void setSubscriptions(List<Subscription> list) {
        subscriptionsModel.setSubscriptionsList(list);
        Map<ContentTypeEnum, List<Long>> contentMapByType = subscriptionsModel.getContentMapByType();
        Map<Long, Set<Long>> contentMapBySubscriptionId = subscriptionsModel.getContentMapBySubscriptionId();

        // The maps are cleared before the empty check, so an empty or null list leaves them empty
        // and fires no event.
        contentMapByType.clear();
        contentMapBySubscriptionId.clear();

        if (list == null || list.isEmpty())
            return;

        // All subscriptions are taken to share the first one's user, whose stored records fill the
        // maps.
        Subscription subscription = list.get(0);
        Long userId = subscription.getUserId();
        List<SubscribedContentEntity> findByUserId = subscriptionsContentDao.findByUserId(userId);
        for (SubscribedContentEntity entity : findByUserId) {
            ContentTypeEnum contentType = entity.getContentType();
            List<Long> contentList = contentMapByType.get(contentType);
            if (contentList == null) {
                contentList = new ArrayList();
                contentMapByType.put(contentType, contentList);
            }
            Long contentId = entity.getContentId();
            // The contains check keeps each id once per type, since several subscriptions can hold
            // the same content.
            if (!contentList.contains(contentId))
                contentList.add(contentId);
            Long subscriptionsId = entity.getSubscriptionsId();
            Set<Long> set = contentMapBySubscriptionId.get(subscriptionsId);
            if (set == null) {
                set = new HashSet();
                contentMapBySubscriptionId.put(subscriptionsId, set);
            }
            set.add(contentId);
        }
        eventDispatcher.fireEvent(new SubscrioptionContentsChanged(this));
    }

    public void deleteSubscribedContent(List<Long> contentsId) {
        if (contentsId == null || contentsId.isEmpty())
            return;

        // Without a user id in the model nothing is deleted and no event is fired.
        Long userId = subscriptionsModel.getUserId();
        if (userId != null) {
            for (Long id : contentsId) {
                subscriptionsModel.delSubscriptionContent(id);
                // Deletes the content from every subscription of the user, not one subscription.
                subscriptionsContentDao.deleteContentFromSubscription(userId, id);
            }
            eventDispatcher.fireEvent(new SubscrioptionContentsChanged(this));
        }
    }

    /**
     * Converts the DTO into a details bean, looks up the subscription by id and works on its
     * filter map in place.
     */
    public void downloadSubscribedContent(DtoSubscribedContent dto) {
        Long subscriptionId = dto.getSubscriptionId();
        DtoContentDetails dtoContentDetails = dto.getContentDetails();
        ClientTypeModel typeModel = model.getTypeModel();
        ContentDetails contentDetails = contentInfoFactory.createDetailsBean(typeModel, dtoContentDetails);

        Map<Long, Subscription> subscriptionsMap = subscriptionsModel.getSubscriptionMapByIdMap();
        Subscription subscription = subscriptionsMap.get(subscriptionId);

        // modify series and seasons in subscription bean
        Long subscrebedSeason = null;
        // Only the first value of each filter list is used and parsed as a Long, so a non-numeric
        // value throws out of this method.
        List<String> listSeason = (List) subscription.getFilters()
                .get("\u041d\u043e\u043c\u0435\u0440 \u0441\u0435\u0437\u043e\u043d\u0430");
        if (listSeason != null && !listSeason.isEmpty()) {
            String string = listSeason.get(0);
            subscrebedSeason = Long.valueOf(string);
        }

        Long subscrebedSeries = null;
        List<String> listSeries = (List) subscription.getFilters()
                .get("\u0414\u0438\u0430\u043f\u0430\u0437\u043e\u043d \u0441\u0435\u0440\u0438\u0439 / \u043d\u043e\u043c\u0435\u0440 \u0441\u0435\u0440\u0438\u0438");
        if (listSeries != null && !listSeries.isEmpty()) {
            String string = listSeries.get(0);
            subscrebedSeries = Long.valueOf(string);
        }

        // Both filters must be set; a tag missing from the content counts as 0.
        if (subscrebedSeason != null && subscrebedSeries != null) {
            Tag numberSeason = typeModel.getTagByName(contentDetails,
                    "\u041d\u043e\u043c\u0435\u0440 \u0441\u0435\u0437\u043e\u043d\u0430");
            Long contentSeason = Long.valueOf(0L);
            if (numberSeason != null) {
                String strNumberSeason = numberSeason.getCustomValue();
                contentSeason = getSeasons(strNumberSeason);
            }
            Tag rangeSeries = typeModel.getTagByName(contentDetails,
                    "\u0414\u0438\u0430\u043f\u0430\u0437\u043e\u043d \u0441\u0435\u0440\u0438\u0439 / \u043d\u043e\u043c\u0435\u0440 \u0441\u0435\u0440\u0438\u0438");
            Long contentSeries = Long.valueOf(0L);
            if (rangeSeries != null) {
                contentSeries = getSeries(rangeSeries.getCustomValue());
            }
            // When the content's season is newer, the season filter takes it and the subscribed
            // series resets to 0, so the series step below always runs. Example: filters season 1
            // and series 5, content season 2 and series "1-3 из 10" give season "2", then series
            // "4".
            if (contentSeason.longValue() > subscrebedSeason.longValue()) {
                listSeason = new ArrayList(1);
                listSeason.add(String.valueOf(contentSeason));
                subscription.getFilters().put("\u041d\u043e\u043c\u0435\u0440 \u0441\u0435\u0437\u043e\u043d\u0430", listSeason);
                subscrebedSeries = Long.valueOf(0L);
            }
            // The series filter moves to one past the content's last series, so the next request
            // asks for the following episode.
            if (contentSeries >= subscrebedSeries) {
                listSeries = new ArrayList(1);
                listSeries.add(String.valueOf(++contentSeries));
                subscription.getFilters().put(
                        "\u0414\u0438\u0430\u043f\u0430\u0437\u043e\u043d \u0441\u0435\u0440\u0438\u0439 / \u043d\u043e\u043c\u0435\u0440 \u0441\u0435\u0440\u0438\u0438",
                        listSeries);
            }
        }
        // перегоняем гибкий клиентский объект в DTO
        DtoSubscription dtoSubscription = dtoObjectFactory.createDto(subscription);
        controller.requestSendSubscription(dtoSubscription);
        // начать закачку
        eventDispatcher.fireEvent(new StartDownloadEvent(this, contentDetails, null, 0L, null));
    }

    /**
     * Returns the last series number in a range, or 0 when the text cannot be parsed.
     */
    private Long getSeries(String range) {
        String numberSeries = range;
        // Text with one "из" is parsed before it: "1-5 из 10" gives 5 and "7 из 10" gives 7.
        String[] numbers = numberSeries.split("из");
        if (numbers.length == 2) {
            try {
                String[] split2 = numbers[0].split("\\-");
                if (split2.length == 2) {
                    return Long.valueOf(split2[1].trim());
                }
                return Long.valueOf(split2[0].trim());
            } catch (Exception e) {
                log.warn("Exception getting subscraibed series", e);
            }
        } else {
            numbers = numberSeries.split("\\-");
            if (numbers.length == 2) {
                // "3-4" gives 4; this parse is outside any try block, so a non-numeric part after
                // a dash throws to the caller.
                return Long.valueOf(numbers[1].trim());
            }
            try {
                return Long.valueOf(numberSeries.trim());
            } catch (Exception e) {
                log.warn("Exception getting subscraibed series", e);
            }
        }
        return Long.valueOf(0L);
    }

    /**
     * Returns the last season in a range: "2-3" gives 3 and "4" gives 4.
     */
    private Long getSeasons(String range) {
        String numberSeries = range;
        // More than one dash, as in "1-2-3", makes the whole string fail to parse, and the result
        // is 0 with a warning.
        String[] numbers = numberSeries.split("\\-");
        try {
            if (numbers.length == 2) {
                return Long.valueOf(numbers[1].trim());
            }
            return Long.valueOf(numberSeries.trim());
        } catch (Exception e) {
            log.warn("Exception getting subscraibed seasons", e);
        }
        return Long.valueOf(0L);
    }
}
