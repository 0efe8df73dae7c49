/*
 * Shows a catalog entry's description below an optional channel strip; the strip is built only in
 * online mode and is rebuilt for the model's current entry on each CatalogChangedEvent. init must
 * run first: it stores the model, initialises the description component returned by
 * getContentDescription and places it in grid row 1. update keeps the strip in row 0 only for IPTV
 * content with a selected entry. updatePanelForChanal fills the strip with a title label and then
 * a watch button, an unavailable notice or a loading notice, depending on the entry's stream tag.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.OpenURLVideoEvent;
import biz.cyridor.client.event.catalog.CatalogChangedEvent;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogEventViewListener;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own panel, description component and event
 * listener.
 */
@Component
@Scope("prototype")
public class PanelForContentDescription extends JPanel
{
    @Autowired
    private EventDispatcher eventDispatcher;
    @Autowired
    protected ClientTypeModel typeModel;
    @Autowired
    @Qualifier("contentDescription")
    private ContentDescription  contentDescription;

    /**
     * init goes through this getter rather than the field, so a subclass override decides which
     * description component is initialised and shown.
     */
    public ContentDescription getContentDescription() {
        return contentDescription;
    }

    /**
     * Set by init; update dereferences it, so update must not run before init.
     */
    private CatalogModel catalogModel;

    /**
     * Entry the strip was last built for; its catalog id is compared with the current entry's to
     * skip needless rebuilds.
     */
    private ContentInfo contentInfo;
    /**
     * Stays null unless init ran with online true, and update returns at once while it is null, so
     * an offline panel never shows a strip.
     */
    private JPanel panelForChanal;
    /**
     * True when the last build found no stream tag; it defeats the same-entry shortcut in update,
     * so the loading notice is replaced once the tag arrives.
     */
    private boolean waitingForStream;

    protected PanelForContentDescription()
    {
        setName("Panel.White");

        setLayout(new GridBagLayout());
        final Dimension dimension = new Dimension(1, 10);
        setPreferredSize(dimension);
        setMinimumSize(dimension);
        setSize(dimension);
    }

    /**
     * Row 0 is kept for the channel strip; the description takes row 1 with full weights, so it
     * fills the remaining space.
     */
    public void init(CatalogModel catalogModel, boolean online) {
        this.catalogModel = catalogModel;
        getContentDescription().init(catalogModel);
        if (online) {
            initTitlePanel();
        }
        add(getContentDescription().getView(), new GridBagConstraints(0, 1, 1, 1, 1d, 1d, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private void initTitlePanel() {
        this.panelForChanal = new JPanel();
        panelForChanal.setLayout(new GridBagLayout());
        panelForChanal.setPreferredSize(new Dimension(200, 90));
        add(this.panelForChanal, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.FIRST_LINE_START, 0, new Insets(0, 10, 0, 2), 0, 0));
        // From here on, each CatalogChangedEvent passed to this listener rebuilds the strip
        // through update.
        eventDispatcher.addListener(CatalogChangedEvent.class, new CatalogEventViewListener(this.catalogModel) {
            protected void handleCatalogEvent(final CatalogEvent catalogEvent) {
                PanelForContentDescription.this.update();
            }
        });
    }

    public void update() {
        final ClientContentFilter contentFilter = this.catalogModel.getContentFilter();
        if (this.panelForChanal == null)
            return;
        final ContentInfo currentContentInfo = this.catalogModel.getCurrentContentInfo();
        // Nothing to rebuild while the same catalog entry is still shown and its stream tag has loaded
        if (!this.waitingForStream && currentContentInfo != null && this.contentInfo != null && this.contentInfo.getCatalogId() != null && this.contentInfo.getCatalogId().equals(currentContentInfo.getCatalogId()))
            return;
        // The entry is recorded before the type check, so a later IPTV event for the same id still
        // passes the shortcut only if the stream tag had loaded.
        this.contentInfo = currentContentInfo;
        this.panelForChanal.removeAll();

        // For non-IPTV content or no selection the strip is detached and any exception from the
        // removal is ignored; waitingForStream keeps its old value.
        if (ContentTypeEnum.IPTV != contentFilter.getContentType() || this.catalogModel.getCurrentContentInfoId() == null) {
            try {
                remove(this.panelForChanal);
            } catch (Exception e) {}
            return;
        }

        updatePanelForChanal();
        // Container.add first removes a component from its current parent, so re-adding a strip
        // that is still attached does not duplicate it.
        add(this.panelForChanal, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.FIRST_LINE_START, 0, new Insets(0, 10, 0, 2), 0, 0));
    }

    private void updatePanelForChanal() {
        // Base height for the notice or button row; a shown title adds 40, giving 90, the same as
        // the initial 200x90 strip.
        int height = 50;
        final Font buttonFont = PTSansFont.REGULAR.getFont(14);
        final ContentTypeEnum contentType = this.contentInfo.getContentType();
        final TagType tagTypeTitle = this.typeModel.getTagTypeByName(contentType, "Название РУС");
        // Tags are looked up in the entry's tag map by the id of the tag type resolved by name for
        // the entry's content type.
        final Tag tagTitle = this.contentInfo.getTags().get(tagTypeTitle.getId());
        if (tagTitle != null) {
            final String value = tagTitle.getValue();
            if (value != null) {
                final JLabel labelTitle = new JLabel(value);
                labelTitle.setFont(PTSansFont.BOLD.getFont(14));
                labelTitle.setPreferredSize(new Dimension(200, 40));
                final JPanel panelTitle = new JPanel();
                panelTitle.setLayout(new GridBagLayout());
                panelTitle.add(labelTitle, new GridBagConstraints(0, 0, 1, 1, 1d, 1d, GridBagConstraints.WEST, 0, new Insets(10, 10, 0, 10), 0, 0));
                this.panelForChanal.add(panelTitle, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.FIRST_LINE_START, 0, new Insets(0, 0, 0, 0), 0, 0));
                height += 40;
            }
        }

        final TagType tagTypeWebStreamUrl = this.typeModel.getTagTypeByName(contentType, "Ссылка на трейлер");
        final Tag tag = this.contentInfo.getTags().get(tagTypeWebStreamUrl.getId());
        // A missing tag means the stream link has not loaded yet, not that it is absent for good.
        this.waitingForStream = tag == null;

        if (tag != null) {
            final String tagValues = tag.getCustomValue();
            // The tag exists but holds no link: a null or empty value shows the unavailable notice
            // instead of a button.
            if (tagValues == null || tagValues.isEmpty()) {
                final JLabel label = new JLabel("Канал временно недоступен");
                label.setFont(buttonFont);
                final JPanel panel = new JPanel();
                panel.setLayout(new GridBagLayout());
                panel.add(label, new GridBagConstraints(0, 0, 1, 1, 1d, 1d, GridBagConstraints.NORTH, 0, new Insets(10, 10, 10, 10), 0, 0));
                this.panelForChanal.add(panel, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1, GridBagConstraints.FIRST_LINE_START, 0, new Insets(0, 0, 0, 0), 0, 0));
            } else {
                final JPanel panel = new JPanel();
                panel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
                this.panelForChanal.add(panel, new GridBagConstraints(0, 1, 1, 1, 0.1, 0, GridBagConstraints.FIRST_LINE_START, 0, new Insets(0, 0, 0, 0), 0, 0));
                final JButton okButton = new JButton("<html><p align=\"center\">Смотреть</p><html>");
                okButton.setName("Button.Blue");
                okButton.setFont(buttonFont);
                final Dimension dimensionOkButton = new Dimension(100, 30);
                okButton.setPreferredSize(dimensionOkButton);
                okButton.setMinimumSize(dimensionOkButton);
                okButton.setSize(dimensionOkButton);

                final ActionListener actionListener = new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        // Here "this" is the listener, not the panel, and contentInfo is the field
                        // as it stands at click time, while the link is the value captured at
                        // build time.
                        eventDispatcher.fireEvent(new OpenURLVideoEvent(this, tagValues, contentInfo));
                    }
                };
                okButton.addActionListener(actionListener);
                panel.add(okButton);
            }
        } else {
            // No stream tag yet: a loading notice takes the button's place until a later update
            // rebuilds the strip.
            final JLabel label = new JLabel("Загрузка потока воспроизведения...");
            label.setFont(buttonFont);
            final JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
            panel.add(label, new GridBagConstraints(0, 0, 1, 1, 1d, 1d, GridBagConstraints.NORTH, 0, new Insets(10, 10, 10, 10), 0, 0));
            this.panelForChanal.add(panel, new GridBagConstraints(0, 1, 1, 1, 0.1, 0, GridBagConstraints.FIRST_LINE_START, 0, new Insets(0, 0, 0, 0), 0, 0));
        }

        // Only the height varies: 50 without a title, 90 with one.
        this.panelForChanal.setPreferredSize(new Dimension(200, height));
    }
}
