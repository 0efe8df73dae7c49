/*
 * Shows the message list of the chosen chat room inside the scroll pane, or a placeholder when
 * there is nothing to list. init creates the login prompt, the scroll-to-bottom listener and the
 * vertical box, then calls update; update depends on that box, so init must run first. Each update
 * clears everything and picks one state: no themes shows the login prompt, no current theme shows
 * a room prompt, no messages shows a text label, and otherwise it builds one AnswerElement per
 * message later on the event thread. After the rows are built, the view scrolls to the bottom.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.SetChatScrollBarEvent;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.NeedAuthorizPanel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnswersList extends ChatViewScrollPane {

    private static final long serialVersionUID = -6069532482161144270L;

    private static final Logger log = LoggerFactory.getLogger(AnswersList.class);

    @Autowired
    private MainView mainView;

    @Autowired
    private Model model;

    private NeedAuthorizPanel needAuthorizPanel;

    /**
     * Fallback row width, used while the scroll pane has not been laid out yet.
     */
    protected int widthScrollPane = 343;

    private int width;

    @Autowired
    private EventDispatcher eventDispatcher;

    /**
     * Vertical stack of AnswerElement rows; it is created in init, not in the constructor.
     */
    private JPanel boxPanel;

    public AnswersList() {
        this.setName("Panel.AnswersList");
        this.setLayout(new GridBagLayout());
    }

    @Override
    public void init(ChatModel chatModel) {
        super.init(chatModel);

        needAuthorizPanel = new NeedAuthorizPanel(mainView, eventDispatcher,
                model, "Чтобы оставить свой комментарий,");

        // Setting the value to the box's full preferred height moves to the bottom, since the
        // scroll bar clamps values above its maximum.
        eventDispatcher.addListener(SetChatScrollBarEvent.class,
                new AppEventViewListener() {

                    @Override
                    public void handleAppEvent(AppEvent appEvent) {
                        scrollPane.getVerticalScrollBar().setValue(
                                (int) (boxPanel.getPreferredSize().getHeight()));
                    }
                });

        this.boxPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(this.boxPanel, BoxLayout.Y_AXIS);
        this.boxPanel.setLayout(boxLayout);

        update();
    }

    @Override
    protected void update() {
        // Both containers are emptied because the outer panel holds whichever placeholder or box
        // the previous update added.
        removeAll();
        boxPanel.removeAll();

        showAnswersList();

        super.update();
    }

    private void showAnswersList() {

        // The three branches are exclusive, so exactly one component ends up in row 0.
        if (chatModel.getThemes().isEmpty()) {
            showEmptyList(null);
        } else if (chatModel.getCurrentThemeId() == null) {
            showChooseRoom();
        } else {
            final List<DtoChatMessage> answers = chatModel.getAnswersList();
            if (answers.isEmpty()) {
                showEmptyList("Нет сообщений");
            } else {

                // Rows are 30 px narrower than the scroll pane; before layout the width is 0,
                // giving -30, so the 343 px fallback is used.
                width = scrollPane.getWidth() - 30;

                if (width <= 0) {
                    width = widthScrollPane;
                }

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Cleared again here because several updates can queue runs before any
                        // executes; each run rebuilds from scratch, so rows are never duplicated.
                        boxPanel.removeAll();
                        int size = answers.size();
                        int i = 0;
                        for (DtoChatMessage element : answers) {
                            // Passing the index and the total lets the last row fire
                            // SetChatScrollBarEvent once its own height is computed.
                            AnswerElement answer = new AnswerElement(i, size, mainView, width, model, eventDispatcher, element);

                            boxPanel.add(answer);
                            answer.setAlignmentX(LEFT_ALIGNMENT);
                            i++;
                        }

                        // Queued again so the scroll happens after the rows just added have been
                        // processed.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                scrollPane.getVerticalScrollBar().setValue(
                                        (int) (boxPanel.getPreferredSize().getHeight()));
                            }
                        });
                    }
                });

                // The box is placed now, and the queued run fills it afterwards.
                add(boxPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2,
                        GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(8,
                                0, 0, 0), 0, 0));
            }
        }


    }

    private void showEmptyList(String textLabel) {
        // A null label means there are no themes at all, which shows the login prompt rather than
        // a text label.
        if (textLabel == null) {
            add(needAuthorizPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2,
                    GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(16,
                            5, 0, 5), 0, 0));
        } else {
            // The text is centered in a label with a fixed height of 40 px.
            JLabel text = new JLabel(
                    "<html><body align=\"center\" color=\"black\">"
                            + textLabel + "</body></html>");
            text.setHorizontalAlignment(JLabel.CENTER);
            text.setVerticalAlignment(JLabel.TOP);
            Dimension dimension = new Dimension(10, 40);
            text.setPreferredSize(dimension);
            text.setSize(dimension);
            text.setFont(PTSansFont.REGULAR.getFont(12));
            add(text, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2,
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(16,
                            5, 0, 5), 0, 0));
        }
    }

    private void showChooseRoom() {
        JLabel text = new JLabel("Выберите комнату");
        text.setIcon(new ImageIcon(FirstView.loadImage("arrow_to_right.png")));
        text.setHorizontalTextPosition(SwingConstants.RIGHT);
        text.setVerticalTextPosition(SwingConstants.BOTTOM);
        Dimension dimension = new Dimension(145, 17);
        text.setPreferredSize(dimension);
        text.setSize(dimension);
        text.setFont(PTSansFont.REGULAR.getFont(14));
        add(text, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,
                        20, 0), 0, 0));
    }

}
