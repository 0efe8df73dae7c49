/*
 * A tag editor whose value is a multi-line text area inside a small scroll pane, working in one of
 * two modes chosen by the desc flag. Description mode stores the text HTML-escaped and shows it
 * unescaped. Track-list mode treats each line as a numbered track, stores the lines joined by
 * semicolons and inserts the next number on Enter. The area is built during the base constructor
 * through the overridden createValueField, so the constructor body can configure it afterwards,
 * and wheel scrolling passes to the enclosing pane once the area cannot scroll further.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.Tag;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang3.StringEscapeUtils;

public class TagEditorDescription extends TagEditor {

	protected JTextArea tagValueDescription;
	protected boolean description;
	protected JScrollPane mainScrollPane;

	/**
	 * scrollPane is the outer pane that receives wheel movement; desc selects description mode.
	 */
	public TagEditorDescription(JScrollPane scrollPane, boolean desc) {
		super();
		
		this.description = desc;
		this.mainScrollPane = scrollPane;
		
		// Focusing an empty area seeds "1. ", and leaving it unchanged removes the seed, so an
		// untouched field stays empty for getTag.
		if(!description) {
			tagValueDescription.addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent event) {
					if(tagValueDescription.getText().equals("1. ")) {
						tagValueDescription.setText("");
					}
				}
				
				@Override
				public void focusGained(FocusEvent event) {
					if(tagValueDescription.getText().equals("")) {
						tagValueDescription.setText("1. ");
					}
				}
			});
			noticeLabel.setForeground(new Color(9868950));
			noticeLabel.setText("для каждого трека новая строка");
			noticeLabel.setVisible(true);
			
		}
		
		tagValueDescription.setLineWrap(true);
		tagValueDescription.setWrapStyleWord(true);
		
		
	}



	@Override
	protected void createValueField() {
		tagValueDescription = new JTextArea();
		tagValueDescription.setText("");
		tagValueDescription.setColumns(10);
		GridBagConstraints gbc_txtTagvalue = new GridBagConstraints();
		gbc_txtTagvalue.weightx = 10.0;
		gbc_txtTagvalue.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTagvalue.gridx = 0;
		gbc_txtTagvalue.gridy = 1;
		gbc_txtTagvalue.insets = new Insets(0, 5, 5, 0);
		gbc_txtTagvalue.anchor = GridBagConstraints.WEST;

		tagValueDescription.setFont(font);

		tagValueDescription.setDocument(new PlainDocument() {

			@Override
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
				if(str == null) { return; }

				int length = getLength();

				// Once 4000 characters are present, any insert is refused.
				if(length >= 4000) {
					return;
				} else {

					// a new line in track-list mode starts with the next track number
					if(!description && str.equals("\n")) {
						// The number is inserted first and the newline then goes in at the same
						// offset ahead of it, so "1. a" plus Enter gives "1. a\n2. "; the nested
						// call passes through the same cap, and length is re-read so the cap
						// counts the number.
						insertString(offset, tagValueDescription.getLineCount() + 1 + ". ", attr);
						length = getLength();
					} 
				}


				int strLength = str.length();
				if(length + strLength <= 4000) {
					super.insertString(offset, str, attr);
				} else {
					int size =  4000 - length;
					if(size > 0) {
						super.insertString(offset, str.substring(0, size), attr);
					}
				}
			}	
		});

		// With horizontal scrolling off, long lines wrap at word boundaries, as set in the
		// constructor.
		final JScrollPane scrollText = new JScrollPane(tagValueDescription, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollText.getVerticalScrollBar().setName("ScrollBar.White");
		scrollText.setOpaque(false);
		scrollText.getViewport().setOpaque(false);

		// A 90 px preferred height, half of which moveMainScroll uses as its step.
		Dimension dimension = new Dimension(10, 90);
		scrollText.setPreferredSize(dimension);
		scrollText.setSize(dimension);
		
		scrollText.addMouseWheelListener(new MouseWheelListener() {
			
			@Override
			public void mouseWheelMoved(MouseWheelEvent event) {
				int wheelRotation = event.getWheelRotation();
				
				JScrollBar verticalScrollBar = scrollText.getVerticalScrollBar();
				
				// The outer pane scrolls when the area shows no bar, or when the bar is already at
				// its end in the wheel's direction; otherwise only the area scrolls.
				if(!verticalScrollBar.isVisible()) {
					moveMainScroll(wheelRotation);
					
				} else {
					int value = verticalScrollBar.getValue();
					int maximum = verticalScrollBar.getMaximum() - verticalScrollBar.getHeight();
					
					if(wheelRotation > 0 && value == maximum) {
						moveMainScroll(wheelRotation);
						
					} else if(wheelRotation < 0 && value == 0) {
						moveMainScroll(wheelRotation);
					} else {
						// не перемещать
					}
				}
				
			}
			
			// Moves the outer bar by half the area's preferred height per notch, which is 45 px
			// for one notch down with the 90 px height.
			private void moveMainScroll(int wheelRotation) {
				double value = mainScrollPane.getVerticalScrollBar().getValue()
						+ wheelRotation * (scrollText.getPreferredSize().getHeight() / 2d);
				mainScrollPane.getVerticalScrollBar().setValue((int) value);
			}
		});
		
		
		JPanel panelWhite = new JPanel();
		panelWhite.setName("TextField.White");
		panelWhite.setLayout( new GridBagLayout() );
		panelWhite.add(scrollText, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.add(panelWhite, gbc_txtTagvalue);
	}

	/**
	 * Description mode unescapes HTML entities; track mode turns each semicolon into a line break,
	 * so "1. a;2. b" shows as two lines. Null or empty values leave the area unchanged.
	 */
	@Override
	public void setValue(Tag valueTag) {

		String text = valueTag.getCustomValue();
		if(text != null && !text.isEmpty()) {
			if(description) {
				text = StringEscapeUtils.unescapeHtml4(text);
				tagValueDescription.setText(text);
			} else {
				
				String[] tracks = text.split(";");
				StringBuilder str = new StringBuilder();
				int length = tracks.length;
				for(int i = 0; i < length; i++) {
					str.append(tracks[i]);
					if(i < length - 1) {
						str.append("\n");
					}
				}
				tagValueDescription.setText(str.toString());
			}
		}
	}


	/**
	 * Mirrors setValue by joining track lines with semicolons or HTML-escaping description text.
	 * Blank text gives null, and while the area is disabled the tag is returned without being
	 * updated.
	 */
	@Override
	public Tag getTag() {

		if(tagValueDescription.isEnabled()) {
			String text = tagValueDescription.getText().trim();
			if(text == null || text.isEmpty()) {
				return null;
			} else {
				
				if(!description) {
					String[] tracks = text.split("\n");
					StringBuilder str = new StringBuilder();
					int length = tracks.length;
					for(int i = 0; i < length; i++) {
						str.append(tracks[i]);
						if(i < length - 1) {
							str.append(";");
						}
					}
					tag.setCustomValue(str.toString());
				} else {
					tag.setCustomValue(StringEscapeUtils.escapeHtml4(text));
				}
			}
		}
		return tag;
	}


}
