/*
 * Handles link clicks in a news body pane, using the News, pane and collaborators given at
 * construction. The hrefs "continue" and "short" rewrite that pane between the teaser plus the
 * rest of the text and the teaser alone, then call the DialogListener's clickButton1. Hrefs
 * starting with "client:" open help dialogs directly, or fire events through the EventDispatcher
 * for settings, a subscription or the recommendations showcase. Any other href is opened in the
 * system browser.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.News;
import biz.cyridor.client.MainView;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.OpenSettingsDialog;
import biz.cyridor.client.event.subscription.OpenSubscriptionEditDialog;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.HelpButtons;
import biz.cyridor.client.view.HelpDialog;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.settings.SettingsButtons;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URI;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsHyperlinkListener implements HyperlinkListener {

	private static final Logger log = LoggerFactory.getLogger(NewsHyperlinkListener.class);

	private News news;
	private JEditorPane text;
	private DialogListener listener;
	private HelpDialog helpdialog;
	private MainView mainView;
	private EventDispatcher eventDispatcher;

	public NewsHyperlinkListener(News news, JEditorPane text, MainView view, EventDispatcher eventDispatcher, DialogListener listener) {
		this.news = news;
		this.text = text;
		this.mainView = view;
		this.eventDispatcher = eventDispatcher;
		this.listener = listener;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
		HyperlinkEvent.EventType type = hyperlinkEvent.getEventType();

		// Only ACTIVATED, that is a click, is acted on; hover events are ignored.
		if (HyperlinkEvent.EventType.ACTIVATED == type) {
			// getDescription gives the href as written, which works for values such as "continue"
			// that are not valid URLs.
			String ref = hyperlinkEvent.getDescription();

			if ("continue".equals(ref)) {
				// The expanded text is the teaser, a space, the rest of the description, and then
				// a collapse link with href "short".
				StringBuilder teaser = new StringBuilder(news.getTeaser());
				teaser.append(" ").append(news.getRestDescription());

				teaser.append(" <a href=\"short\">свернуть.</a>");

				text.setText(teaser.toString());
				listener.clickButton1();
			} else if ("short".equals(ref)) {
				// Collapsing rebuilds the teaser with the same expand link that NewsElement adds,
				// so the two states alternate.
				StringBuilder teaser = new StringBuilder(news.getTeaser());

				teaser.append(" <a href=\"continue\">развернуть...</a>");

				text.setText(teaser.toString());
				listener.clickButton1();
			} else if ("client:help:agreement".equals(ref)) {
				createHelpDialog(HelpButtons.AGREEMENT);
			} else if ("client:help:rules".equals(ref)) {
				createHelpDialog(HelpButtons.RULES);
			} else if ("client:help:support".equals(ref)) {
				createHelpDialog(HelpButtons.SUPPORT);
			} else if ("client:settings:subscriptions".equals(ref)) {
				createSettingsDialog(SettingsButtons.SUBSCRIPTIONS);
			} else if ("client:settings:profile".equals(ref)) {
				createSettingsDialog(SettingsButtons.PROFILE);
			} else if ("client:settings:collection".equals(ref)) {
				createSettingsDialog(SettingsButtons.COLLECTION);
			} else if ("client:settings:password".equals(ref)) {
				createSettingsDialog(SettingsButtons.CHANGE_PASSWORD);
			} else if ("client:settings:parentalcontrol".equals(ref)) {
				createSettingsDialog(SettingsButtons.PARENTAL_CONTROL);
			} else if ("client:showcase:recommendations".equals(ref)) {
				openShowcase(NewsButtons.RECOMENDED);
			} else if ("client::addsubscription".equals(ref)) {
				createSubsriptionDialog();
			} else if ("client:settings:upnpserver".equals(ref)) {
				createSettingsDialog(SettingsButtons.UPNP_SERVER);
			} else {
				// Any href not matched above is treated as an external URI.
				opekLink(ref);
			}
		}
	}

	/**
	 * Switches the main menu to the main page first. It then defers showing the tab with
	 * invokeLater, so that step runs after the current event handling finishes.
	 */
	private void openShowcase(final NewsButtons recomended) {
		eventDispatcher.fireEvent(new MainMenuClickEvent(this, MainMenuItem.MAIN_PAGE));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mainView.getMainInfoPanel().showPanel(recomended, true);
			}
		});
	}

	private void createSubsriptionDialog() {
		// Opens the subscription editor with MOVIES as its content type.
		eventDispatcher.fireEvent(new OpenSubscriptionEditDialog(this, ContentTypeEnum.MOVIES,
				null));
	}

	private void createSettingsDialog(SettingsButtons type) {
		eventDispatcher.fireEvent(new OpenSettingsDialog(this, type, false));
	}

	/**
	 * Opens the href in the default browser when java.awt.Desktop is supported. A malformed URI or
	 * a failed browse is only logged.
	 */
	private void opekLink(String ref) {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI(ref));
			} catch (Exception e) {
				log.info("Exception on open news link", e);
			}
		} else {
			log.warn("Desktop not supported");
		}
	}

	/**
	 * Same centered 640x690 help dialog as the filter panel's, but preset only to the given topic.
	 */
	protected void createHelpDialog(HelpButtons type) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();

		int widthHelp = 640;
		int heightHelp = 690;

		helpdialog = new HelpDialog(mainView,
				widthHelp,
				heightHelp,
				mainView.getEventDispatcher(),
				PlatformProvider.getCurrentPlatform(),
				new DialogListener() {

					@Override
					public void clickButton3() {
					}

					@Override
					public void clickButton2() {
					}

					@Override
					public void clickButton1() {
						helpdialog.setVisible(false);
						helpdialog = null;
					}
				}
				);

		helpdialog.setBounds((screenSize.width - widthHelp) / 2,
				(screenSize.height - heightHelp) / 2, widthHelp, heightHelp);
		helpdialog.selectType(type); //На какой объект спроектировано

		helpdialog.setVisible(true);
	}

}
