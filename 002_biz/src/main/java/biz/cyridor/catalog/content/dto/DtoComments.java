package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Dto object, which carries information about comments
 */
public class DtoComments implements Serializable {

	private static final long serialVersionUID = -8950545628362984839L;

	private long contentId;

	private List<DtoComment> commentList;

	/**
	 * @return the contentId
	 */
	public long getContentId() {
		return this.contentId;
	}

	/**
	 * @param contentId
	 *            the contentId to set
	 */
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	/**
	 * @return the commentList
	 */
	public List<DtoComment> getCommentList() {
		return this.commentList;
	}

	/**
	 * @param commetList
	 *            the commentList to set
	 */
	public void setCommentList(List<DtoComment> commetList) {
		this.commentList = commetList;
	}

}
