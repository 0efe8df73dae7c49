/*
 * Declares the system command set. OBJECT_NAME names the object, the string constants are the
 * command texts a Message carries, and the builder methods return Messages for those commands.
 * Parameters range from none through ids and lists to DTOs and plain Serializable values. Several
 * requests have overloads that take different forms of the same data. The interface extends
 * IAbstractCommandFactory, so an implementation must also supply getObjectName.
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

public interface SystemCommandFactory extends IAbstractCommandFactory {

    /**
     * Object name for the system command set. Message equality and getUniq both include the object
     * name, so the same command text under another object counts as a different message.
     */
    public static final String OBJECT_NAME = "system";

    /**
     * The first four command texts are mixed case, while the rest are upper case with underscores;
     * command names are compared case-sensitively, so the exact text matters.
     */
    public static final String PING = "Ping";
    public static final String LOGIN = "Login";
    public static final String NEWS = "News";
    public static final String GET_CONTENT_TYPE_LIST = "GetContentTypeList";
    public static final String GET_IPTV_CATEGORY_LIST = "GET_IPTV_CATEGORY_LIST";
    public static final String GET_CATEGORY_LIST = "GET_CATEGORY_LIST";
    public static final String GET_IPTV_CONTENT_INFO_LIST = "GET_IPTV_CONTENT_INFO_LIST";
    public static final String GET_CONTENT_SET_LIST = "GET_CONTENT_SET_LIST";
    public static final String GET_ALL_CATEGORY_LIST = "GET_ALL_CATEGORY_LIST";
    public static final String GET_CONTENT_INFO_LIST = "GET_CONTENT_INFO_LIST";
    public static final String GET_CONTENT_DETAILS = "GET_CONTENT_DETAILS";
    public static final String GET_TYPE_DATA = "GET_TYPE_DATA";
    public static final String ADD_CONTENT_DETAILS = "ADD_CONTENT_DETAILS";
    public static final String IMPORT_CONTENT_DETAILS = "IMPORT_CONTENT_DETAILS";
    public static final String ADD_OWN_RATING = "ADD_OWN_RATING";
    public static final String GET_CONTENT_COMMENTS = "GET_CONTENT_COMMENTS";
    public static final String ADD_CONTENT_COMMENT = "ADD_CONTENT_COMMENT";
    public static final String CREATE_CLIENT_SESSION = "CREATE_CLIENT_SESSION";
    public static final String REGISTR_CLIENT = "REGISTR_CLIENT";
    public static final String UPDATE_CLIENT = "UPDATE_CLIENT";
    public static final String UPDATE_CLIENT_VERSION = "UPDATE_CLIENT_VERSION";
    public static final String UPDATE_TORRENT_TRAFFIC_STAT = "UPDATE_TORRENT_TRAFFIC_STAT";
    public static final String REGISTER_NEW_USER = "REGISTER_NEW_USER";
    public static final String LOGOUT = "LOGOUT";
    public static final String ADD_CONTENT_SCREENSHOOT = "ADD_CONTENT_SCREENSHOOT";
    public static final String GET_CONTENT_IMAGES = "GET_CONTENT_IMAGES";
    public static final String DOWNLOAD_CONTENT_SCREENSHOOT = "DOWNLOAD_CONTENT_SCREENSHOOT";
    public static final String GET_CONTENT_EXTERNAL_DATA = "GET_CONTENT_EXTERNAL_DATA";
    public static final String GET_USER_MESSAGE = "GET_USER_MESSAGE";
    public static final String GET_RANDOM_CONTENT = "GET_RANDOM_CONTENT";
    public static final String RECOVERY_PASSWORD = "RECOVERY_PASSWORD";
    public static final String USER_CHANGE_PASSWORD = "USER_CHANGE_PASSWORD";
    public static final String GET_USER_STATISTICS = "GET_USER_STATISTICS";
    public static final String GET_TORRENT_FILE = "GET_TORRENT_FILE";
    public static final String SEND_SUBSCRIPTION = "SEND_SUBSCRIPTION";
    public static final String DELETE_SUBSCRIPTION = "DELETE_SUBSCRIPTION";
    public static final String GET_SUBSCRIPTIONS = "GET_SUBSCRIPTIONS";
    /**
     * This value differs from its constant name: the text reads SUBSCRIPTIONS where the name says
     * SUBSCRIBED, and the same holds for ADD_SUBSCRIBED_CONTENT. Code that matches raw strings
     * must use the values.
     */
    public static final String GET_SUBSCRIBED_CONTENT_LIST = "GET_SUBSCRIPTIONS_CONTENT_LIST";
    public static final String ADD_SUBSCRIBED_CONTENT = "ADD_SUBSCRIPTIONS_CONTENT";
    /**
     * Unlike the two constants above, this value repeats its constant name exactly.
     */
    public static final String UPDATE_SUBSCRIBED_CONTENT = "UPDATE_SUBSCRIBED_CONTENT";
    public static final String DOWNLOAD_SUBSCRIBED_CONTENT = "DOWNLOAD_SUBSCRIBED_CONTENT";
    public static final String RESTORE_PARENT_CONTROL_PINCODE = "RESTORE_PARENT_CONTROL_PINCODE";
    public static final String GET_SERVERS_INFO = "GET_SERVERS_INFO";
    public static final String GET_PROGRAM_IPTV = "GET_PROGRAM_IPTV";
    public static final String GET_TYPE_VISIBILITY = "GET_TYPE_VISIBILITY";
    public static final String SEND_CLIENT_STATISTICS = "SEND_CLIENT_STATISTICS";
    public static final String GET_VOTINGS = "GET_VOTINGS";
    public static final String ADD_CLIENT_VOTE = "ADD_CLIENT_VOTE";
    public static final String GET_CONTENT_STREAMER = "GET_CONTENT_STREAMER";
    public static final String GET_SERVER_MESSAGE = "GET_SERVER_MESSAGE";

    Message createLogin();

    Message createLogin(DtoLogin login);

    Message createNewsCommand(DtoNews news);

    Message createPingCommand();

    /**
     * Serializable is the only bound on this payload, so any serializable object compiles here;
     * which concrete type is accepted is left to the implementation.
     */
    Message createGetContentInfoListCommand(Serializable dto);

    Message createGetTypeData();

    Message createGetAllCategoryList();

    Message createGetCategoryList(Serializable dto);

    Message createGetIptvCategoryList(Serializable dto);

    Message createGetContentSetList(Serializable dto);

    Message createAddContentInfo(DtoContentInfo dtoContentInfo);

    /**
     * This is one of three getContentDetails overloads; they take a ContentInfo model, a
     * DtoContentDetails or a bare content id as Long.
     */
    Message createGetContentDetailsCommand(ContentInfo contentInfo);

    Message createGetProgramIptvCommand(DtoContentInfo dtoContentInfo);

    Message createGetContentDetailsCommand(DtoContentDetails dtoContentDetails);

    Message createAddOwnRatingCommand(DtoContentOwnRating ownRating);

    Message createGetContentCommentsCommand(Long contentId);

    Message createAddCommentCommand(DtoComment comment);

    Message createImportContentInfo(DtoContentInfo dtoContentInfo);

    Message createClientSession(DtoClientInfo clientInfo);

    Message createRegistrClient(DtoClientInfo clientInfo);

    Message createUpdateClient(DtoUpdateDetails updateDetails);

    Message createUpdateClientVersion(DtoUpdateClientVersion updateClientVersion);

    /**
     * Takes a whole list of torrent statistics at once rather than a single entry.
     */
    Message createUpdateTorrentTrafficStat(List<DtoTorrentStatistic> torrentStatistics);

    Message createRegisterNewUser(DtoUser user);

    /**
     * One overload takes no argument and the other takes a session id string.
     */
    Message createLogout();

    Message createLogout(String sessionId);

    Message createAddContentScreenshoot(DtoContentScreenshots screenshots);

    /**
     * The screenshot can be named by its Long id or by a DtoContentScreenshots, the same type used
     * to add screenshots.
     */
    Message createDownloadContentScreenshoot(Long screenshotId);

    Message createDownloadContentScreenshoot(DtoContentScreenshots screenshots);

    /**
     * Content images are requested either by a list of Long content ids or, further down, by a
     * DtoImageModel.
     */
    Message createGetContentImages(List<Long> contentIds);

    Message createGetContentExternalData(Long contentId);

    Message createGetContentExternalData(DtoContentExternalData externalData);

    Message createGetUserMessage(DtoMessageModel messageModel);

    Message createGetRandomContent(Long contentId);

    /**
     * Named send rather than create, but like the builders it returns a Message, as does
     * sendUserChangePassword.
     */
    Message sendRecoveryPassword(DtoLoginOrEmail loginOrEmail);

    Message createGetUserStatistics();

    Message createGetTorrentFile(DtoTorrentFile torrentFile);

    Message createGetContentDetailsCommand(Long contentId);

    /**
     * The send, get, add and download subscription builders take an untyped Serializable; delete
     * identifies the subscription by a Long id.
     */
    Message createSendSubscriptionCommand(Serializable dto);

    Message createDeleteSubscriptionCommand(Long subscriptionId);

    Message createGetSubscriptionsCommand(Serializable dto);

    Message createGetSubscribedContentListCommand(List<Long> contentIds);

    Message createAddSubscribedContentCommand(Serializable dto);

    /**
     * The only subscription builder that takes no parameter.
     */
    Message createUpdateSubscribedContentCommand();

    Message createDownloadSubscribedContentCommand(Serializable dto);

    /**
     * Takes a plain Serializable, unlike sendRecoveryPassword, which takes a typed
     * DtoLoginOrEmail.
     */
    Message sendUserChangePassword(Serializable dto);

    Message createRestoreParentControlPincode(DtoRestoreParentPincode restorePincode);

    Message createGetServersInfo();

    Message createGetTypeVisibility();

    Message createSendClientStatistics(ClientStatDto clientStat);

    Message createGetVotings();

    Message createAddClientVote(DtoVotes votes);

    Message createGetContentStreamer(DtoContentStreamerRequest streamerRequest);

    /**
     * IPTV content lists have their own builder, separate from createGetContentInfoListCommand,
     * though both take a Serializable.
     */
    Message createGetIptvContentInfoListCommand(Serializable dto);

    /**
     * Overloaded with a List of DtoMessageModel. An argument whose static type is List picks that
     * overload. An argument typed as ArrayList implements both List and Serializable, so the call
     * does not compile without a cast.
     */
    Message createGetServerMessageCommand(Serializable dto);

    Message createGetServerMessageCommand(List<DtoMessageModel> messageModels);

    Message createGetContentImages(DtoImageModel imageModel);
}
