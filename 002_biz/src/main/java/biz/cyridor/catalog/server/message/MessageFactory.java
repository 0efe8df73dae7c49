/*
 * Spring component that makes blank Messages marked ok, with no names set. It hands out a single
 * SystemCommandFactoryImpl created together with the factory.
 */
package biz.cyridor.catalog.server.message;

import org.springframework.stereotype.Component;

@Component
public class MessageFactory {

  private SystemCommandFactory systemCommandFactory = new SystemCommandFactoryImpl();

  public Message createMessage() {
    Message message = new Message();
    message.markAsAllowed();
    return message;
  }

  public SystemCommandFactory getSystemCommandFactory() {
    return systemCommandFactory;
  }

}
