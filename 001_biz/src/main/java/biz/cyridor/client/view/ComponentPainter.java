/*
 * A Synth painter that draws button backgrounds according to each button's ButtonType. Toggle menu
 * buttons get a state image (selected, rollover, normal or disabled) under the button's own image.
 * Plain buttons get theme text, a fixed or stretched image, or a category gradient with an icon.
 * Both methods cast the context component to MyToggleButton or MyButton, so the Synth style using
 * this painter must be bound only to those classes. Types without a case draw nothing.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.PlatformProvider;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class ComponentPainter extends SynthPainter {
	@Override
	public void paintToggleButtonBackground(SynthContext context, Graphics g,
			int x, int y, int w, int h) {

		// Draws on a copy of the graphics, which is disposed at the end, so state changes here do
		// not reach the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		MyToggleButton myButtonComponent = (MyToggleButton) context
				.getComponent();
		ButtonType buttonType = myButtonComponent.getButtonType();

		switch (buttonType) {
		case MENU_BUTTON:
			if (myButtonComponent.getModel().isEnabled()) {
				if (myButtonComponent.getModel().isSelected()) {
					// A selected main-page item uses the hover image drawn two pixels shorter, the
					// same as rollover, while other items use the pressed image at full size.
					if (MainMenuItem.MAIN_PAGE == myButtonComponent.getData()) {
						g2.drawImage(FirstView.loadImage("overMain.png"),
								x, y, w, h - 2, null);
					} else {
						g2.drawImage(FirstView.loadImage("mainPressed.png"),
								x, y, w, h, null);
					}
					// The button's own image is drawn at its natural size on top of the state
					// background.
					Image imageMenu = myButtonComponent.getBackgroundImage();
					if (imageMenu != null) {
						g2.drawImage(imageMenu, x, y, imageMenu.getWidth(null),
								imageMenu.getHeight(null), null);
					}
				} else if (myButtonComponent.getModel().isRollover()) {
					g2.drawImage(FirstView.loadImage("overMain.png"),
							x, y, w, h - 2, null);

					Image imageMenu = myButtonComponent.getBackgroundImage();
					if (imageMenu != null) {
						g2.drawImage(imageMenu, x, y, imageMenu.getWidth(null),
								imageMenu.getHeight(null), null);
					}
				} else if (MainMenuItem.MAIN_PAGE != myButtonComponent.getData()) {
					Image backgroundImage = FirstView.loadImage("normalMainButton.png");
					if(backgroundImage != null){
						g2.drawImage(backgroundImage, x, y,
								backgroundImage.getWidth(null),
								backgroundImage.getHeight(null), null);
					}
					Image imageMenu = myButtonComponent.getBackgroundImage();
					if (imageMenu != null) {
						g2.drawImage(imageMenu, x, y, imageMenu.getWidth(null),
								imageMenu.getHeight(null), null);
					}
				} else {

					Image imageMenu = myButtonComponent.getBackgroundImage();
					if (imageMenu != null) {
						g2.drawImage(imageMenu, x, y, imageMenu.getWidth(null),
								imageMenu.getHeight(null), null);
					}
				}

			} else {
				// A disabled button shows only its disabled image, with no state background.
				Image imageMenu = myButtonComponent.getDisabledImage();
				if (imageMenu != null) {
					g2.drawImage(imageMenu, x, y, imageMenu.getWidth(null),
							imageMenu.getHeight(null), null);
				}
			}
			break;
		case CATEGORY_BUTTON:
			break;
		default:
			break;
		}

		g2.setPaint(null);

		g2.dispose();
	}

	@Override
	public void paintButtonBackground(SynthContext context, Graphics g, int x,
			int y, int w, int h) {
		// Unlike the toggle painter, this draws straight on the passed Graphics without making a
		// copy.
		Graphics2D g2 = (Graphics2D) g;
		MyButton myButtonComponent = (MyButton) context.getComponent();
		ButtonType buttonType = myButtonComponent.getButtonType();

		switch (buttonType) {
		case THEME_BUTTON:
			// Theme buttons paint only their text, and only when the current platform asks for it.
			// The text is near-black on press or hover and grey otherwise, with its baseline at
			// offset 17, 21.
			if (PlatformProvider.getCurrentPlatform().showShadowButton()) {
				if (myButtonComponent.getModel().isPressed()
						|| myButtonComponent.getModel().isRollover()) {
					g2.setColor(new Color(0x111111));
					g2.setFont(PTSansFont.REGULAR.getFont(14));
					g2.drawString(myButtonComponent.getText(), x + 17, y + 21);
				}
				else{
					g2.setColor(new Color(0xA1A1A1));
					g2.setFont(PTSansFont.REGULAR.getFont(14));
					g2.drawString(myButtonComponent.getText(), x + 17, y + 21);
				}
			}
			break;
		case IMAGE_BUTTON:

			Image image = myButtonComponent.getBackgroundImage();
			if (null != image) {
				// With empty text the image keeps its natural size. With text it is stretched to
				// the full button bounds.
				if ("".equals(myButtonComponent.getText()))
					g2.drawImage(image, x, y, image.getWidth(null),
							image.getHeight(null), null);
				else {
					g2.drawImage(image, x, y, w, h, null);
				}
			}
			break;
		case CATEGORY_BUTTON:
			Image iconImage = myButtonComponent.getBackgroundImage();
			// On press or hover the button is filled with a gradient from foreground at the top to
			// background at the bottom, labelled in light grey, and the icon switches to
			// getIconImage. Otherwise only the background image is drawn.
			if (myButtonComponent.getModel().isPressed()
					|| myButtonComponent.getModel().isRollover()) {
				g2.setPaint(new GradientPaint(x, y, myButtonComponent
						.getForeground(), x, y + h, myButtonComponent
						.getBackground()));
				g2.fillRect(x, y, w, h);
				iconImage = myButtonComponent.getIconImage();
				g2.setColor(new Color(0xE3E3E3));
				g2.setFont(PTSansFont.REGULAR.getFont(14));
				g2.drawString(myButtonComponent.getText(), x + 40, y + 22);
			} else {
				iconImage = myButtonComponent.getBackgroundImage();
			}

			if (iconImage != null) {
				// The icon sits 12 pixels from the left and 8 from the top.
				g2.drawImage(iconImage, x + 12, y + 8, iconImage.getWidth(null),
						iconImage.getHeight(null), null);
			}
			break;
		case MENU_BUTTON:
			break;
		default:
			break;
		}

		g2.setPaint(null);
	}

}
