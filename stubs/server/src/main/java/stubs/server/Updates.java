package stubs.server;

import biz.cyridor.catalog.persistance.version.DtoUpdateDetails;
import biz.cyridor.catalog.persistance.version.MakeClientVersion;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the newer client version the data file names ([version]). Its update file, a stand-in
 * installer (a shell script that records its run), is written to DATA_DIR/update and served over HTTP; clients
 * older than it get UPDATE_CLIENT when their session starts, and must update when older than the required version.
 */
@Component
public class Updates {

	@Autowired
	private Catalog catalog;

	@Autowired
	private HttpEndpoints http;

	@Autowired
	private DataDir dataDir;

	@Autowired
	private Sessions sessions;

	private CatalogFile.Block version;

	@PostConstruct
	public void init() throws IOException {
		if (!catalog.getFile().blocks("version").isEmpty()) {
			version = catalog.getFile().blocks("version").get(0);
			FileUtils.writeStringToFile(new File(dataDir.dir("update"), version.get("file")), "#!/bin/sh\n"
					+ "# Stands in for the installer of version " + version.get("version") + " (" + version.get("text", "")
					+ "): records that it was run, beside itself, and installs nothing.\n"
					+ "printf '%s\\n' \"" + version.get("version") + " $*\" >> \"$0.log\"\n", StandardCharsets.UTF_8);
		}
	}

	public void offer(StubSession session, Long clientVersion) {
		if (version == null || clientVersion == null) {
			return;
		}
		long newVersion = MakeClientVersion.StringToLong(version.get("version"));
		if (clientVersion >= newVersion) {
			return;
		}
		DtoUpdateDetails details = new DtoUpdateDetails();
		details.setNewClientVersion(newVersion);
		details.setStringVersion(version.get("version"));
		details.setNeedToUpdate(clientVersion < MakeClientVersion.StringToLong(version.get("required", "0")));
		details.setUpdateUrlWin(http.updateUrl(version.get("file")));
		details.setUpdateUrlMac(http.updateUrl(version.get("file")));
		session.writeMessage(sessions.system().createUpdateClient(details));
	}
}
