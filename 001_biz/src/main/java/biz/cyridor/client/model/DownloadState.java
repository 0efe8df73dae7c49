/*
 * Lists the three states a download can be in.
 */
package biz.cyridor.client.model;

public enum DownloadState {
	RUNNING,
	STOPPED,
	REMOVED
}
