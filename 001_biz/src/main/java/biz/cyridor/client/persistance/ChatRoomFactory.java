/*
 * Builds a chat room model from a chat room DTO by copying its id, name, user count, user list and
 * content type. The answer limit and the room-leaving time come from Spring properties, which are
 * injected once into this singleton component.
 */
package biz.cyridor.client.persistance;

import biz.cyridor.catalog.content.dto.DtoChatRoom;
import biz.cyridor.client.model.ChatRoomModel;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ChatRoomFactory {

	@Value("${chat.max.amount.answers}")
	private long maxAmountAnswers;
	@Value("${chat.time.leaving.room}")
	private long timeLeavingRoom;

	public ChatRoomModel createModel(DtoChatRoom dtoChatRoom) {
		ChatRoomModel chatRoomModel = new ChatRoomModel(maxAmountAnswers, timeLeavingRoom);
		chatRoomModel.setChatRoomId(dtoChatRoom.getChatRoomId());
		chatRoomModel.setChatRoomName(dtoChatRoom.getChatRoomName());
		chatRoomModel.setUserCount(dtoChatRoom.getUserCount());
		chatRoomModel.setUsers(dtoChatRoom.getChatUserList());
		// A new model starts with no answers set.
		chatRoomModel.setAnswers(null);
		chatRoomModel.setContentType(dtoChatRoom.getContentType());

		return chatRoomModel;
	}

}
