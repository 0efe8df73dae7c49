/*
 * Defines the tracker command vocabulary: the object name "tracker", four command names, and
 * builders that return a Message for each command. Stop and complete need only an info hash. Start
 * and update take their own DTOs.
 */
package tv.obbevik.common.tracker;

import biz.cyridor.catalog.server.message.IAbstractCommandFactory;
import biz.cyridor.catalog.server.message.Message;

import tv.obbevik.common.tracker.dto.StartDTO;
import tv.obbevik.common.tracker.dto.TrackerDTO;
import tv.obbevik.common.tracker.dto.UpdateDTO;

public interface TrackerCommandFactory extends IAbstractCommandFactory {
	public static final String OBJECT_NAME = "tracker";
	
	public static final String START = "start";
	public static final String UPDATE = "update";
	public static final String COMPLETE = "complete";
	public static final String STOP = "stop";
	
	/**
	 * Accepts any command string with a TrackerDTO payload, so callers can send commands beyond
	 * the four named ones.
	 */
	public Message createTrackerCommand(String command, TrackerDTO event);
	public Message createStopMessage(String infoHash);
	public Message createCompleteMessage(String infoHash);
	public Message createUpdateMessage(UpdateDTO event);
	public Message createStartMessage(StartDTO event);
}
