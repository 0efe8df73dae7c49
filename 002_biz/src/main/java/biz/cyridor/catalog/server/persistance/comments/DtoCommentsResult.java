/*
 * A serializable holder that pairs a list of comment DTOs with a DtoCommentsFilter. It is created
 * with the no-argument constructor and filled through its setters.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.content.dto.DtoComment;

import java.io.Serializable;
import java.util.List;

public class DtoCommentsResult implements Serializable {

    /**
     * A fixed serial version lets serialized instances be read back across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 2112969338177250367L;

    private List<DtoComment> res;
    private DtoCommentsFilter filter;

    public DtoCommentsResult() {

    }
    public List<DtoComment> getRes() {
        return res;
    }

    public DtoCommentsFilter getFilter() {
        return filter;
    }

    public void setRes(List<DtoComment> res) {
        this.res = res;
    }

    public void setFilter(DtoCommentsFilter filter) {
        this.filter = filter;
    }


}
