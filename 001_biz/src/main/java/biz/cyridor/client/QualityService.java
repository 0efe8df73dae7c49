/*
 * Loads and stores the user's quality selections per content type, kept as the tag values inside
 * the model's quality map. readQualityFilter first reads one comma-separated property per content
 * type. Only if none of those thirteen properties exists does it fall back to the single
 * QUALITY_FILTER property, and if that is also absent, every allowed value is selected and saved.
 * saveQualityFilter writes each type's selection back as its own property, so later runs take the
 * per-type path. Reading needs the model's type model and quality map to be filled already.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads and saves quality filters of content types in client properties
 * 
 */
@Component
public class QualityService {
	@Autowired
	private ClientPropertiesStorage propertiesStorage;

	@Autowired
	private Model model;

	/**
	 * Read filter of quality for filters from properties
	 */
	protected void readQualityFilter() {
		{
			// All thirteen reads run before the check, so every per-type property that exists is
			// applied even when others are missing.
			final boolean movies = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_MOVIES),
					ContentTypeEnum.MOVIES);
			final boolean serials = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_SERIALS),
					ContentTypeEnum.SERIALS);
			final boolean mults = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_MULTS),
					ContentTypeEnum.MULTS);
			final boolean music = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_MUSIC),
					ContentTypeEnum.MUSIC);
			final boolean games = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_GAMES),
					ContentTypeEnum.GAMES);
			final boolean soft = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_SOFT),
					ContentTypeEnum.SOFT);
			final boolean books = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_BOOKS),
					ContentTypeEnum.BOOKS);
			final boolean anime = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_ANIME),
					ContentTypeEnum.ANIME);
			final boolean tvShows = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_TV_SHOWS),
					ContentTypeEnum.TV_SHOWS);
			final boolean audiobooks = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_AUDIOBOOKS),
					ContentTypeEnum.AUDIOBOOKS);
			final boolean magazines = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_MAGAZINES),
					ContentTypeEnum.MAGAZINES);
			final boolean other = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_OTHER),
					ContentTypeEnum.OTHER);
			final boolean iptv = readQualityForType(
					propertiesStorage.getProperty(ClientPropertyEnum.QUALITY_FILTER_IPTV),
					ContentTypeEnum.IPTV);
			// The fallback is used only when no per-type property exists at all; a single present
			// but empty property is enough to skip it.
			if (!movies && !serials && !mults && !music && !games && !soft && !books
					&& !anime && !tvShows && !audiobooks && !magazines && !other && !iptv) {
				readQualityFilterDefault(propertiesStorage
						.getProperty(ClientPropertyEnum.QUALITY_FILTER));
			}
		}
	}

	/**
	 * Set quality from old properties style
	 * 
	 * @param property
	 *            property with data
	 */
	private void readQualityFilterDefault(final String property) {
		final ClientTypeModel clientTypeModel = model.getTypeModel();
		final Map<ContentTypeEnum, Tag> qualityMap = model.getQualityMap();
		if (property != null) {
			// The legacy format is type:value,value;type:value. Example: for "A:HD, SD;B:", where
			// A and B are two types' getName() values, HD and SD are added to A's tag if its value
			// set has them, and B is skipped because its value part is blank.
			final String[] split = property.split(";");
			if (split.length > 0) {
				for (final String string : split) {
					final String[] split1 = string.split(":");
					for (final ContentTypeEnum contentTypeEnum : ContentTypeEnum.values()) {
						// Entries whose name matches no content type are ignored; the break below
						// stops the search at the first matching type.
						if (!contentTypeEnum.getName().equals(split1[0])) {
							continue;
						}
						if (split1.length > 1 && split1[1].trim().length() > 0) {
							final String[] tagValueString = split1[1].split(",");
							final Tag tag = qualityMap.get(contentTypeEnum);
							if (tag != null) {
								final List<TagValue> tagValues = tag.getTagValues();
								if (tagValueString.length > 0) {
									final TagValueSet valueSet = clientTypeModel
											.getTagType(tag.getTagType().getId())
											.getValueSet();
									if (valueSet != null) {
										for (final String tagValueValue : tagValueString) {
											for (final TagValue tagValue : valueSet
													.getAllValues()) {
												// Values match by exact text after the input is
												// trimmed. Unknown values are dropped, and values
												// already selected are not added twice.
												if (tagValue.getValue().equals(
														tagValueValue.trim())) {
													if (!tagValues.contains(tagValue)) {
														tagValues.add(tagValue);
													}
													break;
												}
											}
										}
									}
								}
							}
						}
						break;
					}
				}
			}
		} else {
			// With no stored filter at all, every allowed value of each type is selected. They are
			// saved only if at least one type had a value set, which creates the per-type
			// properties for the next read.
			boolean saveFlag = false;
			for (final ContentTypeEnum contentTypeEnum : ContentTypeEnum.values()) {
				final Tag tag = qualityMap.get(contentTypeEnum);
				if (tag != null) {
					final List<TagValue> tagValues = tag.getTagValues();
					final TagValueSet valueSet = clientTypeModel
							.getTagType(tag.getTagType().getId()).getValueSet();
					if (valueSet != null) {
						tagValues.addAll(valueSet.getAllValues());
						saveFlag = true;
					}
				}
			}
			if (saveFlag) {
				saveQualityFilter();
			}
		}

	}

	/**
	 * Adds the listed values to the type's tag without clearing what it already holds. Returns
	 * true whenever the property exists, even if the type has no tag or no value matches, because
	 * that is what tells readQualityFilter that the per-type format is in use.
	 */
	private boolean readQualityForType(final String property,
			final ContentTypeEnum type) {
		final ClientTypeModel clientTypeModel = model.getTypeModel();
		final Map<ContentTypeEnum, Tag> qualityMap = model.getQualityMap();
		if (property != null) {
			final Tag tag = qualityMap.get(type);
			if (tag != null) {
				final String[] split = property.split(",");
				if (split.length > 0) {
					final TagValueSet valueSet = clientTypeModel.getTagType(
							tag.getTagType().getId()).getValueSet();
					if (valueSet != null) {
						final List<TagValue> tagValues = tag.getTagValues();
						for (final String string : split) {
							for (final TagValue tagValue : valueSet
									.getAllValues()) {
								if (tagValue.getValue().equals(string.trim())) {
									if (!tagValues.contains(tagValue)) {
										tagValues.add(tagValue);
									}
									break;
								}
							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Writes one property per content type; a type missing from the quality map is stored as an
	 * empty string.
	 */
	protected void saveQualityFilter() {
		final Map<ContentTypeEnum, Tag> qualityMap = model.getQualityMap();
		for (final ContentTypeEnum contentTypeEnum : ContentTypeEnum.values()) {
			final Tag tag = qualityMap.get(contentTypeEnum);
			saveQualityForType(getProperty(contentTypeEnum), tag);
		}
	}

	private ClientPropertyEnum getProperty(final ContentTypeEnum type) {
		switch (type) {
		case MOVIES:
			return ClientPropertyEnum.QUALITY_FILTER_MOVIES;
		case SERIALS:
			return ClientPropertyEnum.QUALITY_FILTER_SERIALS;
		case MULTS:
			return ClientPropertyEnum.QUALITY_FILTER_MULTS;
		case MUSIC:
			return ClientPropertyEnum.QUALITY_FILTER_MUSIC;
		case GAMES:
			return ClientPropertyEnum.QUALITY_FILTER_GAMES;
		case SOFT:
			return ClientPropertyEnum.QUALITY_FILTER_SOFT;
		case BOOKS:
			return ClientPropertyEnum.QUALITY_FILTER_BOOKS;
		case ANIME:
			return ClientPropertyEnum.QUALITY_FILTER_ANIME;
		case TV_SHOWS:
			return ClientPropertyEnum.QUALITY_FILTER_TV_SHOWS;
		case AUDIOBOOKS:
			return ClientPropertyEnum.QUALITY_FILTER_AUDIOBOOKS;
		case MAGAZINES:
			return ClientPropertyEnum.QUALITY_FILTER_MAGAZINES;
		case OTHER:
			return ClientPropertyEnum.QUALITY_FILTER_OTHER;
		case IPTV:
			return ClientPropertyEnum.QUALITY_FILTER_IPTV;
		default:
			// do nothing
		}
		return null;
	}

	private void saveQualityForType(final ClientPropertyEnum property,
			final Tag tag) {
		// Joins the tag's values with commas using TagValue.toString: three values give a,b,c, one
		// value gives just a, and no values or a null tag give an empty string.
		final StringBuilder str = new StringBuilder();
		if (tag != null) {
			final List<TagValue> tagValues = tag.getTagValues();
			final int size = tagValues.size();
			if (size > 1) {
				for (int i = 0; i < size - 1; i++) {
					str.append(tagValues.get(i)).append(",");
				}
				str.append(tagValues.get(size - 1));
			} else if (size == 1) {
				str.append(tagValues.get(0));
			}
		}
		propertiesStorage.setProperty(property, str.toString());
	}
}
