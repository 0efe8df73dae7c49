/*
 * Event carrying the content id behind a download button and whether save-as was chosen; both
 * fields are final.
 */
package biz.cyridor.client.event;

public class ClickedDownloadButtonEvent extends AppEvent {

	private static final long serialVersionUID = 7312853557372738304L;

	private final Long contentId;
	private final boolean saveAs;

	public ClickedDownloadButtonEvent(Object source, Long contentId, boolean saveAs) {
		super(source);
		this.contentId = contentId;
		this.saveAs = saveAs;
	}


	public Long getContentId() {
		return contentId;
	}


	public boolean isSaveAs() {
		return saveAs;
	}

}
