/*
 * Builds a dialog that puts a content-type selector above a ContentSubscriptionList. It forwards
 * the dialog's buttons to a DialogListener. Choosing a type updates the selector and fires
 * SubscriptionChooseContentType, and the list reacts to that event. The dialog hides itself when
 * content is opened. When the subscription contents change, it counts the items per content type:
 * it keeps the current type, switches to the first non-empty type, or hides if every type is
 * empty.
 */
package biz.cyridor.client.view.subscription;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.catalog.CatalogOpenContent;
import biz.cyridor.client.event.subscription.SubscrioptionContentsChanged;
import biz.cyridor.client.event.subscription.SubscriptionChooseContentType;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.view.AbstractDialog;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.filter.ContentTypeSelector;
import biz.cyridor.client.view.newspage.ContentListListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class SubscriptionBrowser	extends AbstractDialog {
	private ContentSubscriptionList contentViewList;
	private ContentTypeSelector contentTypeSelector;
	private DialogListener listener;
	private EventDispatcher eventDispatcher;
	private SubscriptionsModel subscriptionModel;
	private Model model;

	/**
	 * The fields must be assigned before the layout is built, because the selector setup and the
	 * final selectContentType call read model and eventDispatcher.
	 */
	public SubscriptionBrowser(ContentSubscriptionList contentList,
			SubscriptionsModel subModel, Model pModel, EventDispatcher eventDispatcher, 
			DialogListener pListener) {
		super("Подписки", 910, 430, true, PlatformProvider.getCurrentPlatform());
		this.contentViewList = contentList;
		this.subscriptionModel = subModel;
		this.model = pModel;
		this.listener = pListener;
		this.eventDispatcher = eventDispatcher;
		setLocationRelativeTo(null);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
	
		JPanel showcasePanel = new JPanel();
		showcasePanel.setPreferredSize(new Dimension(888, 312));
		showcasePanel.setName("Panel.Grey");		
		showcasePanel.setLayout(new GridBagLayout());
		
		// Selections made in the selector go through selectContentType, so a user choice and a
		// programmatic choice behave the same way.
		contentTypeSelector = new ContentTypeSelector() {
			@Override
			protected void onContentTypeSelect(ContentTypeEnum contentTypeEnum) {
				selectContentType(contentTypeEnum);
			}
		};
		contentTypeSelector.initInCenter(false, model.getVisibilityContentTypeList(false));	
		
		JPanel panelMenu = new JPanel();
		Dimension dimensionMenu = new Dimension(getWidth(), 48);
		panelMenu.setPreferredSize(dimensionMenu);
		panelMenu.setMinimumSize(dimensionMenu);
		panelMenu.setSize(dimensionMenu);
		panelMenu.setLayout(new GridBagLayout());
		
		panelMenu.add(contentTypeSelector, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 25, 0, 25), 0, 0));
		
		showcasePanel.add(panelMenu,	new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 5), 0, 0));		
		showcasePanel.add(contentViewList,	new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.LAST_LINE_START, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 5), 0, 0));
				
		panel.add(showcasePanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
						new Insets(0, 1, 0, 1), 0, 0));

		// Both the title-bar close button and the "close" button only hide the dialog; its
		// listeners stay registered.
		getCloseButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		Dimension dimensionButton = new Dimension(105, 24);
		Font textFont = PTSansFont.REGULAR.getFont(14);
		MyButton close = new MyButton("Закрыть");
		close.setPreferredSize(dimensionButton);
		close.setName("Button.Black");
		close.setFont(textFont);
		close.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				setVisible(false);
			}
		});

		// The page-clear button, the list's right button and the list's left button map to
		// clickButton1, clickButton2 and clickButton3 of the same DialogListener.
		MyButton delete = new MyButton("Очистить страницу");
		delete.setPreferredSize(new Dimension(160, 24));
		delete.setName("Button.Green");
		delete.setFont(textFont);
		delete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				listener.clickButton1();
			}
		});

		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		buttons.add(delete);
		buttons.add(close);

		//выключаем показ системных кнопок в нижнем меню
		contentViewList.removeContentListListener();
		contentViewList.setContentListListener(new ContentListListener() {
			
			@Override
			public void clickRightButton() {
				listener.clickButton2();
			}
			
			@Override
			public void clickLeftButton() {
				listener.clickButton3();
			}
		});
		
		panel.add(buttons, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.LAST_LINE_END, GridBagConstraints.HORIZONTAL, new Insets(
						10, 10, 15, 20), 0, 0));
		// This runs after the selector and the list are laid out. It fires the first
		// SubscriptionChooseContentType with MOVIES while the dialog is being built.
		selectContentType(ContentTypeEnum.MOVIES);
		
		setRestPanel(panel);
		
		// Opening any content hides the dialog, but only if it is currently visible.
		eventDispatcher.addListener(CatalogOpenContent.class, 
				new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				if (isVisible()) {
					//Если по клику на подписке происходит открытие контента					
					setVisible(false);
				}
			}
		});		
		
		// Example: with counts A=0, B=3 and C=2 in enum order and current type A, the first
		// non-empty type is B and A is empty, so B gets selected. With current type C, the
		// selector is only updated with the counts and C stays selected. If all counts are 0, the
		// dialog hides.
		eventDispatcher.addListener(SubscrioptionContentsChanged.class, 
				new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ContentTypeEnum contentType = subscriptionModel.getContentFilter().getContentType();
				ContentTypeEnum newContentType = null;
				//подсчитаем количество контента в подписке по всем типам контента
				Map<ContentTypeEnum, Integer> map = new HashMap<>();
				// The types are visited in enum order. The first one with a positive count becomes
				// the fallback choice, and the map gets an entry for every type.
				for (ContentTypeEnum type : ContentTypeEnum.values()) {
					int countContents = subscriptionModel.countContents(type);
					map.put(type, countContents);
					if (newContentType == null) {
						if (countContents > 0) {
							newContentType = type;
						}
					}
				}

				// Hiding ends the handling here.
				if (newContentType == null) {
					//все подписки пустые, закрываем окно
					setVisible(false);
					return;
				}

				//если тип контента с которым работаем еще не пустой, то показываем его
				if (map.get(contentType) > 0) {
					contentTypeSelector.update(contentType, null, map, 
							model.getVisibilityContentTypeList(true));
				} else {
					selectContentType(newContentType);
				}
			}
		});
	}

	/**
	 * This updates the selector's highlight without counts, then fires the event that makes the
	 * list reload for this type.
	 */
	protected void selectContentType(ContentTypeEnum contentTypeEnum) {
		// Вызов события от пользователя
		contentTypeSelector.update(contentTypeEnum, null,
				model.getVisibilityContentTypeList(true));
		eventDispatcher.fireEvent(new SubscriptionChooseContentType(this, contentTypeEnum));
	}
}
