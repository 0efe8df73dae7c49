/*
 * Receives a DownloadElement's button actions, one method per button.
 */
package biz.cyridor.client.view.downloads;

public interface DownloadElementListener {
	void onPauseResume();
	void onRemoveDownload();
	void onFindInCatalog();
	void onFindInCollection();
	void onFindFolder();
	void onWatch();
}
