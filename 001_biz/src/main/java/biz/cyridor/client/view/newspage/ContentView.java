/*
 * Builds a fixed-size card for one content item, with a cover image row above an HTML description
 * row; pressing either row calls dialogListener.clickButton1. The constructor lays out the cover
 * and sizes the description to the height left under the given image height. It then calls
 * fillDescription, which reads the title, year, country and genre tags through the TypeModel and
 * formats them as HTML.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContentView extends JPanel {

	private ContentDetails contentDetails;
	
	private TypeModel typeModel;
    
	private JLabel description;

	public ContentView(final ContentDetails content, final int heightImageIcon,
			Model model, TypeModel typeModel,
			final EventDispatcher eventDispatcher, final DialogListener dialogListener){
		this.contentDetails = content;
		this.typeModel = typeModel;
		 
		// All rows share the cover image width, and the card height is fixed at 265 whatever
		// heightImageIcon is.
		final int width = ImageTypeEnum.COVER.getWidth();
		final int height = heightImageIcon;
		Dimension dimensionPanel = new Dimension(width, 265);
		setPreferredSize(dimensionPanel);
		setMinimumSize(dimensionPanel);
		setSize(dimensionPanel);
		setLayout(new GridBagLayout());
		
		//Первый ряд с картинкой
		{
			// With null content nothing below runs, so description stays null and fillDescription
			// is never called.
			if(content == null) return;
			
			final JLabel bigPicture = new JLabel();
			ImageIcon cover = null;
			// A cover is shown only when both the large cover and its bytes exist; otherwise the
			// picture panel stays empty but still reserves width by height.
			if(content.getLargeCover() != null && content.getLargeCover().getImgByte() != null){
				cover = new ImageIcon(content.getLargeCover().getImgByte());
			}
			JPanel panelPicture = new JPanel();
			Dimension pictureSize = new Dimension(width, height);
			panelPicture.setLayout(new GridBagLayout());
			if(cover != null) {
				bigPicture.setIcon(cover);
				bigPicture.setPreferredSize(new Dimension(cover.getIconWidth(),
						cover.getIconHeight()));
				panelPicture.add(bigPicture, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.2,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}
			panelPicture.setPreferredSize(pictureSize);
			panelPicture.setMinimumSize(pictureSize);
			panelPicture.setSize(pictureSize);
			// The picture row gets a vertical weight of 0.2 against 1.0 for the description, so
			// most extra height goes to the description.
			add(panelPicture, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			bigPicture.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					dialogListener.clickButton1();
				}
			});
			
			//Второй ряд с описанием
			description = new JLabel();
			description.setVerticalAlignment(JLabel.TOP);
			description.setVerticalTextPosition(JLabel.TOP);
			
			// Example: with heightImageIcon 112 the space is 148, which integer division turns
			// into 135; a result already divisible by 15, such as 150, is kept.
			int heughtDesc = 260 - height;//260 высота содержимого
			//Округляем высоту вниз до кратного 15
			heughtDesc = (heughtDesc / 15) * 15;
			
			description.setPreferredSize(new Dimension(width, heughtDesc));//Играет роль при grid
			PTSansFont font = PTSansFont.REGULAR;
			int fontSize = 11;

			description.setFont(font.getFont(fontSize));

			description.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					dialogListener.clickButton1();
				}
			});
			
			add(description, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
			// Заполняем описание
			fillDescription();
		}

	}
	
	private void fillDescription(){

		ContentTypeEnum contentType = contentDetails.getContentType();
		// Tag types are looked up by exact display name for this content type; a name that does
		// not resolve gives null, and that part is skipped.
		final TagType tagTypeTitle = typeModel.getTagTypeByName(contentType, "Название РУС");
		final TagType tagTypeYear = typeModel.getTagTypeByName(contentType, "Год выхода");
		final TagType tagTypeCountry = typeModel.getTagTypeByName(contentType, "Страна");
		final TagType tagTypeCategory = typeModel.getTagTypeByName(contentType, "Жанры");
		
		// Tags are keyed by tag type id, and each part is added only when its type, its tag and
		// the tag's value are all present.
		final Map<Long, Tag> tags = contentDetails.getTags();
		
		StringBuilder text = new StringBuilder("<html><body><font color='black'><b>");
		
		if(tagTypeTitle != null){
			Tag tag = tags.get(tagTypeTitle.getId());
			if(tag != null){
				String value = tag.getValue();
				if(value != null){
					// The title is trimmed and followed by a period and a space, for example
					// "Solaris. ", inside the bold black font.
					text.append(value.trim()).append(". ");
				}
			}
		}
		text.append("</b></font>");
		text.append("<font color='#959494'>");
		List<String> info = new LinkedList<String>();
		if(tagTypeYear != null){
			Tag tag = tags.get(tagTypeYear.getId());
			if(tag != null){
				String value = tag.getValue();
				if(value != null){
					info.add(value.trim());
				}
			}
		}
		if(tagTypeCountry != null){
			Tag tag = tags.get(tagTypeCountry.getId());
			if(tag != null){
				String value = tag.getValue();
				if(value != null){
					info.add(value.trim());
				}
			}
		}
		if(tagTypeCategory != null){
			Tag tag = tags.get(tagTypeCategory.getId());
			if(tag != null){
				String value = tag.getValue();
				if(value != null){
					info.add(value.trim());
				}
			}
		}
		final int size = info.size();
		int index = 0;
		for (String string : info) {
			text.append(string);
			// Parts are joined with commas, with none after the last: year 2010 and genre Drama
			// with no country give "2010, Drama"; with no parts the grey font is left empty.
			if(++index!=size){
				text.append(", ");
			}
		}
		text.append("</font></body></html>");
		
		description.setText(text.toString());
	}
}
