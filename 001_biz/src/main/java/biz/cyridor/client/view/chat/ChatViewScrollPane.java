/*
 * Base for the chat lists: the panel sits inside its own vertically scrolling pane and rebuilds
 * itself when the chat model changes. Subclasses draw into the panel, and getView hands out the
 * wrapping pane for layout. One shared listener uses the runtime subclass and the event kind to
 * decide whether doUpdate runs.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.chat.ChatModelChangedEvent;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.view.AbstractViewPanel;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ChatViewScrollPane extends AbstractViewPanel {

	private static final long serialVersionUID = 4522423616223482681L;

	/**
	 * This panel is the pane's view, and with horizontal scrolling off, its content must fit the
	 * pane's width.
	 */
	protected JScrollPane scrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	protected ChatModel chatModel;

	public ChatViewScrollPane() {
		super();
		// По умолчанию, рамка-скролл - белая
		scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
		// Задаём шаг прокрутки
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
	}

	@Override
	protected void registerListeners() {
		super.registerListeners();

		// При изменении модели чата вызовем обновление
		eventDispatcher.addListener(ChatModelChangedEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ChatModelChangedEvent event = (ChatModelChangedEvent) appEvent;
				Long roomId = event.getRoomId();
				// Themes refresh on every room event, whatever room id it carries or none.
				if( (ChatViewScrollPane.this instanceof ThemesList) && event.isRoom() ) {
					doUpdate();
				} else if( (roomId==null) || ChatViewScrollPane.this.chatModel.isCurrentRoom(roomId) ) {
					// Reached only for events with no room or for the current room, so chatModel
					// must already be set by init when roomId is not null.
					if( (ChatViewScrollPane.this instanceof UsersList) && event.isUser() ) {
						doUpdate();
					} else {
						// Answers also refresh on a room event that carries no room id.
						if( (ChatViewScrollPane.this instanceof AnswersList) && (event.isAnswer() || (event.isRoom() && (roomId==null)) ) ) {
							doUpdate();
						}
					}
				}
			}
		});
	}

	@Override
	public Component getView() {
		return scrollPane;
	}

	public void init(ChatModel chatModel) {
		super.init();
		this.chatModel = chatModel;
	}

}
