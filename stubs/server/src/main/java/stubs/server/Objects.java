package stubs.server;

import biz.cyridor.catalog.server.message.ChatCommandFactory;
import biz.cyridor.catalog.server.message.NewsCommandFactory;
import biz.cyridor.catalog.server.message.SystemCommandFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

import tv.obbevik.common.tracker.TrackerCommandFactory;

/**
 * Stand-in catalog server: the four objects the client talks to.
 */
@Component
public class Objects {

	@Bean
	public StubObject system() {
		return new StubObject(SystemCommandFactory.OBJECT_NAME);
	}

	@Bean
	public StubObject news() {
		return new StubObject(NewsCommandFactory.OBJECT_NAME);
	}

	@Bean
	public StubObject chat() {
		return new StubObject(ChatCommandFactory.OBJECT_NAME);
	}

	@Bean
	public StubObject tracker() {
		return new StubObject(TrackerCommandFactory.OBJECT_NAME);
	}
}
