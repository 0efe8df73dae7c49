/*
 * Checks two filters made by ClientContentFilterFactory against content that has only a local id
 * and tags. For the favorites filter, a ClientMemoryStorage stub is written into the factory's
 * clientMemoryStorage field by reflection. The stub answers from a map in which id 1 is a plain
 * download, id 2 is a favorite and id 3 is absent. The tags filter needs no storage and is built
 * on a fresh factory.
 */
package biz.cyridor.client.content.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.content.filter.AbstractContentFilter;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ClientContentFilterFactoryTest {

	@Test
	public void favoritesPassOnlyContentWhoseDownloadIsAFavorite() throws Exception {
		final Map<Long, DownloadInfo> downloads = new HashMap<>();
		downloads.put(1L, new DownloadInfo());
		DownloadInfo favorite = new DownloadInfo();
		favorite.setFavorites(true);
		downloads.put(2L, favorite);
		ClientContentFilterFactory factory = new ClientContentFilterFactory();
		// The stub replaces the factory's storage, so the filter sees only the three cases below.
		Field field = ClientContentFilterFactory.class.getDeclaredField("clientMemoryStorage");
		field.setAccessible(true);
		field.set(factory, new ClientMemoryStorage() {
			@Override
			public DownloadInfo getDownloadInfoByContentInfoId(Long id) {
				return downloads.get(id);
			}
		});
		ContentFilter contentFilter = new ContentFilter();
		contentFilter.setCategoryType(CategoryTypeEnum.FAVORITES);

		AbstractContentFilter filter = factory.getCategoryTypeFilter(null, null, contentFilter);

		// Content 1 has a download that is not a favorite, so it is refused. Content 2 is a
		// favorite and passes.
		assertFalse(filter.check(content(1L)));
		assertTrue(filter.check(content(2L)));
		// content never downloaded
		assertFalse(filter.check(content(3L)));
	}

	@Test
	public void tagsFilterPassesOnlyContentMatchingEveryTag() {
		TagType genre = new TagType(1L);
		TagType country = new TagType(2L);
		ContentFilter contentFilter = new ContentFilter();
		// Two tags of different types; to pass, content must carry the same value for each type.
		contentFilter.addTag(new Tag(genre, new TagValue(10L, "драма")));
		contentFilter.addTag(new Tag(country, new TagValue(20L, "Франция")));
		AbstractContentFilter filter = new ClientContentFilterFactory().getTagsFilter(null, null, contentFilter);

		ContentDetails both = content(1L);
		both.addTag(new Tag(genre, new TagValue(10L, "драма")));
		both.addTag(new Tag(country, new TagValue(20L, "Франция")));
		assertTrue(filter.check(both));
		ContentDetails countryOnly = content(2L);
		// The country matches, but the genre has value 11 instead of 10, so one tag fails and the
		// whole check fails.
		countryOnly.addTag(new Tag(genre, new TagValue(11L, "комедия")));
		countryOnly.addTag(new Tag(country, new TagValue(20L, "Франция")));
		assertFalse(filter.check(countryOnly));
	}

	/**
	 * Sets only the local id, which is the key the favorites stub looks up.
	 */
	private static ContentDetails content(Long localId) {
		ContentDetails details = new ContentDetails();
		details.setLocalId(localId);
		return details;
	}
}
