/*
 * Builds the chat screen: a filter bar across the top and, below it, the themes list, the answers
 * panel and the users list side by side, all initialised with one shared ChatModel. Of the filter
 * bar's callbacks only content-type selection acts; it stores the new type in the model's filter,
 * fires ChatSelectContentTypeEvent and refreshes the bar. update drops a selected content type
 * that is no longer in the visible list and then refreshes the bar. A room or user change for the
 * current room triggers a full update.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.chat.ChatModelChangedEvent;
import biz.cyridor.client.event.chat.ChatSelectContentTypeEvent;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.filter.FilterPanel;
import biz.cyridor.client.view.filter.FilterPanelListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChatPanel extends AbstractViewPanel {

    @Autowired
    private FilterPanel filterPanel;

    @Autowired
    private ThemesList themes;

    @Autowired
    private AnswersPanel answers;

    @Autowired
    private UsersList users;

    @Autowired
    private ChatModel chatModel;

    @Autowired
    private Model model;

    @Override
    protected void registerListeners() {
        // Only room and user changes rebuild this screen; message changes are handled by the
        // answers panel.
        eventDispatcher.addListener(ChatModelChangedEvent.class,
                new AppEventViewListener() {

                    @Override
                    public void handleAppEvent(AppEvent appEvent) {
                        ChatModelChangedEvent event = (ChatModelChangedEvent) appEvent;
                        Long roomId = event.getRoomId();
                        if (roomId == null || chatModel.isCurrentRoom(roomId)) {
                            if ((event.isRoom()) || (event.isUser())) {
                                doUpdate();
                            }
                        }
                    }
                });

        super.registerListeners();
    }

    @Override
    public void init() {
        super.init();

        setLayout(new GridBagLayout());

        // All callbacks except content-type selection are left empty, since the chat filter only
        // switches content type.
        filterPanel.init(new FilterPanelListener() {

            @Override
            public void addTagFilter(TagType type) {
            }

            @Override
            public void onAddContent() {
            }

            @Override
            public void onSelectMyContent() {
            }

            @Override
            public void onRemoveFilter(TagType type) {
            }

            @Override
            public void onSelectFilterValue(TagType type, TagValue tagValue) {
            }

            @Override
            public void onSelectFilterValue(TagType tagType, String value) {
            }

            @Override
            public void onSelectContentType(ContentTypeEnum contentTypeEnum) {
                ChatPanel.this.selectContentType(contentTypeEnum);
            }

            @Override
            public void onSelectQualityFilter(TagType type, TagValue tagValue, boolean selected) {

            }

            @Override
            public void onSearch(String searchString) {

            }
        }, MainMenuItem.CHAT);

        filterPanel.enableSearchPanel(false);
        filterPanel.setChatModel(chatModel);
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the filter bar spans every column
        // of the row.
        add(filterPanel.getView(), new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,
                        0, 0, 0), 10, 0));

        themes.init(chatModel);
        // The three panes share row 3, and an ipady of 100 adds 100 px to each one's minimum
        // height.
        add(themes.getView(), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0,
                        0, 0, 0), 0, 100));

        // The answers panel is added as a component itself, while the other panes are added
        // through getView.
        answers.init(chatModel);

        add(answers, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
                        0, 0), 0, 100));

        users.init(chatModel);

        add(users.getView(), new GridBagConstraints(2, 3, 1, 1, 0.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0,
                        0, 0), 0, 100));

        update();
    }

    private void selectContentType(ContentTypeEnum contentTypeEnum) {
        ContentTypeEnum contentType = chatModel.getClientFilter().getContentType();
        // The null-aware comparison fires only on a real change: null to null or X to X does
        // nothing, while null to X or X to Y updates the filter.
        if ((contentTypeEnum == null && contentType != null) ||
                (contentTypeEnum != null && !contentTypeEnum.equals(contentType))) {
            chatModel.getClientFilter().setContentType(contentTypeEnum);
            eventDispatcher.fireEvent(new ChatSelectContentTypeEvent(this, contentTypeEnum));
            filterPanel.update(chatModel.getClientFilter());
        }
    }

    @Override
    protected void update() {
        List<ContentTypeEnum> visibilityContentTypeList = model
                .getVisibilityContentTypeList(true);
        ClientContentFilter contentFilter = chatModel.getClientFilter();
        ContentTypeEnum contentType = contentFilter.getContentType();
        // When the selected type has left the visible list, it resets to null; selectContentType
        // then refreshes the bar itself, which is why the else branch does the refresh only in the
        // other case.
        if (visibilityContentTypeList != null && contentType != null
                && !visibilityContentTypeList.contains(contentType)) {
            selectContentType(null);
        } else {
            filterPanel.update(contentFilter);
        }

        filterPanel.updateChatParameters();
        super.update();
    }
}
