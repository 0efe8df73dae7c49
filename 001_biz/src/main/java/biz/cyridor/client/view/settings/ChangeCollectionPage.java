/*
 * Settings page that shows the collection folder, lets the user pick another one with a folder
 * chooser and, on save, announces the change through the event dispatcher. The folder is read from
 * the client properties under DOWNLOADS_FOLDER, both in the constructor and in updatePage. It is
 * kept twice: one copy as loaded and one that the chooser replaces. Save compares the two and
 * fires a BeforeChangeCollectionFolderEvent only when they differ; the page itself only reads the
 * property and never writes it. Save and cancel both end with the same call on the dialog
 * listener.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.client.MainView;
import biz.cyridor.client.event.BeforeChangeCollectionFolderEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//Страница настроек для папки коллекции
public class ChangeCollectionPage extends JPanel {
    private JTextField pathField = new JTextField(13); //текстовое поле для текущего пути к коллекции
    /**
     * Snapshot of the folder as loaded. Save compares the chosen folder against it, and updatePage
     * resets it.
     */
    private File originalCollectionPath; //исходный путь к коллекции
    /**
     * Folder currently chosen on the page. It starts equal to originalCollectionPath and is
     * replaced only by the change button's chooser.
     */
    private File collectionPath; //путь к коллекции
    private Font textFont; //шрифт
    private MainView mainView;
    private DialogListener listener; //слушатель нажатия кнопок
    private EventDispatcher eventDispatcher; //диспетчер событий
    private ClientPropertiesStorage propertiesStorage;

    /**Конструктор*/
    public ChangeCollectionPage(MainView mainView, ClientPropertiesStorage propertiesStorage, EventDispatcher eventDispatcher, DialogListener listener) {
        this.mainView = mainView;
        this.propertiesStorage = propertiesStorage;
        this.eventDispatcher = eventDispatcher;
        this.listener = listener;
        collectionPath = propertiesStorage.getFolder(ClientPropertyEnum.DOWNLOADS_FOLDER);
        // Both fields point at the same File until the user picks another folder, so a save made
        // straight away finds no difference and fires nothing.
        originalCollectionPath = collectionPath;
        textFont = PTSansFont.REGULAR.getFont(14);
        setLayout(new GridBagLayout());
        init();
    }

    /**
     * Размещаем все компоненты на странице
     */
    private void init() {
        //верхняя часть страницы - настройка текущей коллекции
        JPanel panelCollection = new JPanel();
        panelCollection.setLayout(new GridBagLayout());
        // Weighty 0.2 against the button row's 0 gives all spare height to this row, which keeps
        // the buttons at the bottom of the page.
        add(panelCollection, new GridBagConstraints(0, 0, 1, 1,
                1, 0.2, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        //Название раздела
        JLabel labelCollection = new JLabel("Коллекция");
        labelCollection.setName("Label.BigBold");
        labelCollection.setHorizontalAlignment(SwingConstants.LEFT);
        panelCollection.add(labelCollection, new GridBagConstraints(0, 0, 1, 1,
                1, 0.2, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 20), 0, 0));

        //Настройка пути
        Dimension dimension = new Dimension(105, 24);
        JLabel labelPath = new JLabel("Текущий путь:");
        labelPath.setFont(textFont);
        labelPath.setHorizontalAlignment(SwingConstants.LEFT);
        pathField.setName("TextField.White");
        pathField.setFont(textFont);
        // Shows the canonical form of the folder, and falls back to the absolute path when
        // resolving it throws IOException.
        try {
            pathField.setText(collectionPath.getCanonicalPath());
        } catch (IOException e) {
            pathField.setText(collectionPath.getAbsolutePath());
        }
        // Read-only, so the folder can change only through the chooser behind the change button.
        pathField.setEditable(false);
        panelCollection.add(labelPath, new GridBagConstraints(0, 1, 1, 1,
                0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 7, 0), 0, 0));
        // Shares row 1 with the label. Gridwidth 0 makes it the last cell of the row, and the
        // 120-pixel left inset moves its text past the label.
        panelCollection.add(pathField, new GridBagConstraints(0, 1, 0, 1,
                1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 120, 7, 30), 0, 0));
        MyButton changePath = new MyButton("Изменить");
        changePath.setPreferredSize(dimension);
        changePath.setName("Button.Black");
        changePath.setFont(textFont);
        changePath.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The chooser opens at the current choice. The string it returns becomes both the
                // shown text and the new collectionPath, which save reads later.
                String downloadsDirectory =  mainView.showFolderChooser(collectionPath, false);
                pathField.setText(downloadsDirectory);
                collectionPath = new File(downloadsDirectory);
                repaint();
            }
        });
        panelCollection.add(changePath, new GridBagConstraints(1, 2, 1, 1,
                0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 30), 0, 0));

        //нижняя часть страницы - кнопки
        MyButton cancel = new MyButton("Отмена");
        cancel.setPreferredSize(dimension);
        cancel.setName("Button.Black");
        cancel.setFont(textFont);
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                listener.clickButton1();
            }
        });
        MyButton save = new MyButton("Сохранить");
        save.setPreferredSize(dimension);
        save.setName("Button.Green");
        save.setFont(textFont);
        save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if(collectionPath!=null) {
                    // The event carries these unnormalised absolute paths, not the normalised
                    // strings used for the comparison.
                    String oldAbsolutePath=originalCollectionPath.getAbsolutePath();
                    String newAbsolutePath=collectionPath.getAbsolutePath();
                    // Both paths are normalised for the comparison. Every ".\" is removed, so
                    // C:\app\.\Downloads becomes C:\app\Downloads.
                    String toCompare = originalCollectionPath.getAbsolutePath().replace(".\\","");
                    // A folder that is unchanged, or that differs only by ".\" segments, fires
                    // nothing. Any other difference fires the event with this page as its source.
                    if (!toCompare.equals(newAbsolutePath.replace(".\\",""))) {
                        eventDispatcher.fireEvent(new BeforeChangeCollectionFolderEvent(ChangeCollectionPage.this, oldAbsolutePath, newAbsolutePath));
                    }
                }
                // Runs whether or not an event fired, so save ends with the same listener call as
                // cancel.
                listener.clickButton1();
            }
        });
        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 10,0));
        buttons.add(save);
        buttons.add(cancel);
        // Button row sits in row 1 with weight 0, anchored to the bottom-right corner, with save
        // placed left of cancel.
        add(buttons, new GridBagConstraints(0, 1, 1, 1,
                0, 0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(10, 0, 15, 20), 0, 0));
    }

    /**Обновляем содержимое страницы на экране*/
    public void updatePage() {
        // Rereads the folder from the properties and resets both copies, which discards any
        // unsaved choice made with the chooser.
        collectionPath = propertiesStorage.getFolder(ClientPropertyEnum.DOWNLOADS_FOLDER);
        originalCollectionPath = collectionPath;
        try {
            pathField.setText(collectionPath.getCanonicalPath());
        } catch (IOException ignored) {
            pathField.setText(collectionPath.getAbsolutePath());
        }
    }
}
