/*
 * Spring component that implements the news builders on top of AbstractCommandFactory. Each
 * builder gets a Message already named news, with status ok, from createMessage. Where a parameter
 * is given, it goes into commandValue unchanged. createMessage reads getObjectName for every
 * message, so changing that constant renames all news messages.
 */
package biz.cyridor.catalog.server.message;

import biz.cyridor.catalog.content.dto.DtoContentSet;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NewsCommandFactoryImpl extends AbstractCommandFactory implements NewsCommandFactory {

    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    @Override
    public Message createGetContentListCommand(Serializable dto) {
        Message message = createMessage(GET_CONTENT_LIST);
        message.setCommandValue(dto);
        return message;
    }

    @Override
    public Message createGetNewsCommand() {
        Message message = createMessage(GET_NEWS);
        return message;
    }

    @Override
    public Message createGetInfoListCommand() {
        Message message = createMessage(GET_INFO_LIST);
        return message;
    }

    @Override
    public Message createGetContentSetsCommand() {
        Message message = createMessage(GET_CONTENT_SETS);
        return message;
    }

    @Override
    public Message createGetContentSetsCommand(List<DtoContentSet> listContentSet) {
        // By equals this message matches the no-argument version, since the list lives in
        // commandValue, which equality ignores.
        Message message = createMessage(GET_CONTENT_SETS);
        message.setCommandValue(listContentSet);
        return message;
    }

    @Override
    public Message createGetRecommendedContentCommand(Serializable dto) {
        Message message = createMessage(GET_RECOMMENDED_CONTENT);
        message.setCommandValue(dto);
        return message;
    }

}
