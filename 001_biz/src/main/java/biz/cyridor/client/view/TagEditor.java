/*
 * A Swing panel for editing one catalog tag, with the type name and a notice sharing the top row
 * and the value field below. The no-argument constructor gives an editable text field capped at
 * 4000 characters, whose text is stored as the tag's custom value. The list constructor gives a
 * read-only field that opens a checkbox chooser over a fixed value set and stores the chosen
 * TagValues. init binds a tag type and builds the working Tag, setValue loads a value into the
 * field, and getTag writes the current input back or returns null when nothing is entered. After a
 * value changes, the single registered ActionListener is called with a null event.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.PlatformProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagEditor extends JPanel {

	protected static final Logger log = LoggerFactory.getLogger(TagEditor.class);

	protected JFormattedTextField tagValueTextBox;
	protected JLabel typeNameLabel;
	protected JLabel noticeLabel;
	protected JButton cleanButton;
	/**
	 * Set by init from the tag type's minimum count and toggled by makeNecessary; while true, the
	 * name label carries the required-field icon.
	 */
	protected boolean necessary;
	protected boolean mistake;
	protected ActionListener listener;
	private TagType tagType;
	protected Tag tag;
	private List<TagValue> valueSet;
	/**
	 * Values picked in the read-only mode; this same list instance is handed to the chooser,
	 * filled by setValue, emptied by the clean button and read by getTag.
	 */
	private List<TagValue> valueSetChosen = new LinkedList<TagValue>();
	private Window parent;
	/**
	 * Built on the first left press and reused on later presses.
	 */
	private ChoiceCheckBox<TagValue> dialog;
	protected Font font;
	private ImageIcon imageIcon;

	public boolean isNecessary() {
		return necessary;
	}

	public boolean isMistake() {
		return mistake;
	}

	public JLabel getNotice() {
		return noticeLabel;
	}

	/**
	 * Editable variant; subclasses swap the value field by overriding createValueField, which runs
	 * here after font is set, so an override can use font but not subclass fields, which are not
	 * yet assigned.
	 */
	public TagEditor() {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		font = PTSansFont.REGULAR.getFont(14);
	
		createNoticeLabel();
		createNameLabel();
		createValueField();
	}


	private void createNameLabel() {
		typeNameLabel = new JLabel("");
		GridBagConstraints gbc_lblTagtypename = new GridBagConstraints();
		gbc_lblTagtypename.weightx = 0.0;
		gbc_lblTagtypename.insets = new Insets(0, 10, 1, 0);
		gbc_lblTagtypename.gridx = 0;
		gbc_lblTagtypename.gridy = 0;
		gbc_lblTagtypename.anchor = GridBagConstraints.WEST;
		this.add(typeNameLabel, gbc_lblTagtypename);
	}


	/**
	 * Shares grid cell (0,0) with the name label, with the notice anchored east and the name
	 * anchored west; it stays hidden until a hint is set.
	 */
	private void createNoticeLabel() {
		noticeLabel = new JLabel("");
		noticeLabel.setName("Label.RedText");
		noticeLabel.setFont(font);
		noticeLabel.setOpaque(true);
		GridBagConstraints gbc_lblNotice = new GridBagConstraints();
		gbc_lblNotice.weightx = 0.0;
		gbc_lblNotice.insets = new Insets(0, 0, 1, 3);
		gbc_lblNotice.gridx = 0;
		gbc_lblNotice.gridy = 0;
		gbc_lblNotice.anchor = GridBagConstraints.EAST;
		noticeLabel.setVisible(false);
		mistake = false;
		this.add(noticeLabel, gbc_lblNotice);
	}

	protected void createValueField() {

		tagValueTextBox = new JFormattedTextField();
		tagValueTextBox.setText("");
		tagValueTextBox.setColumns(10);
		GridBagConstraints gbc_txtTagvalue = new GridBagConstraints();
		gbc_txtTagvalue.weightx = 10.0;
		gbc_txtTagvalue.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTagvalue.gridx = 0;
		gbc_txtTagvalue.gridy = 1;
		gbc_txtTagvalue.insets = new Insets(0, 5, 5, 0);
		gbc_txtTagvalue.anchor = GridBagConstraints.WEST;

		tagValueTextBox.setName("TextField.White"); 
		tagValueTextBox.setFont(font);
		PlatformProvider.getCurrentPlatform().setTextFieldProperty(tagValueTextBox);

		tagValueTextBox.setDocument(new PlainDocument() {

			@Override
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
				// A null insert is dropped without error.
				if(str == null) { return; }

				final int length = getLength();
				int strLength = str.length();
				// Caps the text at 4000 characters. An insert that would overflow is cut to 4000
				// minus the current length. Example: with 3990 characters present, a 20-character
				// paste keeps its first 10.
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


		this.add(tagValueTextBox, gbc_txtTagvalue);

	}


	/**
	 * Called only from the list constructor and only when its clean flag is true; the button sits
	 * in column 1 beside the value field.
	 */
	protected void createCleanButton() {
		cleanButton = new JButton();
		cleanButton.setName("Button.CleanText");
		cleanButton.setPreferredSize(new Dimension(14, 14));
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.weightx = 0.0;
		gbc_button.fill = GridBagConstraints.NONE;
		gbc_button.gridx = 1;
		gbc_button.gridy = 1;
		gbc_button.insets = new Insets(0, 5, 5, 0);
		gbc_button.anchor = GridBagConstraints.WEST;
		this.add(cleanButton, gbc_button);
	}


	/**
	 * Read-only variant: the field shows the chosen values joined by commas and a left press opens
	 * the chooser; minNumber and maxNumber go to the chooser, and maxNumber also decides the extra
	 * popup height.
	 */
	public TagEditor(Window parent, List<TagValue> set, Rectangle boundsView, int minNumber, int maxNumber, boolean clean) {
		
		this.parent = parent;
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		this.valueSet = set;
		font = PTSansFont.REGULAR.getFont(14);

		createNameLabel();
		createNoticeLabel();
		
		tagValueTextBox = new JFormattedTextField();
		tagValueTextBox.setText("");
		tagValueTextBox.setColumns(10);
		GridBagConstraints gbc_txtTagvalue = new GridBagConstraints();
		gbc_txtTagvalue.weightx = 10.0;
		gbc_txtTagvalue.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtTagvalue.gridx = 0;
		gbc_txtTagvalue.gridy = 1;
		gbc_txtTagvalue.insets = new Insets(0, 5, 5, 0);
		gbc_txtTagvalue.anchor = GridBagConstraints.WEST;

		tagValueTextBox.setText("");
		for(int i = 0; i < valueSetChosen.size(); i++) {
			tagValueTextBox.setText(tagValueTextBox.getText() + valueSetChosen.get(i)+ ", ");
		}

		tagValueTextBox.setName("TextField.WithArrow");
		tagValueTextBox.setFont(font);
		this.add(tagValueTextBox, gbc_txtTagvalue);

		// Not editable, which is how setValue and getTag tell this mode from free text.
		tagValueTextBox.setEditable(false);
		tagValueTextBox.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {

				if(e.getButton() == MouseEvent.BUTTON1) {
					// Later presses refresh the existing dialog instead of building a new one.
					if(dialog != null) {
						dialog.update();
					} else {
						dialog = new ChoiceCheckBox<TagValue>(parent, valueSet, valueSetChosen, minNumber, maxNumber, new DialogListener() {

							@Override
							public void clickButton3() { }

							@Override
							public void clickButton2() { }

							@Override
							public void clickButton1() {

								// Rebuilds the field from the shared chosen list joined by comma
								// and space, so values A and B give "A, B"; an empty choice clears
								// the field, and then the listener is told.
								int size = valueSetChosen.size();
								if(size >= 1) {
									tagValueTextBox.setText(valueSetChosen.get(0).getValue());
									for(int i = 1; i < size; i++) {
										tagValueTextBox.setText(tagValueTextBox.getText() + ", " + valueSetChosen.get(i).getValue());
									}

								} else {
									tagValueTextBox.setText("");
								}
								if(listener != null) {
									listener.actionPerformed(null);
								}

							}
						});
					}
					
					// Popup width comes from the longest value at 6 px per character plus 50, so a
					// longest value of 20 characters gives 170.
					int maxWidth = 0;
					for(TagValue tagValue: valueSet) {
						int length = tagValue.getValue().length();
						if(length > maxWidth) {
							maxWidth = length;
						}
					}
					
					int width = maxWidth * 6 + 50;
					
					// Height is 16 px per row for at most 10 rows plus 26, and 30 more when
					// several values may be chosen: 12 values with maxNumber 2 give 10*16+26+30 =
					// 216.
					int hight = Math.min(valueSet.size(), 10) * 16 + 26;
					if(maxNumber > 1) {
						hight += 30;
					}
				
					int xOnScreen = e.getXOnScreen();
					int yOnScreen = e.getYOnScreen();

					// The popup is pulled back inside the screen, leaving 35 px free at the
					// bottom; on a 1920-wide screen, a press at x 1800 with width 170 moves to
					// 1920-170-1 = 1749.
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					double widthScreen = screenSize.getWidth();
					double heightScreen = screenSize.getHeight() - 35d;
					

					if(xOnScreen + width > widthScreen) {
						xOnScreen = (int) (widthScreen - width - 1d);
					}
					if(yOnScreen + hight > heightScreen) {
						yOnScreen = (int) (heightScreen - hight);
					}
					
					dialog.setBounds(xOnScreen, yOnScreen, width, hight);
					dialog.setVisible(true);

				}
			}
		});

		if(clean) {
			createCleanButton();

			cleanButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {

					tagValueTextBox.setText("");
					valueSetChosen.clear();
				}
			});
		}
	}


	/**
	 * Must run before getTag, which writes into the Tag built here, and tagType must be non-null
	 * because its name and minimum are read. A given tag is loaded into a new Tag through set;
	 * otherwise the new Tag only gets the type.
	 */
	public void init(TagType tagType, Tag tag) {

		this.tagType = tagType;
		this.tag = new Tag();
		if(tag != null) {
			this.tag.set(tag);
		} else {
			this.tag.setTagType(tagType);
		}

		typeNameLabel.setName("Label.TagEditor");
		typeNameLabel.setFont(font);
		typeNameLabel.setText(tagType.getName());

		// A minimum above zero marks the field as required and loads the icon that makeNecessary
		// later reuses.
		if(tagType.getMinNumber() > 0) {
			necessary = true;
			imageIcon = new ImageIcon(FirstView.loadImage("necessaryField.png"));
			typeNameLabel.setIcon(imageIcon);
		} else {
			necessary = false;
		}

		typeNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		typeNameLabel.setVerticalTextPosition(SwingConstants.TOP);
		typeNameLabel.setHorizontalTextPosition(SwingConstants.LEFT);

		// For one fixed tag-type name, a hint is shown in the notice label in a fixed colour.
		if("В ролях".equals(tagType.getName())) {
			noticeLabel.setForeground(new Color(9868950));
			noticeLabel.setText("Актеры разделяются запятой");
			noticeLabel.setVisible(true);
		}

		// System tag types still get an editor, but it is hidden.
		if(tagType.isSystem()) {
			this.setVisible(false);
		}

	}

	/**
	 * If init never loaded the icon, turning the flag on leaves the label without an icon.
	 */
	public void makeNecessary(boolean value) {

		if(value) {
			necessary = true;
			typeNameLabel.setIcon(imageIcon);
		} else {
			necessary = false;
			typeNameLabel.setIcon(null);
		}

	}

	public void changeTitle(String title) {
		typeNameLabel.setText(title);
	}


	public TagType getTagType() {
		return tagType;
	}

	/**
	 * Free-text mode loads the custom value and ignores null or empty text; list mode adds the
	 * tag's values to those already chosen and rebuilds the comma-separated text. Either way, the
	 * listener then gets a null event.
	 */
	public void setValue(Tag valueTag) {

		if(tagValueTextBox.isEditable()) {
			String text = valueTag.getCustomValue();
			if(text != null && !text.isEmpty()) {
				tagValueTextBox.setText(text);
			}
		} else {
			List<TagValue> list = valueTag.getTagValues();
			if(list != null && !list.isEmpty()) {
				valueSetChosen.addAll(list);
				int size = valueSetChosen.size();
				if(size >= 1) {
					tagValueTextBox.setText(valueSetChosen.get(0).getValue());
					for(int i = 1; i < size; i++) {
						tagValueTextBox.setText(tagValueTextBox.getText() + ", " + valueSetChosen.get(i).getValue());
					}

				} else {
					tagValueTextBox.setText("");
				}

			}
		}
		if(listener != null) {
			listener.actionPerformed(null);
		}
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void addListener(ActionListener newListener) {
		this.listener = newListener;
	}

	/**
	 * Returns null when nothing is entered, meaning blank trimmed text in free-text mode or no
	 * chosen values in list mode. Otherwise it updates and returns the working tag, so repeated
	 * calls return the same object.
	 */
	public Tag getTag() {

		if(tagValueTextBox.isEditable()) {
			String text = tagValueTextBox.getText().trim();
			if(text == null || text.isEmpty()) {
				return null;
			} else {
				tag.setCustomValue(text);
			}
		} else {

			if(valueSetChosen == null || valueSetChosen.size() == 0) {
				return null;
			} else {
				tag.setTagValues(valueSetChosen);
			}
		}

		return tag;
	}

	/**
	 * Focus listeners go to the value field instead of the panel, so callers see focus changes of
	 * the input itself.
	 */
	@Override
	public synchronized void addFocusListener(FocusListener l) {
		tagValueTextBox.addFocusListener(l);
	}

	/**
	 * Accepts any tag in this class.
	 */
	public boolean isCorrectValue(Tag tagCheck) {
		return true;
	}
}
