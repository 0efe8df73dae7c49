/*
 * Builds a modal dialog where the user picks which files of a torrent to download and, optionally,
 * the target folder, then reports the choice through one of three DialogListener callbacks. The
 * layout follows ChoiceFilesForWriting but uses a MainFileChooser. When chooseFolder is set, it
 * adds a folder row on row 0 with a path field and a browse button backed by
 * FileChooser.getInstance. The browse handler overwrites the chosen folder, and getSelctedFolder
 * returns it. The callback fired on confirm depends on whether downloaded files were given and on
 * the folder and downloadRemoved flags.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.util.ViewBites;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Диалог выбора файлов и папки для скачивания
 */
public class ChoiceFilesToDownload extends AbstractDialog {
    private static final long serialVersionUID = 2121822812280409234L;
    private JButton okButton;
    private JLabel chosenSize;
    private JTextField pathField;
    /**
     * Starts as the folder argument and is replaced only when the browse dialog is approved;
     * typing into pathField does not change it.
     */
    private File file;
    private MainFileChooser mainFileChooser;
    private JLabel allSize;
    /**
     * Decides both whether the folder row is shown and, together with downloadRemoved, which
     * callback confirm fires.
     */
    private boolean chooseFolder;
    /**
     * A non-null list sends confirm to clickButton3 regardless of the other flags.
     */
    private List<File> downloadedFiles;

    /**
     * folder must be non-null, since its absolute path fills the text field below. downloadRemoved
     * is read only by the confirm handler.
     */
    public ChoiceFilesToDownload(Window parent, int width, int height, ITorrent torrent,
                                 List<File> downloaded, boolean ifChooseFolder, File folder,
                                 boolean downloadRemoved, DialogListener listener) {
        super(parent, "Выбор файлов для скачивания", width, height, true, PlatformProvider.getCurrentPlatform());
        chooseFolder = ifChooseFolder;
        downloadedFiles = downloaded;
        file = folder;

        Font fontLabel = PTSansFont.REGULAR.getFont(14);

        Dimension buttonDimension = new Dimension(100, 24);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        JPanel panelForFolder = new JPanel();
        panelForFolder.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

        // When chooseFolder is false the folder panel is still built but never added, so row 0
        // stays empty and file keeps the folder argument.
        if (chooseFolder) {
            panel.add(panelForFolder, new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
                    GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        }

        JLabel pathLabel = new JLabel("Папка");
        pathLabel.setFont(fontLabel);
        panelForFolder.add(pathLabel);

        pathField = new JTextField();
        pathField.setName("TextField.White");
        pathField.setFont(fontLabel);
        Dimension dimensionField = new Dimension(300, 24);
        pathField.setPreferredSize(dimensionField);
        pathField.setMinimumSize(dimensionField);
        pathField.setSize(dimensionField);
        pathField.setText(folder.getAbsolutePath());
        panelForFolder.add(pathField);

        JButton browseFolder = new JButton("Выбрать");
        browseFolder.setName("Button.Black");
        browseFolder.setPreferredSize(buttonDimension);
        browseFolder.setMinimumSize(buttonDimension);
        browseFolder.setSize(buttonDimension);
        panelForFolder.add(browseFolder);

        browseFolder.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The directories-only mode and the starting folder are set on every press, so the
                // dialog opens at the last approved choice.
                JFileChooser jFileChooser = FileChooser.getInstance();
                jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                jFileChooser.setCurrentDirectory(file);

                int returnVal = jFileChooser.showOpenDialog(ChoiceFilesToDownload.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    file = jFileChooser.getSelectedFile();
                    pathField.setText(jFileChooser.getSelectedFile().getAbsolutePath());
                    // Moving the caret to 0 shows the start of a long path in the 300 pixel field.
                    pathField.setCaretPosition(0);
                }
            }
        });

        allSize = new JLabel();
        allSize.setFont(fontLabel);
        allSize.setText("Размер раздачи: ");
        chosenSize = new JLabel();
        chosenSize.setFont(fontLabel);
        chosenSize.setText("Размер выбранного: ");

        // Reuses the 300x24 size of the path field so the selected-size label keeps a fixed width.
        chosenSize.setPreferredSize(dimensionField);
        chosenSize.setMinimumSize(dimensionField);
        chosenSize.setSize(dimensionField);

        Dimension choiceButton = new Dimension(110, 24);

        JButton chooseAll = new JButton("Выбрать все");
        chooseAll.setName("Button.Black");
        chooseAll.setPreferredSize(choiceButton);
        chooseAll.setMinimumSize(choiceButton);
        chooseAll.setSize(choiceButton);

        JButton chooseNothing = new JButton("Снять выбор");
        chooseNothing.setName("Button.Black");
        chooseNothing.setPreferredSize(choiceButton);
        chooseNothing.setMinimumSize(choiceButton);
        chooseNothing.setSize(choiceButton);

        panel.add(chooseAll, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 10), 0, 0));

        // The 130 pixel left inset places this button beside chooseAll in the same cell: 10 inset
        // plus 110 width plus a 10 gap.
        panel.add(chooseNothing, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 130, 10, 10), 0, 0));

        okButton = new JButton("Скачать");
        okButton.setName("Button.Green");
        okButton.setPreferredSize(buttonDimension);
        okButton.setMinimumSize(buttonDimension);
        okButton.setSize(buttonDimension);

        // Unlike the writing dialog, a failure here also disables the download button, so the
        // confirm handler's isEnabled check blocks every callback.
        try {
            mainFileChooser = new MainFileChooser(torrent, downloadedFiles, chosenSize, okButton);
            allSize.setText("Размер раздачи: " + ViewBites.changeViewBites(torrent.getSize()));
            // The only row with nonzero weighty, so the file list takes all extra height.
            panel.add(mainFileChooser, new GridBagConstraints(0, 2, 1, 1, 1.0, 50,
                    GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 0, 1), 0, 0));

        } catch (Exception e) {
            e.printStackTrace();
            okButton.setEnabled(false);
        }
        panel.add(allSize, new GridBagConstraints(0, 3, 1, 1, 1.0, 0,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

        panel.add(chosenSize, new GridBagConstraints(0, 4, 1, 1, 1.0, 0,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));

        chooseAll.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (mainFileChooser != null) {
                    mainFileChooser.chooseAll();
                }
            }
        });

        chooseNothing.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (mainFileChooser != null) {
                    mainFileChooser.chooseNothing();
                }
            }
        });

        JButton cancel = new JButton("Отмена");
        cancel.setName("Button.Black");
        cancel.setPreferredSize(buttonDimension);
        cancel.setMinimumSize(buttonDimension);
        cancel.setSize(buttonDimension);

        // The right inset of 120 (100 for cancel's width plus two 10 pixel gaps) puts the download
        // button just left of cancel in the shared cell.
        panel.add(okButton, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 120), 0, 0));

        panel.add(cancel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 10), 0, 0));

        setRestPanel(panel);

        // Hiding without a callback leaves file as it is, so an approved browse survives a cancel.
        MouseAdapter closeAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setVisible(false);
            }
        };

        getCloseButton().addMouseListener(closeAdapter);
        cancel.addMouseListener(closeAdapter);

        // Callbacks are tried in a fixed priority. A non-null downloaded list gives clickButton3.
        // Otherwise chooseFolder or downloadRemoved gives clickButton1, and otherwise
        // clickButton2. For example, a null list with chooseFolder false and downloadRemoved true
        // gives clickButton1.
        okButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (okButton.isEnabled()) {
                    if (downloadedFiles != null) {
                        listener.clickButton3();
                    } else if (chooseFolder || downloadRemoved) {
                        listener.clickButton1();
                    } else {
                        listener.clickButton2();
                    }
                }
            }
        });
    }

    /**
     * Requires that the MainFileChooser was built; unlike ChoiceFilesForWriting there is no null
     * guard.
     */
    public List<File> getSelectedFiles() {
        return mainFileChooser.getSelectedFiles();
    }

    public long getSizeOfSelectedFiles() {
        return mainFileChooser.getSizeOfSelectedFiles();
    }

    /**
     * Returns either the folder passed in or the last directory approved in the browse dialog.
     */
    public File getSelctedFolder() {
        return file;
    }
}
