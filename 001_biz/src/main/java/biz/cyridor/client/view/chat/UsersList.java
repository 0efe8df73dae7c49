/*
 * Spring-managed list of the chat model's users, shown as one UserElement per user in a single
 * column inside a scroll pane 200 pixels wide. update rebuilds at once on the calling thread, and
 * init must run first because update reads chatModel.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.model.ChatModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JPanel;

import org.springframework.stereotype.Component;

@Component // Компонент менеджера контекста приложения
public class UsersList extends ChatViewScrollPane implements ActionListener {

	public UsersList() {
		super();

		setName("Panel.Users");

		final Dimension dimension = new Dimension(200, 10);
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
		// The old rows are removed first, so a null or empty map leaves the panel blank.
		removeAll();
		Map<Long, DtoUser> usersList = chatModel.getUsersList();
		if (usersList == null) {
			// Пользователей нет, отображать нечего
			return;
		}
		final JPanel boxPanel = new JPanel();
		final GridLayout boxLayout = new GridLayout(usersList.size(), 1);
		boxLayout.setVgap(10);
		boxPanel.setLayout(boxLayout);

		// An empty map returns before the box is added and before super.update() runs.
		if (usersList.isEmpty()) {
			return;
		}

		// Rows follow the map's key iteration order.
		for (Long key : usersList.keySet()) {
			DtoUser user = usersList.get(key);
			final UserElement contentElement = new UserElement(user);
			boxPanel.add(contentElement);
			contentElement.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		}
		// Anchored at the top left and stretched across, with the grid's 10-pixel gap between
		// rows.
		add(boxPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 10, 2), 0, 0));
		super.update();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

}
