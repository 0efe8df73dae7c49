/*
 * Runs ContentImporter over temporary folder trees against a small in-memory type model of four
 * movie tag types: a free-text title, genres, quality and languages, with the last two tied to
 * TypeConstants value set ids. Info files are written in CP1251. The importer's private validator
 * field is filled by reflection before init receives the model and the listener. The inner
 * listener records each added content as an array of details and the three file arguments, and
 * records the names of folders reported invalid; it ignores the other callbacks.
 */
package biz.cyridor.contentimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.TypeConstants;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentImporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TypeModelStorage typeModel = new TypeModelStorage();
	private final List<Object[]> added = new ArrayList<>();
	private final List<String> invalid = new ArrayList<>();
	private ContentImporter importer;

	@Before
	public void setUp() throws Exception {
		// Tag type 1 has no value set, so its value is read back below as custom text.
		typeModel.addTagType(tagType(1L, "Название РУС", null));
		TagValueSet genres = new TagValueSet();
		genres.setId(100L);
		genres.addValue(new TagValue(1L, "драма"));
		genres.addValue(new TagValue(2L, "комедия"));
		typeModel.addTagType(tagType(2L, "Жанры", genres));
		TagValueSet quality = new TagValueSet();
		// Quality and language use the set ids from TypeConstants, while the genre set gets a
		// plain id.
		quality.setId(TypeConstants.VALUE_SET_QUALITY);
		quality.addValue(new TagValue(3L, "hd"));
		typeModel.addTagType(tagType(3L, "Качество", quality));
		TagValueSet languages = new TagValueSet();
		languages.setId(TypeConstants.VALUE_SET_LANGUAGE);
		languages.addValue(new TagValue(4L, "испанский"));
		languages.addValue(new TagValue(5L, "французский"));
		typeModel.addTagType(tagType(4L, "Языки", languages));

		importer = new ContentImporter();
		Field validator = ContentImporter.class.getDeclaredField("contentValidator");
		validator.setAccessible(true);
		// The validator must be in place before init runs.
		validator.set(importer, new SimpleContentValidator());
		importer.init(typeModel, new Listener());
	}

	@Test
	public void importsEachContentFolderWithMappedTagsAndFiles() throws Exception {
		File movie = tmp.newFolder("movies", "first");
		// The keys ("Жанр", "Качество видео", "Язык") and values ("Драма", "BDRip", "french")
		// differ from the stored names, yet the assertions expect tag 2 to get both genres, tag 3
		// value 3 and tag 4 value 5 ("французский").
		write(new File(movie, "info.txt"), "Название: Первый\nЖанр: Драма, комедия\nКачество видео: BDRip\nЯзык: french\n");
		for (String name : new String[] { "shot1.jpg", "cover.jpg", "film.avi" }) {
			new File(movie, name).createNewFile();
		}
		// The second folder holds only info.txt.
		write(new File(tmp.getRoot(), "movies/second/info.txt"), "Название: Второй\n");

		// Settings without the extra flag, so valid content reaches onAddContent.
		importer.startImportRecurcive(tmp.getRoot(), new ImportSettings(ContentTypeEnum.MOVIES));

		assertEquals(1, added.size());
		ContentDetails details = (ContentDetails) added.get(0)[0];
		assertEquals("Первый", details.getTags().get(1L).getCustomValue());
		assertEquals(2, details.getTags().get(2L).getTagValues().size());
		// "bdrip" is mapped to "hd" by the quality name map
		assertEquals(Long.valueOf(3), details.getTags().get(3L).getTagValues().get(0).getId());
		assertEquals(Long.valueOf(5), details.getTags().get(4L).getTagValues().get(0).getId());
		// The listener's third argument receives cover.jpg, its fourth film.avi and its fifth
		// shot1.jpg.
		assertEquals("cover.jpg", ((File) added.get(0)[1]).getName());
		assertEquals("[film.avi]", names(added.get(0)[2]));
		assertEquals("[shot1.jpg]", names(added.get(0)[3]));
		// the second folder has no content files
		assertEquals("[second]", invalid.toString());
	}

	@Test
	public void contentWithoutGenresIsInvalidAndTestModeAddsNothing() throws Exception {
		File movie = tmp.newFolder("one");
		// Folder "one" has a title but no genre line, while "two" gives genres under the key
		// "Жанры".
		write(new File(movie, "info.txt"), "Название: Один\n");
		new File(movie, "film.avi").createNewFile();
		File other = tmp.newFolder("two");
		write(new File(other, "info.txt"), "Название: Два\nЖанры: драма\n");
		new File(other, "film.avi").createNewFile();

		// With the extra flag set to true, the valid folder "two" is not passed to onAddContent,
		// and only "one" is reported.
		importer.startImportRecurcive(tmp.getRoot(), new ImportSettings(true, ContentTypeEnum.MOVIES));

		assertEquals("[one]", invalid.toString());
		assertEquals(0, added.size());
	}

	private static TagType tagType(Long id, String name, TagValueSet valueSet) {
		TagType tagType = new TagType(id);
		tagType.setContentType(ContentTypeEnum.MOVIES);
		tagType.setName(name);
		tagType.setValueSet(valueSet);
		return tagType;
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		// The importer must read the files as CP1251 for the Cyrillic keys and values to match.
		Files.write(file.toPath(), text.getBytes(Charset.forName("CP1251")));
	}

	@SuppressWarnings("unchecked")
	private static String names(Object files) {
		List<String> names = new ArrayList<>();
		for (File file : (Collection<File>) files) {
			names.add(file.getName());
		}
		return names.toString();
	}

	private class Listener implements ImportListener {
		public boolean onAddTagType(TagType tagType) {
			return false;
		}

		public boolean onAddTagValue(TagValue tagValue) {
			return false;
		}

		public boolean onAddTagValueSet(TagValueSet tagValueSet) {
			return false;
		}

		public boolean onAddContent(File contentFolder, ContentDetails contentDetails, File mainContentFile,
				Collection<File> additionalContentFiles, Collection<File> imgFiles) {
			// The array order fixes the indexes used by the assertions: 0 is the details, 1 to 3
			// are the file arguments in call order.
			added.add(new Object[] { contentDetails, mainContentFile, additionalContentFiles, imgFiles });
			// Returning true reports the content as accepted.
			return true;
		}

		/**
		 * Both invalid callbacks add to the same list, so the assertions cannot tell a folder
		 * rejected for missing files from one rejected for its content.
		 */
		public void onInvalidContentFolder(ContentContext content) {
			invalid.add(content.getContentFolder().getName());
		}

		public void onInvalidContent(ContentContext content, String contentMessage) {
			invalid.add(content.getContentFolder().getName());
		}

		public void onDuplicateContent(ContentContext content) {
		}

		public void onImportError(ContentContext content, String exceptionMessage) {
		}
	}
}
