/*
 * Spring-managed list of chat themes with one button per room, in a scroll pane 250 pixels wide.
 * init stores the model and calls update, which rebuilds all buttons on the event thread from a
 * sorted copy of the themes and marks the current one pressed. A click fires ThemeSelectEvent with
 * the room id held in the button's data.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.client.event.ThemeSelectEvent;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.model.ChatRoomModel;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.springframework.stereotype.Component;

@Component // Компонент менеджера контекста приложения
public class ThemesList extends ChatViewScrollPane implements ActionListener {

	List<MyButton> list;

	public ThemesList() {
		super();

		final Dimension dimension = new Dimension(250, 10);
		scrollPane.setPreferredSize(dimension);
		scrollPane.setMinimumSize(dimension);

		setLayout(new GridBagLayout());
	}

	public void init(ChatModel chatModel) {
		super.init(chatModel);
		update();
	}

	@Override
	public void update() {
		// The rebuild is queued on the event thread, so update returns before the buttons exist.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeAll();
				list = new LinkedList<MyButton>();
				if (chatModel != null) {
					final List<ChatRoomModel> themes = new ArrayList<ChatRoomModel>(chatModel.getThemes());
					Collections.sort(themes);// сортировка тем
					if (!themes.isEmpty()) {
						for (int i = 0; i < themes.size(); i++) {
							ChatRoomModel value = themes.get(i);
							String chatRoomNameFull = value.getChatRoomName();
							String chatRoomName = chatRoomNameFull;
							// Example: a 30-character name becomes its first 23 characters plus
							// "...", then " (4)" for four users. A 25-character name is kept
							// whole.
							if (chatRoomName.length() > 25) {
								chatRoomName = chatRoomName.substring(0, 23) + "...";// обрезаем длину темы
							}
							chatRoomName += " (" + value.getUserCount() + ")";// добавляем количество участников в теме
							MyButton myButton = new MyButton(ButtonType.THEME_BUTTON, null, null, null, chatRoomName);
							myButton.setFont(PTSansFont.REGULAR.getFont(14));
							// The room id read back by actionPerformed and by the pressed-state
							// check.
							myButton.setData(value.getChatRoomId());
							myButton.setToolTipText(chatRoomNameFull);
							addCategoryButton(myButton);
						}
					}
				}
				final int size = list.size();
				final JPanel boxPanel = new JPanel();
				// One column with one row per button, 6 pixels apart. With no themes the row count
				// is 0, which GridLayout accepts because there is one column.
				final GridLayout gridLayout = new GridLayout(size, 1 , 0, 6);
				boxPanel.setLayout(gridLayout);
				for (java.awt.Component component : list) {
					if (component instanceof MyButton) {
						MyButton myButton = (MyButton) component;
						// Reached only when buttons were added, which needs a model, so chatModel
						// is not null here.
						if(chatModel.getCurrentTheme()==null) {
							myButton.getModel().setPressed(false);
						} else {
							myButton.getModel().setPressed(chatModel.getCurrentThemeId().equals(myButton.getData()));
						}
					}
				}
				for (int i = 0; i < size; i++) {
					list.get(i).setHorizontalAlignment(SwingConstants.LEFT);
					list.get(i).setHorizontalTextPosition(SwingConstants.RIGHT);
					list.get(i).setVerticalAlignment(SwingConstants.CENTER);
					boxPanel.add(list.get(i));
				}
				// The NORTH anchor keeps the buttons at the top, and extra height stays empty
				// below them.
				ThemesList.this.add(boxPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
				ThemesList.this.validate();
				ThemesList.this.repaint();
			}
		});
	}

	private void addCategoryButton(MyButton myButton) {
		myButton.addActionListener(this);
		Dimension dimension = new Dimension(188, 30);
		myButton.setMinimumSize(dimension);
		myButton.setPreferredSize(dimension);
		myButton.setSize(dimension);
		list.add(myButton);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MyButton myButton = (MyButton) e.getSource();
		Object data = myButton.getData();
		// Buttons whose data is not a Long are ignored.
		if (data instanceof Long) {
			eventDispatcher.fireEvent(new ThemeSelectEvent(this, data));
		}

	}

}
