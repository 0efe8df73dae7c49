/*
 * Search field for a single tag type, with two modes chosen by whether the type has a value set.
 * With a value set the field is read-only, a click opens a ChoiceCheckBox multi-select, chosen
 * values appear comma-joined, and a small button clears them. Without one the field is editable,
 * and its document limits input to at most 4 numeric characters for season and year types or 4000
 * characters otherwise. When empty, the field shows the type name in italic as a placeholder, with
 * both title types shown as "Название". getTag compares the text with that placeholder to decide
 * whether a value was entered.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.TypeConstants;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.client.MainView;
import biz.cyridor.client.persistance.comparator.TagCountryComparator;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.ChoiceCheckBox;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TagFilterSearch extends JPanel {

    private static final long serialVersionUID = 1L;
    protected TagType tagType;
    /**
     * This field is non-null only while a chooser is open or being reused; the button callbacks
     * reset it to null.
     */
    private ChoiceCheckBox<TagValue> valueSelector;
    private List<TagValue> valueSet;
    /**
     * Passed to ChoiceCheckBox and read back in its button callbacks, so the current selection
     * lives in this list; getTag and clear use it directly.
     */
    private List<TagValue> valueSetChosen = new LinkedList<TagValue>();
    protected Font font;
    private MainView mainView;
    /**
     * Length of the longest value, at least 7, used to size the chooser.
     */
    private int maxLength;
    private JTextField textField;
    protected MyButton closeSearchButton;

    public TagFilterSearch(MainView pMainView, TagType pTagType, final Integer pWidthField) {
        mainView = pMainView;
        tagType = pTagType;
        // The default width is 258 px unless the caller passes a width.
        int fieldWidth = 258;
        if (pWidthField != null) {
            fieldWidth = pWidthField;
        }
        Dimension dimension = new Dimension(fieldWidth, 21);
        setPreferredSize(dimension);
        setMinimumSize(dimension);
        setSize(dimension);
        setName("Panel.Search");
        // With no layout manager, every child is placed by explicit bounds.
        setLayout(null);
        textField = new JTextField();
        textField.setMargin(new Insets(3, 10, 2, 10));
        TagValueSet tagTypeSet = tagType.getValueSet();
        // Null when the type has no value set; every later null check on valueSet selects
        // free-text mode.
        valueSet = tagTypeSet == null ? null : new ArrayList<TagValue>(tagTypeSet.getAllValues());
        if ("Страна".equals(tagType.getName())) {
            Collections.sort(valueSet, new TagCountryComparator());
        }
        if (valueSet != null) {
            closeSearchButton = new MyButton(
                    ButtonType.IMAGE_BUTTON,
                    FirstView.loadImage("closeButtonDisabled.png"),
                    null, null);
            closeSearchButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent pE) {
                    clear();
                }
            });
            // The close button takes the last 18 px: at width 258 the field is 240 wide and the
            // 14x14 button sits at x 240, y 3.
            closeSearchButton.setBounds(new Rectangle(fieldWidth - 18, 3, 14, 14));
            textField.setBounds(new Rectangle(0, 0, fieldWidth - 18, 21));
            add(textField);
            add(closeSearchButton);
        } else {
            textField.setBounds(new Rectangle(0, 0, fieldWidth, 21));
            add(textField);
        }
        font = PTSansFont.CAPTION.getFont(13);
        maxLength = 7;
        if (valueSet != null) {
            for (TagValue tagValue : valueSet) {
                int length = tagValue.getValue().length();
                if (length > maxLength) {
                    maxLength = length;
                }
            }
            // A read-only field also skips the focus listener below, so its placeholder is handled
            // only by setEmptyText and the chooser callbacks.
            textField.setEditable(false);
        } else {
            List<String> numbersFields = new LinkedList<String>(Arrays.asList("Номер сезона"));
            numbersFields.addAll(TypeConstants.LIST_YEAR);
            if (numbersFields.contains(tagType.getName())) {
                textField.setDocument(new PlainDocument() {

                    @Override
                    public void insertString(int offset, String str, javax.swing.text.AttributeSet a) throws BadLocationException {
                        // setText first removes the old text, so when setEmptyText writes the
                        // placeholder, text equals the type name and bypasses the digit check.
                        String text = textField.getText() + str;
                        if (!text.equals(tagType.getName())) {
                            try {
                                // Each inserted chunk must parse as a number, and the total length
                                // stays within 4: "2019" is accepted, but a fifth digit or a
                                // letter is dropped.
                                Double.parseDouble(str);
                                if (getLength() + str.length() > 4) {
                                    return;
                                }
                            } catch (NumberFormatException nfe) {
                                return;
                            }
                        }
                        super.insertString(offset, str, a);
                    }
                });
            } else {
                textField.setDocument(new PlainDocument() {

                    @Override
                    public void insertString(int offset, String str, javax.swing.text.AttributeSet a) throws BadLocationException {
                        // A null insert is ignored.
                        if (str == null) {
                            return;
                        }
                        // Longer inserts are cut to fit: with 3990 characters present, 4000 - 3990
                        // = 10 characters of a paste are kept.
                        int length = getLength();
                        if ((length + str.length()) <= 4000) {
                            super.insertString(offset, str, a);
                        } else {
                            int size = 4000 - length;
                            if (size > 0) {
                                super.insertString(offset, str.substring(0, size), a);
                            }
                        }
                    }
                });
            }
        }
        // Clicks open the chooser only in value-set mode.
        textField.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                if (valueSet != null) {
                    openChoice(e.getXOnScreen(), e.getYOnScreen());
                }
            }
        });
        if (textField.isEditable()) {
            textField.addFocusListener(new FocusListener() {

                @Override
                public void focusLost(FocusEvent pE) {
                    // An empty field gets its italic placeholder back when it loses focus.
                    String text = textField.getText();
                    if (text.isEmpty()) {
                        setEmptyText();
                    }
                }

                @Override
                public void focusGained(FocusEvent pE) {
                    String text = textField.getText();
                    String name = tagType.getName();
                    if (name.equals("Название РУС") || name.equals("Название АНГ")) {
                        name = "Название";
                    }
                    textField.setFont(font);
                    // Only the exact placeholder is cleared on focus, so typed text is kept; the
                    // font switches from italic to regular either way.
                    if (text.equals(name)) {
                        textField.setText("");
                    }
                }
            });
        }
        setEmptyText();
    }

    protected void openChoice(int x, int y) {
        // An existing chooser is hidden, then repositioned and shown again below, so one instance
        // is reused until a callback sets the field to null.
        if (valueSelector != null) {
            valueSelector.setVisible(false);
        } else {
            // Minimum and maximum selection counts come from the tag type and are passed to the
            // chooser.
            int minNumber = tagType.getMinNumber();
            int maxNumber = tagType.getMaxNumber();
            valueSelector = new ChoiceCheckBox<TagValue>(mainView, valueSet, valueSetChosen, minNumber, maxNumber, new DialogListener() {

                @Override
                public void clickButton3() {
                }

                @Override
                public void clickButton2() {
                    // The placeholder is restored only when nothing is chosen; dropping the
                    // reference makes the next click build a fresh chooser with the current
                    // selection.
                    if (valueSetChosen.isEmpty()) {
                        setEmptyText();
                    }

                    valueSelector = null;
                }

                @Override
                public void clickButton1() {
                    // Chosen values are joined in order, so A, B and C become "A, B, C" in regular
                    // font; an empty choice leaves the field blank rather than showing the
                    // placeholder.
                    int size = valueSetChosen.size();
                    if (size >= 1) {
                        textField.setText(valueSetChosen.get(0).getValue());
                        for (int i = 1; i < size; i++) {
                            textField.setText(textField.getText() + ", "
                                    + valueSetChosen.get(i).getValue());
                        }
                        textField.setFont(font);
                    } else {
                        textField.setText("");
                    }
                    valueSelector = null;
                }
            });
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double widthScreen = screenSize.getWidth();
        double heightScreen = screenSize.getHeight() - 35;

        // Unlike TagFilter, the chooser opens at the click point, then is clamped to the screen
        // with 35 px kept free at the bottom.
        int xOnScreen = x;
        int yOnScreen = y;
        int width = maxLength * 6 + 55;
        // With 40 values the height is 15*16+40=280; the width for a 20-character value is
        // 20*6+55=175.
        int height = Math.min(valueSet.size(), 15) * 16 + 40;
        if (xOnScreen + width > widthScreen) {
            xOnScreen = (int) (widthScreen - width - 1);
        }
        if (yOnScreen + height > heightScreen) {
            yOnScreen = (int) (heightScreen - height);
        }

        valueSelector.setBounds(xOnScreen, yOnScreen, width, height);
        valueSelector.setVisible(true);
    }

    public Tag getTag() {
        // In value-set mode a Tag is returned only when values are chosen. In free-text mode a Tag
        // is returned unless the text still equals the placeholder, so an untouched field gives
        // null.
        if (valueSet != null) {
            if (!valueSetChosen.isEmpty()) {
                Tag tag = new Tag(tagType);
                tag.setTagValues(valueSetChosen);
                return tag;
            }
        } else {
            String text = textField.getText();
            String name = tagType.getName();
            if (name.equals("Название РУС") || name.equals("Название АНГ")) {
                name = "Название";
            }
            if (!text.equals(name)) {
                Tag tag = new Tag(tagType);
                tag.setCustomValue(text);
                return tag;
            }
        }
        return null;
    }

    /**
     * Both the selection and the text are reset.
     */
    public void clear() {
        valueSetChosen.clear();
        setEmptyText();
    }

    /**
     * The title-name mapping here must match those in focusGained and getTag; otherwise the
     * placeholder would be treated as an entered value.
     */
    private void setEmptyText() {
        String name = tagType.getName();
        if (name.equals("Название РУС") || name.equals("Название АНГ")) {
            name = "Название";
        }
        textField.setText(name);
        textField.setFont(PTSansFont.ITALIC.getFont(13));
    }
}
