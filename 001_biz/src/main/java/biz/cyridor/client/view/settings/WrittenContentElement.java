/*
 * One row of the write list: it shows a content's name and size, plus a files button and a delete
 * button. Clicks are passed to the DialogListener supplied by the caller, with the files button
 * mapped to clickButton2 and the delete button to clickButton1. clickButton3 is never called from
 * here.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.model.WrittenContent;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.util.ViewBites;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WrittenContentElement extends JPanel {

	private TypeModel typeModel;
	private WrittenContent content;
	private DialogListener dialogListener;
	private Font textFont;

	public WrittenContentElement(WrittenContent content, TypeModel typeModel, DialogListener dialogListener) {
		this.content = content;
		this.typeModel = typeModel;
		this.dialogListener = dialogListener;
		setLayout(new GridBagLayout());
		textFont = PTSansFont.REGULAR.getFont(13);
		init();
	}

	/**
	 * Finds the display name in two steps. It looks up the tag type with a fixed name for this
	 * content's type, then uses that type's id as the key into the content's tag map. The label
	 * shows that tag's custom value.
	 */
	private void init() {
		ContentDetails contentDetails = content.getDownloadInfo().getContentDetails();
		ContentTypeEnum contentType = contentDetails.getContentType();
		TagType tagTypeByName = typeModel.getTagTypeByName(contentType, "Название РУС");
		Long keyName = tagTypeByName.getId();
		Tag tagName = contentDetails.getTags().get(keyName);
		JLabel labelName = new JLabel(tagName.getCustomValue());
		labelName.setFont(textFont);
		add(labelName,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(15, 10, 5, 5), 0, 0));
		// The size is formatted with the same ViewBites helper as the page's total, so rows and
		// total read in the same units.
		JLabel labelSize = new JLabel(ViewBites.changeViewBites(content.getSize()));
		labelSize.setFont(textFont);
		add(labelSize, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_END,
				GridBagConstraints.NONE, new Insets(15, 10, 5, 5), 0, 0));
		JButton editButton = new JButton("Файлы");
		editButton.setPreferredSize(new Dimension(65, 24));
		editButton.setName("Button.Green");
		editButton.setFont(textFont);
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialogListener.clickButton2();
			}
		});
		add(editButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_END,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));
		// This button has no text; its look presumably comes from the "Button.Delete" component
		// name.
		JButton delButton = new JButton();
		delButton.setName("Button.Delete");
		delButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialogListener.clickButton1();
			}
		});
		add(delButton, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_END,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
	}
}
