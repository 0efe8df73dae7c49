package biz.cyridor.client.event;

/**
 * Removes a content from the list for writing to disk; a null content id empties the list.
 */
public class DeleteFileFromDisk extends AppEvent {

	private static final long serialVersionUID = 3378019604826117541L;
	private final Long contentId;

	public DeleteFileFromDisk(Object source, Long contentId) {
		super(source);
		this.contentId = contentId;
	}

	public Long getContentId() {
		return contentId;
	}

}
