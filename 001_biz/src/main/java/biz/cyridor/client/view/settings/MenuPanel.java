package biz.cyridor.client.view.settings;

import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MyButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Side menu of settings category buttons; a click passes the button's SettingsButtons value to
 * onTypeSelect, which does nothing here and is meant to be overridden.
 */
public class MenuPanel extends JPanel implements ActionListener{

	private static final GradientPaint GRADIENT_PAINT = new GradientPaint(0, 0,
			new Color(202, 201, 189, 120), 0, 0, new Color(249, 249, 244, 150));

    /**
     * Holds the buttons in SettingsButtons.values() order, skipping hidden ones; init lays them
     * out in this order and update scans it.
     */
    private List<MyButton> list;

    /**
     * unvisibleButtons names the categories to leave out. The fixed width of 200 sets the menu's
     * width.
     */
    public MenuPanel(List<SettingsButtons> unvisibleButtons) {
        setName("Panel.Black");
        Dimension size = new Dimension(200, 10);
        setPreferredSize(size);
        setMinimumSize(size);
        setLayout(new GridBagLayout());
        init(unvisibleButtons);
    }

    private void init(List<SettingsButtons> unvisibleButtons) {
        list = new LinkedList<MyButton>();
        MyButton myButton = null;
        // Creates category buttons.
        for (final SettingsButtons settingsTypeEnum : SettingsButtons.values()) {
            // A null list hides nothing, so every category gets a button.
            if (unvisibleButtons == null || unvisibleButtons.contains(settingsTypeEnum) == false) {
                myButton = new MyButton(ButtonType.CATEGORY_BUTTON, 
                        getImageByType(settingsTypeEnum), getPressedImageByType(settingsTypeEnum),
                        GRADIENT_PAINT, settingsTypeEnum.getName());

                // The enum is stored on the button so that actionPerformed and update can map the
                // button back to its category.
                myButton.setData(settingsTypeEnum);
                addCategoryButton(myButton);
            }
        }
        // One grid row per visible button. For example, with two of five categories hidden, there
        // are three rows.
        int rows = list.size();

        JPanel boxPanel = new JPanel();
        GridLayout gridLayout = new GridLayout(rows, 1, 0, 0);
        boxPanel.setLayout(gridLayout);
        for (int i = 0; i < rows; i++) {
            list.get(i).setHorizontalAlignment(SwingConstants.LEFT);
            list.get(i).setHorizontalTextPosition(SwingConstants.RIGHT);
            list.get(i).setVerticalAlignment(SwingConstants.CENTER);
            boxPanel.add(list.get(i));
        }

        // Weights of 1 with NORTH anchor and HORIZONTAL fill keep the box at the top at full
        // width, with no vertical stretch.
        add(boxPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Presses only the button whose data equals settingsType and releases all others, so a value
     * with no button releases every button.
     */
    public void update(SettingsButtons settingsType) {
        for (Object component : list) {
            if (component instanceof MyButton) {
                MyButton button = (MyButton) component;
                boolean selected = button.getData().equals(settingsType);
                button.getModel().setPressed(selected);
            }
        }
    }

    private void addCategoryButton(MyButton btn) {

        // Every category button reports to this panel.
        btn.addActionListener(this);

        // 188 wide leaves 12 pixels of the 200-wide panel spare.
        Dimension buttonSize = new Dimension(188, 30);
        btn.setMinimumSize(buttonSize);
        btn.setPreferredSize(buttonSize);
        btn.setSize(buttonSize);

        list.add(btn);
    }
    
    private Image getImageByType(final SettingsButtons settingsButtons) {
    	String file = "otherfilms";
    	
    	return FirstView.loadImage(file + ".png");
    }
    
    private Image getPressedImageByType(final SettingsButtons settingsButtons) {
    	String file = "otherfilmsPressed";
    	
    	return FirstView.loadImage(file + ".png");
    }
    
	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because only the category buttons created in init register this listener.
		MyButton button = (MyButton) e.getSource();
		Object obj = button.getData();
		SettingsButtons enumObj = (SettingsButtons) obj;
		
		onTypeSelect(enumObj);
	}
	
	protected void onTypeSelect(SettingsButtons buttonEnum) {
		
	}
}
