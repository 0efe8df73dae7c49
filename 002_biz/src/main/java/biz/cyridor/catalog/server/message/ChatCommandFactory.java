/*
 * Defines the chat command set under the object name chat. The string constants are the command
 * names carried in Message.commandName, and each builder returns a Message for one of them. Every
 * builder except the ping carries a payload DTO.
 */
package biz.cyridor.catalog.server.message;

import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.content.dto.DtoChatRoomFilter;
import biz.cyridor.catalog.content.dto.DtoChatRoomRequest;

public interface ChatCommandFactory extends IAbstractCommandFactory {
  public static final String OBJECT_NAME = "chat";
  public final static String CHAT_PING = "ChatPing";
  /**
   * The command text avialableChatRooms differs from the constant name and starts in lower case;
   * command names are compared case-sensitively, so the exact text matters.
   */
  public final static String FILTER_CHAT_ROOMS = "avialableChatRooms";
  public final static String JOIN_CHAT_ROOM = "JoinChatRoom";
  public final static String LEAVE_CHAT_ROOM = "LeaveChatRoom";

  public final static String USER_JOINED_CHAT_ROOM = "UserJoinChatRoom";
  public final static String USER_LEFT_CHAT_ROOM = "UserLeftChatRoom";
  public final static String SEND_MESSAGE_TO_CHAT_ROOM = "SendMessageToChatRoom";

  public Message createChatPingCommand();

  public Message createFilterChatRoomsCommand(DtoChatRoomFilter dto);

  public Message createJoinChatRoomCommand(DtoChatRoomRequest dto);

  public Message createLeaveChatRoomCommand(DtoChatRoomRequest dto);

  public Message createUserJoinedChatRoomCommand(DtoChatRoomRequest dto);

  public Message createUserLeftChatRoomCommand(DtoChatRoomRequest dto);

  public Message createSendMessageToChatRoomCommand(DtoChatMessage dto);


}
