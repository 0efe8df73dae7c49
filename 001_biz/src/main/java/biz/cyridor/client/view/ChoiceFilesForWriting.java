/*
 * Builds a modal dialog where the user picks which files of a torrent to write to a disc, then
 * reports the choice through a DialogListener. The constructor lays out one GridBagLayout column.
 * Row 1 holds the select-all and clear buttons, row 2 a FileChooserForBurning, rows 3 and 4 the
 * total and selected size labels, and row 5 the confirm and cancel buttons. The chooser is handed
 * the selected-size label and the confirm button. After the listener fires, the caller reads the
 * result through getSelectedFiles and getSizeOfSelectedFiles.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.MainView;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.util.ViewBites;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Диалог выбора файлов (из уже загруженных) для записи на болванку
 */
public class ChoiceFilesForWriting extends AbstractDialog {
    /**
     * Kept as a field because it is passed to the chooser and its enabled state decides whether
     * the confirm handler notifies the listener.
     */
    private JButton okButton;
    private JLabel chosenSize;
    /**
     * Stays null when the FileChooserForBurning constructor throws, which is why every later use
     * checks for null first.
     */
    private FileChooserForBurning mainFileChooser;
    private JLabel allSize;
    private List<File> selectedFiles;
    /**
     * Only clickButton1 is ever called on it, from the confirm handler.
     */
    private DialogListener listener;
    private List<File> downloadedFiles;

    /**
     * The width, height and modal flag true go to AbstractDialog; parentFolder and both file lists
     * are used only to build the chooser.
     */
    public ChoiceFilesForWriting(MainView parent, int width, int height, ITorrent torrent,
                                 String parentFolder, List<File> downloaded,
                                 List<File> selected, DialogListener dialogListener) {
        super(parent, "Выбор файлов для записи", width, height, true, PlatformProvider.getCurrentPlatform());
        downloadedFiles = downloaded;
        selectedFiles = selected;
        listener = dialogListener;

        Font fontLabel = PTSansFont.REGULAR.getFont(14);

        Dimension buttonDimension = new Dimension(100, 24);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        allSize = new JLabel();
        allSize.setFont(fontLabel);
        allSize.setText("Размер раздачи: ");
        chosenSize = new JLabel();
        chosenSize.setFont(fontLabel);
        chosenSize.setText("Размер выбранного: ");

        Dimension dimensionField = new Dimension(300, 24);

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

        // Shares cell (0,1) with chooseAll and is pushed right by its left inset. chooseAll spans
        // x 10 to 120 (10 inset plus 110 width), so an inset of 130 leaves a 10 pixel gap.
        panel.add(chooseNothing, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 130, 10, 10), 0, 0));

        okButton = new JButton("Подтвердить");
        okButton.setName("Button.Green");
        okButton.setPreferredSize(buttonDimension);
        okButton.setMinimumSize(buttonDimension);
        okButton.setSize(buttonDimension);

        // If building the chooser or reading the torrent size throws, the trace is printed and the
        // dialog still opens. Row 2 is then empty and the total label keeps its bare prefix. The
        // confirm button stays enabled here.
        try {
            mainFileChooser = new FileChooserForBurning(torrent, parentFolder,
                    downloadedFiles, selectedFiles, chosenSize, okButton);
            allSize.setText("Размер раздачи: " + ViewBites.changeViewBites(torrent.getSize()));
            // This is the only row with nonzero weighty, so the file list absorbs all extra
            // vertical space when the dialog grows.
            panel.add(mainFileChooser, new GridBagConstraints(0, 2, 1, 1, 1.0, 50,
                    GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 0, 1), 0, 0));

        } catch (Exception e) {
            e.printStackTrace();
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

        // Confirm and cancel share cell (0,5), anchored to the end. Cancel sits 10 pixels from the
        // right edge, and confirm's right inset of 120 (10 plus cancel's 100 width plus a 10 gap)
        // places it just to cancel's left.
        panel.add(okButton, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(10, 0, 10, 120), 0, 0));

        panel.add(cancel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));

        setRestPanel(panel);

        // Cancel and the title-bar close button only hide the dialog; the listener is not told, so
        // callers must tell a cancel from a confirm by which callback ran.
        MouseAdapter closeAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setVisible(false);
            }
        };

        getCloseButton().addMouseListener(closeAdapter);
        cancel.addMouseListener(closeAdapter);

        // The enabled check keeps a disabled confirm button from notifying the listener. The
        // dialog does not hide itself here.
        okButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
				if (okButton.isEnabled()) {
					listener.clickButton1();
				}
            }
        });
    }

    /**
     * Returns an empty list when the chooser was never built, instead of failing.
     */
    public List<File> getSelectedFiles() {
        if (mainFileChooser == null) {
            return Collections.emptyList();
        }
        return mainFileChooser.getSelectedFiles();
    }

    /**
     * Reports 0 bytes when the chooser was never built.
     */
    public long getSizeOfSelectedFiles() {
        if (mainFileChooser == null) {
            return 0;
        }
        return mainFileChooser.getSizeOfSelectedFiles();
    }
}
