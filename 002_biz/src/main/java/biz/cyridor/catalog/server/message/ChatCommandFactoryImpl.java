/*
 * Spring component that builds the chat messages. Each builder calls the inherited createMessage
 * with its command constant, which sets the object name chat from getObjectName and the status ok,
 * and then stores any DTO as commandValue. Message equality ignores the payload, so two join
 * requests with different DTOs still compare equal.
 */
package biz.cyridor.catalog.server.message;

import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.content.dto.DtoChatRoomFilter;
import biz.cyridor.catalog.content.dto.DtoChatRoomRequest;

import org.springframework.stereotype.Component;

@Component
public class ChatCommandFactoryImpl extends AbstractCommandFactory implements ChatCommandFactory {

  @Override
  public String getObjectName() {
    return ChatCommandFactory.OBJECT_NAME;
  }

  @Override
  public Message createChatPingCommand() {
    Message message = createMessage(CHAT_PING);
    return message;
  }

  @Override
  public Message createFilterChatRoomsCommand(DtoChatRoomFilter dto) {
    Message message = createMessage(FILTER_CHAT_ROOMS);
    // The DTO is stored by reference with no null check, so later changes to it show in the
    // message.
    message.setCommandValue(dto);
    return message;
  }

  @Override
  public Message createJoinChatRoomCommand(DtoChatRoomRequest dto) {
    Message message = createMessage(JOIN_CHAT_ROOM);
    message.setCommandValue(dto);
    return message;
  }

  @Override
  public Message createLeaveChatRoomCommand(DtoChatRoomRequest dto) {
    Message message = createMessage(LEAVE_CHAT_ROOM);
    message.setCommandValue(dto);
    return message;
  }

  @Override
  public Message createUserJoinedChatRoomCommand(DtoChatRoomRequest dto) {
    Message message = createMessage(USER_JOINED_CHAT_ROOM);
    message.setCommandValue(dto);
    return message;
  }

  @Override
  public Message createUserLeftChatRoomCommand(DtoChatRoomRequest dto) {
    Message message = createMessage(USER_LEFT_CHAT_ROOM);
    message.setCommandValue(dto);
    return message;
  }

  @Override
  public Message createSendMessageToChatRoomCommand(DtoChatMessage dto) {
    Message message = createMessage(SEND_MESSAGE_TO_CHAT_ROOM);
    message.setCommandValue(dto);
    return message;
  }

}
