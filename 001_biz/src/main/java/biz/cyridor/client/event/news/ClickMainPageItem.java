/*
 * Event carrying the NewsButtons value for a clicked main page item, fixed at construction.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.view.newspage.NewsButtons;

public class ClickMainPageItem extends AppEvent {
    
	private NewsButtons button;

	public NewsButtons getButton() {
		return button;
	}

	public ClickMainPageItem(Object source, NewsButtons button) {
		super(source);
		this.button = button;
	}
}
