/*
 * Builds a row of toggle buttons, one per content type, that act as a content-type filter. A click
 * passes the button's type to onContentTypeSelect, and a double click in the centred layout calls
 * onDoubleClick; both are empty hooks for subclasses. init lays the buttons out left to right
 * after an optional hint button with null data. initInCenter centres larger buttons in one grid
 * row. Both order the types by sort id and skip hidden types, and they also skip IPTV unless TV
 * filtering is enabled. The update methods later bring selection, visibility and, in the
 * four-argument form, per-type download counts into line with the caller's state.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.view.MyToggleButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class ContentTypeSelector extends JPanel {

	private static final long serialVersionUID = -9092875468562572501L;

	/**
	 * Holds every button created, in creation order; the update methods walk the panel's children
	 * instead.
	 */
	private List<MyToggleButton> contentTypeButtons = new LinkedList<MyToggleButton>();

	/**
	 * The hint button is added before the loop, so it always comes first.
	 */
	public void init(String hint, boolean tvFilterEnabled, final List<ContentTypeEnum> visibleSet) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 2));
		if (null != hint) {
			createFilterButton(null, hint, visibleSet);
		}

		for (ContentTypeEnum ct : makeSortList()) {
			if (ContentTypeEnum.IPTV == ct && !tvFilterEnabled) {
				continue;
			}
			createFilterButton(ct, null, visibleSet);
		}

	}

	/**
	 * Returns all enum constants in ascending getSortId order. Collections.sort is stable, so
	 * types with equal ids keep their declaration order.
	 */
	private List<ContentTypeEnum> makeSortList() {
		List<ContentTypeEnum> result = new LinkedList<ContentTypeEnum>();
		for (ContentTypeEnum ct : ContentTypeEnum.values()) {
			result.add(ct);
		}
		Collections.sort(result, new Comparator<ContentTypeEnum>() {
			@Override
			public int compare(ContentTypeEnum o1, ContentTypeEnum o2) {
				int i1 = o1.getSortId();
				int i2 = o2.getSortId();
				if (i1 < i2) {
					return -1;
				}
				if (i1 > i2) {
					return 1;
				}
				return 0;
			}
		});

		return result;
	}

	/**
	 * With a null contentType, the button is the hint button labelled contentTypeName. Otherwise
	 * it takes the type's name, and a hidden type gets no button at all.
	 */
	private void createFilterButton(final ContentTypeEnum contentType, String contentTypeName,
			List<ContentTypeEnum> visibilityList) {
		MyToggleButton newContentTypeButton;
		if (contentType == null) {
			newContentTypeButton = new MyToggleButton(contentTypeName);
		} else {
			if (contentType.isHiden()) {
				return;
			}
			newContentTypeButton = new MyToggleButton(contentType.getName());
		}
		final MyToggleButton button = newContentTypeButton;
		button.setName("Button.Down");
		button.setFont(PTSansFont.REGULAR.getFont(13));
		// The update methods use this data to tell the hint button (null) apart from the type
		// buttons.
		button.setData(contentType);
		contentTypeButtons.add(button);
		add(button);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ContentTypeEnum value = (ContentTypeEnum) button.getData();
				button.getModel().setSelected(button.getData() == value);
				onContentTypeSelect(value);
			}
		});

		if (visibilityList != null && contentType == null) {
			if (!visibilityList.contains(contentType)) {
				button.setVisible(false);
			} else {
				button.setVisible(true);
			}
		}
	}

	/**
	 * Обновление состояния фильтра.
	 * 
	 * @param contentType
	 *            - выбранный тип контента
	 * @param openSearchText
	 *            - открыт ли поиск контента по имени
	 * @param visibleSet
	 *            - видимый набор типов контента
	 */
	public void update(ContentTypeEnum contentType, String openSearchText, List<ContentTypeEnum> visibleSet) {
		// Every child is cast to MyToggleButton, which holds as long as only init and initInCenter
		// add children.
		Component[] components = getComponents();
		for (Component component : components) {
			MyToggleButton button = (MyToggleButton) component;
			Object data = button.getData();
			if (data instanceof ContentTypeEnum || null == data) {
				// The hint button has null data, so it is selected exactly when contentType is
				// null.
				button.getModel().setSelected(data == contentType);
				// A null visibleSet leaves visibility unchanged. Otherwise the hint button stays
				// visible, and each type button shows only if the set contains its type.
				if (visibleSet != null) {
					// true, если в списке видимых
					boolean visible = !(data instanceof ContentTypeEnum) || visibleSet.contains(data);
					button.setVisible(visible);
				}
			} else if (data instanceof String) {
				button.getModel().setSelected(openSearchText != null);
			}
		}
	}

	protected void onContentTypeSelect(ContentTypeEnum contentType) {

	}

	protected void onDoubleClick() {

	}

	public void initInCenter(boolean tvFilterEnabled, List<ContentTypeEnum> visibleContentTypes) {
		setLayout(new GridBagLayout());
		for (ContentTypeEnum ct : makeSortList()) {
			if (ContentTypeEnum.IPTV == ct && !tvFilterEnabled) {
				continue;
			}
			createFilterButtonInCenter(ct, visibleContentTypes);
		}

	}

	private void createFilterButtonInCenter(final ContentTypeEnum contentType, List<ContentTypeEnum> visibleContentTypes) {
		MyToggleButton newContentTypeButton;
		if (!contentType.isHiden()) {
			newContentTypeButton = new MyToggleButton(contentType.getName());
		} else {
			return;
		}
		final MyToggleButton button = newContentTypeButton;
		button.setName("Button.ContentSet");
		button.setFont(PTSansFont.BOLD.getFont(14));
		button.setData(contentType);
		contentTypeButtons.add(button);
		// RELATIVE x with y 0 puts every button in one row, and the equal weights spread them
		// evenly across it.
		add(button,
				new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ContentTypeEnum value = (ContentTypeEnum) button.getData();
				button.getModel().setSelected(button.getData() == value);
				onContentTypeSelect(value);
			}
		});

		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click fires onDoubleClick for every type except IPTV; the clicks still
				// reach the action listener as well.
				if (e.getClickCount() == 2 && button.getData() != ContentTypeEnum.IPTV) {
					onDoubleClick();
				}
			}
		});
		// With a null list, every button keeps its default visibility.
		if (visibleContentTypes != null) {
			if (!visibleContentTypes.contains(contentType)) {
				button.setVisible(false);
			} else {
				button.setVisible(true);
			}
		}

	}

	/**
	 * Обновление состояния фильтра.
	 * 
	 * @param contentType
	 *            - выбранный тип контента
	 * @param openSearchText
	 *            - открыт ли поиск контента по имени
	 * @param contentTypeAmountMap
	 *            - информация о количестве закачек разных типов контента
	 * @param visibleContentTypes
	 *            - видимый набор типов контента
	 */
	public void update(ContentTypeEnum contentType, String openSearchText,
			Map<ContentTypeEnum, Integer> contentTypeAmountMap, List<ContentTypeEnum> visibleContentTypes) {
		Component[] components = getComponents();
		for (Component component : components) {
			MyToggleButton button = (MyToggleButton) component;
			Object data = button.getData();
			if (data instanceof ContentTypeEnum || null == data) {
				// обновляем количество закачек
				if (data != null) {
					ContentTypeEnum dataContentType = (ContentTypeEnum) data;
					// contentTypeAmountMap must not be null while any type button exists. A
					// missing or zero count shows the bare name and disables the button; a count
					// of 5 for a type named X gives the label "X(5)".
					Integer amounn = contentTypeAmountMap.get(dataContentType);
					if (amounn == null || amounn == 0) {
						button.setText(dataContentType.getName());
						button.setEnabled(false);
						button.setText(dataContentType.getName());
					} else {
						button.setEnabled(true);
						button.setText(dataContentType.getName() + "(" + amounn + ")");
					}
				}

				// Selection follows contentType and is then cleared for a disabled button, so a
				// type with no downloads never shows as chosen.
				button.getModel().setSelected(button.getData() == contentType);

				// неактивная кнопка не может быть выбрана
				if (!button.isEnabled()) {
					button.getModel().setSelected(false);
				}

				// Unlike the three-argument update, this hides the null-data hint button unless
				// the list contains null.
				if (visibleContentTypes != null) {
					// true, если в списке видимых
					boolean visible = visibleContentTypes.contains(data);
					button.setVisible(visible);
				}

			} else if (data instanceof String) {
				button.getModel().setSelected(openSearchText != null);
			}
		}
	}

}
