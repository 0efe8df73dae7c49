/*
 * Stacks the message list above an input element for new messages, sharing the ChatModel received
 * in init. The input stays in the layout only while a user is logged in: init and the login and
 * logout listeners add or remove it. When a room or message change concerns the current room, the
 * input is shown, enabled and focused if a theme is selected, and otherwise hidden. The input is
 * created in init, so init must run before any of these events arrive.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.UserEnteredEvent;
import biz.cyridor.client.event.chat.ChatModelChangedEvent;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.AbstractViewPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnswersPanel extends AbstractViewPanel {

    @Autowired
    private AnswersList answersList;

    @Autowired
    private Model model;

    /**
     * Set in init and read by the model-change listener to test the current room and theme.
     */
    private ChatModel chatModel;

    private NewAnswerElement newAnswer;

    public AnswersPanel() {
        this.setName("Panel.White");
        this.setLayout(new GridBagLayout());
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        eventDispatcher.addListener(UserEnteredEvent.class,
                new AppEventViewListener() {

                    @Override
                    public void handleAppEvent(AppEvent appEvent) {
                        // The check makes the argument below always true.
                        if (model.getLogin() != null) {
                            createNewAnswerPanel(model.getLogin() != null);
                            doUpdate();
                        }
                    }
                });

        eventDispatcher.addListener(LogoutEvent.class,
                new AppEventViewListener() {

                    @Override
                    public void handleAppEvent(AppEvent appEvent) {
                        createNewAnswerPanel(false);
                        doUpdate();
                    }
                });

        eventDispatcher.addListener(ChatModelChangedEvent.class,
                new AppEventViewListener() {

                    @Override
                    public void handleAppEvent(AppEvent appEvent) {
                        ChatModelChangedEvent event = (ChatModelChangedEvent) appEvent;
                        if ((event.isRoom()) || (event.isAnswer())) {
                            Long roomId = event.getRoomId();
                            // A change with no room id is treated as concerning the current room.
                            if (roomId == null || chatModel.isCurrentRoom(roomId)) {

                                if (chatModel.getCurrentThemeId() != null) {
                                    newAnswer.setVisible(true);
                                    newAnswer.setEnabled(true);
                                    newAnswer.setFocus();
                                } else {
                                    newAnswer.setEnabled(false);
                                    newAnswer.setVisible(false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The list must be initialised before its view is added, and the input is added before
     * createNewAnswerPanel decides whether to keep it.
     */
    public void init(ChatModel chatModel) {
        this.chatModel = chatModel;
        answersList.init(chatModel);
        add(answersList.getView(), new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0,
                        0, 0), 0, 0));

        newAnswer = new NewAnswerElement(eventDispatcher);
        add(newAnswer, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(
                        0, 0, 0, 0), 0, 0));

        // Removes the input that was just added when nobody is logged in.
        createNewAnswerPanel(model.getLogin() != null);

        super.init();
    }

    /**
     * Repeated logins do not duplicate the input, because AWT moves a component that is already in
     * the container rather than adding it twice.
     */
    private void createNewAnswerPanel(boolean login) {
        if (login) {
            add(newAnswer, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(
                            0, 0, 0, 0), 0, 0));
            newAnswer.setFocus();
        } else {
            remove(newAnswer);
        }
    }
}
