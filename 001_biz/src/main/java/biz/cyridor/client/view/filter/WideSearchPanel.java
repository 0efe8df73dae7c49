/*
 * An extended search panel: a flowing set of TagFilterSearch fields, one for each filterable tag
 * type of the current content type, with Find, Clear and Close buttons. update rebuilds the fields
 * only when the content type changes, so entered values survive repeated calls for the same type.
 * getFilters gathers the tags of the filled fields for a search, and Clear empties every field and
 * then runs the find listener.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class WideSearchPanel extends AbstractViewPanel {

    private JPanel panelForFilters;
    private ContentTypeEnum contentType;
    private Font textFont;
    /**
     * Tag type names listed here get a fixed field width: 135 for the first list and 93 for the
     * second. Other names pass null to TagFilterSearch.
     */
    private List<String> halfWidth = Arrays.asList(new String[] { "Качество звука" });
    private List<String> thirdWidth = Arrays.asList(new String[] { "Качество" });

    public WideSearchPanel() {
        setPreferredSize(new Dimension(10, 110));
        setLayout(new GridBagLayout());

        textFont = PTSansFont.REGULAR.getFont(13);

        panelForFilters = new JPanel();
        panelForFilters.setLayout(new FlowLayout(FlowLayout.LEFT, 30, 10));
        // The filter flow takes cell 0,0 with full weight and BOTH fill, so it stretches over the
        // whole panel.
        add(panelForFilters, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(
                        5, 0, 0, 0), 0, 0));
    }

    public void init(final ActionListener findListener,
            final ActionListener closeListener) {
        super.init();
        Dimension buttonDimesion = new Dimension(80, 24);

        JButton findButton = new JButton("Найти");
        findButton.setName("Button.Green");
        findButton.setFont(textFont);
        findButton.addActionListener(findListener);
        findButton.setPreferredSize(buttonDimesion);

        JButton cleanButton = new JButton("Очистить");
        cleanButton.setName("Button.Black");
        cleanButton.setFont(textFont);
        cleanButton.setPreferredSize(buttonDimesion);
        // Clear first empties every field and then calls the find listener with the same event, so
        // a search runs with no filters.
        cleanButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                clearFilters();
                findListener.actionPerformed(e);
            }
        });

        JButton closeButton = new JButton("Закрыть");
        closeButton.setName("Button.Black");
        closeButton.setFont(textFont);
        closeButton.setPreferredSize(buttonDimesion);
        closeButton.addActionListener(closeListener);


        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setPreferredSize(new Dimension(258, 24));
        buttonsPanel.setMinimumSize(new Dimension(258, 24));
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 0));
        buttonsPanel.add(findButton);
        buttonsPanel.add(cleanButton);
        buttonsPanel.add(closeButton);
        // The buttons share cell 0,0 with the filter flow, but with zero weight and no fill. They
        // are anchored to the bottom-right corner with 10px bottom and 30px right insets.
        add(buttonsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE,
                new Insets(0, 0, 10, 30), 0, 0));
    }

    public void clearFilters() {
        // Only TagFilterSearch children are touched; any other component is skipped.
        for (java.awt.Component comp : panelForFilters.getComponents()) {
            if (comp instanceof TagFilterSearch) {
                ((TagFilterSearch) comp).clear();
            }
        }
    }

    public void update(ContentTypeEnum contentType) {
        // The comparison is by identity, so a repeat call with the same type keeps the fields and
        // their values. A first call with null matches the initial null field and builds nothing.
        if (this.contentType != contentType) {
            this.contentType = contentType;
            panelForFilters.removeAll();
            // If getTagTypes returns null, the panel is left with no fields but is still
            // revalidated.
            Collection<TagType> tagTypes = typeModel.getTagTypes(contentType);
            if (tagTypes != null) {
                for (TagType tagType : tagTypes) {
                    if (tagType.isFiltrable()) {
                        Integer widthField = null;
                        String name = tagType.getName();
                        // For example, a filterable type named "Качество" gets width 93, and a
                        // name in neither list keeps a null width.
                        if (halfWidth.contains(name)) {
                            widthField = 135;
                        } else if (thirdWidth.contains(name)) {
                            widthField = 93;
                        }
                        TagFilterSearch comp = new TagFilterSearch(mainView,
                                tagType, widthField);
                        panelForFilters.add(comp);
                    }
                }
            }
            // Validation and repaint after removeAll and add make the new set of fields appear.
            validate();
            repaint();
        }
    }

    public List<Tag> getFilters() {
        List<Tag> list = new LinkedList<Tag>();

        for (java.awt.Component comp : panelForFilters.getComponents()) {
            if (comp instanceof TagFilterSearch) {
                TagFilterSearch filter = (TagFilterSearch) comp;
                Tag tag = filter.getTag();
                // A field with no entered value returns a null tag and is not included in the
                // result.
                if (tag != null) {
                    list.add(tag);
                    TagType tagType = typeModel.getTagType(tag.getTagType()
                            .getId());
                    // A tag of type "Название РУС" is followed by an extra tag of type "Название
                    // АНГ" with the same custom value, so the text is sent under both tag types.
                    if ("Название РУС".equals(
                            tagType.getName())) {
                        Tag newTag = new Tag(typeModel.getTagTypeByName(
                                contentType,
                                "Название АНГ"));
                        newTag.setCustomValue(tag.getCustomValue());
                        list.add(newTag);
                    }
                }
            }
        }
        return list;
    }



}
