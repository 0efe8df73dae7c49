/*
 * Receives the tracker's replies on the catalog connection and sends peer lists to the TcpAnnounce
 * waiting for them. The controller is registered under the name "tracker", and its constructor
 * adds one handler per command. Replies to start and update must carry a PeerListDTO. That DTO is
 * turned into Peer objects and passed to the announce registered for its info hash. Replies to
 * stop and complete are only checked against TrackerCommandFactory.RESPONCE_OK, and a warning is
 * logged on mismatch. None of the four handlers sends a response back.
 */
package tv.obbevik.client.torrent;

import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.model.Model;
import biz.cyridor.torrent.common.Peer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import tv.obbevik.common.tracker.TrackerCommandFactory;
import tv.obbevik.common.tracker.dto.PeerListDTO;
import tv.obbevik.torrent.TrackerObjectFactory;

@Component
public class TrackerController extends AbstractMsgObjectController {

    private static final Logger log = LoggerFactory.getLogger(TrackerController.class);

    @Autowired
    private TrackerCommandFactory chatCommandFactory;

    @Autowired
    private TrackerObjectFactory objectFactory;

    @Autowired
    private Model model;

    /**
     * Maps a hex info hash to the announce that is currently running. There is one entry per hash,
     * so a second registration for the same hash replaces the first, and unregistering removes it
     * whatever instance is there.
     */
    private Map<String, TcpAnnounce> announceMap = new HashMap<String, TcpAnnounce>();

    /**
     * The four handlers are inner classes, so they can reach processPeerList, the shared map and
     * the logger of this instance.
     */
    public TrackerController() {
        super("tracker");
        addCommand(new StartCommand());
        addCommand(new StopCommand());
        addCommand(new UpdateCommand());
        addCommand(new CompleteCommand());
    }

    /**
     * If the hash has no registered announce, for example after it stopped, the peer list is
     * dropped without a log entry.
     */
    private void processPeerList(Message message) {
        PeerListDTO peerListDTO = (PeerListDTO) message.getCommandValue();
        TcpAnnounce tcpAnnounce = announceMap.get(peerListDTO.getInfoHash());
        if (tcpAnnounce != null) {
            List<Peer> peerList = objectFactory.createModel(peerListDTO);
            tcpAnnounce.fireAnnounceResponse(peerList);
        }
    }

    public class StartCommand implements CommandController {

        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            // A reply that is not a PeerListDTO, null included, only logs a warning, and no
            // announce is notified.
            if (message.getCommandValue() instanceof PeerListDTO) {
                processPeerList(message);
            } else {
                log.warn("Start Announce error !");
            }
            return RESPONSE_WONT_SEND;

        }

        /**
         * The command name this handler answers to.
         */
        public String getName() {
            return "start";
        }


    }

    public class StopCommand implements CommandController {

        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            Object commandValue = message.getCommandValue();
            // The instanceof test comes first, so equals is never called on a null value, and any
            // value that is not a Boolean counts as an error.
            if (!(commandValue instanceof Boolean) || !commandValue.equals(TrackerCommandFactory.RESPONCE_OK)) {
                log.warn("Stop Announce error !");
            }
            return RESPONSE_WONT_SEND;

        }

        public String getName() {
            return "stop";
        }
    }

    public class CompleteCommand implements CommandController {

        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            Object commandValue = message.getCommandValue();
            // Same check as for stop: only a Boolean equal to RESPONCE_OK passes without a
            // warning.
            if (!(commandValue instanceof Boolean) || !commandValue.equals(TrackerCommandFactory.RESPONCE_OK)) {
                log.warn("Complete Announce error !");
            }
            return RESPONSE_WONT_SEND;
        }

        public String getName() {
            return "complete";
        }
    }

    public class UpdateCommand implements CommandController {

        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            // Handled the same way as a start reply: a fresh peer list goes to the announce
            // registered for the hash.
            if (message.getCommandValue() instanceof PeerListDTO) {
                processPeerList(message);
            } else {
                log.warn("Update Announce error !");
            }
            return RESPONSE_WONT_SEND;
        }

        public String getName() {
            return "update";
        }
    }

    /**
     * TcpAnnounce calls this from start() and unregisterTcpAnnounce from stop().
     */
    public void registerTcpAnnounce(String hexInfoHash, TcpAnnounce tcpAnnounce) {
        announceMap.put(hexInfoHash, tcpAnnounce);
    }

    public void unregisterTcpAnnounce(String hexInfoHash) {
        announceMap.remove(hexInfoHash);
    }

}
