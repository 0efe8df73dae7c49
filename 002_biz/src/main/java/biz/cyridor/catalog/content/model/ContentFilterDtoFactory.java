/*
 * Converts search filters between the ContentFilter model and the DtoContentFilter transfer
 * object, field by field and in both directions, with each tag converted by the injected
 * DtoObjectFactory. The two directions copy different field sets. createBean reads dates, status,
 * names, approver, cache flags, content set and info hash from the DTO. createDto writes only the
 * paging, sorting, search, category, author, cache, content and subscription fields.
 */
package biz.cyridor.catalog.content.model;

import biz.cyridor.catalog.content.dto.DtoContentFilter;
import biz.cyridor.catalog.content.dto.DtoTag;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TypeModel;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ContentFilterDtoFactory {

	/**
	 * Converts each tag in both directions; createBean also passes the caller's TypeModel to it.
	 */
	@Autowired
	DtoObjectFactory catalogModelFactory;

	public DtoContentFilter createDto(ContentFilter bean) {
		DtoContentFilter dto = new DtoContentFilter();
		dto.setCustomCategoryId(bean.getCustomCategoryId());
		dto.setCategoryType(bean.getCategoryType());
		dto.setContentType(bean.getContentType());
		dto.setLimit(bean.getLimit());
		dto.setOffset(bean.getOffset());
		dto.setSearchQuery(bean.getSearchQuery());
		// Tags are added to the set the DTO already holds rather than set on it, so the DTO must
		// return a mutable, non-null set here; only the values of the bean's tag map are used and
		// its keys are dropped.
		Set<DtoTag> dtoTags = dto.getTags();
		for (Tag tag : bean.getTags().values()) {
			dtoTags.add(catalogModelFactory.createDto(tag));
		}

		dto.setContentId(bean.getContentId());
        dto.setAuthor(bean.getAuthor());
		dto.setCachesId(bean.getCachesId());

		dto.setLuceneSearchQuery(bean.getLuceneSearchQuery());
		dto.setSortedField(bean.getSortedField());
		dto.setRevers(bean.isRevers());
		dto.setSubscribedContentId(bean.getSubscribedContentId());
		
		return dto;
	}

	public ContentFilter createBean(TypeModel typeModel, DtoContentFilter dto) {
		ContentFilter bean = new ContentFilter();
		bean.setCustomCategoryId(dto.getCustomCategoryId());
		bean.setCategoryType(dto.getCategoryType());
		bean.setContentType(dto.getContentType());
		bean.setLimit(dto.getLimit());
		bean.setOffset(dto.getOffset());
		bean.setSearchQuery(dto.getSearchQuery());
        bean.setAuthor(dto.getAuthor());
        bean.setApprovedBy(dto.getApprovedBy());
		bean.setDatePublishingBegin(dto.getDatePublishBegin());
		bean.setDatePublishingEnd(dto.getDatePublishingEnd());
        bean.setDateCreatingBegin(dto.getDateCreatingBegin());
        bean.setDateCreatingEnd(dto.getDateCreatingEnd());
        bean.setDateDownloadingBegin(dto.getDateDownloadingBegin());
        bean.setDateDownloadingEnd(dto.getDateDownloadingEnd());
        bean.setCacheGroupsForDate(dto.getCacheGroupsForDate());
        bean.setNotExistingOnCache(dto.isNotExistingOnCache());
		bean.setRevers(dto.isRevers());
		bean.setSortedField(dto.getSortedField());
		// The DTO's Russian name goes into the bean's plain name field.
		bean.setName(dto.getNameRus());
		bean.setNameEng(dto.getNameEng());
		bean.setStatus(dto.getStatus());

		// Tags are converted in the DTO set's iteration order and handed to addTag one at a time.
		for (DtoTag dtoTag : dto.getTags()) {
			bean.addTag(catalogModelFactory.createBean(typeModel, dtoTag));
		}

		bean.setContentId(dto.getContentId());
		bean.setContentSetId(dto.getContentSetId());
		bean.setInfoHash(dto.getInfoHash());

		bean.setCachesId(dto.getCachesId());

		bean.setLuceneSearchQuery(dto.getLuceneSearchQuery());
		bean.setSubscribedContentId(dto.getSubscribedContentId());
		
		return bean;
	}
}
