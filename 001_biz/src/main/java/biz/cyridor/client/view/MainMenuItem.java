package biz.cyridor.client.view;

/**
 * Items of the main menu. Controller.run selects values()[0] first, so MAIN_PAGE stays first.
 */
public enum MainMenuItem {
	MAIN_PAGE, ONLINE_CATALOG, OFFLINE_CATALOG, DOWNLOADS, IPTV, LETTERS, CHAT, SETTINGS, HELP
}
