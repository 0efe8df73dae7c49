/*
 * Lists the settings sections as constants, each holding the display caption that getName returns.
 */
package biz.cyridor.client.view.settings;

public enum SettingsButtons {
	PROFILE("Профиль пользователя"), SUBSCRIPTIONS("Подписки"), COLLECTION("Настройки коллекции"),
	PARENTAL_CONTROL("Родительский контроль"), CHANGE_PASSWORD("Смена пароля"),
	UPNP_SERVER("UPnP"), WRITE_TO_DISK("Запись на диск");
	
	private String name;

	public String getName() {
		return name;
	}

	private SettingsButtons(String name) {
		this.name = name;
	}
}
