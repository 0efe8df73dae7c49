package biz.cyridor.client.view.filter;

import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.letters.ChangeLettersStatus;
import biz.cyridor.client.event.letters.LetterFiltersChanged;
import biz.cyridor.client.model.catalog.LettersModel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring injects the fields after construction, so the constructor must not use lettersModel or
 * eventDispatcher. init() builds the child widgets and has to run before updateFilterPanel().
 */
@Component
public class LetterFilterPanel extends JPanel {
    @Autowired
    protected LettersModel lettersModel;

    @Autowired
    protected EventDispatcher eventDispatcher;

    private JCheckBox isReadCheck;
    private JCheckBox notReadCheck;
    private JButton allIsRead;
    private Font textFont;

    public LetterFilterPanel() {
        this.setName("Panel.Category");
        this.setLayout(new GridBagLayout());
        // The same 840x58 size is used as preferred, current and minimum size, so layouts cannot
        // shrink the panel below it.
        Dimension dimension = new Dimension(840, 58);
        this.setPreferredSize(dimension);
        this.setSize(dimension);
        this.setMinimumSize(dimension);
        textFont = PTSansFont.REGULAR.getFont(12);
    }

    public void init() {
        isReadCheck = new JCheckBox("<html><font color='#595959'><b>Прочитанные</b></font><html>");
        isReadCheck.setFont(textFont);

        notReadCheck = new JCheckBox("<html><font color='#595959'><b>Не прочитанные</b></font><html>");
        notReadCheck.setFont(textFont);

        JPanel checkPanel = new JPanel();
        checkPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
        checkPanel.add(isReadCheck);
        checkPanel.add(notReadCheck);
        // The checkboxes and the button share grid cell 0,0. The anchors keep them apart:
        // checkboxes go to the bottom-left corner, the button to the bottom-right.
        add(checkPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.LAST_LINE_START,
                GridBagConstraints.NONE, new Insets(0, 0, 7, 0), 0, 0));

        allIsRead = new JButton("Отметить все как прочитанное");
        allIsRead.setName("Button.Blue");
        allIsRead.setFont(PTSansFont.REGULAR.getFont(13));
        add(allIsRead, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.LAST_LINE_END,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));

        // The checkbox state has not toggled yet on press, so the clicked one is sent inverted
        isReadCheck.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                eventDispatcher.fireEvent(new LetterFiltersChanged(LetterFilterPanel.this,
                        !isReadCheck.isSelected(), notReadCheck.isSelected()));
                super.mousePressed(e);
            }
        });

        // Only mouse presses fire LetterFiltersChanged. Toggling either checkbox from the keyboard
        // sends no event.
        notReadCheck.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                eventDispatcher.fireEvent(new LetterFiltersChanged(LetterFilterPanel.this,
                        isReadCheck.isSelected(), !notReadCheck.isSelected()));
                super.mousePressed(e);
            }
        });


        allIsRead.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This always sends true, whatever the checkbox state.
                eventDispatcher.fireEvent(new ChangeLettersStatus(LetterFilterPanel.this, true));
            }
        });


    }

    /**
     * This copies the filter flags from lettersModel into the checkboxes. Changing the model this
     * way does not reach the mouse listeners, so no LetterFiltersChanged is fired back. Calling it
     * before init() throws NullPointerException.
     */
    public void updateFilterPanel() {
        isReadCheck.getModel().setSelected(lettersModel.isChosenRead());
        notReadCheck.getModel().setSelected(lettersModel.isChosenNotRead());
    }
}
