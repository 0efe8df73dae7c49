/*
 * Drives the online catalog on top of AbstractCatalogController: it keeps the shared
 * ClientContentFilter in the CatalogModel up to date and asks the controller for content only when
 * the filter has a category or search query. Events registered in registerCatalogListeners reset
 * and refill that filter, and the resulting loaded pages come back through processContent. For a
 * selected item it either requests details or, for IPTV, a program; parseContentDescription then
 * turns the item's description tag into an HTML schedule for today and stores a scroll position in
 * the model. processIptvResolution parses a channel's stream link into a sorted resolution tag
 * that onSelectContentInfo strips again on the next selection.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.IIdAdapter;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogEventListener;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.event.catalog.OpenContentFromNewsPanelEvent;
import biz.cyridor.client.event.catalog.OpenSubscribedContentEvent;
import biz.cyridor.client.event.catalog.RequestContentEvent;
import biz.cyridor.client.iptv.IptvResolutionParser;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.util.Utils;
import biz.cyridor.util.ViewTime;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class OnlineCatalogController extends AbstractCatalogController {

	@Autowired
	@Qualifier("serverIdAdapter")
	IIdAdapter idAdapter;

	@Autowired
	private ClientTimer timer;

	@Autowired
	protected ClientTypeModel typeModel;

	@Autowired
	private Model model;

	private static final Logger log = LoggerFactory
			.getLogger(OnlineCatalogController.class);

	/**
	 * Initializes the model with the server id adapter first and only then passes it to the base
	 * class.
	 */
	@Override
	public void init(final CatalogModel catalogModel) {
		catalogModel.init(idAdapter, true);

		super.init(catalogModel);
	}

	@Override
	public void registerCatalogListeners(final CatalogModel catalogModel) {
		super.registerCatalogListeners(catalogModel);

		// A paging request stores the requested offset in the filter and re-runs the guarded
		// request.
		eventDispatcher.addListener(RequestContentEvent.class,
				new CatalogEventListener(catalogModel) {
					@Override
					protected void handleCatalogEvent(CatalogEvent catalogEvent) {
						RequestContentEvent event = (RequestContentEvent) catalogEvent;
						int offset = event.getOffset();
						onContentRequest(offset);
					}

				});

		// Opening from the news panel rebuilds the filter from scratch as a name search: all
		// categories, no quality filter, the item's content type, the preferred quality, and one
		// name tag.
		eventDispatcher.addListener(OpenContentFromNewsPanelEvent.class,
				new CatalogEventListener(catalogModel) {
					@Override
					protected void handleCatalogEvent(CatalogEvent catalogEvent) {
						OpenContentFromNewsPanelEvent event = (OpenContentFromNewsPanelEvent) catalogEvent;

						// переключаемся на онлайн каталог
						controller.setMainMenu(MainMenuItem.ONLINE_CATALOG);

						ContentInfo contentInfo = event.getContentInfo();

						ClientContentFilter contentFilter = catalogModel
								.getContentFilter();
						// очищаем фильтр
						contentFilter.clearFilters();
						contentFilter.setCategoryType(CategoryTypeEnum.ALL);
						contentFilter.setQualityFilter(false);
						contentFilter.setContentType(
								contentInfo.getContentType(), false);
						setPrefferedQuality(contentFilter);

						// пытаемся найти русское название, иначе берём английское
						Tag tagByRusName = typeModel.getTagByName(contentInfo,
								"Название РУС");

						if (tagByRusName != null) {
							contentFilter.addTag(tagByRusName);
						} else {
							Tag tagByEngName = typeModel.getTagByName(
									contentInfo, "Название АНГ");
							contentFilter.addTag(tagByEngName);
						}
					}
				});

		// Opening a subscribed item rebuilds the filter the same way, but narrows it by the item's
		// catalog id instead of a name tag.
		eventDispatcher.addListener(OpenSubscribedContentEvent.class,
				new CatalogEventListener(catalogModel) {
					@Override
					protected void handleCatalogEvent(CatalogEvent catalogEvent) {
						OpenSubscribedContentEvent event = (OpenSubscribedContentEvent) catalogEvent;

						// переключаемся на онлайн каталог
						controller.setMainMenu(MainMenuItem.ONLINE_CATALOG);

						ContentInfo contentInfo = event.getContentInfo();

						ClientContentFilter contentFilter = catalogModel
								.getContentFilter();
						// очищаем фильтр
						contentFilter.clearFilters();
						contentFilter.setCategoryType(CategoryTypeEnum.ALL);
						// не применяем фильтр по качеству контента
						contentFilter.setQualityFilter(false);

						contentFilter.setContentType(
								contentInfo.getContentType(), false);

						Long contentId = contentInfo.getCatalogId();
						contentFilter.setSubscribedContentId(contentId);
					}
				});
	}

	/**
	 * The offset must be set before requestContent so the controller reads the new page position
	 * from the shared filter.
	 */
	private void onContentRequest(int offset) {
		ContentFilter contentFilter = catalogModel.getContentFilter();
		contentFilter.setOffset(offset);

		requestContent();
	}

	/**
	 * Only the first connection with no content type chosen picks a default: the first
	 * ContentTypeEnum constant. It also loads that type's content set list.
	 */
	public void onCatalogConnect() {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		if (contentFilter.getContentType() == null) {
			ContentTypeEnum contentType = ContentTypeEnum.values()[0];
			contentFilter.setContentType(contentType, false);

			controller.requestContentSetList(contentType);
		}
	}

	@Override
	protected void onChangeFilter() {
		super.onChangeFilter();

		requestContent();
	}

	/**
	 * Skips the server call while neither a category nor a search query is set, so an empty filter
	 * never triggers a request.
	 */
	protected void requestContent() {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		if (contentFilter.getCategoryType() != null
				|| contentFilter.getSearchQuery() != null) {
			controller.requestContent();
		}
	}

	/**
	 * Fills in NEW_MONTH as the category when none is set, so the base class sees a complete
	 * filter.
	 */
	@Override
	protected void onSelectContentType(ContentTypeEnum contentType) {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();

		CategoryTypeEnum categoryType = contentFilter.getCategoryType();
		if (categoryType == null) {
			// категория по умолчанию
			contentFilter.setCategoryType(CategoryTypeEnum.NEW_MONTH, false);
		}

		super.onSelectContentType(contentType);
	}

	/**
	 * The resolution tag is removed before the base class handles the item, so a tag added earlier
	 * by processIptvResolution does not linger. IPTV items then request their program; all other
	 * types request details.
	 */
	@Override
	protected void onSelectContentInfo(ContentInfo contentInfo) {
		TagType tagTypeResolution = typeModelStorage.getTagTypeByName(
				ContentTypeEnum.IPTV, "Разрешение");
		contentInfo.removeTag(tagTypeResolution.getId());

		super.onSelectContentInfo(contentInfo);

		if (ContentTypeEnum.IPTV == contentInfo.getContentType()) {
			controller.requestProgramIptv(contentInfo);
			final Tag channelName = typeModel.getTagByName(contentInfo,
					"Название РУС");
			if (channelName != null) {
				log.debug("Selected channel {}", channelName.getCustomValue());
			}
		} else {
			controller.requestContentDetails(contentInfo);
		}
	}

	/**
	 * Builds an HTML table of today's programs from a description made of "millis=title" entries
	 * separated by semicolons, and stores in the model how far down the current program sits. Null
	 * is returned, with position 0, when the tag is missing, when the text already contains table
	 * markup, or when it holds fewer than two entries.
	 */
	public String parseContentDescription(ContentInfo contentInfo) {
		ContentTypeEnum contentType = contentInfo.getContentType();
		TagType tagType = typeModel.getTagTypeByName(contentType,
				"Описание");
		Tag tag = tagType != null ? contentInfo.getTags().get(tagType.getId()) : null;
		if (tagType == null || tag == null) {
			catalogModel.setProgrammPosition(0);
			return null;
		}
		String value = tag.getValue();
		final long currentDate = new Date().getTime();
		long programTime = 0;
		// Only a split into exactly one piece goes on. A value holding the table tag next to other
		// text splits into more pieces and is left unparsed.
		String[] checkFixed = value.split("<table>");
		if (checkFixed.length != 1) {
			catalogModel.setProgrammPosition(0);
			return null;
		}

		String[] programms = value.split(";");

		int count = programms.length;
		if (count <= 1) {
			catalogModel.setProgrammPosition(0);
			return null;
		}

		TreeMap<Long, TreeMap<Long, String>> rowsByDay = new TreeMap<Long, TreeMap<Long, String>>();
		for (int i = 0; i < count; i++) {
			StringBuilder row = new StringBuilder();
			// Entries without exactly one "=" are skipped. Non-numeric times are dropped by the
			// catch below, and times outside today are dropped by isTodayTime.
			String[] timeAndTitle = programms[i].split("=");
			if (timeAndTitle.length != 2) {
				continue;
			}
			try {
				long date = Long.valueOf(timeAndTitle[0].trim());
				if (!isTodayTime(date)) {
					continue;
				}

				// Tracks the latest start time that is not after now; that entry is the program
				// currently running.
				if (date <= currentDate && date > programTime) {
					programTime = date;
				}

				row.append("<tr><td valign=\"top\" style=\"white-space: nowrap;\">");
				row.append(ViewTime.viewTime(date) + " -</td><td>");
				row.append(timeAndTitle[1].trim()).append("</td></tr>");

				long dateWithoutTime = ViewTime.getDateWithoutTime(date);

				if (!rowsByDay.containsKey(dateWithoutTime)) {
					rowsByDay.put(dateWithoutTime, new TreeMap<Long, String>());
				}

				// The nested TreeMaps keep days, and rows within a day, in ascending time order
				// whatever order the entries had.
				rowsByDay.get(dateWithoutTime).put(date, row.toString());
			} catch (Exception e) {
				continue;
			}
		}
		StringBuilder html = new StringBuilder();
		html.append("<table>");
		boolean beforeCurrentTime = true;
		// countAll starts at 1 and grows after each row, so it ends at rows + 1 and the division
		// never divides by zero. Example: 4 rows with the current one second gives currentIndex 2
		// and countAll 5, position 0.4. With no current row the position is 0.
		float currentIndex = 0;
		float countAll = 1;
		for (Map.Entry<Long, TreeMap<Long, String>> elem : rowsByDay.entrySet()) {
			Long time = elem.getKey();
			TreeMap<Long, String> dayRows = elem.getValue();
			html.append("<tr><td colspan=\"2\" align=\"left\"><font color=\"#3e6dc0\" size=\"5\"><b>");
			html.append(ViewTime.getDay(time) + " "
					+ ViewTime.getMonth(time, 1) + " - "
					+ ViewTime.getDayOfWeek(time));
			html.append("</b></font></td></tr>");
			for (Map.Entry<Long, String> s : dayRows.entrySet()) {
				// The current program is highlighted only when its day is today. Earlier rows are
				// drawn grey and later ones plain.
				if (s.getKey().equals(programTime)
						&& time.equals(ViewTime
								.getDateWithoutTime(currentDate))) {
					html.append("<font color=\"#3e6dc0\">")
							.append(s.getValue()).append("</font>");
					beforeCurrentTime = false;
					currentIndex = countAll;
				} else if (beforeCurrentTime) {
					html.append("<font color=\"#454545\">")
							.append(s.getValue()).append("</font>");
				} else {
					html.append(s.getValue());
				}
				countAll++;
			}
		}
		html.append("</table>");
		float position = currentIndex / countAll;
		catalogModel.setProgrammPosition(position);
		return html.toString();
	}

	/**
	 * Re-runs the selection logic for the current item, if any, so its details or program are
	 * requested again.
	 */
	@Override
	protected void onUpdateCurrentContentDetails() {
		ContentInfo contentInfo = catalogModel.getCurrentContentInfo();
		if (contentInfo != null) {
			onSelectContentInfo(contentInfo);
		}
	}

	/**
	 * Обработка загруженого списка контента
	 */
	public void processContent(int offset, int amount,
			ArrayList<ContentInfo> contentInfos, Long contentId) {
		// Total and page are stored before any click event, so the listener can find the item in
		// the model.
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		contentFilter.setTotal(amount);

		catalogModel.addContent(offset, contentInfos);

		// A non-null id selects that item once it is loaded. The id is then cleared from the
		// filter so later pages do not select it again.
		if (contentId != null) {
			ContentInfo contentInfo = catalogModel.getContentInfo(contentId);
			eventDispatcher.fireEvent(new EventClickContentList(this,
					catalogModel, contentInfo));

			catalogModel.setOffset(offset);

			contentFilter.setContentId(null);
		}

		catalogModel.fireChanged();
	}

	@Override
	protected void onOpenContent(MainMenuItem mainMenuItem,
			ContentDetails contentDetails) {
		super.onOpenContent(mainMenuItem, contentDetails);

		// Requests content directly through the controller, bypassing the category/search guard in
		// requestContent.
		controller.requestContent();
	}

	@Override
	protected void onSelectCategory(CategoryTypeEnum categoryType,
			Long customValueId) {
		super.onSelectCategory(categoryType, customValueId);

		// A category change means a new list is on its way and no details are awaited.
		catalogModel.setWaitForContentList(true);
		catalogModel.setWaitForContentDetails(null);
	}

	@Override
	public void onDownloadingComplete(DownloadInfo downloadInfo) {
		setStreamButtonState();
	}

	/**
	 * Parses the custom value of the item's trailer-link tag into a map from resolution name to
	 * stream URL. Any exception is logged and yields null; a null item also yields null.
	 */
	private Map<String, String> getResolution(ContentInfo contentInfo) {
		Map<String, String> resolution = null;
		try {
			if (contentInfo != null) {
				Tag tagByName = typeModel.getTagByName(contentInfo,
						"Ссылка на трейлер");
				String customValue = tagByName.getCustomValue();
				if (customValue != null) {
					resolution = new IptvResolutionParser()
							.getStreamingUrlByResolution(customValue);
				}
			}

		} catch (Exception e) {
			log.warn("Exception building streaming url for channel "
					+ contentInfo.getCatalogId(), e);
		}
		return resolution;
	}

	/**
	 * Always attaches a new resolution tag and fires a model change, even when parsing failed and
	 * the tag has no values.
	 */
	public void processIptvResolution(ContentInfo contentInfo) {
		Map<String, String> channelResolution = getResolution(contentInfo);

		TagType tagType = typeModelStorage.getTagTypeByName(
				ContentTypeEnum.IPTV, "Разрешение");
		Tag tag = new Tag(tagType);

		if (channelResolution != null) {
			// сортировка по числу в названии разрешения, по убыванию
			TreeMap<String, String> map = new TreeMap<String, String>(
					new Comparator<String>() {

						// Orders keys by the first integer they contain, highest first: "1080p"
						// before "720p". If either key has no digits, it falls back to reverse
						// string order. Keys with the same number compare equal, so a later one
						// only replaces the earlier one's value.
						@Override
						public int compare(String o1, String o2) {
							try {
								Integer integer1 = new Scanner(o1)
										.useDelimiter("\\D+").nextInt();
								Integer integer2 = new Scanner(o2)
										.useDelimiter("\\D+").nextInt();
								return integer1.compareTo(integer2) * -1;
							} catch (Exception e) {
							}
							return o1.compareTo(o2) * -1;
						}
					});

			for (Map.Entry<String, String> entry : channelResolution.entrySet()) {
				String entryKey = entry.getKey();
				map.put(entryKey, entryKey + "|" + entry.getValue());
			}

			// Values are "name|url" and receive ids 0, 1, 2… in the sorted order, so id 0 is the
			// highest resolution.
			Long tagValueId = new Long(0);
			for (Map.Entry<String, String> entry : map.entrySet()) {
				tag.getTagValues().add(new TagValue(tagValueId++,
						entry.getValue()));
			}
		} else {
			log.debug("Exception getting stremaing urls for cahnnel "
					+ contentInfo.getCatalogId());
		}

		contentInfo.addTag(tag);
		catalogModel.fireChanged();
	}

	private long getTimeOffset() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis());
	}

	/**
	 * Both now and date are shifted by the local zone offset and compared against
	 * Utils.getStartOfDay of now and of now plus 86,400,000 ms. The result is true when the date
	 * falls in that half-open range.
	 */
	private boolean isTodayTime(long date) {
		long currentTimeMillis = System.currentTimeMillis()
				+ getTimeOffset();
		return (date + getTimeOffset()) >= Utils
				.getStartOfDay(currentTimeMillis)
				&& (date + getTimeOffset()) < Utils
						.getStartOfDay(currentTimeMillis + 24 * 60 * 60 * 1000);
	}

}
