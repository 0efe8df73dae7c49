/*
 * A row of toggle buttons, one for each HelpButtons constant, each labelled with the constant's
 * name. Clicking a button passes its constant to onTypeSelect, which does nothing here and is
 * meant to be overridden. update highlights the button whose constant matches and records that
 * constant as current.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.client.view.HelpButtons;
import biz.cyridor.client.view.MyToggleButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class TypeSelector extends JPanel {
    private List<MyToggleButton> typeButtons = new LinkedList<MyToggleButton>();
    private HelpButtons currentButton;

    public void init() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 4));

        for (HelpButtons contentTypeEnum : HelpButtons.values()) {
            createFilterButton(contentTypeEnum);
        }
    }

    private void createFilterButton(final HelpButtons helpButton) {
        final MyToggleButton myButton = new MyToggleButton(helpButton.getName());
        myButton.setName("Button.Down");
        myButton.setFont(PTSansFont.REGULAR.getFont(13));
        // The constant is stored on the button so the click handler can read back which type it
        // stands for.
        myButton.setData(helpButton);
        typeButtons.add(myButton);
        add(myButton);
        myButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                HelpButtons typeEnum = (HelpButtons) myButton.getData();
                onTypeSelect(typeEnum);
            }
        });
    }

    public void update(HelpButtons type) {
        currentButton = type;
        // The cast holds because init adds only MyToggleButton children. Matching is by identity,
        // and a null type leaves every button unselected.
        Component[] components = getComponents();
        for (Component component : components) {
            MyToggleButton myButton = (MyToggleButton) component;
            myButton.getModel().setSelected(myButton.getData() == type);
        }
    }

    /**
     * This hook is empty here, so clicks change nothing unless a subclass overrides it.
     */
    protected void onTypeSelect(HelpButtons contentTypeEnum) {

    }

    public HelpButtons getCurrentButton() {
        return currentButton;
    }

}
