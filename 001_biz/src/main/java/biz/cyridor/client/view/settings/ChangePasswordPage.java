/*
 * Settings page with three password fields (current, new and repeated) and a save button that
 * sends the current and new password through the event dispatcher. Each key release in a field
 * checks that field first. If it passes, checkAll runs again, so save is enabled only while all
 * three checks pass, and the red info line shows the first problem found. The page also listens
 * for GetChangePasswordEvent. When one arrives while the page is visible, the fields are cleared,
 * save is disabled and the event's answer is shown in the info line. update clears the fields for
 * a fresh visit.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.GetChangePasswordEvent;
import biz.cyridor.client.event.SendUserRecoverPasswordEvent;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

//Страница настроек для смены пароля
public class ChangePasswordPage extends JPanel {
    private Font textFont; //шрифт
    private JPasswordField textNewPassword; //текстовое поле для нового пароля
    private JPasswordField textOldPassword; //текстовое поле для текущего пароля
    private JPasswordField textRepeat; //текстовое поле для повторного ввода пароля
    /**
     * Shared message line. Each failing check writes its own text here, checkAll clears it when
     * all checks pass, and a GetChangePasswordEvent fills it with the event's answer.
     */
    private JLabel infoLabel = new JLabel(); //информационная строка
    /**
     * Enabled and disabled through its model by the checks, and directly by the event listener.
     */
    private JButton saveButton; //кнопка "сохранить"
    private EventDispatcher eventDispatcher; //диспетчер событий

    /**Конструктор*/
    public ChangePasswordPage(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
        textFont = PTSansFont.REGULAR.getFont(14);
        setLayout(new GridBagLayout());
        init();
    }

    /**Размещаем все компоненты на странице*/
    private void init() {
        Dimension dimensionTextField = new Dimension(200, 24);

        //Панель для ввода пароля
        //Поле ввода старого пароля
        JLabel labelOldPassword = new JLabel("Старый пароль");
        labelOldPassword.setFont(textFont);
        textOldPassword = new JPasswordField();
        textOldPassword.setPreferredSize(dimensionTextField);
        textOldPassword.setName("PasswordField.White");
        textOldPassword.setFont(textFont);
        textOldPassword.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent event) {
                if (checkOldPassword()) {
                    checkAll();
                } else {
                    saveButton.getModel().setEnabled(false);
                }
            }
        });

        //Поле ввода нового пароля
        JLabel labelNewPassword = new JLabel("Новый пароль");
        labelNewPassword.setFont(textFont);
        textNewPassword = new JPasswordField();
        textNewPassword.setPreferredSize(dimensionTextField);
        textNewPassword.setName("PasswordField.White");
        textNewPassword.setFont(textFont);
        textNewPassword.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent event) {
                // Same pattern as the old-password field: a failure here disables save, and a pass
                // defers to checkAll.
                if (checkNewPassword()) {
                    checkAll();
                } else {
                    saveButton.getModel().setEnabled(false);
                }
            }
        });

        //Поле ввода повторного пароля
        JLabel labelRepeat = new JLabel("Введите новый пароль повторно");
        labelRepeat.setFont(textFont);
        textRepeat = new JPasswordField();
        textRepeat.setPreferredSize(dimensionTextField);
        textRepeat.setName("PasswordField.White");
        textRepeat.setFont(textFont);
        textRepeat.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent event) {
                // Same pattern again. The repeat check reads the new-password field too, so it
                // must be typed after the new password to pass.
                if (checkRepeat()) {
                    checkAll();
                } else {
                    saveButton.getModel().setEnabled(false);
                }
            }
        });

        //кнопка сохранить
        saveButton = new JButton("Сохранить");
        saveButton.setName("Button.Green");
        saveButton.setFont(textFont);
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Sends the current and new password text as typed. The repeat field only gates
                // the button and is not sent.
                eventDispatcher.fireEvent(new SendUserRecoverPasswordEvent(this, textOldPassword.getText(), textNewPassword.getText()));
            }
        });

        //информационная строка
        infoLabel.setName("Label.RedText");
        infoLabel.setFont(textFont);
        // A fixed preferred and minimum size keeps this row the same size whatever message is
        // shown.
        Dimension dimensionInfoLabel = new Dimension(445, 15);
        infoLabel.setPreferredSize(dimensionInfoLabel);
        infoLabel.setMinimumSize(dimensionInfoLabel);
        infoLabel.setSize(dimensionInfoLabel);

        //размещение компонентов
        //панель для ввода паролей
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // Weighty 0.2 here against 0 for the save button's row gives all spare height to the
        // fields, which keeps save at the bottom right.
        add(panel, new GridBagConstraints(0, 0, 1, 1,
                1, 0.2, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(saveButton, new GridBagConstraints(0, 1, 1, 1,
                1, 0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));

        panel.add(labelOldPassword, new GridBagConstraints(0, 0, 1, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 10), 0, 0));
        panel.add(textOldPassword, new GridBagConstraints(1, 0, 1, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 10), 0, 0));
        panel.add(labelNewPassword, new GridBagConstraints(0, 1, 1, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 10), 0, 0));
        panel.add(textNewPassword, new GridBagConstraints(1, 1, 1, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 10), 0, 0));
        panel.add(labelRepeat, new GridBagConstraints(0, 2, 1, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 10), 0, 0));
        panel.add(textRepeat, new GridBagConstraints(1, 2, 1, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 10), 0, 0));
        // Spans both columns under the field rows, so long messages are not squeezed into the
        // label column.
        panel.add(infoLabel, new GridBagConstraints(0, 3, 2, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 10), 0, 0));
        //устанавливаем слушатели на событие
        eventDispatcher.addListener(GetChangePasswordEvent.class, new AppEventViewListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                GetChangePasswordEvent event = (GetChangePasswordEvent) appEvent;
                if (isVisible()) {
                    textOldPassword.setText("");
                    textNewPassword.setText("");
                    textRepeat.setText("");
                    // Save stays disabled after the reset until a later key release runs the
                    // checks again.
                    saveButton.setEnabled(false);
                    infoLabel.setText(event.getAnswer());
                    repaint();
                }
            }
        });
        // Runs once at build time. All fields are empty, so save starts disabled and the info line
        // shows the old-password prompt.
        checkAll();
    }

    /**Обновляем содержимое страницы на экране*/
    public void update() {
        textOldPassword.setText("");
        textNewPassword.setText("");
        textRepeat.setText("");
        // With the fields just cleared, this disables save again and restores the old-password
        // prompt.
        checkAll();
    }

    /**Проверяем все поля, разблокируем кнопку "Сохранить" если все поля заполнены корректно*/
    protected void checkAll() {
        // Checks run in the order old, new, repeat, and && stops at the first failure. Only that
        // check sets the message, so an empty old password hides a mismatch in the repeat field.
        if (checkOldPassword() && checkNewPassword() && checkRepeat()) {
            saveButton.getModel().setEnabled(true);
            // The message is cleared only when every check passes. A failing run leaves the first
            // failure's text.
            infoLabel.setText("");
        } else {
            saveButton.getModel().setEnabled(false);
        }
        repaint();
    }

    /**Проверяем ввод повторного пароля*/
    private boolean checkRepeat() {
        // Not trimmed, and compared with the untrimmed new password. New "abc " with repeat "abc"
        // is reported as not matching, though checkNewPassword accepts "abc ".
        String text = textRepeat.getText();
        if (text.equals("")) {
            infoLabel.setText("Введите новый пароль повторно");
            repaint();
            return false;
        } else if (! text.equals(textNewPassword.getText())) {
            infoLabel.setText("Введенные новые пароли не совпадают");
            repaint();
            return false;
        }
        return true;
    }

    /**Проверяем ввод нового пароля*/
    private boolean checkNewPassword() {
        // Trimmed before testing, so a password made only of spaces counts as empty. The limit
        // applies to the trimmed text: 256 letters are rejected, while 255 letters with trailing
        // spaces pass.
        String text = textNewPassword.getText().trim();
        if (text.equals("")) {
            infoLabel.setText("Введите новый пароль");
            repaint();
            return false;
        } else if (text.length() > 255) {
            infoLabel.setText("Пароль больше 255 смволов");
            repaint();
            return false;
        }
        return true;
    }

    /**Проверяем ввод старого пароля*/
    private boolean checkOldPassword() {
        // Same rules as checkNewPassword: the text is trimmed, must not be empty, and is at most
        // 255 characters.
        String text = textOldPassword.getText().trim();
        if (text.equals("")) {
            infoLabel.setText("Введите старый пароль");
            repaint();
            return false;
        } else if (text.length() > 255) {
            infoLabel.setText("Пароль больше 255 смволов");
            repaint();
            return false;
        }
        return true;
    }
}
