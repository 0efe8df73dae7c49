/*
 * Shows a one-line header for the current chat room: the room name on the left and counts of
 * ordinary users and admins on the right. The labels are built once in the constructor. Each
 * update runs on the Swing event thread, clears the panel, refreshes the label texts from the
 * ChatModel given to setChatModel and lays them out again. With no model set, the panel stays
 * empty.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.model.ChatRoomModel;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.springframework.stereotype.Component;

@Component
public class ChatParametersPanel extends AbstractViewPanel {

    /**
     * Read only inside update's event-thread task; while it is null, nothing is shown.
     */
    private ChatModel chatModel;

    private JLabel titleLabel;
    private JLabel usersText;
    private JLabel adminText;
    private JLabel numberUsers;
    private JLabel numberAdmins;

    public ChatParametersPanel() {
        super();
        setLayout(new GridBagLayout());
        final Font nameFont = PTSansFont.REGULAR.getFont(13);
        final Font font = PTSansFont.REGULAR.getFont(12);

        titleLabel = new JLabel("");
        titleLabel.setName("Label.BlueText");
        titleLabel.setFont(nameFont);

        usersText = new JLabel("Пользователей");
        usersText.setName("Label.DownloadName");
        usersText.setFont(font);

        adminText = new JLabel(", админов");
        adminText.setName("Label.DownloadName");
        adminText.setFont(font);

        numberUsers = new JLabel();
        numberUsers.setName("Label.BlueText");
        numberUsers.setFont(font);

        numberAdmins = new JLabel();
        numberAdmins.setName("Label.BlueText");
        numberAdmins.setFont(font);
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    @Override
    public void update() {
        // All work is deferred to the event thread, so callers need not be on it.
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                // Each call creates a new right-hand panel, so the old children are removed first
                // or the panels would pile up.
                removeAll();
                if (chatModel != null) {
                    ChatRoomModel room = chatModel.getCurrentTheme();
                    if (room != null) {
                        titleLabel.setText(room.getChatRoomName());
                    } else {
                        titleLabel.setText("");
                    }
                    countUsers();

                    // The room name sits in column 0, and its weight of 1.0 gives it all the spare
                    // width. The left inset of 250 shifts its text away from the panel edge.
                    add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 250, 2, 0), 0, 0));

                    // The counts area keeps a fixed 200 by 15 size while its numbers change.
                    final Dimension dim = new Dimension(200, 15);

                    JPanel rightPanel = new JPanel();
                    rightPanel.setPreferredSize(dim);
                    rightPanel.setMinimumSize(dim);
                    rightPanel.setSize(dim);

                    rightPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 1));

                    rightPanel.add(usersText);
                    rightPanel.add(numberUsers);
                    rightPanel.add(adminText);
                    rightPanel.add(numberAdmins);
                    add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(3, 0, 2, 3), 0, 0));
                }

                validate();
                repaint();
            }
        });

    }

    /**
     * Splits the entries of the model's user map into admins and everyone else, then writes both
     * counts to the labels. It is called only from update, after chatModel has been checked for
     * null.
     */
    private void countUsers() {
        Map<Long, DtoUser> list = chatModel.getUsersList();
        long users = 0L;
        long admins = 0L;

        for (Long userId : list.keySet()) {
            DtoUser u = list.get(userId);
            Long admin = 1L;
            if (admin == u.getAdmin()) {
                admins ++;
            } else {
                users ++;
            }
        }

        // A zero count blanks both the number and its caption, so that pair disappears. From 1000
        // admins, or from 1,000,000 users, the caption switches to a shorter abbreviated form.
        if (admins > 0L) {
            numberAdmins.setText("" + admins);
            if (admins >= 1000L) {
                adminText.setText(", адм..ов");
            } else {
                adminText.setText(", админов");
            }
        } else {
            adminText.setText("");
            numberAdmins.setText("");
        }

        if (users > 0L) {
            numberUsers.setText("" + users);
            if (users >= 1000000L) {
                usersText.setText("Поль..лей");
            } else {
                usersText.setText("Пользователей");
            }
        } else {
            usersText.setText("");
            numberUsers.setText("");
        }
    }
}
