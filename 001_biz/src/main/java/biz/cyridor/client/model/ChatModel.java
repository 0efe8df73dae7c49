/*
 * Client-side store of chat rooms, indexed both by room id and by content type, with the current
 * room and answer selection. Mutators update a ChatRoomModel found by id. Most then publish a
 * ChatModelChangedEvent through EventDispatcher, with flags for room, answer and user changes.
 * getThemes shows only rooms of the content type ClientContentFilter currently selects. Most
 * methods lock the model, and roomsMap access also takes that map's own lock.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.MultiValueHashMap;
import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.chat.ChatModelChangedEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ChatModel - моделированная реализация модели чата
 * contains themes&users&answers
 */
@Component
public class ChatModel {
	
	@Autowired
	private EventDispatcher eventDispatcher;
	
	@Autowired
	private ClientTimer timer;
	
	@Autowired
	private ClientContentFilter clientFilter;

	/**
	 * Second index over the same room objects as roomsMap; filled only alongside it in setThemes
	 * and emptied in clearThemes.
	 */
	private MultiValueHashMap<ContentTypeEnum, ChatRoomModel> roomsByContentType 
		= new MultiValueHashMap<ContentTypeEnum, ChatRoomModel>();
	
	/**
	 * Every read goes through getRoom, under this map's lock.
	 */
	private Map<Long, ChatRoomModel> roomsMap = new HashMap<Long, ChatRoomModel>();

	private Long currentAnswerId;
	private Long currentThemeId;
	
	public ClientContentFilter getClientFilter() {
		return clientFilter;
	}
	
	/**
	 * Merges rather than replaces. A known room id only takes the new user count, so its users,
	 * answers and pending leave task are kept, while unknown ids enter both indexes. Fires a room
	 * change with a null room id.
	 */
	public synchronized void setThemes(Collection<ChatRoomModel> addThemes) {
		synchronized (roomsMap) {
			for (ChatRoomModel model : addThemes) {
                ChatRoomModel room = roomsMap.get(model.getChatRoomId());
                if (room != null) {
                    room.setUserCount(model.getUserCount());
                } else {
                    roomsMap.put(model.getChatRoomId(), model);
                    roomsByContentType.put(model.getContentType(), model);
                }
            }
			fireChanged(null, true, false, false);
		}
	}
	
	/**
	 * Fires no change event, unlike the other mutators; an unknown room id is ignored.
	 */
	public synchronized void setAnswers(Long roomId, List<DtoChatMessage> answers) {
		ChatRoomModel dto = getRoom(roomId);
		if(dto != null) {
			dto.setAnswers(answers);
		}
	}
	
	/**
	 * The event fires even when the room id is unknown.
	 */
	public synchronized void setUsers(Long roomId, List<DtoUser> users) {
		ChatRoomModel dto = getRoom(roomId);
		if(dto != null) {
			dto.setUsers(users);
		}

		fireChanged(roomId, true, true, true);
	}

    public boolean isCurrentRoom(Long roomId) {
        if(currentThemeId != null && roomId.equals(currentThemeId)){
            return true;
        }
        return false;
    }
	
	public synchronized void addUser(Long roomId, DtoUser user) {
		ChatRoomModel dto = getRoom(roomId);
		if(dto != null) {
			dto.addUser(user);
		}

		fireChanged(roomId, true, true, true);
	}

	public synchronized void removeUser(Long roomId, DtoUser user) {
		ChatRoomModel dto = getRoom(roomId);
		if(dto != null) {
			dto.removeUser(user.getUserId());
		}

		fireChanged(roomId, true, true, true);
	}
	
	public synchronized void addAnswer(Long roomId, DtoChatMessage answer) {
		ChatRoomModel dto = getRoom(roomId);
		if(dto != null) {
			dto.addAnswer(answer);
		}

		fireChanged(roomId, false, true, false);
	}
	
	/**
	 * roomId null marks a change not tied to one room, as setThemes sends.
	 */
	public  void fireChanged(Long roomId, boolean room, boolean answer, boolean user) {
		ChatModelChangedEvent chatModelChanged = new ChatModelChangedEvent(this, roomId, room, answer, user);
		eventDispatcher.fireEvent(chatModelChanged);
	}
	
	public synchronized Collection<ChatRoomModel> getThemes() {
		// A null result for the filter's content type becomes an empty list.
		Collection<ChatRoomModel> values = roomsByContentType.values(clientFilter.getContentType());		
		
		if(values == null)
			return new LinkedList<ChatRoomModel>();

		return values;
	}
	
	public Long getCurrentThemeId() {
		return currentThemeId;
	}
	
	/**
	 * Null clears the selection; getAnswersList and getUsersList then return empty collections.
	 */
	public synchronized void setCurrentTheme(Long roomId) {
		currentThemeId = roomId;
		fireChanged(roomId, true, true, true);
	}

	public ChatRoomModel getCurrentTheme(){
		if(currentThemeId != null){
			return getRoom(currentThemeId);
		}
		return null;
	}
	
	public synchronized List<DtoChatMessage> getAnswersList() {
		if(currentThemeId == null)
			return new LinkedList<DtoChatMessage>();
		
		// Returns the room's own answersList, so changes through addAnswer show up in it.
		return getRoom(currentThemeId).getChatAnswersList();
	}
	
	public Long getCurrentAnswerId() {
		return currentAnswerId;
	}
	
	public synchronized void setCurrentAnswer(String theme) {
		// Only records whether an answer is selected: any non-null argument gives id 0 and null
		// clears it. getCurrentAnswer then looks up message id 0 in the current room.
		currentAnswerId = theme == null ? null : 0L;
	}
	
	public DtoChatMessage getCurrentAnswer() {
		if(currentAnswerId != null){
			return getRoom(currentThemeId).getChatAnswer(currentAnswerId);
		}
		return null;
	}
	
	public synchronized Map<Long, DtoUser> getUsersList() {
		if(currentThemeId == null)
			return new HashMap<Long, DtoUser>();
		
		return getRoom(currentThemeId).getUsers();
	}
	public void setUsersCount(Long roomId, int userCount)
	{
		getRoom(roomId).setUserCount(userCount);
	}
	/**
	 * Pending leave tasks are cancelled before the maps are emptied, so none fires
	 * GoOutFromChatRoom for a room no longer held.
	 */
	public synchronized void clearThemes() {
		synchronized (roomsMap) {
			for (Long key : roomsMap.keySet()) {
				roomsMap.get(key).cancelLeavingChatRoom();
			}
			
			roomsMap.clear();
		}
		
		roomsByContentType.clear();
		
		currentAnswerId	= null;
		currentThemeId	= null;
	}

	/**
	 * Calling again restarts the delay; the room id must be known.
	 */
	public void leaveChatRoom(Long roomId) {
		if(roomId != null)
			getRoom(roomId).leaveChatRoom(timer, eventDispatcher);
	}

	public void cancelLeavingChatRoom(Long roomId) {
		if(roomId != null)
			getRoom(roomId).cancelLeavingChatRoom();
	}

	private ChatRoomModel getRoom(Long roomId) {
		synchronized (roomsMap) {
			return roomsMap.get(roomId);
		}
	}
}
