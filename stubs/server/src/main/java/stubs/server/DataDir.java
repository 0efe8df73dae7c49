package stubs.server;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the folder it writes to (seeded files, uploads, sent mail, the update file).
 */
@Component
public class DataDir {

	@Value("${stub.data.dir:#{systemProperties['java.io.tmpdir']}/cyridor-stub}")
	private String root;

	public File dir(String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}
}
