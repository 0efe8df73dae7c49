/*
 * Client-side session identified by an id, adding nothing to ClientSession.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientSession;

public class CatalogSession extends ClientSession {

    public CatalogSession(String sessionId) {
        super(sessionId);
    }
}
