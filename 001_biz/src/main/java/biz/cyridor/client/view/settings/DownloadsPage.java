/*
 * Settings page for download queue parameters. It has a checkbox that turns on the limit, a combo
 * box for how many downloads run at once (1 to 10), and one for the speed in KB/s below which a
 * download is moved to the end of the queue (50 to 300). update loads the three values from the
 * client properties, with defaults where they are missing, and checkEnabled ties both combo boxes'
 * enabled state to the checkbox. Save reads the current choices and fires a
 * ChangeDownloadsParameters event with them as strings. The page only reads the properties.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.client.event.ChangeDownloadsParameters;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.view.MyComboBox;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

//Страница настроек для закачек
public class DownloadsPage extends JPanel {
    private Font textFont; //шрифт
    /**
     * Passed to both combo boxes when they are built, and not used otherwise here.
     */
    private SettingsDialog mainWindow; //ссылка на окно настроек
    private EventDispatcher eventDispatcher; //диспетчер событий
    private MyComboBox comboBoxAmount; //комбобокс для выбора количества загрузок
    private MyComboBox comboBoxSpeed; //комбобокс для выбора скорости, при которой переносить загрузку в конец очереди
    private ClientPropertiesStorage propertiesStorage; //находим параметры настроек
    private JCheckBox limitDownloads; //чекбокс для включения ограничения на загрузки
    /**
     * Save maps the combo's selected index back to a value through this list, so it must hold the
     * same items, in the same order, as comboBoxAmount.
     */
    private List<String> amountSimultaneous; //список одновременных загрузок
    /**
     * Indexed by save in the same way as amountSimultaneous, so its order must match
     * comboBoxSpeed.
     */
    private List<String> listSpeed; //список значений для скорости

    /**Конструктор*/
    public DownloadsPage(SettingsDialog mainWindow, ClientPropertiesStorage propertiesStorage, EventDispatcher eventDispatcher) {
        this.mainWindow = mainWindow;
        this.propertiesStorage = propertiesStorage;
        this.eventDispatcher = eventDispatcher;
        textFont = PTSansFont.REGULAR.getFont(14);
        setLayout(new GridBagLayout());
        init();
    }

    /**Размещаем все компоненты на странице*/
    private void init() {
        //чекбокс для ограничения количества одновременных загрузок
        limitDownloads = new JCheckBox("Ограничить количество одновременных закачек");
        limitDownloads.setHorizontalAlignment(JCheckBox.LEFT);
        limitDownloads.setFont(textFont);
        limitDownloads.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                checkEnabled();
            }
        });
        // cхлопывающееся меню для вариантов выбора количества одновременных закачек
        //Выбор количества одновременных закачек
        Dimension fieldDimension = new Dimension(55, 24);
        JLabel labelSimultaneous = new JLabel("Одновременных закачек:");
        labelSimultaneous.setHorizontalAlignment(JLabel.LEFT);
        labelSimultaneous.setFont(textFont);
        amountSimultaneous = Arrays.asList("1", "2", "3", "4", "5", "6",
                "7", "8", "9", "10");
        // Built from the same list that save indexes into, which keeps index and value in step.
        comboBoxAmount = new MyComboBox(mainWindow, "5", amountSimultaneous);
        comboBoxAmount.setFont(textFont);
        comboBoxAmount.setPreferredSize(fieldDimension);

        //Описание для скорости
        JEditorPane labelForSpeed = new JEditorPane();
        labelForSpeed.setContentType( "text/html" );
        labelForSpeed.setEditable(false);
        labelForSpeed.setText("Перемещать закачку в конец очереди, если скорость скачивания меньше");
        labelForSpeed.setFont(textFont);
        labelForSpeed.setPreferredSize(new Dimension(490,25));

        // cхлопывающееся меню для скорости
        listSpeed = Arrays.asList("50", "100", "150", "200", "250", "300");
        comboBoxSpeed = new MyComboBox(mainWindow, "100", listSpeed);
        comboBoxSpeed.setFont(textFont);
        comboBoxSpeed.setPreferredSize(fieldDimension);
        JLabel label = new JLabel("КБайт/с");
        label.setHorizontalAlignment(JLabel.LEFT);
        label.setFont(textFont);

        //кнопка сохранить
        JButton saveButton = new JButton("Сохранить");
        saveButton.setName("Button.Green");
        saveButton.setFont(textFont);
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean isSimultaneous = limitDownloads.isSelected();
                // Values are looked up by index in the lists the combos were built from. For
                // example, index 2 in the amount list gives "3", and index 1 in the speed list
                // gives "100".
                String maxSimultaneous = amountSimultaneous.get(comboBoxAmount.getSelectedIndex());
                String minSpeed = listSpeed.get(comboBoxSpeed.getSelectedIndex());
                eventDispatcher.fireEvent(new ChangeDownloadsParameters(this, isSimultaneous, maxSimultaneous, minSpeed));
            }
        });
        // Must run after every component it touches exists, because it sets the checkbox and both
        // combos and then their enabled state.
        update();

        //размещаем окно
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(limitDownloads, new GridBagConstraints(0, 0, 2, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        panel.add(labelSimultaneous, new GridBagConstraints(0, 1, 1, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        // Sits in column 1 beside its label, with a smaller top inset than the label so the
        // 24-pixel box lines up with the text.
        panel.add(comboBoxAmount, new GridBagConstraints(1, 1, 1, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        panel.add(labelForSpeed, new GridBagConstraints(0, 2, 2, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        panel.add(comboBoxSpeed, new GridBagConstraints(0, 3, 2, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        // The combo and the unit label share cell (0,3). The label's 70-pixel left inset clears
        // the combo's 10-pixel inset plus its 55-pixel width, so the unit sits just right of the
        // box.
        panel.add(label, new GridBagConstraints(0, 3, 2, 1,
                0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 70, 0, 10), 0, 0));
        add(panel, new GridBagConstraints(0, 0, 1, 1,
                1, 0.2, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(saveButton, new GridBagConstraints(0, 1, 1, 1,
                0, 0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
    }

    public void update() {
        String limit = propertiesStorage.getProperty(ClientPropertyEnum.IS_SIMULTANEOUS_DOWNLOADS);
        boolean selcted = false;
        // A missing or empty value counts as on, as does "true". Any other text, such as "false",
        // leaves the box unchecked.
        if (limit == null || limit.isEmpty() || "true".equals(limit)) {
            selcted = true;
        }
        limitDownloads.setSelected(selcted);


        String amount = propertiesStorage.getProperty(ClientPropertyEnum.MAX_SIMULTANEOUS_DOWNLOADS);
        // A missing value falls back to "5". Stored text is passed to the combo as it is.
        if (amount == null) {
            comboBoxAmount.setSelectedValue("5");
        } else {
            comboBoxAmount.setSelectedValue(amount);
        }

        String speed = propertiesStorage.getProperty(ClientPropertyEnum.MIN_SPEED_FOR_END_QUEUE);
        if (speed == null) {
            // A missing speed falls back to "100", the same value the combo was built with.
            comboBoxSpeed.setSelectedValue("100");
        } else {
            comboBoxSpeed.setSelectedValue(speed);
        }
        // Called last so the combos' enabled state matches the checkbox value just loaded.
        checkEnabled();
    }

    /**
     * Both combos follow the checkbox, so turning the limit off also greys out the speed
     * threshold. Save still sends both values either way.
     */
    public void checkEnabled() {
        boolean selected = limitDownloads.isSelected();
        comboBoxAmount.setEnabled(selected);
        comboBoxSpeed.setEnabled(selected);
    }
}
