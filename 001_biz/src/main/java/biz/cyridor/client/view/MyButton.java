/*
 * A JButton that also carries a ButtonType, optional background and icon images, a gradient
 * highlight and an untyped data object for code elsewhere to read. Every constructor chains down
 * to the ButtonType one, which sets the component name from the type's default style name.
 */
package biz.cyridor.client.view;

import java.awt.GradientPaint;
import java.awt.Image;

import javax.swing.JButton;

/**
 * Кастомная кнопка.
 *
 */
public class MyButton extends JButton{

	private static final long serialVersionUID = 1L;
	private ButtonType buttonType;
	private Image backgroundImage;
	private Image iconImage;
	private GradientPaint highlight;
	/**
	 * Arbitrary payload attached by callers; this class never reads it.
	 */
	private Object data;
	

	public Image getIconImage() {
		return iconImage;
	}

	public void setIconImage(Image iconImage) {
		this.iconImage = iconImage;
	}

	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Only CATEGORY_BUTTON and THEME_BUTTON get the 14-point font here; other types keep the
	 * default font unless a chained constructor sets one.
	 */
	public MyButton(ButtonType buttonType) {
		setName(buttonType.getDefaultStyleName());
		this.buttonType = buttonType;
		setVerticalAlignment(CENTER);
		if (buttonType == ButtonType.CATEGORY_BUTTON || buttonType == ButtonType.THEME_BUTTON) {
			setFont(PTSansFont.REGULAR.getFont(14));
		}
	}

	/**
	 * Text buttons use TEXT_BUTTON and a 13-point font.
	 */
	public MyButton(String text) {
		this(ButtonType.TEXT_BUTTON);
		setFont(PTSansFont.REGULAR.getFont(13));
		setText(text);
		setVerticalAlignment(CENTER);
	}
	
	/**
	 * The explicit style name replaces the one taken from TEXT_BUTTON.
	 */
	public MyButton(String text, String styleName) {
		this(text);
		setName(styleName);
	}
	
	public MyButton(ButtonType buttonType, Image backgroundImage, GradientPaint highlight, String text) {
		this(buttonType);
		this.backgroundImage = backgroundImage;
		this.highlight = highlight;
		// A null text leaves the button's current text unchanged.
		if (text != null) {
			setText(text);
		}
	}

	public MyButton(ButtonType buttonType, Image backgroundImage, Image iconImage, GradientPaint highlight, String text) {
		this(buttonType, backgroundImage, highlight, text);
		this.iconImage = iconImage;
	}

	public ButtonType getButtonType() {
		
		return buttonType;
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public GradientPaint getHighlight() {
		
		return highlight;
	}

	
	
}
