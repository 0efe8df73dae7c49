/*
 * Shows one active tag filter as two adjacent buttons: the left one shows the tag type's name and
 * asks the FilterPanelListener to remove the filter, and the right one shows the current value and
 * opens a chooser. The chooser depends on the tag type: a character picker for the type with id
 * -1, a small field dialog for types without a value set, or a list of the sorted values. Every
 * chooser writes the picked value into the value button's label and then reports it through
 * onSelectFilterValue with the same tag type. Only the list dialog is kept in a field, so only it
 * is hidden when the chooser is opened again.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.TypeConstants;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.client.MainView;
import biz.cyridor.client.persistance.comparator.TagCountryComparator;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

public class TagFilter extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Tag type this filter edits; it is passed back to the listener with every selection and on
     * removal.
     */
    protected TagType tagType;
    protected MyButton filter;
    protected MyButton nameButton;
    private MainView mainView;
    /**
     * Holds only the list chooser from the value-set branch; the character and field dialogs are
     * never stored here.
     */
    protected SelectorDialog<TagValue> valueSelector;
    protected Font font;
    protected FilterPanelListener filterPanelListener;

    public TagFilter(TagType pTagType, String pTagValue, MainView pMainView, FilterPanelListener pFilterPanelListener) {
        mainView = pMainView;
        tagType = pTagType;
        filterPanelListener = pFilterPanelListener;
        font = PTSansFont.CAPTION.getFont(12);
        // A null tag type gives an empty name label.
        String name = pTagType == null ? "" : pTagType.getName();
        nameButton = new MyButton(name);
        nameButton.setName("Button.CloseFilter");
        nameButton.setFont(font);
        // Value label rules: a null value shows the type name, an empty value shows "A" for the id
        // -1 type or "Выбрать" for any other type, and any other value is shown as given.
        String value = pTagValue;
        if (value == null) {
            value = name;
        } else if (value.isEmpty()) {
            if (pTagType != null && pTagType.getId() == -1) {
                value = "A";
            } else {
                value = "Выбрать";
            }
        }
        filter = new MyButton(value);
        filter.setName("Button.Choice");
        filter.setFont(font);
        // Opens on mouse press rather than on a button action; the chooser's position is computed
        // from the main view and this panel's bounds.
        filter.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                openChoice(e.getXOnScreen(), e.getYOnScreen());
            }
        });
        nameButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent pE) {
                close();
            }
        });
        addButtons();
    }

    protected void addButtons() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        add(nameButton);
        add(filter);
    }

    protected void openChoice(int x, int y) {
        // Hides the previous list dialog before a new one is built, so repeated clicks do not
        // leave several lists open.
        if (valueSelector != null) {
            valueSelector.removeAll();
            valueSelector.setVisible(false);
        }
        if (tagType.getValueSet() == null) {
            // Without a value set, the id -1 type gets a character picker and every other type
            // gets a field dialog.
            if (tagType.getId() == -1) {
                CharSelectorDialog charSelectorDialog = new CharSelectorDialog() {

                    @Override
                    protected void onValueSelect(String text) {
                        filter.setText(text);
                        filterPanelListener.onSelectFilterValue(tagType, text);
                    }
                };
                int width = charSelectorDialog.getWidth();
                int hight = charSelectorDialog.getHeight();
                // Placed 30 px right of the main view's left edge plus this panel's x within its
                // parent, and 135 px below the main view's top; the picker keeps its own width and
                // height.
                charSelectorDialog.setBounds(mainView.getBounds().x + 30 + getBounds().x, mainView.getBounds().y + 135, width, hight);
                charSelectorDialog.setVisible(true);
            } else {
                // The flag is true for year type names and the two literal names, and it is handed
                // to NumericFieldDialog's constructor.
                boolean numbers = false;
                if (TypeConstants.LIST_YEAR.contains(tagType.getName())
                        ||
                        "Кол-во треков".equals(tagType.getName()) ||
                        "Номер сезона".equals(tagType.getName())) {
                    numbers = true;
                }
                NumericFieldDialog textFieldDialog = new NumericFieldDialog(numbers) {

                    @Override
                    public void onValueSelect(String value) {
                        filter.setText(value);
                        filterPanelListener.onSelectFilterValue(tagType, value);
                    }
                };
                int width = 130;
                int hight = 40;
                textFieldDialog.setBounds(mainView.getBounds().x + 100 + getBounds().x, mainView.getBounds().y + 135, width, hight);
                textFieldDialog.setVisible(true);
            }
        } else {
            ArrayList<Selectable<TagValue>> values = new ArrayList<Selectable<TagValue>>();
            TagValueSet valueSet = tagType.getValueSet();
            // The width is measured in characters of the longest value, with a floor of 7.
            int maxWidth = 7;
            List<TagValue> allValues = valueSet.getAllValues();
            List<TagValue> sortedValues = new ArrayList<TagValue>(allValues);
            // The values are sorted in a new list, so the list returned by getAllValues keeps its
            // order.
            Collections.sort(sortedValues, new TagCountryComparator());
            for (final TagValue tagValue : sortedValues) {
                int length = tagValue.getValue().length();
                if (length > maxWidth) {
                    maxWidth = length;
                }
                values.add(new Selectable<TagValue>(tagValue) {

                    @Override
                    public String getDisplayValue() {
                        return tagValue.getValue();
                    }
                });
            }
            valueSelector = new SelectorDialog<TagValue>(mainView, values) {

                @Override
                protected void onValueSelect(TagValue value) {
                    filter.setText(value.getValue());
                    // Unlike the other branches, which report a String, this one passes the
                    // TagValue object to the listener.
                    filterPanelListener.onSelectFilterValue(tagType, value);
                }
            };
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            double widthScreen = screenSize.getWidth();
            double heightScreen = screenSize.getHeight() - 35;

            int xOnScreen = mainView.getBounds().x + 30 + getBounds().x;
            int yOnScreen = mainView.getBounds().y + 135;
            // For a longest value of 12 characters the width is 12*6+55=127; with 30 values the
            // height is capped at 15 rows, so 15*16+40=280.
            int width = maxWidth * 6 + 55;
            int height = Math.min(values.size(), 15) * 16 + 40;
            // The dialog is shifted left or up so it stays on screen; 35 px are kept free at the
            // bottom, so a 1080 px screen allows a bottom edge of 1045.
            if (xOnScreen + width > widthScreen) {
                xOnScreen = (int) (widthScreen - width - 1);
            }
            if (yOnScreen + height > heightScreen) {
                yOnScreen = (int) (heightScreen - height);
            }

            valueSelector.setBounds(xOnScreen, yOnScreen, width, height);
            valueSelector.setVisible(true);
        }
    }

    /**
     * The panel does not remove itself; the listener is told which tag type to drop.
     */
    protected void close() {
        filterPanelListener.onRemoveFilter(tagType);
    }
}
