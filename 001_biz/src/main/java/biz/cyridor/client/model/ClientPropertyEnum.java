/*
 * Names the client's property keys. getName returns the constant's own name, so CLIENT_ID gives
 * "CLIENT_ID", and renaming a constant changes the name it reports.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.persistance.properties.AbstractPropertyEnum;

public enum ClientPropertyEnum implements AbstractPropertyEnum {

	CLIENT_ID,
	DOWNLOADS_FOLDER,
	CLIENT_VERSION,
	DB_VERSION,
	USER_NAME,
	USER_PWD,
	CLOSE_TO_TRAY,
	INSTALL_TYPE,
	UPNP_SERVICE,
	IS_SIMULTANEOUS_DOWNLOADS,
	MAX_SIMULTANEOUS_DOWNLOADS,
	MIN_SPEED_FOR_END_QUEUE,
	QUALITY_FILTER,
	QUALITY_FILTER_MOVIES,
	QUALITY_FILTER_SERIALS,
	QUALITY_FILTER_MULTS,
	QUALITY_FILTER_MUSIC,
	QUALITY_FILTER_GAMES,
	QUALITY_FILTER_SOFT,
	QUALITY_FILTER_BOOKS,
	QUALITY_FILTER_OTHER,
	QUALITY_FILTER_IPTV,
	QUALITY_FILTER_ANIME,
	QUALITY_FILTER_TV_SHOWS,
	QUALITY_FILTER_AUDIOBOOKS,
	QUALITY_FILTER_MAGAZINES
	;
	
	@Override
	public String getName() {
		return this.name().toString();
	}
}
