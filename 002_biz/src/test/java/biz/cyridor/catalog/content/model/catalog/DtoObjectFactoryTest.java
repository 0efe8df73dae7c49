/*
 * Tests DtoObjectFactory, which builds catalog model beans from transfer objects and turns a Tag
 * back into a DtoTag. Ids are resolved against a TypeModel that has to be filled first. The tests
 * also check how Tag joins its values, how ContentSets sort, how a Voting is converted and when
 * Subscriptions are equal.
 */
package biz.cyridor.catalog.content.model.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.dto.DtoTag;
import biz.cyridor.catalog.content.dto.DtoTagType;
import biz.cyridor.catalog.content.dto.DtoTagValue;
import biz.cyridor.catalog.content.dto.DtoTagValueSet;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.persistance.SortContentEnum;
import biz.cyridor.catalog.persistance.voting.DtoAnswer;
import biz.cyridor.catalog.persistance.voting.DtoVoting;
import biz.cyridor.catalog.persistance.voting.Voting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class DtoObjectFactoryTest {

	private final DtoObjectFactory factory = new DtoObjectFactory();

	private static DtoTagValue dtoValue(long id, String value) {
		DtoTagValue dto = new DtoTagValue();
		dto.setId(id);
		dto.setValue(value);
		return dto;
	}

	@Test
	public void tagTypeTakesItsValueSetFromTheTypeModel() {
		// The value set is built through the factory and registered in the TypeModel before the
		// tag type is created, so that valueSetId 7 can be found there.
		DtoTagValueSet dtoSet = new DtoTagValueSet();
		dtoSet.setId(7L);
		dtoSet.getValues().add(dtoValue(1, "Drama"));
		dtoSet.getValues().add(dtoValue(2, "Comedy"));
		TypeModel typeModel = new TypeModel();
		TagValueSet valueSet = factory.createBean(dtoSet);
		typeModel.addTagValueSet(valueSet);

		DtoTagType dtoType = new DtoTagType();
		dtoType.setId(3L);
		dtoType.setValueSetId(7L);
		dtoType.setCategory(true);
		TagType tagType = factory.createBean(typeModel, dtoType);
		assertSame(valueSet, tagType.getValueSet());
		// getValue looks the value up by its id, not by its position. Id 2 is "Comedy".
		assertEquals("Comedy", tagType.getValueSet().getValue(2L).getValue());
		assertTrue(tagType.isCategory());

		// An id that matches no registered set gives a null value set, not an exception.
		dtoType.setValueSetId(8L);
		assertNull(factory.createBean(typeModel, dtoType).getValueSet());
	}

	@Test
	public void tagGoesToTheBeanAndBackKeepingTypeAndValues() {
		// The TagType is registered under id 3 so that the DtoTag's tagTypeId resolves to this
		// very instance.
		TypeModel typeModel = new TypeModel();
		TagType tagType = new TagType(3L);
		tagType.setName("Genre");
		tagType.setContentType(ContentTypeEnum.MOVIES);
		typeModel.addTagType(tagType);
		DtoTag dto = new DtoTag();
		dto.setTagTypeId(3L);
		dto.setCatalogId(40L);
		dto.getValues().add(dtoValue(1, "Drama"));
		dto.getValues().add(dtoValue(2, "Comedy"));

		Tag tag = factory.createBean(typeModel, dto);
		assertSame(tagType, tag.getTagType());
		// The two values are joined with ", " in insertion order, and getTagValue returns the
		// first one, id 1.
		assertEquals("Drama, Comedy", tag.getValue());
		assertEquals(Long.valueOf(1L), tag.getTagValue().getId());

		// createDto keeps both values in their order and leaves customValue null because none was
		// set.
		DtoTag back = factory.createDto(tag);
		assertEquals(3L, back.getTagTypeId());
		assertEquals(Long.valueOf(40L), back.getCatalogId());
		assertEquals(2, back.getValues().size());
		assertEquals("Comedy", back.getValues().get(1).getValue());
		assertNull(back.getCustomValue());
	}

	@Test
	public void valuesGoBeforeTheCustomValueAndABlankTagIsEmpty() {
		// An empty custom value is passed over and the fixed value is used. A custom value of only
		// spaces on a tag without values makes the tag empty. A non-blank custom value becomes the
		// value.
		Tag tag = new Tag(new TagType(1L), new TagValue(5L, "PG-13"));
		tag.setCustomValue("");
		assertEquals("PG-13", tag.getValue());
		Tag blank = new Tag(new TagType(1L));
		blank.setCustomValue("  ");
		assertTrue(blank.isEmpty());
		blank.setCustomValue("12");
		assertEquals("12", blank.getValue());
	}

	@Test
	public void contentSetsSortByOrderThenIdWithUnorderedLast() {
		List<ContentSet> sets = new ArrayList<ContentSet>();
		// Each row is {id, order}, and the set without an order is the default one. The expected
		// order is 3, 4, 2, 1: ids 3 and 4 share order 1 and break the tie by id, order 5 follows,
		// and the null order goes last.
		for (Object[] row : new Object[][] { { 1L, null }, { 2L, 5 }, { 3L, 1 }, { 4L, 1 } }) {
			DtoContentSet dto = new DtoContentSet();
			dto.setId((Long) row[0]);
			dto.setOrder((Integer) row[1]);
			dto.setDefaultSet(row[1] == null);
			dto.setSortField(SortContentEnum.NONE);
			sets.add(factory.createBean(dto));
		}
		Collections.sort(sets);
		assertEquals(Arrays.asList(3L, 4L, 2L, 1L), Arrays.asList(sets.get(0).getId(), sets.get(1).getId(),
				sets.get(2).getId(), sets.get(3).getId()));
		assertTrue(sets.get(3).isDefaultSet());
		assertSame(SortContentEnum.NONE, sets.get(0).getSortField());
	}

	@Test
	public void votingTakesThemeAsTitleAndAnswersAsOptions() {
		DtoVoting dto = new DtoVoting();
		dto.setTheme("Best film");
		// A voting without answers gets an empty option list, not null.
		assertTrue(factory.createBean(dto).getAnswerOptions().isEmpty());

		DtoAnswer answer = new DtoAnswer();
		// The DTO answer carries index -1, yet the test expects its count at option index 0.
		answer.setIndex(-1);
		answer.setCount(4L);
		dto.setAnswers(Arrays.asList(answer));
		Voting voting = factory.createBean(dto);
		assertEquals("Best film", voting.getTitle());
		assertEquals(Long.valueOf(4L), voting.getAnswerOptionByIndex(0).getCount());
	}

	@Test
	public void subscriptionsWithTheSameTypeAndFiltersAreEqual() {
		// The DTO has id 9 and a name, and the local subscription has neither, yet the two are
		// equal. So id and name take no part in equality. The local HashMap holding an ArrayList
		// also equals the singletonMap of Arrays.asList that comes from the DTO.
		DtoSubscription dto = new DtoSubscription();
		dto.setId(9L);
		dto.setName("Server");
		dto.setContentType(ContentTypeEnum.SERIALS);
		dto.setFilters(Collections.singletonMap("Country", Arrays.asList("USA")));
		Subscription local = new Subscription();
		local.setContentType(ContentTypeEnum.SERIALS);
		local.setFilters(new HashMap<String, List<String>>(Collections.singletonMap("Country",
				(List<String>) new ArrayList<String>(Arrays.asList("USA")))));
		assertEquals(local, factory.createBean(dto));
		local.setContentType(ContentTypeEnum.MOVIES);
		assertFalse(local.equals(factory.createBean(dto)));
	}
}
