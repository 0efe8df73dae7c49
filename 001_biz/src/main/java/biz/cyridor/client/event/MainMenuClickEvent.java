/*
 * Event naming one main-menu item, fixed at construction; it has the same shape as
 * MainMenuSelectedEvent but is a separate type.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.view.MainMenuItem;

public class MainMenuClickEvent extends AppEvent{
	private static final long serialVersionUID = 1674340411143118894L;
	private final MainMenuItem mainMenuItem;

	public MainMenuClickEvent(Object source, MainMenuItem mainMenuItem) {
		super(source);
		this.mainMenuItem = mainMenuItem;
	}

	public MainMenuItem getMainMenuItem() {
		return mainMenuItem;
	}

}
