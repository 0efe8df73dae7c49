/*
 * Base class for command factories: createMessage fills in the subclass's object name, the given
 * command name and status ok.
 */
package biz.cyridor.catalog.server.message;

public abstract class AbstractCommandFactory implements IAbstractCommandFactory {

  protected Message createMessage(String command) {
    Message message = new Message();
    message.setObjectName(getObjectName());
    message.setCommandName(command);
    message.markAsAllowed();
    return message;
  }
}
