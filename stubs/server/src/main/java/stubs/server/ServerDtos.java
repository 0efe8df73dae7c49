package stubs.server;

import biz.cyridor.catalog.content.dto.DtoComment;
import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoNews;
import biz.cyridor.catalog.content.dto.DtoTagType;
import biz.cyridor.catalog.content.dto.DtoTagValue;
import biz.cyridor.catalog.content.dto.DtoTagValueSet;
import biz.cyridor.catalog.content.model.News;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.persistance.Comment;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the model-to-DTO direction the client's DtoObjectFactory does not need (tag types,
 * value sets, content sets, news, comments).
 */
@Component
public class ServerDtos {

	@Autowired
	private DtoObjectFactory dtoObjectFactory;

	public DtoTagType createDto(TagType bean) {
		DtoTagType dto = new DtoTagType();
		dto.setId(bean.getId());
		dto.setContentType(bean.getContentType());
		dto.setValueSetId(bean.getValueSet() == null ? null : bean.getValueSet().getId());
		dto.setName(bean.getName());
		dto.setWeight(bean.getWeight());
		dto.setMinNumber(bean.getMinNumber());
		dto.setMaxNumber(bean.getMaxNumber());
		dto.setTagClass(bean.getTagClass());
		dto.setFiltrable(bean.isFiltrable());
		dto.setSearchable(bean.isSearchable());
		dto.setCategory(bean.isCategory());
		dto.setSystem(bean.isSystem());
		return dto;
	}

	public DtoTagValueSet createDto(TagValueSet bean) {
		DtoTagValueSet dto = new DtoTagValueSet();
		dto.setId(bean.getId());
		List<DtoTagValue> values = new ArrayList<>();
		for (TagValue value : bean.getAllValues()) {
			values.add(dtoObjectFactory.createDto(value));
		}
		dto.setValues(values);
		return dto;
	}

	public DtoContentSet createDto(ContentSet bean) {
		DtoContentSet dto = new DtoContentSet();
		dto.setId(bean.getId());
		dto.setName(bean.getName());
		dto.setDescription(bean.getDescription());
		dto.setOrder(bean.getOrder());
		dto.setContentType(bean.getContentType());
		dto.setFiltersMap(bean.getFiltersMap());
		dto.setNews(bean.isNews());
		dto.setSortField(bean.getSortField());
		dto.setDefaultSet(bean.isDefaultSet());
		return dto;
	}

	public DtoNews createDto(News bean) {
		DtoNews dto = new DtoNews();
		dto.setId(bean.getId());
		dto.setDate(bean.getDate());
		dto.setTitle(bean.getTitle());
		dto.setTeaser(bean.getTeaser());
		dto.setRestDescription(bean.getRestDescription());
		dto.setLink(bean.isLink());
		return dto;
	}

	public DtoComment createDto(Comment bean) {
		DtoComment dto = new DtoComment(bean.getContentId(), bean.getUserId(), bean.getUserName(),
				bean.getCommentText(), bean.getCommentDate());
		dto.setId(bean.getId());
		dto.setIsRemoved(bean.isRemoved());
		dto.setTested(bean.getTested());
		return dto;
	}
}
