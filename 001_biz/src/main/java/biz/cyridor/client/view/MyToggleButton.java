/*
 * A JToggleButton counterpart to MyButton. It carries a ButtonType, a background image, a
 * disabled-state image, a gradient highlight, an untyped data object and a waiting flag. These
 * values are only stored and exposed through getters and setters; nothing in this class paints
 * with them or reacts to them.
 */
package biz.cyridor.client.view;

import java.awt.GradientPaint;
import java.awt.Image;

import javax.swing.JToggleButton;

/**
 * Кастомная кнопка-переключатель.
 *
 */
public class MyToggleButton extends JToggleButton {
	
	private static final long serialVersionUID = 6691448084665873207L;
	
	private ButtonType buttonType;
	private Image backgroundImage;
	private Image disabledImage;
	private GradientPaint highlight;
	private Object data;
	/**
	 * Plain flag; setting it does not repaint or change the selection state.
	 */
	private boolean waiting;

	/**
	 * The string passed here becomes the button text through JToggleButton's constructor, not the
	 * component name. buttonType stays null.
	 */
	public MyToggleButton(String name) {
		super(name);
		setVerticalAlignment(CENTER);
		
	}
	
	/**
	 * Sets the component name from the type's default style name.
	 */
	public MyToggleButton(ButtonType buttonType) {
		setName(buttonType.getDefaultStyleName());
		this.buttonType = buttonType;
		setVerticalAlignment(CENTER);
	}

	public MyToggleButton(ButtonType buttonType, Image backgroundImage, GradientPaint highlight, String text) {
		this(buttonType);
		this.backgroundImage = backgroundImage;
		this.highlight = highlight;
		// A null text leaves the current text unchanged.
		if (text != null) {
			this.setText(text);
		}
	}
	
	public MyToggleButton(ButtonType buttonType, Image backgroundImage, Image disabledImage, GradientPaint highlight, String text) {
		this(buttonType, backgroundImage, highlight, text);
		this.disabledImage = disabledImage;
	}

	public ButtonType getButtonType() {
		return buttonType;
	}
	
	/**
	 * Does not update the component name that the constructor derived from the type.
	 */
	public void setButtonType(ButtonType buttonType) {
		this.buttonType = buttonType;
	}

	
	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public Image getDisabledImage() {
		return disabledImage;
	}

	public void setDisabledImage(Image disabledImage) {
		this.disabledImage = disabledImage;
	}

	public GradientPaint getHighlight() {
		return highlight;
	}

	public void setHighlight(GradientPaint highlight) {
		this.highlight = highlight;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	
}
