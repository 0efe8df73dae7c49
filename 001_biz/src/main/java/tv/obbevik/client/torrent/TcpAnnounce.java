/*
 * Sends this client's tracker announces as messages over the catalog session, not as HTTP
 * requests. Spring creates a new TcpAnnounce each time one is injected. Each instance registers
 * itself with TrackerController under its torrent's hex info hash, so peer-list replies for that
 * hash come back to it. The start, update, stop and complete messages are built from DTOs by
 * TrackerCommandFactory, and all four are written through sendMessage.
 */
package tv.obbevik.client.torrent;

import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.client.model.Model;
import biz.cyridor.torrent.client.ITorrentInfo;
import biz.cyridor.torrent.client.announce.AbstractAnnounce;
import biz.cyridor.torrent.client.announce.AnnounceException;
import biz.cyridor.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import tv.obbevik.common.tracker.TrackerCommandFactory;
import tv.obbevik.common.tracker.dto.StartDTO;
import tv.obbevik.common.tracker.dto.UpdateDTO;

@Component
@Scope("prototype")
public class TcpAnnounce extends AbstractAnnounce {

    private static final Logger log = LoggerFactory.getLogger(TcpAnnounce.class);

    @Autowired
    private Model model;

    @Autowired
    private TrackerCommandFactory commandFactory;

    @Autowired
    private TrackerController trackerController;

    /**
     * Registers before super.start() so that a peer-list reply to anything sent during start can
     * already be matched to this instance in the controller's map.
     */
    @Override
    public void start() {
        trackerController.registerTcpAnnounce(torrentConterner.getHexInfoHash(), this);
        super.start();
    }

    /**
     * Unregisters only after super.stop(hard) returns, so peer lists for this hash still reach
     * this instance while it stops.
     */
    @Override
    public void stop(boolean hard) {
        super.stop(hard);
        trackerController.unregisterTcpAnnounce(torrentConterner.getHexInfoHash());
    }

    /**
     * Every outgoing announce ends here; the session held by the shared Model carries it.
     */
    protected void sendMessage(Message message) {
        model.getCatalogSession().writeMessage(message);
    }

    protected void sendStart() throws AnnounceException {
        ITorrentInfo torrentInfo = torrentConterner.getTorrentInfo();
        StartDTO startDTO = new StartDTO(torrentInfo.getHexInfoHash());
        // The long from ipBytesToLong is narrowed to int, keeping its low 32 bits.
        startDTO.setIp((int) (Utils.ipBytesToLong(peer.getRawIp())));
        // The cast to short wraps ports above 32767: 51413 is sent as 51413 - 65536 = -14123.
        startDTO.setPort((short) peer.getPort());
        startDTO.setPeerId(peer.getPeerId().array());
        startDTO.setLeft(torrentInfo.getLeft());
        Message message = commandFactory.createStartMessage(startDTO);
        sendMessage(message);
    }

    /**
     * Unlike the start message, the update message also reports downloaded and uploaded totals,
     * and the info hash goes in through a setter.
     */
    protected void sendUpdate() throws AnnounceException {
        UpdateDTO updateDTO = new UpdateDTO();
        ITorrentInfo torrentInfo = torrentConterner.getTorrentInfo();
        updateDTO.setIp((int) (Utils.ipBytesToLong(peer.getRawIp())));
        updateDTO.setPort((short) peer.getPort());
        updateDTO.setPeerId(peer.getPeerId().array());
        updateDTO.setInfoHash(torrentInfo.getHexInfoHash());
        updateDTO.setLeft(torrentInfo.getLeft());
        updateDTO.setDownloaded(torrentInfo.getDownloaded());
        updateDTO.setUploaded(torrentInfo.getUploaded());
        Message message = commandFactory.createUpdateMessage(updateDTO);
        sendMessage(message);
    }

    /**
     * Stop and complete messages carry only the info hash.
     */
    protected void sendStop() throws AnnounceException {
        Message message = commandFactory.createStopMessage(torrentConterner.getTorrentInfo().getHexInfoHash());
        sendMessage(message);
    }

    public void sendCompleted() throws AnnounceException {
        Message message = commandFactory.createCompleteMessage(torrentConterner.getTorrentInfo().getHexInfoHash());
        sendMessage(message);
    }
}
