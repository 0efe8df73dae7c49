/*
 * Keeps the user's messages for a letter list view: an id-keyed map and a copy of its values
 * sorted newest first, plus the selected letter and category, read and unread filters, paging
 * values and waiting flags. setMessagesMapById refills both the map and the list under the map's
 * lock. getLettersInfo reads the sorted list under the same lock to build a 25-slot window around
 * a middle index. A new selected letter, or a filter flag that actually changes, is announced with
 * LettersModelChanged; the other setters fire nothing.
 */
package biz.cyridor.client.model.catalog;

import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.letters.LettersModelChanged;
import biz.cyridor.client.persistance.messages.LetterTypeEnum;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LettersModel {
	
	@Autowired
	private EventDispatcher eventDispatcher;
	
	/**
	 * Besides holding messages by id, this map is the lock that guards it and the sorted list
	 * together.
	 */
	private Map<Long, MessageModel> messagesMapById = new ConcurrentHashMap<>();
	// отсортированный по времени список
	private List<MessageModel> listMessages = new ArrayList<>();
	
	private Integer offsetLetters;
	private int limitLetters;
	private long totalLetters;
	
	private Long currentLetterId;
	
	private LetterTypeEnum currentCategoryLetters;
	
	private boolean chosenRead;
	private boolean chosenNotRead;

	private boolean waitLetter;
	private boolean waitLetterList;
	
	// запрашиваемые индексы
	private BitSet request = new BitSet(1);

	/**
	 * Runs after injection and starts in the MESSAGE category with both read and unread letters
	 * shown.
	 */
	@PostConstruct
	private void init(){
		
		currentCategoryLetters = LetterTypeEnum.MESSAGE;
		
		chosenRead = true;
		chosenNotRead = true;
		
	}

	/**
	 * The lock covers only reading the reference; callers then use the map without it.
	 */
	public Map<Long, MessageModel> getMessagesMapById() {
		synchronized (messagesMapById) {
			return messagesMapById;
		}
	}


	/**
	 * A null map is ignored. Otherwise the list is rebuilt from the map and sorted by time, newest
	 * first, so times 5, 9, 7 become 9, 7, 5; the sort is stable, so letters with equal times keep
	 * the map's iteration order.
	 */
	public void setMessagesMapById(Map<Long, MessageModel> map) {
		if (map != null){
			synchronized (messagesMapById) {
				messagesMapById.clear();
				messagesMapById.putAll(map);
				listMessages.clear();
				listMessages = new ArrayList<>(messagesMapById.values());
				
				Collections.sort(listMessages, new Comparator<MessageModel>() {
					@Override
					public int compare(MessageModel o1, MessageModel o2) {
						if(o1.getTime() > o2.getTime()){
							return -1;
						
						}else if(o1.getTime() < o2.getTime()){
							return 1;
						}else{
							return 0;
						}
					}
				});
			}
		}
	}


	public Long getCurrentLetterId() {
		return currentLetterId;
	}


	public void setCurrentLetterId(Long currentLetterId) {
		this.currentLetterId = currentLetterId;
		
		fireChangedModel();
	}


	public LetterTypeEnum getCurrentCategoryLetters() {
		return currentCategoryLetters;
	}


	/**
	 * Switching category drops the selected letter without firing an event.
	 */
	public void setCurrentCategoryLetters(LetterTypeEnum currentCategoryLetters) {
		this.currentCategoryLetters = currentCategoryLetters;
		currentLetterId = null;
	}
	
	/**
	 * Fires at most one event even when both flags change, and none when neither changes.
	 */
	public void setChosenFilters(boolean chosenRead, boolean chosenNotRead){
		boolean needUpate = false;
		if (this.chosenRead != chosenRead){
			this.chosenRead = chosenRead;
			needUpate = true;
		}
		if (this.chosenNotRead != chosenNotRead){
			this.chosenNotRead = chosenNotRead;
			needUpate = true;
		}
		
		if (needUpate)
			fireChangedModel();
	}

	public boolean isChosenRead() {
		return chosenRead;
	}


	public void setChosenRead(boolean chosenRead) {
		if (this.chosenRead != chosenRead){
			this.chosenRead = chosenRead;
			fireChangedModel();
		}
	}


	public boolean isChosenNotRead() {
		return chosenNotRead;
	}


	public void setChosenNotRead(boolean chosenNotRead) {
		if (this.chosenNotRead != chosenNotRead){
			this.chosenNotRead = chosenNotRead;
			fireChangedModel();
		}
	}


	public boolean isWaitLetter() {
		return waitLetter;
	}


	public void setWaitLetter(boolean waitLetter) {
		this.waitLetter = waitLetter;
	}
	
	public boolean isWaitLetterList() {
		return waitLetterList;
	}


	public void setWaitLetterList(boolean waitLetterList) {
		this.waitLetterList = waitLetterList;
	}

	/**
	 * Returns null when no letter is selected or its id is not in the map.
	 */
	public MessageModel getCurrentLetter() {
		if (currentLetterId == null) return null;
		synchronized (messagesMapById) {
			return messagesMapById.get(currentLetterId);
		}
	}


	public void fireChangedModel() {
		eventDispatcher.fireEvent(new LettersModelChanged(this));
	}


	public int getLimitLetters() {
		return limitLetters;
	}


	public void setLimitLetters(int limitLetters) {
		this.limitLetters = limitLetters;
	}


	/**
	 * Counts the messages in the map; the value given to setTotalLetters is stored but not
	 * returned here.
	 */
	public long getTotalLetters() {
		return getMessagesMapById().size();
	}


	public void setTotalLetters(long totalLetters) {
		this.totalLetters = totalLetters;
	}
	
	public BitSet getRequest() {
		return request;
	}

	public void setRequest(BitSet request) {
		this.request = request;
	}

	
	
	/**
	 * Builds a new 25-slot window on each call, using the same layout as the catalog window. With
	 * offset 3 and midleIndx 12 it starts with 9 nulls, followed by the first 16 letters.
	 */
	public List<MessageModel> getLettersInfo(int offset, int midleIndx) {
		
		List<MessageModel> visibleList = new ArrayList<MessageModel>(25);
		
		synchronized (messagesMapById) {

			List<MessageModel> messagesList = getMessagesList();
			
			if (messagesList.size() <= midleIndx){
				// передовигать ничего не надо, просто отображаем все имеющиеся данные
				for (MessageModel letterInfo : messagesList){
					visibleList.add(letterInfo);
				}
	
			}else if (offset < midleIndx){
				// показываем первые 25 писем
				int n = midleIndx - offset;
				List<MessageModel> nullableList = 
						Collections.nCopies(n, (MessageModel)null);
				
				visibleList.addAll(nullableList);
				
				for (int i = 0; i < (25-n) && i < messagesList.size(); i++) {
					MessageModel contentInfo = messagesList.get(i);
					visibleList.add(contentInfo);
				}
			}else if (messagesList == null || messagesList.isEmpty()){
				// пока ничего не имеем
			}else{ 
				// The left half takes the midleIndx letters just before offset, and the right half
				// runs from offset to position 24. With offset 40 and midleIndx 12, that is
				// indexes 28 to 39 and then 40 to 52.
				int j = offset - midleIndx;
				for (int i = 0; i < midleIndx && j >= 0 && j < messagesList.size(); i++, j++) {
					MessageModel contentInfo = messagesList.get(j);
					visibleList.add(contentInfo);
				}
	
				int j1 = offset;
				
				for (int i = midleIndx; i < 25 && j1 < messagesList.size() && i < messagesList.size(); i++, j1++) {
					if (j1 < messagesList.size()){
						MessageModel contentInfo = messagesList.get(j1);
						visibleList.add(contentInfo);
					}
				}
			}
		}
		
		return visibleList;
	
	}


	/**
	 * Returned without the lock; setMessagesMapById swaps in a new list object each time it runs.
	 */
	public List<MessageModel> getMessagesList() {
		return listMessages;
	}

	

}
