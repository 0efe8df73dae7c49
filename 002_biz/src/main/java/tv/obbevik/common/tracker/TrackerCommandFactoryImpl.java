/*
 * Builds tracker Messages as a Spring component. Each specific builder picks one of the four
 * command names and passes a payload to createTrackerCommand. That method gets a Message from the
 * inherited createMessage and attaches the DTO as its command value. Stop and complete wrap the
 * bare info hash in a plain TrackerDTO.
 */
package tv.obbevik.common.tracker;

import biz.cyridor.catalog.server.message.AbstractCommandFactory;
import biz.cyridor.catalog.server.message.Message;

import org.springframework.stereotype.Component;

import tv.obbevik.common.tracker.dto.StartDTO;
import tv.obbevik.common.tracker.dto.TrackerDTO;
import tv.obbevik.common.tracker.dto.UpdateDTO;

@Component
public class TrackerCommandFactoryImpl extends AbstractCommandFactory implements TrackerCommandFactory {
	public TrackerCommandFactoryImpl() {
	}
	
	@Override
	public String getObjectName() {
		return OBJECT_NAME;
	}

	@Override
	public Message createTrackerCommand(String command, TrackerDTO event) {
		// The command name is not checked against the constants, so any string passes straight
		// through to createMessage.
		Message m = createMessage(command);
		m.setCommandValue(event);
		
		return m;
	}

	@Override
	public Message createStartMessage(StartDTO startDTO) {
		return createTrackerCommand(START, startDTO);
	}

	@Override
	public Message createStopMessage(String infoHash) {
		// A new TrackerDTO carries only the info hash, since stopping needs no other data.
		return createTrackerCommand(STOP, new TrackerDTO(infoHash));
	}

	@Override
	public Message createCompleteMessage(String infoHash) {
		return createTrackerCommand(COMPLETE, new TrackerDTO(infoHash));
	}

	@Override
	public Message createUpdateMessage(UpdateDTO updateDTO) {
		return createTrackerCommand(UPDATE, updateDTO);
	}

}
