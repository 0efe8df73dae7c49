package stubs.server;

import biz.cyridor.catalog.content.model.ContentFilterDtoFactory;
import biz.cyridor.catalog.content.model.catalog.ContentInfoFactory;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.server.TrafficStat;
import biz.cyridor.catalog.server.message.ChatCommandFactoryImpl;
import biz.cyridor.catalog.server.message.MessageFactory;
import biz.cyridor.catalog.server.message.NewsCommandFactoryImpl;
import biz.cyridor.catalog.server.tcp.protocol.RC4Decoder;
import biz.cyridor.catalog.server.tcp.protocol.RC4Encoder;
import biz.cyridor.catalog.server.tcp.protocol.RC4ProtocolProvider;

import java.io.File;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;

import org.springframework.context.annotation.Import;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.FileSystemResource;

import tv.obbevik.common.tracker.TrackerCommandFactoryImpl;

/**
 * Stand-in catalog server wiring: the project's codec, message factories and DTO factories, and the client's
 * app.properties for the ports (server.port and those of the client.*.url keys; all on 127.0.0.1). A system
 * property of the same name wins over the file; -Dapp.properties=FILE names another file.
 */
@ComponentScan("stubs.server")
@Import({ RC4ProtocolProvider.class, RC4Encoder.class, RC4Decoder.class, TrafficStat.class, MessageFactory.class,
		ChatCommandFactoryImpl.class, NewsCommandFactoryImpl.class, TrackerCommandFactoryImpl.class,
		DtoObjectFactory.class, ContentInfoFactory.class, ContentFilterDtoFactory.class })
public class StubConfig {

	private static final String APP_PROPERTIES = "001_biz/src/main/resources/app.properties";

	@Bean
	public static PropertySourcesPlaceholderConfigurer properties() {
		PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
		configurer.setLocation(new FileSystemResource(appProperties()));
		return configurer;
	}

	static File appProperties() {
		String path = System.getProperty("app.properties");
		if (path != null) {
			return new File(path);
		}
		File file = new File(APP_PROPERTIES);
		return file.exists() ? file : new File("../..", APP_PROPERTIES);
	}
}
