package biz.cyridor.client.event;

/**
 * Asks for one screenshot image by its id.
 */
public class GetScreenShootEvent extends AppEvent {

	private static final long serialVersionUID = 6097413360270963125L;
	private final Long imageId;

	public GetScreenShootEvent(Object source, Long imageId) {
		super(source);
		this.imageId = imageId;
	}

	public Long getImageId() {
		return imageId;
	}

}
