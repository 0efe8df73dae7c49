/*
 * Spring component that turns calls into command messages for one object name. Each public method
 * picks one command constant, and those with an argument pass it to the private helper, which
 * builds the message through the inherited createMessage(String) and then sets the value. Several
 * commands have overloads taking different value types, so the same command can arrive with a dto,
 * an id or a list as its value. The methods only build messages; sending them is left to the
 * caller.
 */
package biz.cyridor.catalog.server.message;

import biz.cyridor.catalog.content.dto.ClientStatDto;
import biz.cyridor.catalog.content.dto.DtoClientInfo;
import biz.cyridor.catalog.content.dto.DtoComment;
import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentExternalData;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentOwnRating;
import biz.cyridor.catalog.content.dto.DtoContentScreenshots;
import biz.cyridor.catalog.content.dto.DtoContentStreamerRequest;
import biz.cyridor.catalog.content.dto.DtoImageModel;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoLoginOrEmail;
import biz.cyridor.catalog.content.dto.DtoNews;
import biz.cyridor.catalog.content.dto.DtoRestoreParentPincode;
import biz.cyridor.catalog.content.dto.DtoTorrentFile;
import biz.cyridor.catalog.content.dto.DtoTorrentStatistic;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.catalog.persistance.user.messages.DtoMessageModel;
import biz.cyridor.catalog.persistance.version.DtoUpdateClientVersion;
import biz.cyridor.catalog.persistance.version.DtoUpdateDetails;
import biz.cyridor.catalog.persistance.voting.DtoVotes;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Builds the messages of the "system" object. Each carries its argument as the command value,
 * stored by reference; the no-argument commands carry none.
 */
@Component
public class SystemCommandFactoryImpl extends AbstractCommandFactory implements SystemCommandFactory {

    /**
     * Returns OBJECT_NAME, which, like the command constants used below, comes from an inherited
     * type.
     */
    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    /**
     * Same LOGIN command as the overload below, but built without calling setCommandValue, so its
     * value is whatever the inherited createMessage(String) leaves.
     */
    @Override
    public Message createLogin() {
        return createMessage(LOGIN);
    }

    @Override
    public Message createLogin(DtoLogin login) {
        return createMessage(LOGIN, login);
    }

    @Override
    public Message createNewsCommand(DtoNews news) {
        return createMessage(NEWS, news);
    }

    /**
     * PING carries no value; the message consists of the command name alone.
     */
    @Override
    public Message createPingCommand() {
        return createMessage(PING);
    }

    /**
     * Accepts any Serializable, and nothing here checks that the dto's class matches the command.
     */
    @Override
    public Message createGetContentInfoListCommand(Serializable dto) {
        return createMessage(GET_CONTENT_INFO_LIST, dto);
    }

    @Override
    public Message createGetTypeData() {
        return createMessage(GET_TYPE_DATA);
    }

    @Override
    public Message createGetAllCategoryList() {
        return createMessage(GET_ALL_CATEGORY_LIST);
    }

    @Override
    public Message createGetCategoryList(Serializable dto) {
        return createMessage(GET_CATEGORY_LIST, dto);
    }

    @Override
    public Message createGetIptvCategoryList(Serializable dto) {
        return createMessage(GET_IPTV_CATEGORY_LIST, dto);
    }

    @Override
    public Message createGetContentSetList(Serializable dto) {
        return createMessage(GET_CONTENT_SET_LIST, dto);
    }

    @Override
    public Message createAddContentInfo(DtoContentInfo dtoContentInfo) {
        return createMessage(ADD_CONTENT_DETAILS, dtoContentInfo);
    }

    /**
     * Throws NullPointerException when contentInfo is null, before any message is built.
     */
    @Override
    public Message createGetContentDetailsCommand(ContentInfo contentInfo) {
        // ContentInfo is not Serializable; the request names the content by its catalog id.
        return createMessage(GET_CONTENT_DETAILS, contentInfo.getCatalogId());
    }

    @Override
    public Message createGetProgramIptvCommand(DtoContentInfo dtoContentInfo) {
        return createMessage(GET_PROGRAM_IPTV, dtoContentInfo);
    }

    /**
     * One of three GET_CONTENT_DETAILS builders: the value is this dto here, the catalog id for a
     * ContentInfo, and a Long for the id overload further down.
     */
    @Override
    public Message createGetContentDetailsCommand(DtoContentDetails dtoContentDetails) {
        return createMessage(GET_CONTENT_DETAILS, dtoContentDetails);
    }

    @Override
    public Message createAddOwnRatingCommand(DtoContentOwnRating ownRating) {
        return createMessage(ADD_OWN_RATING, ownRating);
    }

    @Override
    public Message createGetContentCommentsCommand(Long contentId) {
        return createMessage(GET_CONTENT_COMMENTS, contentId);
    }

    @Override
    public Message createAddCommentCommand(DtoComment comment) {
        return createMessage(ADD_CONTENT_COMMENT, comment);
    }

    @Override
    public Message createImportContentInfo(DtoContentInfo dtoContentInfo) {
        return createMessage(IMPORT_CONTENT_DETAILS, dtoContentInfo);
    }

    @Override
    public Message createClientSession(DtoClientInfo clientInfo) {
        // CREATE_CLIENT_SESSION and REGISTR_CLIENT (the next method) both carry a DtoClientInfo;
        // only the command name tells them apart.
        return createMessage(CREATE_CLIENT_SESSION, clientInfo);
    }

    @Override
    public Message createRegistrClient(DtoClientInfo clientInfo) {
        return createMessage(REGISTR_CLIENT, clientInfo);
    }

    @Override
    public Message createUpdateClient(DtoUpdateDetails updateDetails) {
        return createMessage(UPDATE_CLIENT, updateDetails);
    }

    @Override
    public Message createUpdateClientVersion(DtoUpdateClientVersion updateClientVersion) {
        return createMessage(UPDATE_CLIENT_VERSION, updateClientVersion);
    }

    /**
     * The list itself becomes the value. The helper takes Object, so nothing here requires the
     * list class to be Serializable.
     */
    @Override
    public Message createUpdateTorrentTrafficStat(List<DtoTorrentStatistic> torrentStatistics) {
        return createMessage(UPDATE_TORRENT_TRAFFIC_STAT, torrentStatistics);
    }

    @Override
    public Message createRegisterNewUser(DtoUser user) {
        return createMessage(REGISTER_NEW_USER, user);
    }

    @Override
    public Message createLogout() {
        return createMessage(LOGOUT);
    }

    @Override
    public Message createLogout(String sessionId) {
        // LOGOUT with the session id as its value; the no-argument overload above builds LOGOUT
        // with no value set.
        return createMessage(LOGOUT, sessionId);
    }

    @Override
    public Message createAddContentScreenshoot(DtoContentScreenshots screenshots) {
        return createMessage(ADD_CONTENT_SCREENSHOOT, screenshots);
    }

    /**
     * DOWNLOAD_CONTENT_SCREENSHOOT takes either a bare screenshot id (here) or a
     * DtoContentScreenshots (the next method), and both share one command name.
     */
    @Override
    public Message createDownloadContentScreenshoot(Long screenshotId) {
        return createMessage(DOWNLOAD_CONTENT_SCREENSHOOT, screenshotId);
    }

    @Override
    public Message createDownloadContentScreenshoot(DtoContentScreenshots screenshots) {
        return createMessage(DOWNLOAD_CONTENT_SCREENSHOOT, screenshots);
    }

    /**
     * GET_CONTENT_IMAGES with a list of content ids; createGetContentImages(DtoImageModel) near
     * the end of the class builds the same command with a dto instead.
     */
    @Override
    public Message createGetContentImages(List<Long> contentIds) {
        return createMessage(GET_CONTENT_IMAGES, contentIds);
    }

    @Override
    public Message createGetContentExternalData(Long contentId) {
        return createMessage(GET_CONTENT_EXTERNAL_DATA, contentId);
    }

    @Override
    public Message createGetContentExternalData(DtoContentExternalData externalData) {
        // Counterpart to the Long overload above: the same GET_CONTENT_EXTERNAL_DATA command, with
        // the whole dto as its value.
        return createMessage(GET_CONTENT_EXTERNAL_DATA, externalData);
    }

    @Override
    public Message createGetUserMessage(DtoMessageModel messageModel) {
        return createMessage(GET_USER_MESSAGE, messageModel);
    }

    @Override
    public Message createGetRandomContent(Long contentId) {
        return createMessage(GET_RANDOM_CONTENT, contentId);
    }

    /**
     * Despite its name, this only builds the RECOVERY_PASSWORD message and returns it; nothing is
     * sent here.
     */
    @Override
    public Message sendRecoveryPassword(DtoLoginOrEmail loginOrEmail) {
        return createMessage(RECOVERY_PASSWORD, loginOrEmail);
    }

    @Override
    public Message createGetUserStatistics() {
        return createMessage(GET_USER_STATISTICS);
    }

    @Override
    public Message createGetTorrentFile(DtoTorrentFile torrentFile) {
        return createMessage(GET_TORRENT_FILE, torrentFile);
    }

    /**
     * The overload is chosen at compile time: createGetContentDetailsCommand(42L) lands here with
     * 42 as the value, while a ContentInfo argument goes to the earlier overload.
     */
    @Override
    public Message createGetContentDetailsCommand(Long contentId) {
        return createMessage(GET_CONTENT_DETAILS, contentId);
    }

    @Override
    public Message createSendSubscriptionCommand(Serializable dto) {
        // The subscription commands mix value shapes: sends and queries take any Serializable,
        // deletion takes a Long id, and the content list takes a List<Long>.
        return createMessage(SEND_SUBSCRIPTION, dto);
    }

    @Override
    public Message createDeleteSubscriptionCommand(Long subscriptionId) {
        return createMessage(DELETE_SUBSCRIPTION, subscriptionId);
    }

    @Override
    public Message createGetSubscriptionsCommand(Serializable dto) {
        return createMessage(GET_SUBSCRIPTIONS, dto);
    }

    @Override
    public Message createGetSubscribedContentListCommand(List<Long> contentIds) {
        return createMessage(GET_SUBSCRIBED_CONTENT_LIST, contentIds);
    }

    @Override
    public Message createAddSubscribedContentCommand(Serializable dto) {
        return createMessage(ADD_SUBSCRIBED_CONTENT, dto);
    }

    /**
     * Carries no value, like the other no-argument builders.
     */
    @Override
    public Message createUpdateSubscribedContentCommand() {
        return createMessage(UPDATE_SUBSCRIBED_CONTENT);
    }

    @Override
    public Message createDownloadSubscribedContentCommand(Serializable dto) {
        return createMessage(DOWNLOAD_SUBSCRIBED_CONTENT, dto);
    }

    @Override
    public Message sendUserChangePassword(Serializable dto) {
        // Like sendRecoveryPassword, this builds and returns the USER_CHANGE_PASSWORD message
        // without sending it, and any Serializable is accepted as dto.
        return createMessage(USER_CHANGE_PASSWORD, dto);
    }

    @Override
    public Message createRestoreParentControlPincode(DtoRestoreParentPincode restorePincode) {
        return createMessage(RESTORE_PARENT_CONTROL_PINCODE, restorePincode);
    }

    @Override
    public Message createGetServersInfo() {
        return createMessage(GET_SERVERS_INFO);
    }

    @Override
    public Message createGetTypeVisibility() {
        return createMessage(GET_TYPE_VISIBILITY);
    }

    @Override
    public Message createSendClientStatistics(ClientStatDto clientStat) {
        return createMessage(SEND_CLIENT_STATISTICS, clientStat);
    }

    @Override
    public Message createGetVotings() {
        return createMessage(GET_VOTINGS);
    }

    @Override
    public Message createAddClientVote(DtoVotes votes) {
        return createMessage(ADD_CLIENT_VOTE, votes);
    }

    @Override
    public Message createGetContentStreamer(DtoContentStreamerRequest streamerRequest) {
        return createMessage(GET_CONTENT_STREAMER, streamerRequest);
    }

    @Override
    public Message createGetIptvContentInfoListCommand(Serializable dto) {
        return createMessage(GET_IPTV_CONTENT_INFO_LIST, dto);
    }

    @Override
    public Message createGetServerMessageCommand(Serializable dto) {
        return createMessage(GET_SERVER_MESSAGE, dto);
    }

    /**
     * Overload resolution goes by static type: an argument declared as List<DtoMessageModel>
     * selects this method, and one declared as Serializable selects the previous one. Both produce
     * GET_SERVER_MESSAGE with the argument as value.
     */
    @Override
    public Message createGetServerMessageCommand(List<DtoMessageModel> messageModels) {
        return createMessage(GET_SERVER_MESSAGE, messageModels);
    }

    @Override
    public Message createGetContentImages(DtoImageModel imageModel) {
        return createMessage(GET_CONTENT_IMAGES, imageModel);
    }

    /**
     * Overloads the inherited createMessage(String): two-argument calls resolve here and
     * one-argument calls to the inherited method, so this method never calls itself. The value is
     * stored as given, null included, after the base message is built.
     */
    private Message createMessage(String command, Object value) {
        Message message = createMessage(command);
        message.setCommandValue(value);
        return message;
    }

}
