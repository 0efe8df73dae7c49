/*
 * A sort-order chooser for the filter bar: a caption button followed by a button that shows the
 * current sort name. When openChoice runs, it lists the SortContentEnum names enabled for the
 * current content type in a SelectorDialog placed on screen. A chosen name becomes the button text
 * and is forwarded to the listener stored by init, so init must run before any choice is made.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.SortContentEnum;
import biz.cyridor.client.MainView;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class TagFilterSort extends TagFilter {
    private static final long serialVersionUID = 1L;
    protected SelectorDialog<String> valueSelector;
    private ContentTypeEnum contentType;
    private FilterListener listener;
    @Autowired
    private MainView mainView;

    public TagFilterSort() {
        super(null, "", null, null);
        nameButton
                .setText("Сортировать по");
        nameButton.setName("Button.LeftFilter");
        nameButton.setFont(font);
        filter.setPreferredSize(new Dimension(205, 21));
        filter.setHorizontalTextPosition(JButton.LEFT);
        filter.setHorizontalAlignment(JButton.LEFT);
    }

    @Override
    protected void addButtons() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        add(nameButton);
        add(filter);
    }

    public void init(final ContentTypeEnum contentType,
            final FilterListener actionListener) {
        this.contentType = contentType;
        this.listener = actionListener;
        // init always resets the displayed sort to DATE, whatever was shown before.
        filter.setText(SortContentEnum.DATE.getName());
    }

    /**
     * Unlike init, update leaves the listener unchanged and shows the given sort instead of DATE.
     */
    public void update(final ContentTypeEnum contentType, SortContentEnum sortEnum) {
        this.contentType = contentType;
        filter.setText(sortEnum.getName());
    }

    @Override
    protected void openChoice(int x, int y) {
        // The previous dialog is emptied and hidden before a new one replaces it in valueSelector,
        // so repeated clicks leave only one list visible.
        if (valueSelector != null) {
            valueSelector.removeAll();
            valueSelector.setVisible(false);
        }
        ArrayList<Selectable<String>> values = new ArrayList<Selectable<String>>();

        List<String> tempValues = new LinkedList<String>();
        // MOVIES, SERIALS and MULTS use the movie-enabled sort options, and every other type,
        // including null, uses the other-enabled set.
        boolean moviesEnabled = (ContentTypeEnum.MOVIES == contentType)
                || (ContentTypeEnum.SERIALS == contentType)
                || (ContentTypeEnum.MULTS == contentType);
        if (moviesEnabled) {
            for (SortContentEnum sort : SortContentEnum.values()) {
                if (sort.isMovieEnabled()) {
                    tempValues.add(sort.getName());
                }
            }
        } else {
            for (SortContentEnum sort : SortContentEnum.values()) {
                if (sort.isOtherEnabled()) {
                    tempValues.add(sort.getName());
                }
            }
        }

        // The longest name sets the dialog width, with a floor of 7 characters; if every name has
        // 7 or fewer, the width is 7*6+55 = 97.
        int maxWidth = 7;
        for (final String value : tempValues) {
            int length = value.length();
            if (length > maxWidth) {
                maxWidth = length;
            }
            // value is final, so each anonymous Selectable keeps its own name as display value.
            values.add(new Selectable<String>(value) {
                @Override
                public String getDisplayValue() {
                    return value;
                }
            });
        }

        valueSelector = new SelectorDialog<String>(
                mainView, values) {
            @Override
            protected void onValueSelect(final String value) {
                // The button text is updated before the listener is notified, so the listener sees
                // the new text already shown.
                TagFilterSort.this.filter.setText(value);
                TagFilterSort.this.listener.chosenValue(value);
            }
        };

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double widthScreen = screenSize.getWidth();
        double heightScreen = screenSize.getHeight() - 35;
        int xOnScreen = x;
        int yOnScreen = y;

        // форматирование длинны окошка по длинне окошка и размера шрифта
        int width = maxWidth * 6 + 55;
        // At most 15 rows count toward the height: 20 options give 15*16+45 = 285, and 3 options
        // give 3*16+45 = 93.
        int height = Math.min(values.size(), 15) * 16 + 45;

        // The window is shifted left if it would pass the right edge: on a 1920-wide screen with
        // width 97 and x 1900, x becomes 1920-97-1 = 1822.
        if (xOnScreen + width > widthScreen) {
            xOnScreen = (int) (widthScreen - width - 1);
        }
        // The bottom limit is screen height minus 35, so on a 1080-high screen a 285-high dialog
        // at y 900 moves up to 1045-285 = 760.
        if (yOnScreen + height > heightScreen) {
            yOnScreen = (int) (heightScreen - height);
        }

        valueSelector.setBounds(xOnScreen, yOnScreen, width, height);
        valueSelector.setVisible(true);
    }

    /**
     * This override does nothing.
     */
    @Override
    protected void close() {

    }

}
