package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;

import java.awt.Color;

public class TagEditorLink extends TagEditor {
	
	private boolean youtube;
	
	public TagEditorLink(boolean youtube) {
		super();
		this.youtube = youtube;
		
		if(youtube) {
			noticeLabel.setForeground(new Color(9868950));
			noticeLabel.setText("Введите ссылку трейлера на YouTube");
			noticeLabel.setVisible(true);
		}
		
	}
	
	@Override
	public void init(TagType tagType, Tag tag) {
		super.init(tagType, tag);
		if(youtube) {
			typeNameLabel.setText("Ссылка на трейлер в Youtube");
		}
	}

	@Override
	public Tag getTag() {
		// Text of the form a?v=b keeps b, text without "v=" is kept whole, and blank text gives
		// null.
		String text = tagValueTextBox.getText().trim();
		if(youtube) {
			if(text == null || "".equals(text)) {
				return null;
			} else {
				String[] str = text.split("v=");
				if(str.length==1) {
					tag.setCustomValue(text);
				} else {
					tag.setCustomValue(str[1]);
				}
			}
		} else {
			String[] str = text.split("http://");
			text = (str.length == 1 && text.contains("://")) ? text : "http://" + str[str.length - 1];
			if("http://".equals(text)) {
				return null;
			} else {
				tag.setCustomValue(text);
			}
		}
		
		return tag;
	}
	
}
