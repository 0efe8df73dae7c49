/*
 * Groups four separate collections of server info entries into one serializable object, named for
 * catalog, tracker, cache seed and cache leech servers. Each getter returns the very collection
 * passed to its setter, not a copy, and each stays null until set, so callers that iterate need a
 * null check.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.Collection;

public class DtoServersInfo implements Serializable {
    private static final long serialVersionUID = -4385644978703711564L;

    /**
     * The four collections are independent; nothing in this class keeps the same server entry from
     * appearing in more than one of them.
     */
    private Collection<DtoServerInfo> catalogServerList;
    private Collection<DtoServerInfo> trackerServerList;
    private Collection<DtoServerInfo> cacheSeedServerList;
    private Collection<DtoServerInfo> cacheLeechServerList;

    public Collection<DtoServerInfo> getCatalogServerList() {
        return catalogServerList;
    }
    public void setCatalogServerList(Collection<DtoServerInfo> catalogServerList) {
        this.catalogServerList = catalogServerList;
    }
    public Collection<DtoServerInfo> getTrackerServerList() {
        return trackerServerList;
    }
    public void setTrackerServerList(Collection<DtoServerInfo> trackerServerList) {
        this.trackerServerList = trackerServerList;
    }
    public Collection<DtoServerInfo> getCacheSeedServerList() {
        return cacheSeedServerList;
    }
    public void setCacheSeedServerList(Collection<DtoServerInfo> cacheSeedServerList) {
        this.cacheSeedServerList = cacheSeedServerList;
    }
    public Collection<DtoServerInfo> getCacheLeechServerList() {
        return cacheLeechServerList;
    }
    public void setCacheLeechServerList(Collection<DtoServerInfo> cacheLeechServerList) {
        this.cacheLeechServerList = cacheLeechServerList;
    }

}
