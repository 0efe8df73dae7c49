/*
 * Builds a parental-control PIN dialog in one of two modes, chosen by the change flag. Create mode
 * asks for an email and the new PIN twice; change mode asks for the old PIN and the new PIN twice.
 * init lays out the rows and wires the buttons. OK runs validateForm, which stops at the first
 * failing check and shows its message through FirstView.createMessageDialog. On success the dialog
 * hides, calls clickButton1 on the DialogListener, then fires a ChangePinParentControl event
 * carrying the new PIN and the mode; Cancel and the Escape hook only hide and call clickButton2.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.event.ChangePinParentControl;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ParentalControlModel;
import biz.cyridor.tools.RegexTools;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.StringUtils;

public class ChangePinParentControlDialog extends AbstractDialog {

    /**
     * Owner window passed to every error dialog that validateForm opens.
     */
    private Window parentWindow;
    private JTextField userEmailField;
    private JPasswordField controlPinCode;
    private JPasswordField controlPinCodeConfirmation;
    private JPasswordField controlOldPinCode;
    /**
     * True selects change mode, which shows the old PIN row and checks it against parContModel;
     * false selects create mode, which shows the email row and checks its format. A constructor
     * sets it once, and init, validateForm and the OK handler read it.
     */
    private boolean change;
    /**
     * Holds the current PIN that an entered old PIN is compared with in change mode.
     */
    private ParentalControlModel parContModel;
    private EventDispatcher eventDispatcher;
    private DialogListener listener;
    /**
     * Only the six-argument constructor assigns this. init reads it for the prefilled email, so
     * with the four-argument constructor it stays null and the email field starts empty.
     */
    private Model model;

    /**
     * Create-mode constructor: change is fixed to false, so the email row is shown.
     */
    public ChangePinParentControlDialog(Window parent, ParentalControlModel parContModel, EventDispatcher eventDispatcher, DialogListener dialogListener) {
        super(parent, "Создать пин-код", 260, 270, false, null);
        this.parContModel = parContModel;
        this.eventDispatcher = eventDispatcher;
        this.listener = dialogListener;
        this.change = false;
        this.parentWindow = parent;
        init(false);
    }

    /**
     * The change argument picks the mode; false gives create mode with the email prefilled from
     * model's login when present. The title passed to super is the same whichever mode is chosen.
     */
    public ChangePinParentControlDialog(Window parent, Model model, ParentalControlModel parContModel, EventDispatcher eventDispatcher, boolean change, DialogListener dialogListener) {
        super(parent, "Изменить пин-код", 260, 270, false, null);
        this.model = model;
        this.parContModel = parContModel;
        this.eventDispatcher = eventDispatcher;
        this.listener = dialogListener;
        this.change = change;
        this.parentWindow = parent;
        init(change);
    }

    /**
     * Behaves like Cancel: hides the dialog and reports clickButton2 without firing any event.
     */
    @Override
    protected void actionEscButton() {
        setVisible(false);
        if (listener != null) {
            listener.clickButton2();
        }
    }

    private void init(boolean change) {
        // Centres the dialog on the screen from its current width and height; for example a
        // 1920x1080 screen and a 260x270 dialog give an origin of (830, 405).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = this.getWidth();
        int height = this.getHeight();
        this.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);

        Dimension fieldDimension = new Dimension(150, 24);
        Font textFont = PTSansFont.REGULAR.getFont(14);

        JLabel emailLabel = new JLabel("Убедитесь, что email указан верно:");
        emailLabel.setName("Label.RedText");
        emailLabel.setFont(textFont);
        emailLabel.setHorizontalAlignment(SwingConstants.LEFT);

        userEmailField = new JTextField();
        userEmailField.setHorizontalAlignment(SwingConstants.LEFT);
        userEmailField.setName("TextField.White");
        userEmailField.setFont(textFont);
        userEmailField.setPreferredSize(fieldDimension);
        // Only create mode fills the email. In change mode the field is neither filled nor added
        // to the panel, so getUserEmail then returns its empty text.
        if (!change) {
            String email = "";
            if (model != null && model.getLogin() != null) {
                email = model.getLogin().getEmail();
            }
            userEmailField.setText(email);
        }

        JLabel oldPinLabel = new JLabel("Старый пин-код");
        oldPinLabel.setFont(textFont);
        oldPinLabel.setHorizontalAlignment(SwingConstants.LEFT);

        // Built in both modes but added to the panel only in change mode; in create mode it stays
        // empty and validateForm does not check it.
        controlOldPinCode = new JPasswordField("");
        controlOldPinCode.setHorizontalAlignment(SwingConstants.LEFT);
        controlOldPinCode.setName("PasswordField.White");
        controlOldPinCode.setPreferredSize(fieldDimension);

        JLabel newPinLabel = new JLabel("Новый пин-код");
        newPinLabel.setFont(textFont);
        newPinLabel.setHorizontalAlignment(SwingConstants.LEFT);

        controlPinCode = new JPasswordField("");
        controlPinCode.setHorizontalAlignment(SwingConstants.LEFT);
        controlPinCode.setName("PasswordField.White");
        controlPinCode.setPreferredSize(fieldDimension);

        JLabel repeatPinLabel = new JLabel("Повторите пин-код");
        repeatPinLabel.setFont(textFont);
        repeatPinLabel.setHorizontalAlignment(SwingConstants.LEFT);

        controlPinCodeConfirmation = new JPasswordField("");
        controlPinCodeConfirmation.setHorizontalAlignment(SwingConstants.LEFT);
        controlPinCodeConfirmation.setName("PasswordField.White");
        controlPinCodeConfirmation.setPreferredSize(fieldDimension);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // row++ gives each component the next grid row in column 0, so rows follow the order of
        // the add calls: two mode-specific rows, four PIN rows, then the buttons row.
        int row = 0;
        if (!change) {
            panel.add(emailLabel, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
            panel.add(userEmailField, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        } else {
            panel.add(oldPinLabel, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
            panel.add(controlOldPinCode, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        }
        panel.add(newPinLabel, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        panel.add(controlPinCode, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        panel.add(repeatPinLabel, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        panel.add(controlPinCodeConfirmation, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

        JButton okButton = new JButton("Ок");
        okButton.setName("Button.Green");
        okButton.setFont(textFont);
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // On failure the dialog stays open with the user's input intact, so it can be
                // corrected after the message is closed.
                if (validateForm()) {
                    setVisible(false);
                    if (listener != null) {
                        listener.clickButton1();
                    }
                    // The listener is told before the event fires. Inside this anonymous class
                    // this is the ActionListener, so that object, not the dialog, becomes the
                    // event source.
                    eventDispatcher.fireEvent(new ChangePinParentControl(this,
                            new String(controlPinCode.getPassword()), change));
                }
            }
        });

        JButton cancelButton = new JButton("Отмена");
        cancelButton.setName("Button.Black");
        cancelButton.setFont(textFont);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                if (listener != null) {
                    listener.clickButton2();
                }
            }
        });

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        // The buttons take the last row, after whichever mode rows were added.
        panel.add(buttonsPanel, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

        setRestPanel(panel);
    }

    /**
     * Checks the fields in a fixed order and returns false at the first failure, after showing its
     * message. Mode checks come first: email blank then email format in create mode, or old PIN
     * blank then old PIN mismatch in change mode. Then it checks new PIN blank, confirmation
     * blank, and equality. Blank means StringUtils.isBlank, so a PIN of spaces counts as missing,
     * while non-blank PINs are compared exactly, spaces included.
     */
    private boolean validateForm() {
        String pinOldCode = new String(controlOldPinCode.getPassword());
        String pinCode = new String(controlPinCode.getPassword());
        String pinCodeConfirmation = new String(controlPinCodeConfirmation.getPassword());
        if (!change) {
            String email = new String(userEmailField.getText());
            if (StringUtils.isBlank(email)) {
                FirstView.createMessageDialog(parentWindow, "Ошибка", "Не введен email");
                return false;
            } else if (!RegexTools.isEmailCorrect(email)) {
                FirstView.createMessageDialog(parentWindow, "Ошибка", "Email введен неверно");
                return false;
            }
        } else {
            if (StringUtils.isBlank(pinOldCode)) {
                FirstView.createMessageDialog(parentWindow, "Ошибка", "Не введен старый пин-код");
                return false;
            } else {
                String pinCodeParent = parContModel.getPinCode();
                // When the model holds no PIN (null), any non-blank old PIN passes this step.
                if (pinCodeParent != null) {
                    if (!pinCodeParent.equals(pinOldCode)) {
                        FirstView.createMessageDialog(parentWindow, "Ошибка", "Старый пин-код введен неверно");
                        return false;
                    }
                }
            }
        }
        if (StringUtils.isBlank(pinCode)) {
            FirstView.createMessageDialog(parentWindow, "Ошибка", "Не введен новый пин-код");
            return false;
        } else if (StringUtils.isBlank(pinCodeConfirmation)) {
            FirstView.createMessageDialog(parentWindow, "Ошибка", "Не введено подтверждение нового пин-кода");
            return false;
        } else if (!pinCode.equals(pinCodeConfirmation)) {
            // Only the wording differs by mode; both modes reject a mismatch such as 1234 against
            // 1243.
            String message = "Новые пин-коды не совпадают";
            if (!change) {
                message = "Пин-коды не совпадают";
            }
            FirstView.createMessageDialog(parentWindow, "Ошибка", message);
            return false;
        }
        return true;
    }

    /**
     * Each call builds a new String from the field's current characters, so it reflects any edits
     * made after OK.
     */
    public String getNewPinCode() {
        return new String(controlPinCode.getPassword());
    }

    public String getUserEmail() {
        return userEmailField.getText();
    }

}
