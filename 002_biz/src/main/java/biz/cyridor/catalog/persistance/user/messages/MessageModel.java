/*
 * Holds one message: its kind, title, text, creation time, an untyped payload, the action it
 * triggers and whether it can be closed. The static factories fix the kind, action and closing
 * behavior for common cases, so callers pass only title, text and, for downloads, the payload. The
 * short constructor stamps the current time, and the long one delegates to it before adding the
 * rest. The action and closing getters substitute defaults for null fields, so messages from the
 * short or no-arg constructor still report OPEN_MESSAGE and CLOSABLE.
 */
package biz.cyridor.catalog.persistance.user.messages;

public class MessageModel {

	/**
	 * Leaves time at 0 and every other field unset, though the action and closing getters still
	 * return their defaults.
	 */
	public MessageModel() {
	}
	
	public MessageModel(MessageTypeEnum messageType, String title,
			String message) {
		this.messageType = messageType;
		this.title = title;
		this.message = message;
		// Milliseconds since the epoch at construction; setTime can overwrite it later.
		this.time = System.currentTimeMillis();
	}
	
	public MessageModel(MessageTypeEnum messageType, String title,
			String message, MessageEventTypeEnum eventType, MessageClosingBehavior eventOnClose, Object date) {
		// Delegating here stamps the time for this constructor too.
		this(messageType,title,message);
		this.eventType=eventType;
		this.eventOnClose=eventOnClose;
		// The last argument is stored as the payload that getData returns.
		this.data=date;
	}
	
	private Long id;
	private MessageTypeEnum messageType;
	private String title;
	private String message;
	private long time;
	private Object data;
	private MessageEventTypeEnum eventType;
	private MessageClosingBehavior eventOnClose;
	private Long externalId;
	/**
	 * Stays false until setRead is called.
	 */
	private boolean read;


	public MessageTypeEnum getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageTypeEnum messageType) {
		this.messageType = messageType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public static MessageModel error(String title, String message) {		
		return new MessageModel(MessageTypeEnum.ERROR, title, message);
	}
	
	public static MessageModel info(String title, String message) {
		return new MessageModel(MessageTypeEnum.INFO, title, message);
	}
	
	public static MessageModel warn(String title, String message){
		return  new MessageModel(MessageTypeEnum.WARN, title, message);
	}

	/**
	 * Both download factories build a closable INFO message. They differ only in the action: this
	 * one opens the folder, and downloadStart opens the window.
	 */
	public static MessageModel downloadComplite(String title, String message, Object date) {
		return  new MessageModel(MessageTypeEnum.INFO, title, message, MessageEventTypeEnum.OPEN_DOWNLOAD_FOLDER, MessageClosingBehavior.CLOSABLE, date);
	}

	public static MessageModel downloadStart(String title, String message, Object date) {
		return  new MessageModel(MessageTypeEnum.INFO, title, message, MessageEventTypeEnum.OPEN_DOWNLOAD_WINDOW, MessageClosingBehavior.CLOSABLE, date);	
	}

	public static MessageModel catalogDisconected(String title, String message) {
		// This is the only factory that yields a NOT_CLOSABLE message, and its payload is always
		// null.
		return new MessageModel(MessageTypeEnum.DISCONECTED, title, message, MessageEventTypeEnum.OPEN_MESSAGE, MessageClosingBehavior.NOT_CLOSABLE,null);
	}
	
	public static MessageModel catalogConnected(String title, String message) {
		return new MessageModel(MessageTypeEnum.CONNECTED, title, message, MessageEventTypeEnum.NONE, MessageClosingBehavior.CLOSABLE,null);
	}
	
	public MessageEventTypeEnum getEventType() {
		// A null field, as left by the three-argument constructor, reads as OPEN_MESSAGE. The
		// field itself stays null.
		if(eventType==null){
			return MessageEventTypeEnum.OPEN_MESSAGE;
		}else{
			return eventType;
		}
	}

	public void setEventType(MessageEventTypeEnum eventType) {
		this.eventType = eventType;
	}

	public MessageClosingBehavior getEventOnClose() {
		// A null field reads as CLOSABLE, so only an explicit NOT_CLOSABLE blocks closing.
		if(eventOnClose==null){
			return MessageClosingBehavior.CLOSABLE;
		}else{
			return eventOnClose;
		}
	}

	public void setEventOnClose(MessageClosingBehavior eventOnClose) {
		this.eventOnClose = eventOnClose;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getExternalId() {
		return externalId;
	}

	public boolean isRead() {
		return read;
	}

	public void setExternalId(Long externalId) {
		this.externalId = externalId;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

}
