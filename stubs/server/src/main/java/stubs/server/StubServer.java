package stubs.server;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Stand-in for the catalog server, which cannot be had. Starts the catalog socket (objects system, news, chat and
 * tracker), the HTTP endpoints and the seeding peer on loopback, from the catalog in catalog.txt.
 */
public class StubServer {

	public static void main(String[] args) {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(StubConfig.class);
		context.registerShutdownHook();
	}
}
