/*
 * Event carrying the client session of a connection that has ended.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.client.ClientSession;

public class DisconnectedEvent extends AppEvent{

    private static final long serialVersionUID = -4594548728194463960L;
    private ClientSession clientSession;

    public ClientSession getClientSession() {
        return clientSession;
    }

    /**
     * This setter and setIoSession do the same thing; both overwrite the one session field.
     */
    public void setClientSession(ClientSession ioSession) {
        this.clientSession = ioSession;
    }

    public void setIoSession(ClientSession ioSession){
        clientSession = ioSession;
    }

    public DisconnectedEvent(Object source, ClientSession clientSession) {
        super(source);
        this.clientSession = clientSession;
    }

    /**
     * Leaves the session null until one of the setters is called.
     */
    public DisconnectedEvent(Object source) {
        super(source);
    }
}
