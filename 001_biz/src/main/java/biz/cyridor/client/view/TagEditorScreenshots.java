/*
 * Collects screenshot files chosen in a file dialog or dropped onto the editor, loads each into a
 * large and small image pair, and lists them as rows with view and delete buttons inside a small
 * scroll area. listScreenshootsFiles and listContentScreenshots are kept parallel by index, with a
 * null content entry for a file that could not be loaded. Each addition appends files and calls
 * createImageList, which reloads every file and then calls updateImageList to rebuild all rows
 * from both lists. A containing form reads the result through getScreenshoots and
 * isContainsImages, while getTag returns null.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.ImageUtil;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.client.model.Model;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

public class TagEditorScreenshots extends TagEditor {

    /**
     * Holds one row per file followed by the add button and a filler label; it is emptied and
     * refilled on every rebuild.
     */
    private JPanel screenshootsPanel;
    private List<File> listScreenshootsFiles;
    /**
     * Same order as listScreenshootsFiles, with a null entry where a file gave no image;
     * updateImageList reads both lists with one index.
     */
    private List<ContentScreenshots> listContentScreenshots;
    /**
     * Scroll pane of the containing form, moved by the wheel when the inner list cannot scroll
     * further in that direction.
     */
    private JScrollPane maneScroll;
    /**
     * Set by init and only read back through isNecessarily in this class.
     */
    private boolean necessarily;
    private JButton browseScreenshootsButton;

    private Model model;
    private Window parent;

    public boolean isNecessarily() {
        return necessarily;
    }

    /**
     * handler is a field initializer, so it already exists when the constructor body installs it;
     * files dropped anywhere on this editor go through it.
     */
    public TagEditorScreenshots(Window parent, JScrollPane scrollPane, Model model) {

        this.parent = parent;
        this.model = model;
        maneScroll = scrollPane;
        typeNameLabel.setText("Скриншоты");
        typeNameLabel.setName("Label.TagEditor");
        typeNameLabel.setFont(font);
        noticeLabel.setText("должны быть больше 368px по высоте и/или 641px по ширине");
        noticeLabel.setForeground(new Color(9868950));
        noticeLabel.setVisible(true);
        setTransferHandler(handler);
    }

    /**
     * For a required field the type label gets an icon, with the label text placed to its left and
     * above it.
     */
    public void init(boolean necessarily) {
        this.necessarily = necessarily;
        if (necessarily) {
            typeNameLabel.setIcon(new ImageIcon(FirstView.loadImage("necessaryField.png")));
            typeNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
            typeNameLabel.setVerticalTextPosition(SwingConstants.TOP);
            typeNameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        }
    }

    @Override
    protected void createValueField() {

        // Both lists start empty, so the first updateImageList call below shows only the add
        // button.
        listScreenshootsFiles = new ArrayList<>();
        listContentScreenshots = new ArrayList<>();

        browseScreenshootsButton = new JButton("Добавить скриншоты");
        browseScreenshootsButton.setName("Button.Watch");
        browseScreenshootsButton.setFont(font);

        browseScreenshootsButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // The chooser comes from FileChooser.getInstance, so multi-selection and the start
                // directory are set again on each use; the directory the user ends in is saved in
                // the model for the next time.
                final JFileChooser jFileChooser = FileChooser.getInstance();
                jFileChooser.setMultiSelectionEnabled(true);
                jFileChooser.setCurrentDirectory(new File(model.getFileDirectory()));
                int returnVal = jFileChooser.showOpenDialog(TagEditorScreenshots.this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    model.setFileDirectory(jFileChooser.getCurrentDirectory().getAbsolutePath());
                    File[] files = jFileChooser.getSelectedFiles();
                    // Chosen files are appended to those already listed, and createImageList then
                    // reloads all of them.
                    listScreenshootsFiles.addAll(Arrays.asList(files));
                    createImageList();
                }
            }
        });

        screenshootsPanel = new JPanel();
        screenshootsPanel.setLayout(new GridBagLayout());
        updateImageList();

        final JScrollPane scrollScreenshoots = new JScrollPane(screenshootsPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollScreenshoots.getVerticalScrollBar().setName("ScrollBar.White");
        scrollScreenshoots.getVerticalScrollBar().setUnitIncrement(10);

        // The width is only a small hint because the frame is stretched horizontally; the height
        // keeps the list at 90 pixels.
        Dimension dimension = new Dimension(10, 90);
        scrollScreenshoots.setPreferredSize(dimension);
        scrollScreenshoots.setSize(dimension);
        scrollScreenshoots.setOpaque(false);
        scrollScreenshoots.getViewport().setOpaque(false);
        // The wheel is passed to the outer scroll when the list has no visible scroll bar, or when
        // the list is already at the top and the wheel turns up, or at the bottom and it turns
        // down; in other cases the list scrolls itself.
        scrollScreenshoots.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {

                int wheelRotation = e.getWheelRotation();
                JScrollBar verticalScrollBar = scrollScreenshoots.getVerticalScrollBar();

                // если нет скролла, от двигать основной
                if (!scrollScreenshoots.getVerticalScrollBar().isVisible()) {
                    moveMainScroll(wheelRotation);
                } else {
                    int value = verticalScrollBar.getValue();
                    int maximum = verticalScrollBar.getMaximum() - verticalScrollBar.getHeight();
                    if ((wheelRotation < 0) && (value == 0)) {
                        moveMainScroll(wheelRotation);
                    } else if ((wheelRotation > 0) && (value == maximum)) {
                        moveMainScroll(wheelRotation);
                    }
                }
            }

            /**
             * Этот метод двигает основной скролл колесиком мыши
             * 
             * @param wheelRotation
             */
            private void moveMainScroll(int wheelRotation) {
                // Each notch moves the outer scroll by half the list's preferred height, so with
                // 90 pixels one notch down adds 45 to its value.
                double value = maneScroll.getVerticalScrollBar().getValue() + wheelRotation
                        * (scrollScreenshoots.getPreferredSize().getHeight() / 2);
                maneScroll.getVerticalScrollBar().setValue((int) value);
            }
        });

        JPanel panelWhite = new JPanel();
        panelWhite.setLayout(new GridBagLayout());
        panelWhite.setName("TextField.White");
        panelWhite.add(
                scrollScreenshoots,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

        // Puts the white frame in row 1 of this editor, stretched to the full width.
        final GridBagConstraints gbc_txtTagvalue = new GridBagConstraints();
        gbc_txtTagvalue.weightx = 10; // для растяжки
        gbc_txtTagvalue.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtTagvalue.gridx = 0;
        gbc_txtTagvalue.gridy = 1;
        gbc_txtTagvalue.insets = new Insets(0, 5, 5, 0); // Отступы
        gbc_txtTagvalue.anchor = GridBagConstraints.WEST;
        add(panelWhite, gbc_txtTagvalue);
    }

    /**
     * Rebuilds every row from scratch so row numbers and the indexes held by the buttons match the
     * lists after each change. A row shows "1. name" style text for a loaded file or an error text
     * for a null entry, and such a row never shows its view button.
     */
    public void updateImageList() {
        screenshootsPanel.removeAll();
        final Font font = PTSansFont.REGULAR.getFont(13);
        int i = 0;
        for (final File file : listScreenshootsFiles) {
            JLabel screenshootsLabel = new JLabel();
            screenshootsLabel.setName("TextField.FileName");
            screenshootsLabel.setFont(font);
            boolean mistake;
            // listContentScreenshots needs at least as many entries as there are files here, since
            // it is read with the file's index.
            if (listContentScreenshots.get(i) == null) {
                screenshootsLabel.setText("Неправильный формат изображения!");
                mistake = true;
            } else {
                screenshootsLabel.setText((i + 1) + ". " + file.getName());
                mistake = false;
            }
            // j is this row's index, captured for the listeners; it only stays correct until the
            // lists change, which is why every change rebuilds the rows.
            final int j = i++;

            final JButton watchScreenshoot = new JButton("Посмотреть");
            watchScreenshoot.setName("Button.Watch");
            watchScreenshoot.setFont(font);

            final JButton deleteScreenshoot = new JButton("Удалить");
            deleteScreenshoot.setName("Label.RedText");
            deleteScreenshoot.setFont(font);

            deleteScreenshoot.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // The same index is removed from both lists to keep them parallel, and the
                    // rows are rebuilt so later indexes shift down.
                    listScreenshootsFiles.remove(j);
                    listContentScreenshots.remove(j);
                    updateImageList();
                }
            });

            watchScreenshoot.addMouseListener(new MouseAdapter() {
                // One dialog per row, created on the first click and reused afterwards through
                // setNewPicture.
                private OneImageDialog imageDialog;

                @Override
                public void mouseClicked(MouseEvent e) {
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    int screenWidth = screenSize.width;
                    int screenHeight = screenSize.height;
                    BufferedImage bigImage = null;
                    int width = 300;
                    int height = 400;
                    String title = "Неверный формат изображения";
                    try {
                        final File fileImage = listScreenshootsFiles.get(j);
                        bigImage = ImageUtil.fileToImage(fileImage);
                        // The dialog is the image plus 38 pixels of width and 100 of height,
                        // clamped to the screen and centred; an 800 by 600 image on a 1920 by 1080
                        // screen gives 838 by 700 at 541, 190.
                        width = bigImage.getWidth() + 38;
                        height = bigImage.getHeight() + 100;
                        if (width > screenWidth) {
                            width = screenWidth;
                        }
                        if (height > screenHeight) {
                            height = screenHeight;
                        }
                        title = fileImage.getName();
                        if (imageDialog == null) {
                            imageDialog = new OneImageDialog(parent, title, width, height, "", "", bigImage, null,
                                    TypeAnswerButton.OK, null, new DialogListener() {

                                        @Override
                                        public void clickButton3() {
                                        }

                                        @Override
                                        public void clickButton2() {
                                            // The OK answer only hides the dialog, so the same
                                            // instance can be shown again for this row.
                                            imageDialog.setVisible(false);
                                        }

                                        @Override
                                        public void clickButton1() {
                                        }
                                    });
                        } else {
                            imageDialog.setNewPicture(title, bigImage);
                        }
                        imageDialog.setBounds((screenWidth - width) / 2, (screenHeight - height) / 2, width, height);
                        imageDialog.setVisible(true);
                    } catch (final IOException ioe) {
                        log.error("Cannot find image", ioe);
                    } catch (final Exception ex) {
                        log.error("Cannot show image", ex);
                        if (imageDialog != null) {
                            imageDialog.setVisible(false);
                        }
                    } catch (final OutOfMemoryError err) {
                        // A very large image can exhaust memory while it loads; the error is
                        // logged and nothing is shown.
                        log.error("Cannot read image", err);
                    }
                }
            });

            // Both buttons start hidden and appear while the pointer is over the row. Moving onto
            // a button counts as leaving the row panel, which hides them, so each button shows
            // them again when it is entered.
            deleteScreenshoot.setVisible(false);
            deleteScreenshoot.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    deleteScreenshoot.setVisible(true);
                    if (!mistake)
                        watchScreenshoot.setVisible(true);
                }
            });

            watchScreenshoot.setVisible(false);
            watchScreenshoot.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    deleteScreenshoot.setVisible(true);
                    if (!mistake)
                        watchScreenshoot.setVisible(true);
                }
            });

            final JPanel panelSecond = new JPanel();
            panelSecond.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
            panelSecond.add(watchScreenshoot);
            panelSecond.add(deleteScreenshoot);

            final JPanel panelFirst = new JPanel();
            panelFirst.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
            panelFirst.add(screenshootsLabel);
            panelFirst.add(panelSecond);

            panelFirst.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    deleteScreenshoot.setVisible(true);
                    if (!mistake)
                        watchScreenshoot.setVisible(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    deleteScreenshoot.setVisible(false);
                    watchScreenshoot.setVisible(false);
                }
            });

            // Rows stack in column 0, each in the next free row, anchored to the top left.
            screenshootsPanel
                    .add(panelFirst,
                            new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                                    0));
        }

        // The add button and the empty label take the extra weight, which keeps the file rows
        // packed at the top of the panel.
        screenshootsPanel.add(browseScreenshootsButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        screenshootsPanel.add(new JLabel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Rows are added to a panel that may already be visible, so layout and painting are redone
        // here.
        screenshootsPanel.validate();
        screenshootsPanel.repaint();
    }

    /**
     * Метод пересоздает список изображений обнаружением какие на файлы
     * подходят, какие нет
     */
    private void createImageList() {
        // Every file is reloaded on each call, not only the new ones, so the content list is
        // rebuilt in the order of the file list.
        listContentScreenshots.clear();
        for (final File file : listScreenshootsFiles) {

            if (file == null) {
                continue;
            }
            ImageModel[] imgBytes = null;
            try {
                // Index 0 of the result is stored as the large image and index 1 as the small one.
                imgBytes = ImageUtil.loadImage(file, true, ImageTypeEnum.SCREEN_SHOOT);
            } catch (final IOException e1) {
                // Load failures are logged and leave imgBytes null, so the row for this file shows
                // the format error.
                log.info("", e1);
            } catch (final NullPointerException e1) {
                log.info("", e1);
            } catch (final OutOfMemoryError err) {
                log.error("Cannot read image", err);
            }

            if ((imgBytes == null) || (imgBytes.length == 0)) {
                listContentScreenshots.add(null);
            } else {
                ContentScreenshots screenshoot = new ContentScreenshots();
                screenshoot.setLargeScreenshoot(imgBytes[0]);
                screenshoot.setSmallScreenshoot(imgBytes[1]);
                listContentScreenshots.add(screenshoot);
            }
        }
        // обновляю скриншоты
        updateImageList();
    }

    /**
     * canImport accepts every drop; importData then reads the dropped file list, appends it like
     * the chooser does, and returns false when the drop carries no files or reading them fails.
     */
    private TransferHandler handler = new TransferHandler() {

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean importData(TransferHandler.TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }

            // Extract transfer data.
            Transferable t = support.getTransferable();
            try {

                List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);

                listScreenshootsFiles.addAll(files);
                createImageList();

            } catch (UnsupportedFlavorException e) {
                return false;
            } catch (IOException e) {
                return false;
            }

            return true;
        }
    };

    /**
     * Метод вызывается из формы Editor (содержащего), для получения списка файлов.
     * Returns {@code null} if the list is empty.
     */
    public List<ContentScreenshots> getScreenshoots() {

        // A null result means nothing was added; otherwise the field list itself is returned,
        // including null entries for files that failed to load.
        if ((listContentScreenshots == null) || (listContentScreenshots.size() == 0)) {
            return null;
        }
        return listContentScreenshots;
    }

    /**
     * True as soon as one entry loaded, so failed files alone give false.
     */
    public boolean isContainsImages() {

        if (listContentScreenshots != null) {
            for (ContentScreenshots contentScreenshots : listContentScreenshots) {
                if (contentScreenshots != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Screenshots are read through getScreenshoots instead of a tag, so this editor returns null
     * here.
     */
    @Override
    public Tag getTag() {
        return null;
    }
}
