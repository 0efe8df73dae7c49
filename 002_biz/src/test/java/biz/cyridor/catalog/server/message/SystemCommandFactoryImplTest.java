/*
 * Builds a get-content-details command and sends it through the RC4 encoder and decoder. It then
 * checks that the object name, command name, allow status and catalog id come back unchanged.
 */
package biz.cyridor.catalog.server.message;

import static org.junit.Assert.assertEquals;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.server.TrafficStat;
import biz.cyridor.catalog.server.tcp.protocol.RC4Decoder;
import biz.cyridor.catalog.server.tcp.protocol.RC4Encoder;
import biz.cyridor.catalog.server.tcp.protocol.RC4ProtocolProvider;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class SystemCommandFactoryImplTest {

	@Test
	public void contentDetailsRequestSurvivesTheRc4CodecAsTheCatalogId() throws Exception {
		ContentInfo contentInfo = new ContentInfo();
		contentInfo.setCatalogId(4242L);
		Message sent = new SystemCommandFactoryImpl().createGetContentDetailsCommand(contentInfo);

		// The context holds only these four classes. It is closed in finally, so it is released
		// even when an assertion fails.
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
				RC4ProtocolProvider.class, RC4Encoder.class, RC4Decoder.class, TrafficStat.class);
		try {
			RC4ProtocolProvider provider = context.getBean(RC4ProtocolProvider.class);
			// ProtocolCodecSession is MINA's in-memory codec session. Encoder and decoder write to
			// queues that the test polls, with no network involved.
			ProtocolCodecSession session = new ProtocolCodecSession();
			provider.getEncoder(session).encode(session, sent, session.getEncoderOutput());
			// poll takes the first encoded frame and passes it straight to the decoder. The same
			// session serves both directions, so any per-session codec state set while encoding is
			// there while decoding.
			IoBuffer frame = (IoBuffer) session.getEncoderOutputQueue().poll();
			provider.getDecoder(session).decode(session, frame, session.getDecoderOutput());
			Message received = (Message) session.getDecoderOutputQueue().poll();

			assertEquals(SystemCommandFactory.OBJECT_NAME, received.getObjectName());
			assertEquals(SystemCommandFactory.GET_CONTENT_DETAILS, received.getCommandName());
			assertEquals(Message.RESPONSE_STATUS_ALLOW, received.getResponseStatus());
			// The catalog id set on ContentInfo arrives as the command value.
			assertEquals(4242L, received.getCommandValue());
		} finally {
			context.close();
		}
	}
}
