/*
 * Answers UPnP ContentDirectory browse requests by turning the requested object id into a query on
 * UpnpContentManager, which fills a DIDL container and builds the result. Three fixed ids select
 * the root, catalog and collection folders. Other ids are routed by length: eight characters give
 * a paged list of one content type, and longer ids give the items of one content. Failures are
 * logged and return a null result, and search is passed to the base class unchanged.
 */
package biz.cyridor.client.upnp;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.util.AplicationContextHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.SortCriterion;

public class ObbevikContentDirectory extends AbstractContentDirectoryService {

    private static final Logger log = LoggerFactory.getLogger(ObbevikContentDirectory.class);

    public static final String ROOT_ID = "0";
    public static final String CATALOG_ID = "101";
    public static final String COLLECTION_ID = "102";
    /**
     * Fetched again from the application context at the start of every browse.
     */
    private UpnpContentManager upnpContentManager;



    @Override
    public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult, long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {
        if (log.isDebugEnabled()) {
            log.debug("BrowseResult:");
            log.debug("objectID {}, browseFlag {}, filter {}, firstResult {}, maxResults {}", objectID, browseFlag, filter, firstResult, maxResults);
            for (SortCriterion sortCriterion : orderby) {
                log.debug("SortCriterion {}", sortCriterion.toString());
            }

        }
        BrowseResult browseResult = null;
        try {
            upnpContentManager = AplicationContextHolder.getBean(UpnpContentManager.class);
            DIDLContent container = new DIDLContent();
            ContentFilter contentFilter = new ContentFilter();
            // Offsets and limits outside the int range are cut short by the cast.
            contentFilter.setOffset((int)firstResult);
            Integer limit = (int)maxResults;
            // A requested maximum of 0 becomes Integer.MAX_VALUE, so firstResult 20 with
            // maxResults 0 asks for everything from offset 20 on.
            if (limit==0) limit=Integer.MAX_VALUE;
            contentFilter.setLimit((limit));

            // compareTo returning 0 here means plain string equality.
            if (objectID.compareTo(ROOT_ID) == 0) {
                browseResult = upnpContentManager.getRootFolder(container, ROOT_ID, CATALOG_ID, COLLECTION_ID);
            } else if (objectID.compareTo(CATALOG_ID) == 0) {
                // the catalog folder yields an empty result
                browseResult = new BrowseResult(new DIDLParser().generate(container), 0, 0);
            } else if (objectID.compareTo(COLLECTION_ID) == 0) {
                browseResult = upnpContentManager.getContentTypeFolders(objectID, container);
            } else if (objectID.length() == 8) {
                // Only this branch uses the paging filter; the others ignore firstResult and
                // maxResults.
                browseResult = upnpContentManager.getItemsByContentType(contentFilter, objectID, container);
            } else if (objectID.length() > 8) {
                browseResult = upnpContentManager.getItemsFromContent(objectID, container);
            }
        } catch (Exception e) {
            // Any exception, including a failed bean lookup, ends in a null result rather than a
            // ContentDirectoryException.
            log.warn("Exception on browse shared content", e);
        }
        if (log.isDebugEnabled() && browseResult!=null) {
            log.debug("BrowseResult: getContainerUpdateIDLong = {}, getCountLong= {}, getResult = {} , getTotalMatchesLong = {}",
                    browseResult.getContainerUpdateIDLong(), browseResult.getCountLong(), browseResult.getResult(), browseResult.getTotalMatchesLong());
        }
        // Null when the id matched no branch or the manager threw.
        return browseResult;
    }

    @Override
    public BrowseResult search(String containerId, String searchCriteria, String filter, long firstResult, long maxResults, SortCriterion[] orderBy) throws ContentDirectoryException {
        return super.search(containerId, searchCriteria, filter, firstResult, maxResults, orderBy);
    }


}
