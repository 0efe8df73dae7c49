package biz.cyridor.catalog.statistics;

/**
 * Parameters of the periodic client statistics. StatClientPeriodicEntity stores the ordinal, and
 * StatClientPeriodicDaoImpl.findByDate reads ordinal 3 (RPM), so new constants go at the end.
 */
public enum StatParam {
	STARTUP_TIME,
	DOWNLOADED,
	UPLOADED,
	RPM,
	DOWNLOAD_SPEED,
	UPLOAD_SPEED,
	CONNECTED,
	SEED_NUMBER,
	LEECH_NUMBER,
	START_DONWLOAD;
}
