/*
 * Stateless Spring component that copies fields one to one between transport DTOs and model
 * objects. Each createBean builds a model object from a DTO, and each createDto does the reverse.
 * The tag methods nest: a tag converts each of its values through the tag value methods, and tags
 * and tag types look up their type or value set in a TypeModel, so results depend on what that
 * model already holds. Lists of tag values and answers are rebuilt element by element, while
 * filter maps are passed along by reference.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.content.dto.DtoComment;
import biz.cyridor.catalog.content.dto.DtoContentScreenshots;
import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoImageModel;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoNews;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.dto.DtoTag;
import biz.cyridor.catalog.content.dto.DtoTagType;
import biz.cyridor.catalog.content.dto.DtoTagValue;
import biz.cyridor.catalog.content.dto.DtoTagValueSet;
import biz.cyridor.catalog.content.model.News;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.persistance.Comment;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.catalog.persistance.user.messages.DtoMessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.voting.AnswerOption;
import biz.cyridor.catalog.persistance.voting.DtoAnswer;
import biz.cyridor.catalog.persistance.voting.DtoVoting;
import biz.cyridor.catalog.persistance.voting.Voting;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Converts the DTOs that travel in messages into catalog model objects and back. Tags and tag types
 * refer to their type and value set by id; these are resolved against the given TypeModel.
 */
@Component
public class DtoObjectFactory {

	/**
	 * The tag type must be known to typeModel, otherwise the tag gets a null type. Values are
	 * taken from the DTO as they are, in DTO order.
	 */
	public Tag createBean(TypeModel typeModel, DtoTag dto) {
		// The type is looked up by id in typeModel. The values are then appended to the empty list
		// the new Tag already owns.
		Tag bean = new Tag(typeModel.getTagType(dto.getTagTypeId()));
		bean.setCatalogId(dto.getCatalogId());
		bean.setLocalId(dto.getLocalId());
		// Each value goes through createBean(DtoTagValue), so the tag holds new TagValue objects,
		// not the instances inside the type's value set.
		for (DtoTagValue dtoTagValue : dto.getValues()) {
			bean.getTagValues().add(createBean(dtoTagValue));
		}
		// Copied even when values exist; Tag.getValue returns the joined values in that case and
		// ignores the custom value.
		bean.setCustomValue(dto.getCustomValue());
		return bean;
	}

	/**
	 * Only the id of the tag type is written, so the tag must have a type.
	 */
	public DtoTag createDto(Tag bean) {
		DtoTag dto = new DtoTag();
		dto.setCatalogId(bean.getCatalogId());
		dto.setLocalId(bean.getLocalId());
		dto.setTagTypeId(bean.getTagType().getId());
		// Values keep their order, which matters because Tag.compareTo uses the id of the first
		// value.
		for (TagValue tagValue : bean.getTagValues()) {
			dto.getValues().add(createDto(tagValue));
		}
		dto.setCustomValue(bean.getCustomValue());
		return dto;
	}

	public TagValue createBean(DtoTagValue dto) {
		// Keeps the DTO's id, which Tag.compareTo relies on when it orders tags by their first
		// value.
		return new TagValue(dto.getId(), dto.getValue());
	}

	public DtoTagValue createDto(TagValue bean) {
		DtoTagValue dto = new DtoTagValue();
		dto.setId(bean.getId());
		dto.setValue(bean.getValue());
		return dto;
	}

	public TagValueSet createBean(DtoTagValueSet dto) {
		TagValueSet bean = new TagValueSet();
		bean.setId(dto.getId());
		for (DtoTagValue dtoTagValue : dto.getValues()) {
			// Values are added one at a time in DTO order through addValue, not by replacing the
			// list.
			bean.addValue(createBean(dtoTagValue));
		}
		return bean;
	}

	/**
	 * The value set is looked up in typeModel by the id the DTO carries, so value sets must be
	 * added to the model before the types that use them. An unknown or missing id leaves the
	 * value set null.
	 */
	public TagType createBean(TypeModel typeModel, DtoTagType dto) {
		// The id goes in through the constructor and every other field through a setter.
		TagType bean = new TagType(dto.getId());
		bean.setContentType(dto.getContentType());
		// The only field that is looked up rather than copied. The TagType keeps the object
		// returned at this moment.
		bean.setValueSet(typeModel.getTagValueSet(dto.getValueSetId()));
		bean.setName(dto.getName());
		bean.setWeight(dto.getWeight());
		bean.setMinNumber(dto.getMinNumber());
		bean.setMaxNumber(dto.getMaxNumber());
		bean.setTagClass(dto.getTagClass());
		bean.setFiltrable(dto.isFiltrable());
		bean.setSearchable(dto.isSearchable());
		bean.setCategory(dto.isCategory());
		bean.setSystem(dto.isSystem());
		return bean;
	}

	public ContentSet createBean(DtoContentSet dto) {
		ContentSet bean = new ContentSet();
		bean.setId(dto.getId());
		bean.setName(dto.getName());
		bean.setDescription(dto.getDescription());
		bean.setOrder(dto.getOrder());
		bean.setContentType(dto.getContentType());
		// Shared, not copied: editing the DTO's map after conversion changes the ContentSet's
		// filters as well.
		bean.setFiltersMap(dto.getFiltersMap());
		bean.setNews(dto.isNews());
		bean.setSortField(dto.getSortField());
		bean.setDefaultSet(dto.isDefaultSet());
		return bean;
	}

	public News createBean(DtoNews dto) {
		News bean = new News();
		bean.setId(dto.getId());
		bean.setDate(dto.getDate());
		bean.setTitle(dto.getTitle());
		bean.setTeaser(dto.getTeaser());
		bean.setRestDescription(dto.getRestDescription());
		bean.setLink(dto.isLink());
		return bean;
	}

	/**
	 * The filters map is shared with the DTO, not copied.
	 */
	public Subscription createBean(DtoSubscription dto) {
		Subscription bean = new Subscription();
		bean.setId(dto.getId());
		bean.setUserId(dto.getUserId());
		bean.setName(dto.getName());
		bean.setContentType(dto.getContentType());
		bean.setFilters(dto.getFilters());
		bean.setDownload(dto.isDownload());
		return bean;
	}

	/**
	 * Reverse of createBean(DtoSubscription). Converting one way and back gives a Subscription
	 * equal to the original, because equality rests on content type and filters, and the filters
	 * map is the same object.
	 */
	public DtoSubscription createDto(Subscription bean) {
		DtoSubscription dto = new DtoSubscription();
		dto.setId(bean.getId());
		dto.setUserId(bean.getUserId());
		dto.setName(bean.getName());
		dto.setContentType(bean.getContentType());
		dto.setFilters(bean.getFilters());
		dto.setDownload(bean.isDownload());
		return dto;
	}

	/**
	 * The DTO's session id is not carried over; only user id, login, password, email and role
	 * reach the Login.
	 */
	public Login createBean(DtoLogin dto) {
		Login bean = new Login();
		bean.setUserId(dto.getUserId());
		bean.setLogin(dto.getLogin());
		bean.setPassword(dto.getPassword());
		bean.setEmail(dto.getEmail());
		bean.setRole(dto.getRole());
		return bean;
	}

	/**
	 * The theme becomes the title. Chosen answers are not part of the voting.
	 */
	public Voting createBean(DtoVoting dto) {
		Voting bean = new Voting();
		bean.setId(dto.getId());
		bean.setTitle(dto.getTheme());
		bean.setMaxAnswers(dto.getMaxAnswers());
		bean.setStartingTime(dto.getStartingTime());
		bean.setFinishigTime(dto.getFinishigTime());
		bean.setClosingTime(dto.getClosingTime());
		// A null answer list adds no options. Otherwise each DTO answer becomes a new
		// AnswerOption, appended in DTO order to the list the new Voting returns.
		if (dto.getAnswers() != null) {
			for (DtoAnswer dtoAnswer : dto.getAnswers()) {
				AnswerOption answerOption = new AnswerOption();
				// Index, name and count are copied as they are; the count is not recalculated.
				answerOption.setIndex(dtoAnswer.getIndex());
				answerOption.setName(dtoAnswer.getName());
				answerOption.setCount(dtoAnswer.getCount());
				bean.getAnswerOptions().add(answerOption);
			}
		}
		return bean;
	}

	public MessageModel createBean(DtoMessageModel dto) {
		MessageModel bean = new MessageModel();
		bean.setId(dto.getId());
		bean.setMessageType(dto.getMessageType());
		bean.setTitle(dto.getTitle());
		bean.setMessage(dto.getMessage());
		bean.setTime(dto.getTime());
		return bean;
	}

	public Comment createBean(DtoComment dto) {
		Comment bean = new Comment();
		bean.setId(dto.getId());
		bean.setContentId(dto.getContentId());
		bean.setUserName(dto.getUserName());
		// The field names differ here: the DTO's text comment becomes the comment text.
		bean.setCommentText(dto.getTextComment());
		bean.setCommentDate(dto.getCommentDate());
		bean.setIsRemoved(dto.isRemoved());
		bean.setTested(dto.getTested());
		return bean;
	}

	/**
	 * Preallocates to the input size and keeps the input order. A null list fails with a
	 * NullPointerException on size().
	 */
	public List<Comment> createBeanCommentsList(List<DtoComment> dtos) {
		List<Comment> beans = new ArrayList<Comment>(dtos.size());
		for (DtoComment dto : dtos) {
			beans.add(createBean(dto));
		}
		return beans;
	}

	public ImageModel createBean(DtoImageModel dto) {
		// Image bytes and extension go in through the constructor; the hex string and both ids
		// follow through setters.
		ImageModel bean = new ImageModel(dto.getImgByte(), dto.getExtension());
		bean.setHexString(dto.getHexString());
		bean.setCatalogId(dto.getCatalogId());
		bean.setLocalId(dto.getLocalId());
		return bean;
	}

	/**
	 * Null gives null, as content without a cover has none.
	 */
	public DtoImageModel createDto(ImageModel bean) {
		if (bean == null) {
			return null;
		}
		DtoImageModel dto = new DtoImageModel();
		dto.setImgByte(bean.getImgByte());
		dto.setExtension(bean.getExtension());
		dto.setHexString(bean.getHexString());
		dto.setCatalogId(bean.getCatalogId());
		dto.setLocalId(bean.getLocalId());
		return dto;
	}

	public ContentScreenshots createBean(DtoContentScreenshots dto) {
		ContentScreenshots bean = new ContentScreenshots();
		bean.setContentId(dto.getContentId());
		// Each screenshot is converted only when present. createBean(DtoImageModel) dereferences
		// its argument at once, so passing it null would throw.
		bean.setLargeScreenshoot(dto.getLargeScreenshoot() == null ? null : createBean(dto.getLargeScreenshoot()));
		bean.setSmallScreenshoot(dto.getSmallScreenshoot() == null ? null : createBean(dto.getSmallScreenshoot()));
		return bean;
	}

	/**
	 * Needs no null checks on the images, because createDto(ImageModel) already maps a null image
	 * to null. A null list still throws on size().
	 */
	public List<DtoContentScreenshots> createDtoContentScreenshotsList(List<ContentScreenshots> beans) {
		List<DtoContentScreenshots> dtos = new ArrayList<DtoContentScreenshots>(beans.size());
		for (ContentScreenshots bean : beans) {
			DtoContentScreenshots dto = new DtoContentScreenshots();
			dto.setContentId(bean.getContentId());
			dto.setLargeScreenshoot(createDto(bean.getLargeScreenshoot()));
			dto.setSmallScreenshoot(createDto(bean.getSmallScreenshoot()));
			dtos.add(dto);
		}
		return dtos;
	}
}
