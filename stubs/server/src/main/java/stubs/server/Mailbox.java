package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the mail it would send (recovery codes, new passwords, PIN codes) is written to
 * DATA_DIR/mail, one file per letter, and logged.
 */
@Component
public class Mailbox {

	private static final Logger log = LoggerFactory.getLogger(Mailbox.class);

	@Autowired
	private DataDir dataDir;

	private final AtomicLong counter = new AtomicLong();

	public void send(String to, String subject, String text) {
		File file = new File(dataDir.dir("mail"), System.currentTimeMillis() + "-" + counter.incrementAndGet() + ".txt");
		try {
			FileUtils.writeStringToFile(file, "To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n",
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			log.warn("Unable to write mail", e);
		}
		log.info("Mail to {}: {} ({})", to, subject, file);
	}
}
