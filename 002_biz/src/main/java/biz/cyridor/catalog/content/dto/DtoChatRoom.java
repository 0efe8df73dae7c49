package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.registration.DtoUser;

import java.io.Serializable;
import java.util.List;

/**
 * Summary of one chat room with its content type, user count and users.
 */
public class DtoChatRoom implements Serializable {

	private static final long serialVersionUID = -7917319062227860818L;

	private Long chatRoomId;

	private String chatRoomName;

	private ContentTypeEnum contentType;

	/**
	 * userCount is set independently of chatUserList and defaults to 0, so the two can differ.
	 */
	private int userCount;

	/**
	 * Null until set; there is no lazily created empty list here, unlike the tag sets elsewhere.
	 */
	private List<DtoUser> chatUserList;

	/**
	 * @return the contentType
	 */
	public ContentTypeEnum getContentType() {
		return this.contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the chatRoomId
	 */
	public Long getChatRoomId() {
		return this.chatRoomId;
	}

	/**
	 * @param chatRoomId
	 *            the chatRoomId to set
	 */
	public void setChatRoomId(Long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	/**
	 * @return the userCount
	 */
	public int getUserCount() {
		return this.userCount;
	}

	/**
	 * @param userCount
	 *            the userCount to set
	 */
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	/**
	 * @return the chatRoomName
	 */
	public String getChatRoomName() {
		return this.chatRoomName;
	}

	/**
	 * @param chatRoomName
	 *            the chatRoomName to set
	 */
	public void setChatRoomName(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}

	/**
	 * @return the chatUserList
	 */
	public List<DtoUser> getChatUserList() {
		return this.chatUserList;
	}

	/**
	 * @param chatUserList
	 *            the chatUserList to set
	 */
	public void setChatUserList(List<DtoUser> chatUserList) {
		this.chatUserList = chatUserList;
	}

}
