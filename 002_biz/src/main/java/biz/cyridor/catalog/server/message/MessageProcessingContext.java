/*
 * Bundles what a handler works on for one command: the received Message, the reply Message being
 * built and the TcpUserSession it arrived through. Each field can be replaced later through its
 * setter, and none is checked for null.
 */
package biz.cyridor.catalog.server.message;

import biz.cyridor.catalog.server.TcpUserSession;

public class MessageProcessingContext {

  private Message incomingMessage;
  private Message outcomingMessage;
  private TcpUserSession tcpUserSession;

  /**
   * The arguments are the session, the incoming message and the outgoing message; both Message
   * parameters share a type, so swapping them still compiles.
   */
  public MessageProcessingContext(TcpUserSession userSession, Message incomingMessage, Message outcomingMessage) {
    this.tcpUserSession = userSession;
    this.incomingMessage = incomingMessage;
    this.outcomingMessage = outcomingMessage;
  }

  public Message getIncomingMessage() {
    return incomingMessage;
  }

  public void setIncomingMessage(Message incomingMessage) {
    this.incomingMessage = incomingMessage;
  }

  public Message getOutcomingMessage() {
    return outcomingMessage;
  }

  public void setOutcomingMessage(Message outcomingMessage) {
    this.outcomingMessage = outcomingMessage;
  }

  public TcpUserSession getTcpUserSession() {
    return tcpUserSession;
  }

  public void setTcpUserSession(TcpUserSession tcpUserSession) {
    this.tcpUserSession = tcpUserSession;
  }

}
