/*
 * Contract for turning an incoming message and its TCP user session into a response message.
 */
package biz.cyridor.catalog.server.message.controller;

import biz.cyridor.catalog.server.TcpUserSession;
import biz.cyridor.catalog.server.message.Message;

public interface MessageProcessor {
    Message processMessage(Message message, TcpUserSession userSession);
}
