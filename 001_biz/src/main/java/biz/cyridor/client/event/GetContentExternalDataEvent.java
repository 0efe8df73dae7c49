package biz.cyridor.client.event;

/**
 * Asks for the external data (ratings and the like) of a content, by its catalog id.
 */
public class GetContentExternalDataEvent extends AppEvent {

	private static final long serialVersionUID = -1936660419216127093L;
	private final Long contentId;

	public GetContentExternalDataEvent(Object source, Long contentId) {
		super(source);
		this.contentId = contentId;
	}

	public Long getContentId() {
		return contentId;
	}

}
