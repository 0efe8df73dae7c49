/*
 * A single row of checkboxes for the preferred values of one tag type, which depends on the
 * current content type. update clears the panel, picks the tag type for the content-type group,
 * and preselects the values found in the model's quality map for that type. Each value is shown as
 * an icon or, failing that, as text. Toggling a box sends the tag type, value and new state to the
 * listener given to init. init must run before update, because update adds the label that init
 * creates.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.MainView;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class TagQualityFilterPanel extends AbstractViewPanel {
    private static final long serialVersionUID = 1L;
    private ContentTypeEnum contentType;
    @Autowired
    private MainView mainView;
    @Autowired
    private Model model;

    private JLabel labelName;
    private FilterPanelListener listener;
    private TagType tagType;

    /**
     * The size is fixed at 675x26, so the row keeps one line height.
     */
    public TagQualityFilterPanel() {
        Dimension dimension = new Dimension(675, 26);
        setPreferredSize(dimension);
        setSize(dimension);
        setMinimumSize(dimension);
    }

    public void init(FilterPanelListener filterPanelListener) {
        this.listener = filterPanelListener;
        super.init();
        // Because the layout is set after super.init, this FlowLayout with 20px gaps replaces any
        // layout that super.init set.
        setLayout(new FlowLayout(FlowLayout.LEFT, 20, 0));

        labelName = new JLabel();
        labelName.setFont(PTSansFont.ITALIC.getFont(13));
        labelName.setPreferredSize(new Dimension(185, 26));
    }

    protected void update(ClientContentFilter contentFilter) {
        // Removing all children first keeps repeated updates from piling up label and checkbox
        // sets.
        removeAll();
        contentType = contentFilter.getContentType();

        // Five video-like types share the same tag type name and caption; the later branches cover
        // the audio, software and book groups.
        if (ContentTypeEnum.MOVIES == contentType
                || ContentTypeEnum.SERIALS == contentType
                || ContentTypeEnum.MULTS == contentType
                || ContentTypeEnum.TV_SHOWS == contentType
                || ContentTypeEnum.ANIME == contentType) {
            // typeModel comes from AbstractViewPanel. If it yields null here, the null check below
            // leaves the row empty.
            tagType = typeModel.getTagTypeByName(contentType,
                    "Качество");
            labelName.setText("Предпочтение качества: ");
        } else if (ContentTypeEnum.MUSIC == contentType
                || ContentTypeEnum.AUDIOBOOKS == contentType) {
            tagType = typeModel.getTagTypeByName(contentType,
                    "Формат аудио-файлов");
            labelName.setText("Предпочтение формата файлов: ");
        } else if (ContentTypeEnum.SOFT == contentType
                || ContentTypeEnum.GAMES == contentType) {
            tagType = typeModel.getTagTypeByName(contentType,
                    "Платформа");
            labelName.setText("Предпочтение платформы: ");
        } else if (ContentTypeEnum.BOOKS == contentType
                || ContentTypeEnum.MAGAZINES == contentType) {
            tagType = typeModel.getTagTypeByName(contentType,
                    "Качество изображения");
            labelName.setText("Предпочтение качества: ");
        } else {
            // Content types outside these groups get no tag type, so the panel is left empty but
            // is still refreshed by super.update.
            tagType = null;
        }
        if (tagType != null) {
        	List<TagValue> tagValues = null;
        	// The model keeps a saved Tag for each content type. If none is saved, tagValues stays
        	// null and no box is preselected.
        	Tag tag = model.getQualityMap().get(contentType); 
        	if (tag != null) {
        		tagValues = tag.getTagValues();
        	} 
            add(labelName);
            TagValueSet valueSet = tagType.getValueSet();
            for (final TagValue value : valueSet.getAllValues()) {
            	boolean select = false;
            	// contains depends on TagValue equality between the saved tag's values and the
            	// value set's values.
            	if (tagValues != null && tagValues.contains(value)) {
            		select = true;
            	}
                add(createCheckBox(value, select));
            }
        }

        // The parent refresh runs after the children are rebuilt, including when no checkboxes
        // were added.
        super.update();
    }

    private JPanel createCheckBox(final TagValue quality, boolean select) {
        final JPanel panelCheckBox = new JPanel();
        panelCheckBox.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 2));
        final JCheckBox check = new JCheckBox();
        // The selection is set before the listener is attached, so restoring a saved preference
        // does not send a change to the listener.
        check.setSelected(select);
        check.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                addFilter(quality, check.isSelected());
            }
        });
        JLabel pictureLabel = new JLabel();
        String value = quality.getValue();
        // The icon file name is the lower-cased value plus ".png", with "*nix" mapped to "nix";
        // for example a value "HD" looks up "hd.png".
        String lowerCase = value.toLowerCase();
        if (lowerCase.equals("*nix")) {
            lowerCase = "nix";
        }
        Image loadImage = FirstView.loadImage(lowerCase + ".png");
        // If no image loads, the plain value text is shown so the choice stays readable.
        if (loadImage != null) {
            pictureLabel.setIcon(new ImageIcon(loadImage));
        } else {
            pictureLabel.setText(value);
        }
        panelCheckBox.add(check);
        panelCheckBox.add(pictureLabel);
        return panelCheckBox;
    }

    /**
     * tagType is the field set by the latest update, so events are reported against the tag type
     * that is currently shown.
     */
    protected void addFilter(final TagValue quality, final boolean selected) {
        listener.onSelectQualityFilter(tagType, quality,
                selected);

    }
}
