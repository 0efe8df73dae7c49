/*
 * Event naming which settings button is meant plus a flag for pressing the main button; both are
 * set once in the constructor and have no setters.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.view.settings.SettingsButtons;

public class OpenSettingsDialog extends AppEvent {

	private SettingsButtons button;
	private boolean pressMainButton;

	public OpenSettingsDialog(Object source, SettingsButtons button, boolean pressMainButton) {
		super(source);
		this.button = button;
		this.pressMainButton = pressMainButton;
	}

	public SettingsButtons getButton() {
		return button;
	}

	public boolean isPressMainButton() {
		return pressMainButton;
	}

}
