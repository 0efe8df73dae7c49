package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.persistance.registration.DtoUser;

import java.io.Serializable;

/**
 * Join or leave request for a chat room. The server sends it on with the user's info filled in.
 */
public class DtoChatRoomRequest implements Serializable {

	private static final long serialVersionUID = 718240331199237367L;

	private Long chatRoomId;
	private Long userId;
	private DtoUser userInfo;

	public DtoChatRoomRequest() {
	}

	public DtoChatRoomRequest(Long chatRoomId, Long userId) {
		this.chatRoomId = chatRoomId;
		this.userId = userId;
	}

	public Long getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(Long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public DtoUser getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(DtoUser userInfo) {
		this.userInfo = userInfo;
	}
}
