package biz.cyridor.client.view.letters;

import biz.cyridor.client.event.letters.LettersCategorySelectEvent;
import biz.cyridor.client.model.catalog.LettersModel;
import biz.cyridor.client.persistance.messages.LetterTypeEnum;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MyButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Category list for different type of letters
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class LetterCategoryList extends LetterViewScrollPane implements ActionListener {
	private static final long serialVersionUID = 1L;
	private final static GradientPaint GRADIENT_PAINT = new GradientPaint(0, 0, 
			new Color(0xCA, 0xC9, 0XBD, 0x78), 0, 0, new Color(0xf9, 0xf9, 0xf4, 0x96));

	@Autowired
	private LettersModel lettersModel;

	public LetterCategoryList() {
		setName("Panel.Black");

		Dimension d = new Dimension(200, 10);
		scrollPane.setPreferredSize(d);
		scrollPane.setMinimumSize(d);

		setLayout(new GridBagLayout());
	}

	/**
	 * Filled by addCategoryButton in init. update walks it to set the pressed state.
	 */
	List<MyButton> list;

	public void init() {
		super.init();

		// A new list on every init, so update only sees the buttons created by the latest init.
		list = new LinkedList<MyButton>();

		MyButton buttonLetters = new MyButton(
				ButtonType.CATEGORY_BUTTON,
				FirstView.loadImage("letterIcon.png"),
				FirstView.loadImage("letterIconPressed.png"), 
				GRADIENT_PAINT, "Сообщения");
		buttonLetters.setData(LetterTypeEnum.MESSAGE);
		addCategoryButton(buttonLetters);

		MyButton buttonWarnings = new MyButton(
				ButtonType.CATEGORY_BUTTON,
				FirstView.loadImage("letterIcon.png"), 
				FirstView.loadImage("letterIconPressed.png"), 
				GRADIENT_PAINT, "Уведомления");
		buttonWarnings.setData(LetterTypeEnum.NOTICE);
		addCategoryButton(buttonWarnings);

		// One grid row per category button, so every button gets a row of equal height. Add any
		// new button both to the list and to boxPanel.
		int size = list.size();
		JPanel boxPanel = new JPanel();
		GridLayout layout = new GridLayout(size, 1, 0, 0);
		boxPanel.setLayout(layout);

		boxPanel.add(buttonLetters);
		boxPanel.add(buttonWarnings);

		add(boxPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Run once at the end of init so the button for the model's current category starts out
		// pressed.
		update();
	}

	public void update() {
		LetterTypeEnum currentLetters = lettersModel.getCurrentCategoryLetters();

		// Exactly the button whose data equals the current category stays pressed and all others
		// are released. A null category leaves every button released.
		for (java.awt.Component c : list) {
			if (c instanceof MyButton) {
				MyButton myButton = (MyButton) c;
				myButton.getModel()
						.setPressed(((LetterTypeEnum) myButton.getData()) == currentLetters);
			}
		}

		super.update();
	}

	private void addCategoryButton(MyButton button) {
		button.setHorizontalAlignment(JButton.LEFT);
		button.setHorizontalTextPosition(JButton.RIGHT);
		button.setVerticalAlignment(JButton.CENTER);
		// This class listens to every category button. actionPerformed casts the source to
		// MyButton, so only MyButton instances may be registered.
		button.addActionListener(this);

		Dimension d = new Dimension(188, 30);
		button.setMinimumSize(d);
		button.setPreferredSize(d);
		button.setSize(d);

		list.add(button);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MyButton sourceButton = (MyButton) e.getSource();
		Object data = sourceButton.getData();
		// Only buttons carrying a LetterTypeEnum fire a selection. The event carries the category;
		// this list does not change the pressed state itself.
		if (data instanceof LetterTypeEnum) {
			LetterTypeEnum categoryLetters = (LetterTypeEnum) data;
			eventDispatcher.fireEvent(new LettersCategorySelectEvent(this, categoryLetters));
		}
	}
}
