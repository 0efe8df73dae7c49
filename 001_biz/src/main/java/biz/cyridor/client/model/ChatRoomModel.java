/*
 * Holds one chat room's state: id, name, content type, a user count, the users by id, and the
 * latest answers in arrival order with an id index capped at maxAmountAnswers. leaveChatRoom
 * schedules a GoOutFromChatRoom event after timeLeavingRoom on a ClientTimer, and
 * cancelLeavingChatRoom withdraws it. Rooms order by chat room id.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.chat.GoOutFromChatRoom;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class ChatRoomModel implements Comparable<ChatRoomModel>{
	private Long chatRoomId;
	private String chatRoomName;
	/**
	 * Kept apart from usersMap: addUser and removeUser move it by one and setUserCount overwrites
	 * it, but setUsers leaves it unchanged.
	 */
	private int userCount;
	
	private ContentTypeEnum contentType;
	
	private Map<Long, DtoUser> usersMap;
	/**
	 * Same messages as answersList, indexed by message id; setAnswers and addAnswer keep both in
	 * step.
	 */
	private Map<Long, DtoChatMessage> answersMap;
	private LinkedList<DtoChatMessage> answersList;
	private ScheduledFuture<?> taskLeaveChatRoom;

	private long maxAmountAnswers;
	private long timeLeavingRoom;
	
	public ChatRoomModel(long maxAmountAnswers, long timeLeavingRoom) {
		usersMap = new HashMap<Long, DtoUser>();
		answersMap = new HashMap<Long, DtoChatMessage>();
		answersList = new LinkedList<DtoChatMessage>();
		this.maxAmountAnswers = maxAmountAnswers;
		this.timeLeavingRoom  = timeLeavingRoom;
	}

	public ContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}
	
	public Long getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(Long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public String getChatRoomName() {
		return chatRoomName;
	}

	public void setChatRoomName(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}
	
	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public List<DtoChatMessage> getChatAnswersList(){
		return answersList;
	}
	
	/**
	 * Hands out the live map; the lock covers only the field read, not the caller's later use.
	 */
	public Map<Long, DtoUser> getUsers(){
		synchronized (usersMap) {
			return usersMap;
		}
	}
	
	/**
	 * A null or empty list leaves no answers. No cap applies here, and addAnswer trims only one
	 * entry per call.
	 */
	public synchronized void setAnswers(List<DtoChatMessage> answers){
		answersList.clear();
		answersMap.clear();
		if(answers != null && !answers.isEmpty()) {
			for(DtoChatMessage dto : answers){
				answersList.add(dto);
				answersMap.put(dto.getMessageId(), dto);
			}
		}
	}
	
	public synchronized void setUsers(List<DtoUser> users){
		synchronized (usersMap) {
			usersMap.clear();
			if(users != null && !users.isEmpty()) {
				for(DtoUser dto : users){
					usersMap.put(dto.getUserId(), dto);
				}
			}
		}
	}
	
	public synchronized void setUsers(Map<Long, DtoUser> users){
		synchronized (usersMap) {
			usersMap.clear();
			usersMap.putAll(users);
		}
	}
	
	/**
	 * Counts up even when the id was already in the map.
	 */
	public synchronized void addUser(DtoUser user){
		synchronized (usersMap) {
			usersMap.put(user.getUserId(), user);
			userCount++;
		}
	}
	
	public synchronized void addAnswer(DtoChatMessage answer){
		answersMap.put(answer.getMessageId(), answer);
		answersList.add(answer);
		
		// With maxAmountAnswers 100, the 101st answer evicts the oldest from both the list and the
		// map.
		if(answersList.size() > maxAmountAnswers) {
			DtoChatMessage dto = answersList.removeFirst();
			answersMap.remove(dto.getMessageId());
		}
	}
	
	public DtoChatMessage getChatAnswer(Long answerId){
		if(answerId == null)
			return null;
		
		return answersMap.get(answerId);
	}
	
	/**
	 * A null id does nothing; an id not in the map still lowers the count.
	 */
	public synchronized void removeUser(Long userId){
		if(userId != null){
			synchronized (usersMap) {
				usersMap.remove(userId);
				userCount--;
			}
		}
	}

	public void leaveChatRoom(ClientTimer timer, final EventDispatcher eventDispatcher) {
    	// Only the latest future is kept, so an earlier pending leave is cancelled first.
    	cancelLeavingChatRoom();
    	taskLeaveChatRoom = timer.schedule(new ClientTimerTask() {
			@Override
			protected void execute() {
				// Here this is the timer task, so the event's source is the task, not the room;
				// clearing the field afterwards leaves nothing to cancel.
				eventDispatcher.fireEvent(new GoOutFromChatRoom(this, chatRoomId));
				taskLeaveChatRoom = null;
			}
		}, timeLeavingRoom);
	}
	
	/**
	 * The empty catch also covers having no pending task; cancel(true) may interrupt an execute
	 * already running.
	 */
	public void cancelLeavingChatRoom(){
		try {
			taskLeaveChatRoom.cancel(true);
		} catch (Exception e) {}
		
		taskLeaveChatRoom = null;
	}

	@Override
	public int compareTo(ChatRoomModel o) {
		Long anotherCharRoomId = o.getChatRoomId();
		if (this.chatRoomId > anotherCharRoomId)return 1;
		if (this.chatRoomId < anotherCharRoomId)return -1;
		return 0;
	}
}
