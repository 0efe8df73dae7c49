/*
 * Checks that running the database update and then starting the context yields a Controller bean
 * and a stored DB_VERSION equal to the highest patch script on the class path. Each test points
 * user.home at a temporary folder and restores it afterwards.
 */
package biz.cyridor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.resources.ResourceEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the client's Spring context from spring-context.xml as Main does, after the DB update,
 * with a temporary home folder for the local database.
 */
public class SpringContextTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private String userHome;

	@Before
	public void setHome() {
		// Saved so restoreHome can put the real value back for later tests.
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void createsTheLocalDbAtTheNewestPatchAndWiresTheController() throws Exception {
		new ClientUpdateDb().processUpdate();
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring-context.xml")) {
			assertNotNull(context.getBean(Controller.class));
			// the version ClientUpdateDb recorded, read through the Hibernate mapping of properties
			ClientPropertiesStorage properties = context.getBean(ClientPropertiesStorage.class);
			properties.init();
			// The expected value is the patch count as a string, e.g. "3".
			assertEquals(String.valueOf(newestPatch()), properties.getProperty(ClientPropertyEnum.DB_VERSION));
		}
	}

	private static int newestPatch() {
		String folder = PlatformProvider.getCurrentPlatform().getResourceManager()
				.getStringResource(ResourceEnum.DB_PATCHES_FOLDER);
		int patch = 0;
		// Counts patch_db_1.sql, patch_db_2.sql and so on up to the first missing number. With
		// files 1 to 3 present it returns 3, and a gap ends the count early.
		while (SpringContextTest.class.getClassLoader().getResource(folder + "/patch_db_" + (patch + 1) + ".sql") != null) {
			patch++;
		}
		return patch;
	}
}
