/*
 * Checks the decisions of ParentControlManagerImpl with control enabled and the selected age set
 * to 12. setUp fills private fields by reflection: a new EventDispatcher, and a settings DAO proxy
 * whose every method returns an empty list. After init it sets a Model whose type model knows tag
 * type 122 for movies. The settings from loadSettings go into that model and stay referenced by
 * the test. Changes such as setShowUnknownRates or setEnabled therefore apply to the next
 * isContentAlowedByParentControl call. movie builds MOVIES content carrying the given tags.
 */
package biz.cyridor.client.persistance.parentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ParentalControlModel;
import biz.cyridor.client.persistance.parentalcontrol.model.RatingModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules come from /parentcontrol.xml: for MOVIES, rating tag type 121 with values 2000 (age 0),
 * 2001 (6), 2002 (12), 2003 (16) and 2004 (18).
 */
public class ParentControlManagerImplTest {

	private ParentControlManagerImpl manager;
	/**
	 * The same instance the model holds, so tests change behaviour by changing it in place.
	 */
	private ParentalControlModel settings;

	@Before
	public void setUp() throws Exception {
		manager = new ParentControlManagerImpl();
		set(manager, "eventDispatcher", new EventDispatcher());
		// no stored settings: loadSettings falls back to the defaults
		set(manager, "parentControlSettingsDao", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ParentControlSettingsDao.class }, (proxy, method, args) -> Collections.emptyList()));
		// init runs before the model is set, so it sees only the dispatcher and the empty DAO.
		manager.init();

		Model model = new Model();
		ClientTypeModel typeModel = new ClientTypeModel();
		// Registers 122 as a movie tag type; russianAgeTagDecidesBeforeTheRatingTables puts its
		// custom value on content.
		TagType rusAge = new TagType(122L);
		rusAge.setContentType(ContentTypeEnum.MOVIES);
		rusAge.setName("Возрастной рейтинг России");
		typeModel.addTagType(rusAge);
		set(model, "typeModel", typeModel);
		settings = manager.loadSettings();
		settings.setEnabled(true);
		settings.setSelectedAge(12);
		model.setParentalControlModel(settings);
		set(manager, "model", model);
	}

	@Test
	public void loadsRatingsByAgeFromTheRules() {
		// Path: movie settings, then the first rating table, then age 12. It holds exactly one
		// rating, tag value 2002.
		Set<RatingModel> twelve = settings.getSettings().get(ContentTypeEnum.MOVIES).getRatings().get(0).getRatesByAge().get(12);
		assertEquals(1, twelve.size());
		assertEquals(Long.valueOf(2002), twelve.iterator().next().getTagValueId());
		assertEquals("[0, 6, 12, 16, 18]", settings.getSettings().get(ContentTypeEnum.MOVIES).getAvialableAges().toString());
	}

	@Test
	public void ratingUpToTheSelectedAgeIsAllowed() {
		// 2002 is age 12 and 2000 is age 0, neither above the selected 12.
		assertTrue(manager.isContentAlowedByParentControl(movie(new Tag(new TagType(121L), new TagValue(2002L, "PG-13")))));
		assertTrue(manager.isContentAlowedByParentControl(movie(new Tag(new TagType(121L), new TagValue(2000L, "G")))));
	}

	@Test
	public void ratingAboveTheSelectedAgeIsRefusedEvenWithUnknownRatesShown() {
		settings.setShowUnknownRates(true);
		// 2003 is age 16, above 12, so the known rating refuses it even with unknown rates shown.
		assertFalse(manager.isContentAlowedByParentControl(movie(new Tag(new TagType(121L), new TagValue(2003L, "R")))));
	}

	@Test
	public void russianAgeTagDecidesBeforeTheRatingTables() {
		Tag rus = new Tag(new TagType(122L));
		// The age is given as text with a plus sign; 16 is above the selected 12.
		rus.setCustomValue("16+");
		// the allowed PG-13 does not help once the Russian tag says 16+
		assertFalse(manager.isContentAlowedByParentControl(movie(rus, new Tag(new TagType(121L), new TagValue(2002L, "PG-13")))));
		rus.setCustomValue("12+");
		// With 12+, a movie carrying only this tag passes.
		assertTrue(manager.isContentAlowedByParentControl(movie(rus)));
	}

	@Test
	public void unratedContentFollowsShowUnknownRates() {
		ContentDetails music = new ContentDetails();
		music.setContentType(ContentTypeEnum.MUSIC);
		// A movie without tags and music content are both refused while unknown rates are hidden.
		assertFalse(manager.isContentAlowedByParentControl(movie()));
		assertFalse(manager.isContentAlowedByParentControl(music));
		settings.setShowUnknownRates(true);
		assertTrue(manager.isContentAlowedByParentControl(movie()));
		assertTrue(manager.isContentAlowedByParentControl(music));
	}

	@Test
	public void disabledControlAllowesEverything() {
		settings.setEnabled(false);
		// 2004 is age 18, far above 12, yet it passes once control is disabled.
		assertTrue(manager.isContentAlowedByParentControl(movie(new Tag(new TagType(121L), new TagValue(2004L, "NC-17")))));
	}

	@Test
	public void mainFindsItsTwelveRatedMovieAllowedAtEighteen() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what main prints as UTF-8; finally restores System.out even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ParentControlManagerImpl.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// After trimming, main must have printed exactly true and nothing else.
		assertEquals("true", printed.toString("UTF-8").trim());
	}

	private static ContentDetails movie(Tag... tags) {
		ContentDetails details = new ContentDetails();
		details.setContentType(ContentTypeEnum.MOVIES);
		for (Tag tag : tags) {
			details.addTag(tag);
		}
		return details;
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// getDeclaredField searches only the object's own runtime class, so a field declared in a
		// superclass would not be found.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
