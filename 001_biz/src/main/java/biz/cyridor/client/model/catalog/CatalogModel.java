/*
 * Holds the client's catalog state for one view: a positional list and an id-keyed map of weakly
 * referenced content items, plus categories, per-category counts, content sets and loading flags.
 * Pages of items arrive through addContent(offset, list), which sizes the list to the filter's
 * total. getContentInfos cuts a 25-slot window around a middle index out of that list and calls
 * getContent to request a reload whenever a slot is empty or its item has been collected. Bit 0 of
 * the request set marks a fetch in flight: getContent sets it and the paged addContent clears it.
 * Many changes end in fireChanged, which broadcasts CatalogChangedEvent unless events are
 * suppressed.
 */
package biz.cyridor.client.model.catalog;

import biz.cyridor.catalog.content.model.ContentButtonSet;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.IIdAdapter;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.catalog.CatalogChangedEvent;
import biz.cyridor.client.event.catalog.RequestContentEvent;
import biz.cyridor.client.event.catalog.UpdateCollectionEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection or lookup a separate model, and each one needs its own init
 * call.
 */
@Component
@Scope(value="prototype")
public class CatalogModel {

	@Autowired
	private EventDispatcher eventDispatcher;

	@Autowired
	private ClientContentFilter contentFilter;
	
	// слабые ссылки на контенты по идентификатору
	private Map<Long, WeakReference<ContentInfo>> contentInfoMap;
	// список доступных контентов
	private List<WeakReference<ContentInfo>> contentInfoList;
	
	/**
	 * Buffer reused by getContentInfos; it is cleared on each call and copied before it is
	 * returned, so callers never hold it.
	 */
	private List<ContentInfo> visibleList;
	
	// запрашиваемые индексы
	private BitSet request = new BitSet(1);
	
	/**
	 * TreeSet keeps tags in their natural order and drops duplicates.
	 */
	private TreeSet<Tag> categories;
	/**
	 * A tag that is not in the map reads as 0 through getContentCountByCategory.
	 */
	private Map<Tag, Long> contentCountByCategory = new HashMap<Tag, Long>();
	
	/**
	 * While true, fireChanged sends nothing; setCategories and the paged addContent raise it
	 * around their bulk updates.
	 */
	private boolean supressEvents = false;

	private Long currentContentInfoId;
	 
	private IIdAdapter idAdapter; 
	
	private boolean online;
	
	private ContentButtonSet contentButtonSet;
	
	public int updateCount = 0;
	
	// признак ожидания списка контектов, признак загрузки
	private boolean waitForContentList;
	/**
	 * Id of the content whose details are awaited; null means nothing is awaited.
	 */
	private Long waitForContentDetails;
	private Long countAll;
	private Integer offset;
	/**
	 * Strong reference set by the single-item addContent and cleared by clearContent.
	 */
	private ContentInfo currentContentInfo;
	private String iptvDescription;
	private float iptvProgPosition;
	
	private boolean showedConnectedProblem;
	
	private Map<Long, ContentSet> contentSetMapById;
	private boolean hideSorting;

	public CatalogModel() {
		contentInfoMap = new HashMap<Long, WeakReference<ContentInfo>>();
		categories = new TreeSet<Tag>();
	}
	
	/**
	 * Must run after injection and before use: it hands this model to the content filter, which
	 * the paged addContent asks for the total. It also supplies the id adapter that
	 * putToContentInfoMap, getContentId and isCurrentContentInfo call without a null check, and it
	 * creates the content-set map.
	 */
	public void init(IIdAdapter idAdapter, boolean online){
		this.idAdapter = idAdapter;
		contentFilter.init(this);
		this.online = online;
		contentSetMapById = new HashMap<Long, ContentSet>();
	}

	/**
	 * Replaces the whole category set and fires exactly one change event at the end.
	 */
	public synchronized void setCategories(Collection<Tag> tags) {
		supressEvents = true;
		clearCategories();
		categories.addAll(tags);
		supressEvents = false;
		fireChanged();
	}

	/**
	 * Stores one page of results starting at offset. The positional list is rebuilt only when it
	 * is absent or its size differs from the filter's total; otherwise earlier pages are kept and
	 * this page overwrites its slots. No event fires here, and suppression is off at the end even
	 * if it was on before the call.
	 */
	public synchronized void addContent(int offset, List<? extends ContentInfo> contentInfos) {
		
		supressEvents = true;
		
		int size = contentFilter.getTotal();
		
		if (contentInfoList == null || contentInfoList.size() != size){
			// Holds only when the page is empty and the total is zero, and then the list starts
			// empty. Otherwise it is prefilled with one null slot per item in the total, so a
			// total of 120 gives 120 nulls that later pages fill in.
			if (contentInfos.isEmpty() && (!contentInfos.isEmpty() || size == 0)){
				contentInfoList = new ArrayList<WeakReference<ContentInfo>>(0);
			}else{
				List<WeakReference<ContentInfo>> nCopies = 
					Collections.nCopies(size, (WeakReference<ContentInfo>)null);
				contentInfoList = new ArrayList<WeakReference<ContentInfo>>(nCopies);
			}
		}
		int indx = offset;
		for (ContentInfo contentInfo : contentInfos) {
			WeakReference<ContentInfo> ref = new WeakReference<ContentInfo>(contentInfo);
			// Items that fall past the current end are appended rather than set.
			if (indx > contentInfoList.size()-1)
				contentInfoList.add(ref);
			else
				contentInfoList.set(indx, ref);
			indx++;
			
			// The map key defaults to the catalog id, and the id adapter overrides it when one is
			// present.
			Long contentInfoId = contentInfo.getCatalogId();
			
			if (idAdapter != null)
				contentInfoId = idAdapter.getContentInfoId(contentInfo);
			
			// An existing key keeps its first reference while that reference is still live.
			WeakReference<ContentInfo> existingRef = contentInfoMap.get(contentInfoId);
			if (existingRef == null || existingRef.get() == null) {
				contentInfoMap.put(contentInfoId, ref);
			}
		}
		
		// сбрасываем признак запроса данных
		request.clear(0);
		
		supressEvents = false;
	}

	public ClientContentFilter getContentFilter() {
		return contentFilter;
	}

	/**
	 * The event carries this model both as its source and as its payload.
	 */
	public void fireChanged() {
		if (!supressEvents) {
			CatalogChangedEvent catalogChangedEvent = new CatalogChangedEvent(this, this);
			eventDispatcher.fireEvent(catalogChangedEvent);
		}
	}

	public boolean isSupressEvents() {
		return supressEvents;
	}

	public void setSupressEvents(boolean supressEvents) {
		this.supressEvents = supressEvents;
	}

	public Collection<Tag> getCategories() {
		return categories;
	}
	
	public Long getCurrentContentInfoId() {
		return currentContentInfoId;
	}
	
	/**
	 * The item is put in the map first, so getCurrentContentInfo can find it by the id the adapter
	 * computes. A null argument only clears the id. Both paths drop the IPTV description.
	 */
	public synchronized void setCurrentContentInfo(ContentInfo contentInfo) {
		if (contentInfo != null){
			putToContentInfoMap(contentInfo);
		}
		currentContentInfoId = (contentInfo == null)?null:getContentId(contentInfo);
		
		iptvDescription = null;
	}
	
	public synchronized void setCurrentContentId(Long contentId){
		currentContentInfoId = contentId;
		iptvDescription = null;
	}

	/**
	 * Can return null even with an id set, once the weakly held item has been collected or was
	 * never mapped.
	 */
	public ContentInfo getCurrentContentInfo() {
		if (currentContentInfoId != null){
			WeakReference<ContentInfo> weakReference = contentInfoMap.get(currentContentInfoId);
			if (weakReference != null)
				return weakReference.get();
		}
		return null;
	}
	
	public synchronized void setContentCountByCategory(Tag tag, Long count) {
		contentCountByCategory.put(tag, count);
	}

	public long getContentCountByCategory(Tag tag) {
		Long count = contentCountByCategory.get(tag);
		return count == null ? 0 : count.longValue();
	}
	
	public synchronized void clearContentCount() {
		contentCountByCategory.clear();
	}

	/**
	 * Leaves categories, counts, content sets and the request bit untouched.
	 */
	public synchronized void clearContent() {
		currentContentInfo = null;
		contentInfoMap.clear();
		contentInfoList = null;
		currentContentInfoId = null;
	}

	/**
	 * setCurrentContentInfo(null) also clears the IPTV description, and fireChanged runs last so
	 * listeners see the fully reset state once.
	 */
	public synchronized void clear() {
		clearContent();
		contentFilter.setOffset(0);
		setOffset(null);
		setCurrentContentInfo(null);

		fireChanged();
	}
	
	public List<WeakReference<ContentInfo>> getContentList() {
		return contentInfoList ;
	}

	/**
	 * Unlike the paged addContent, this overwrites any existing map entry and always fires. A
	 * match on the catalog id also keeps a strong reference in currentContentInfo.
	 */
	public synchronized void addContent(ContentInfo contentInfo) {
		putToContentInfoMap(contentInfo);
		
		if (currentContentInfoId != null && contentInfo != null && currentContentInfoId.equals(contentInfo.getCatalogId()))
			currentContentInfo = contentInfo;
		
		fireChanged();
	}

	public boolean isOnline() {
		return online;
	}

	public synchronized void setOnline(boolean online) {
		this.online = online;
	}

	public ContentButtonSet getContentButtonSet() {
		return contentButtonSet;
	}

	public synchronized void setContentButtonSet(ContentButtonSet contentButtonSet) {
		// The comparison is by identity, so an equal but distinct set still replaces the old one
		// and fires.
		if (contentButtonSet != this.contentButtonSet) {
			this.contentButtonSet = contentButtonSet;
			fireChanged();
		}
	}
	
	/**
	 * Needs the adapter from init and a non-null id from it; the ids are compared by value.
	 */
	public boolean isCurrentContentInfo(ContentInfo contentInfo){
		if (idAdapter.getContentInfoId(contentInfo).equals(currentContentInfoId))
			return true;
		return false;
	}


	public synchronized void clearCategories() {
		categories.clear();
	}
	

	public boolean isWaitForContentList() {
		return waitForContentList;
	}

	public void setWaitForContentList(boolean waitForContentList) {
		this.waitForContentList = waitForContentList;
		
		fireChanged();
	}

	public boolean isWaitForContentDetails() {
		return waitForContentDetails != null;
	}

	/**
	 * Fires even when the value is unchanged; a null marks the details as no longer awaited.
	 */
	public void setWaitForContentDetails(Long waitForContentDetails) {
		this.waitForContentDetails = waitForContentDetails;

		fireChanged();
	}	

	public void setRequestedContentDetails(Long waitForContentDetails) {
		// Only a reply for the awaited id ends the wait; a reply for any other id leaves the flag
		// set and fires nothing.
		if (this.waitForContentDetails != null && this.waitForContentDetails.equals(waitForContentDetails)){
			this.waitForContentDetails = null;
			fireChanged();
		}
	}	
	
 
	public void setContentSetList(List<ContentSet> list){
		// A new map replaces the old one, so earlier sets are discarded. When an id repeats, the
		// last set in the list wins.
		setContentSetMapById(new HashMap<Long, ContentSet>(list.size()));
		for (ContentSet contentSet : list) {
			getContentSetMapById().put(contentSet.getId(), contentSet);
		}
		fireChanged();
	}
	
	public List<ContentSet> getContentSetList(){
		// Returns a freshly sorted copy, so ContentSet must be Comparable, and edits to the copy
		// do not reach the model.
		ArrayList<ContentSet> res = new ArrayList<ContentSet>(getContentSetMapById().values());
		Collections.sort(res);
		
		return res;
	}
	
	public Long getCountAll() {
		return countAll;
	}

	public void setCountAll(Long countAll) {
		this.countAll = countAll;
	}



	/**
	 * Only bit 0 is used, as the in-flight fetch flag; setRequest replaces the set and with it
	 * that flag.
	 */
	public BitSet getRequest() {
		return request;
	}

	public void setRequest(BitSet request) {
		this.request = request;
	}

	
	/**
	 * Возвращает видимые контенты
	 */
	public synchronized List<ContentInfo> getContentInfos(int offset, int midleIndx) {
		
		// Null until the first page arrives, so callers get null rather than an empty window.
		List<WeakReference<ContentInfo>> contentList2 = getContentList();
		if (contentList2 == null)
			return null; 
		 
		
		if (visibleList == null)
			visibleList = new ArrayList<ContentInfo>(25);
		else
			visibleList.clear();
		
		// The window holds 25 positions with the item at offset meant to sit at midleIndx. A list
		// no longer than midleIndx is shown whole, with null for missing items.
		if (contentList2.size() <= midleIndx){
			// передовигать ничего не надо, просто отображаем все имеющиеся данные
			for (WeakReference<ContentInfo> wc : contentList2){
				ContentInfo contentInfo = null;
				if (wc != null)
					contentInfo = wc.get();
				
				if (contentInfo == null || wc == null)
					getContent(offset);
				
				visibleList.add(contentInfo);
			}
		}else if (offset < midleIndx){
			// показываем первые 25 контентов
			int n = midleIndx - offset;
			// Near the start the window is padded on the left. With offset 3 and midleIndx 12 it
			// gets 9 nulls and then up to 16 items from index 0, so index 3 lands at position 12.
			List<ContentInfo> nullableList = 
					Collections.nCopies(n, (ContentInfo)null);
			
			visibleList.addAll(nullableList);
			
			for (int i = 0; i < (25-n) && i < contentInfoList.size(); i++) {
				WeakReference<ContentInfo> weakReference = contentInfoList.get(i);
				ContentInfo contentInfo = null;
				
				if (weakReference != null)
					contentInfo = weakReference.get();
				
				if (contentInfo == null || weakReference == null)
					getContent(i);
				visibleList.add(contentInfo);
			}
		}else if (contentList2 != null && !contentList2.isEmpty()){ 
			// Otherwise the left half copies the midleIndx items just before offset: offset 40 and
			// midleIndx 12 copy indexes 28 to 39.
			int j = offset - midleIndx;
			for (int i = 0; i < midleIndx && j >= 0 && j < contentInfoList.size(); i++, j++) {
				WeakReference<ContentInfo> weakReference = contentInfoList.get(j);
				ContentInfo contentInfo = null;
				
				if (weakReference != null)
					contentInfo = weakReference.get();
				
				if (contentInfo == null || weakReference == null){
					// A missing item in the left half requests the page that starts 24 entries
					// before offset, clamped to 0, so offset 40 asks from 16.
					int leftOffset = offset - (25-1);
					getContent(leftOffset<0?0:leftOffset);
				}
				visibleList.add(contentInfo);
			}

			// The right half starts at offset and fills positions midleIndx to 24, for example
			// indexes 40 to 52, stopping early at the list's end.
			int j1 = offset;
			
			for (int i = midleIndx; i < 25 && j1 < contentInfoList.size() && i < contentInfoList.size(); i++, j1++) {
				if (j1 < contentInfoList.size()){
					WeakReference<ContentInfo> weakReference = contentInfoList.get(j1);
					ContentInfo contentInfo = null;
					
					if (weakReference != null)
						contentInfo = weakReference.get();
					
					if (contentInfo == null || weakReference == null)
						getContent(offset);
					visibleList.add(contentInfo);
				}
			}
		}
		
		return new ArrayList<ContentInfo>(visibleList);
	}

	/**
	 * Online, only the first call while bit 0 is clear sends a RequestContentEvent; later calls
	 * are dropped until the paged addContent clears the bit, so one window triggers at most one
	 * fetch. Offline, every call fires an UpdateCollectionEvent and leaves the bit alone.
	 */
	public void getContent(int offset){
		if (!getRequest().get(0) && isOnline()){
			RequestContentEvent event = new RequestContentEvent(this, this, offset);
			eventDispatcher.fireEvent(event);
			getRequest().set(0);
		}else if (!isOnline()){
			eventDispatcher.fireEvent(new UpdateCollectionEvent(this, this));
		}
	}

	public Long getContentId(ContentInfo contentInfo) {
		return idAdapter.getContentInfoId(contentInfo);
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public ContentInfo getContentInfo(Long contentId) {
		WeakReference<ContentInfo> weakReference = contentInfoMap.get(contentId);
		if (weakReference != null)
			return weakReference.get();
		return null;
	}

	/**
	 * Returns 0 both before any page arrives and when the list is empty.
	 */
	public int getContentListSize() {
		List<WeakReference<ContentInfo>> contentList2 = getContentList();
		
		if (contentList2 == null) return 0;
		
		return contentList2.size();
	}

	/**
	 * Overwrites any existing entry for the id, unlike the paged addContent, which keeps a live
	 * one.
	 */
	public void putToContentInfoMap(ContentInfo contentInfo) {
		contentInfoMap.put(
				idAdapter.getContentInfoId(contentInfo), 
				new WeakReference<ContentInfo>(contentInfo));
	}

	public boolean isShowedConnectedProblem() {
		return showedConnectedProblem;
	}

	public void setShowedConnectedProblem(boolean showedConnectedProblem) {
		this.showedConnectedProblem = showedConnectedProblem;
	}
	
	public void setIPTVDescription(String parseContentDescription){
		this.iptvDescription = parseContentDescription;
	}

	public String getIptvDescription() {
		return iptvDescription;
	}
	
	public void setProgrammPosition(float position){
		this.iptvProgPosition = position;
	}
	
	public float getProgrammPosition(){
		return iptvProgPosition;
	}

	private Map<Long, ContentSet> getContentSetMapById() {
		return contentSetMapById;
	}

	private void setContentSetMapById(Map<Long, ContentSet> contentSetMapById) {
		this.contentSetMapById = contentSetMapById;
	}
	
	/**
	 * Returns null before init and for unknown ids.
	 */
	public ContentSet getContentSetById(Long id){
		if (getContentSetMapById() != null)
			return getContentSetMapById().get(id);
		
		return null;
	}

	public boolean isHideSorting() {
		return hideSorting;
	}

	public void setHideSorting(boolean hideSorting) {
		this.hideSorting = hideSorting;
	}
}
