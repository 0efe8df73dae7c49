/*
 * Shows an undecorated, non-modal popup that lists each value as a checkbox and edits the caller's
 * setChosen list in place. firstChosen is the snapshot to roll back to. Escape, or losing focus
 * before a commit, restores setChosen from it and reports clickButton2. OK, or ticking a box when
 * max is 1, commits a new snapshot and reports clickButton1. amount counts the ticked boxes, and
 * validation enables OK only while it lies within min and max. Typing a letter on a checkbox jumps
 * to the next box whose label starts with it.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.PlatformProvider;

import com.sun.awt.AWTUtilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/*
 * В конструкторе присваиваем ссылки на setChosen и valueSet
 */
public class ChoiceCheckBox<T> extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Границы количества выбранных значений
     */
    private int min;
    private int max;
    /**
     * Общее кол-во значений в setChosen
     */
    private int amount;
    /**
     * Флаг: был ли окно закрыто при помощи кнопки "ОК"
     */
    protected boolean pressOk;
    /**
     * Список изначально выбранных значений
     */
    protected List<T> firstChosen = new LinkedList<T>();
    /**
     * Кнопка, подтверждающая выбранные значения
     */
    private JButton buttonOk;
    /**
     * Слушатель
     */
    private DialogListener listener;
    private JScrollPane scrollPane;
    /**
     * Vertical box of checkboxes inside scrollPane; fillCheckBoxes, the key search and update all
     * walk its children.
     */
    private JPanel emptyPanel;
    /**
     * Last letter typed and how many times in a row it was typed; the key search jumps to the
     * count-th box (counting from 0) whose label starts with that letter.
     */
    private Character selectedLetter;
    private int count;
    /**
     * Content pane holding the scroll pane and, when max > 1, the OK button.
     */
    protected JPanel panel;
    /**
     * setChosen – список выбранных значений
     */
    private List<T> setChosen;
    /**
     * valueSet – список всех значений
     */
    private List<T> valueSet;
    /**
     * Set only by the first constructor; the second leaves it null.
     */
    protected List<String> selectedFileNames;

    /*
     * Конструктор
     *
     * @param parent = родительское окно
     * @param valueSet = Множество всех значений, список
     * @param setChosen = Множество выбранных значений, список
     * @param minNumber = мин. число выбранных значений
     * @param maxNumber = макс. число выбранных значений
     * @pListener = DialogListener
     */
    public ChoiceCheckBox(Window parent, List<T> valueSet, List<String> selectedFileNames, List<T> setChosen, int minNumber, int maxNumber, DialogListener pListener) {
        super(parent);
        this.selectedFileNames = selectedFileNames;
        // init must come first: it creates emptyPanel and stores max and listener, which
        // fillCheckBoxes and its handlers use.
        init(parent, valueSet, setChosen, minNumber, maxNumber, pListener);
        fillCheckBoxes(valueSet, setChosen);
    }

    public ChoiceCheckBox(Window parent, List<T> valueSet, List<T> setChosen, int minNumber, int maxNumber, DialogListener pListener) {
        super(parent);
        init(parent, valueSet, setChosen, minNumber, maxNumber, pListener);
        fillCheckBoxes(valueSet, setChosen);
    }

    /**
     * Stores references to the caller's lists, not copies, so the caller sees every change to
     * setChosen. setChosen must be non-null here, because it is copied into firstChosen before the
     * null check below.
     */
    private void init(Window parent, List<T> valueSet, List<T> setChosen, int minNumber, int maxNumber, DialogListener pListener) {
        this.valueSet = valueSet;
        this.setChosen = setChosen;
        this.listener = pListener;
        this.setUndecorated(true);
        this.setResizable(false);
        this.setSize(65, 50);
        this.setModal(false);
        SwingUtilities.getWindowAncestor(parent);
        this.firstChosen.addAll(setChosen);
        this.pressOk = false;

        // Clicking away counts as cancel, unless pressOk shows that OK, Escape or a single-choice
        // pick already handled the close. Those paths set pressOk before hiding, so the focus loss
        // caused by the hide does not roll back again or report a second time.
        this.addWindowFocusListener(new WindowAdapter() {

            @Override
            public void windowLostFocus(WindowEvent arg0) {
                if (!pressOk) {
                    setChosen.clear();
                    setChosen.addAll(firstChosen);
                    setVisible(false);
                    listener.clickButton2();
                }
            }
        });
        // границы
        this.min = minNumber;
        this.max = maxNumber;
        if (setChosen != null) {
            this.amount = setChosen.size();
        } else {
            this.amount = 0;
        }

        // панель
        panel = new JPanel();
        panel.setName("Panel.PanelChoice");
        panel.setLayout(new GridBagLayout());
        this.setContentPane(panel);

        // Makes the window itself non-opaque through the com.sun AWT utility, so only what the
        // panels paint is drawn.
        AWTUtilities.setWindowOpaque(this, false);

        // закрытие по Escape с откатом выбора
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Escape rolls back and then sets pressOk, so the focus handler that runs when the
                // window hides skips its own rollback.
                setChosen.clear();
                setChosen.addAll(firstChosen);
                pressOk = true;
                setVisible(false);
                listener.clickButton2();
            }
        };
        getRootPane().registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        PlatformProvider.getCurrentPlatform().setDraggableProperty(this.getRootPane());

        // панель содержащая чеки
        emptyPanel = new JPanel();
        emptyPanel.setName("Panel.MyPanel");
        emptyPanel.setLayout(new BoxLayout(emptyPanel, BoxLayout.Y_AXIS));

        scrollPane = new JScrollPane(emptyPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);

        panel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));

        // создаем кнопку ОК
        buttonOk = new JButton("OK");
        buttonOk.setName("Button.Green");
        buttonOk.setFont(PTSansFont.REGULAR.getFont(14));
        // With max 1 there is no OK button; ticking a box commits at once in the checkbox action
        // listener.
        if (max > 1) {
            panel.add(buttonOk, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
        }
        // Запускаем валидацию (проверку на ошибки)
        this.validation();
        // слушатель кнопки ОК
        this.buttonOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Commits the choice: firstChosen becomes the rollback point for the next showing.
                pressOk = true;
                firstChosen.clear();
                firstChosen.addAll(setChosen);
                setVisible(false);
                // уведомляем слушателя
                listener.clickButton1();
            }
        });
    }

    private void fillCheckBoxes(List<T> valueSet, List<T> setChosen) {
        // Typing on a focused checkbox cycles through the boxes whose labels start with that
        // letter. With labels apple, banana and berry, typing b scrolls to banana, and b again
        // (count 1) skips banana and lands on berry. A third b (count 2) finds no third match, so
        // selectedLetter is cleared and the handler reruns with count 0, wrapping back to banana.
        // A letter that starts no label does nothing.
        final KeyAdapter keyAdapter = new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {

                char key = e.getKeyChar();
                Character charKey = key;
                if (selectedLetter != null && selectedLetter.equals(charKey)) {
                    count++;
                } else {
                    selectedLetter = charKey;
                    count = 0;
                }

                // проверка на пустоту панели
                int size = emptyPanel.getComponentCount();
                if (size != 0) {
                    int i = 0;
                    int similar = 0;
                    boolean choosen = false;

                    // берем все компоненты на панели и перебираем
                    for (Component comp : emptyPanel.getComponents()) {
                        if (comp instanceof JCheckBox) {
                            JCheckBox button = (JCheckBox) comp;
                            // The label's first character is lowercased but the typed character is
                            // not; an empty label yields character 0.
                            char charAt = button.getText().isEmpty() ? 0 : button.getText().toLowerCase().charAt(0);
                            if ((key == charAt) && (similar == count)) {

                                int heightButton = new Double(button.getPreferredSize().getHeight()).intValue();
                                // Scrolls by i box heights, where i is the number of boxes before
                                // the match; this lands on the box when all rows share its height.
                                scrollPane.getVerticalScrollBar().setValue(i * heightButton);
                                int x = new Double(button.getLocationOnScreen().getX() + 10).intValue();
                                int y = new Double(button.getLocationOnScreen().getY() + 5).intValue();
                                // Moves the pointer 10 by 5 pixels into the box, then one pixel
                                // further, so it rests over the match. Any failure here is ignored
                                // and the scroll still stands.
                                try {
                                    Robot robot = new Robot();
                                    robot.mouseMove(x, y);
                                    robot.mouseMove(x + 1, y);
                                } catch (Exception ex) {
                                }
                                choosen = true;
                                break;
                            } else if (key == charAt) {
                                similar++;
                            }
                            i++;
                        }
                    }
                    // Reached only when the letter occurs but count has passed the last match.
                    // Clearing selectedLetter makes the recursive call restart at count 0, where
                    // the first match is always found, so the recursion goes one level deep.
                    if ((similar != 0) && (count >= similar) && (!choosen)) {
                        selectedLetter = null;
                        keyReleased(e);
                    }
                }
            }
        };

        ListIterator<T> i = valueSet.listIterator();
        while (i.hasNext()) {

            final T next = i.next();
            String name = "";
            // Labels come from a String value itself or from a TagValue's value; any other type
            // gets an empty label.
            if (next instanceof String) {
                name = (String) next;
            } else if (next instanceof TagValue) {
                name = ((TagValue) next).getValue();
            }

            final JCheckBox check = new JCheckBox(name);
            setCheckboxProperty(next, check);

            check.setFont(PTSansFont.REGULAR.getFont(11));

            // Initial ticks follow setChosen.contains, which compares values with equals.
            if (setChosen.contains(next)) {
                check.getModel().setSelected(true);
            }
            // добавляем на панель
            emptyPanel.add(check);

            check.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    // In single-choice mode (max 1), setChosen is emptied so the new pick is its
                    // only entry, and the pick commits and closes at once, as OK would.
                    if (check.getModel().isSelected()) {
                        // при работе с combo, очищаем список, оставляя 1 значение
                        if (max == 1) {
                            setChosen.clear();
                        }
                        setChosen.add(next);
                        amount++;
                        if (max == 1) {
                            pressOk = true;
                            firstChosen.clear();
                            firstChosen.addAll(setChosen);
                            // закрываем ChoiceCheckbox и уведомляем слушателя
                            setVisible(false);
                            listener.clickButton1();
                        }
                    } else {
                        // Unticking removes one equal entry and lowers amount, which validation
                        // then checks.
                        setChosen.remove(next);
                        amount--;
                    }
                    // Запускаем валидацию (проверку на ошибки)
                    validation();
                }
            });
            check.addKeyListener(keyAdapter);
        }
    }

    /**
     * Hook for subclasses, called once for each checkbox right after it is created and before its
     * font and initial tick are set; the default does nothing.
     */
    protected void setCheckboxProperty(T item, JCheckBox check) {
    }

    /**
     * Ticks each box whose trimmed label equals the trimmed name of some value in setChosen,
     * unticks the rest, and resets amount to setChosen.size(). It does not call validation, so
     * OK's enabled state stays as it was.
     */
    public void update() {
        for (Component elem : emptyPanel.getComponents()) {
            if (elem instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) elem;
                boolean equals = false;
                for (T value : setChosen) {
                    String name = "";
                    if (value instanceof String) {
                        name = ((String) value).trim();
                    } else if (value instanceof TagValue) {
                        name = ((TagValue) value).getValue().trim();
                    }
                    if (checkBox.getText().trim().equals(name)) {
                        equals = true;
                        break;
                    }
                }
                checkBox.setSelected(equals);
            }
        }
        amount = setChosen.size();
    }

    /**
     * Проверка на ошибки.
     */
    private void validation() {

        // настраиваем ограничения
        if (amount >= min && amount <= max) {  // если кол-во отмеченных чекбоксов находится в границах
            // The bounds are inclusive: with min 1 and max 3, amounts 1 to 3 enable OK, and 0 or 4
            // disable it.
            buttonOk.setEnabled(true);
        } else {
            buttonOk.setEnabled(false);
        }

        repaint();
    }

    /**
     * При показе диалога сбрасывает флаг pressOk.
     *
     * @param b = значение истина или ложь
     */
    @Override
    public void setVisible(boolean b) {
        // Only showing resets the flag. Hiding keeps it, so the focus-loss handler that runs after
        // a hide can still see that OK or Escape already ran.
        if (b) {
            this.pressOk = false;
        }
        super.setVisible(b);
    }
}
