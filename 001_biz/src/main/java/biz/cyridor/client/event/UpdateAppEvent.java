/*
 * Application event that reports the result of an update check. It carries a flag saying whether
 * an update is needed and the URL to download it from, both fixed at construction.
 */
package biz.cyridor.client.event;

public class UpdateAppEvent extends AppEvent {
	private static final long serialVersionUID = 4934067960112424212L;
	final boolean needToUpdate;
	final String downloadUrl;

	public UpdateAppEvent(Object source, boolean needToUpdate, String downloadUrl) {
		super(source);
		this.needToUpdate = needToUpdate;
		this.downloadUrl = downloadUrl;
	}

	public boolean isNeedToUpdate() {
		return needToUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

}
