/*
 * Converts catalog model objects into persistence entities and back, copying fields one by one and
 * passing each nested object to the matching createModel or createEntity overload. Tags are stored
 * as a tag type id plus a list of value ids. Turning them back into models therefore needs the
 * TagType or TypeModel whose value set holds those values. The content details converters call the
 * tag, image and content set converters in turn. Apart from a logger the class holds no state, so
 * each result depends only on the arguments, and the class is abstract, so callers use a subclass.
 */
package biz.cyridor.catalog.persistance;

import biz.cyridor.catalog.content.model.News;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.catalog.persistance.contentdetails.ContentDetailsEntity;
import biz.cyridor.catalog.persistance.contentdetails.ImageModelEntity;
import biz.cyridor.catalog.persistance.contentset.ContentSetEntity;
import biz.cyridor.catalog.persistance.news.NewsEntity;
import biz.cyridor.catalog.persistance.tag.TagEntity;
import biz.cyridor.catalog.persistance.tagtype.TagTypeEntity;
import biz.cyridor.catalog.persistance.tagvalue.TagValueEntity;
import biz.cyridor.catalog.persistance.tagvalueset.TagValueSetEntity;
import biz.cyridor.catalog.server.persistance.contentset.ServerContentSet;
import biz.cyridor.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEntityObjectFactory {

	private static final Logger log = LoggerFactory.getLogger(AbstractEntityObjectFactory.class);

	/**
	 * The value set goes through createModel(TagValueSetEntity), which returns null for a missing
	 * set, so a tag type without values gets a null value set instead of an error.
	 */
	public TagType createModel(TagTypeEntity tagTypeEntity) {
		TagType tagTypeModel = new biz.cyridor.catalog.content.model.catalog.TagType();
		tagTypeModel.setId(tagTypeEntity.getId());
		tagTypeModel.setContentType(tagTypeEntity.getContentType());
		tagTypeModel.setValueSet(createModel(tagTypeEntity.getValueSet()));
		tagTypeModel.setName(tagTypeEntity.getName());
		tagTypeModel.setWeight(tagTypeEntity.getWeight());
		tagTypeModel.setMinNumber(tagTypeEntity.getMinNumber());
		tagTypeModel.setMaxNumber(tagTypeEntity.getMaxNumber());
		tagTypeModel.setTagClass(tagTypeEntity.getTagClass());
		tagTypeModel.setFiltrable(tagTypeEntity.isFiltrable());
		tagTypeModel.setSearchable(tagTypeEntity.isSearchable());
		tagTypeModel.setCategory(tagTypeEntity.isCategory());
		tagTypeModel.setSystem(tagTypeEntity.isSystem());
		tagTypeModel.setValueSet(createModel(tagTypeEntity.getValueSet()));
		return tagTypeModel;
	}

	public TagTypeEntity createEntity(TagType tagTypeModel) {
		TagTypeEntity tagTypeEntity = new TagTypeEntity();
		tagTypeEntity.setId(tagTypeModel.getId());
		tagTypeEntity.setContentType(tagTypeModel.getContentType());
		// Skipped when there is no value set, because createEntity(TagValueSet) reads the set
		// directly and would fail on null.
		if (tagTypeModel.getValueSet() != null) {
			tagTypeEntity.setValueSet(createEntity(tagTypeModel.getValueSet()));
		}
		tagTypeEntity.setName(tagTypeModel.getName());
		tagTypeEntity.setWeight(tagTypeModel.getWeight());
		tagTypeEntity.setMinNumber(tagTypeModel.getMinNumber());
		tagTypeEntity.setMaxNumber(tagTypeModel.getMaxNumber());
		tagTypeEntity.setTagClass(tagTypeModel.getTagClass());
		tagTypeEntity.setFiltrable(tagTypeModel.isFiltrable());
		tagTypeEntity.setSearchable(tagTypeModel.isSearchable());
		tagTypeEntity.setCategory(tagTypeModel.isCategory());
		tagTypeEntity.setSystem(tagTypeModel.isSystem());
		return tagTypeEntity;
	}

	/**
	 * Null in gives null out; otherwise the set id is kept and each value is converted with
	 * createModel(TagValueEntity), in the entity's iteration order.
	 */
	public TagValueSet createModel(TagValueSetEntity tagValueSetEntity) {
		if (null == tagValueSetEntity) {
			return null;
		}
		TagValueSet tagValueSetModel = new TagValueSet();
		tagValueSetModel.setId(tagValueSetEntity.getId());
		for (TagValueEntity tVE : tagValueSetEntity.getValues()) {
			tagValueSetModel.addValue(createModel(tVE));
		}
		return tagValueSetModel;
	}

	/**
	 * Expects a non-null set; the ids of the set and of each value are copied unchanged.
	 */
	public TagValueSetEntity createEntity(TagValueSet tagValueSetModel) {
		TagValueSetEntity tagValueSetEntity = new TagValueSetEntity();
		tagValueSetEntity.setId(tagValueSetModel.getId());
		for (TagValue tVM : tagValueSetModel.getAllValues()) {
			tagValueSetEntity.getValues().add(createEntity(tVM));
		}
		return tagValueSetEntity;
	}

	/**
	 * Rebuilds a tag from its stored value ids by looking each id up in the given tag type's value
	 * set, so that set must exist whenever the entity holds ids. For example, ids [3, 7] become
	 * the TagValue objects with ids 3 and 7 from that set, in that order. A null id list leaves
	 * the tag's value list as the new model has it.
	 */
	public Tag createModel(TagEntity tagEntity, TagType tagTypeModel) {
		Tag tagModel = new Tag();
		tagModel.setTagType(tagTypeModel);
		List<Long> valuesEntity = tagEntity.getValues();
		if (valuesEntity != null) {
			List<TagValue> tagValues = tagModel.getTagValues();
			for (Long valueEntity : valuesEntity) {
				tagValues.add(tagTypeModel.getValueSet().getValue(valueEntity));
			}
		}
		tagModel.setCustomValue(tagEntity.getCustomValue());
		return tagModel;
	}

	/**
	 * The reverse of createModel(TagEntity, TagType): a tag whose values have ids 3 and 7 yields
	 * the list [3, 7]. The tag type must be set, since its id is read unconditionally.
	 */
	public TagEntity createEntity(Tag tagModel) {
		TagEntity tagEntity = new TagEntity();
		tagEntity.setTagType(tagModel.getTagType().getId());
		List<TagValue> tagValues = tagModel.getTagValues();
		if (tagValues != null) {
			List<Long> values = tagEntity.getValues();
			// The entity's list may start out null, so a list is created and attached before ids
			// are appended.
			if (values == null) {
				values = new ArrayList<>();
				tagEntity.setValues(values);
			}
			for (TagValue tv : tagValues) {
				values.add(tv.getId());
			}
		}
		tagEntity.setCustomValue(tagModel.getCustomValue());
		return tagEntity;
	}

	public TagValue createModel(TagValueEntity tagValueEntity) {
		TagValue tagValueModel = new TagValue();
		tagValueModel.setId(tagValueEntity.getId());
		tagValueModel.setValue(tagValueEntity.getValue());
		return tagValueModel;
	}

	public TagValueEntity createEntity(TagValue tagValueModel) {
		TagValueEntity tagValueEntity = new TagValueEntity();
		tagValueEntity.setId(tagValueModel.getId());
		tagValueEntity.setValue(tagValueModel.getValue());
		return tagValueEntity;
	}

	/**
	 * Passing null for both screenshot id lists makes the four-argument version derive them from
	 * the entity's image lists.
	 */
	public ContentDetails createModel(TypeModel typeModel, ContentDetailsEntity contentDetailsEntity) {
		return createModel(typeModel, contentDetailsEntity, null, null);
	}

	/**
	 * Callers that already hold screenshot id lists pass them in, and a null list is replaced by
	 * the ids of the entity's images. Each stored tag is resolved with typeModel.getTagType and
	 * the tag's type id, so typeModel must know every tag type on the entity. Content sets become
	 * ServerContentSet objects without content and are put in the model's map by id, so of two
	 * sets with the same id only the last remains.
	 */
	public ContentDetails createModel(TypeModel typeModel, ContentDetailsEntity contentDetailsEntity,
			List<Long> idLargeScreenShots, List<Long> idSmalScreenShots) {
		ContentDetails contentDetailsModel = new ContentDetails();
		contentDetailsModel.setContentType(contentDetailsEntity.getContentType());
		contentDetailsModel.setName(contentDetailsEntity.getName());
		if (contentDetailsEntity.getTags() != null) {
			for (TagEntity tagEntity : contentDetailsEntity.getTags()) {
				Tag tag = this.createModel(tagEntity, typeModel.getTagType(tagEntity.getTagType()));
				contentDetailsModel.addTag(tag);
			}
		}

		// The covers go through createModel(ImageModelEntity), which reads its argument directly,
		// so the entity must have all three covers.
		contentDetailsModel.setLargeCover(createModel(contentDetailsEntity.getLargeCover()));
		contentDetailsModel.setOrigCover(createModel(contentDetailsEntity.getOrigCover()));
		contentDetailsModel.setSmalCover(createModel(contentDetailsEntity.getSmalCover()));
		contentDetailsModel.setAddingTime(contentDetailsEntity.getAddingTime());
		contentDetailsModel.setCreationTime(contentDetailsEntity.getCreationTime());
		contentDetailsModel.setYear(contentDetailsEntity.getYear());
		contentDetailsModel.setFilesSize(contentDetailsEntity.getFilesSize());
		contentDetailsModel.setDownloads(contentDetailsEntity.getDownloads());
		contentDetailsModel.setTorrentInfoHash(contentDetailsEntity.getInfoCache());
		
		// Example: large screenshots with ids 10, null and 12 give [10, 12], because
		// createModelListGalery skips null entries; the entity's list itself must not be null.
		if (idLargeScreenShots == null) {
			List<ImageModelEntity> largeScreenShots = contentDetailsEntity.getLargeScreenShots();
			idLargeScreenShots = this.createModelListGalery(largeScreenShots);
		}
		contentDetailsModel.setLargeScreenShots(idLargeScreenShots);
		
		if (idSmalScreenShots == null) {
			List<ImageModelEntity> smalScreenShots = contentDetailsEntity.getSmalScreenShots();
			idSmalScreenShots = this.createModelListGalery(smalScreenShots);
		}
		contentDetailsModel.setSmalScreenShots(idSmalScreenShots);
		
		contentDetailsModel.setContentStatus(contentDetailsEntity.getContentStatus());
		List<ContentSetEntity> contentSets = contentDetailsEntity.getContentSets();
		if(contentSets != null) {
			for(ContentSetEntity contentSetEntity : contentSets) {
				ServerContentSet contentSet = this.createModel(contentSetEntity);
				contentDetailsModel.getContentSetMap().put(contentSet.getId(), contentSet);
			}
		}
		contentDetailsModel.setUpdatingTime(contentDetailsEntity.getUpdatingTime());

		return contentDetailsModel;
	}

	/**
	 * Each tag entity gets a back reference to the new content details entity before it is added.
	 * Content sets go through createEntity(ContentSet), because the map values are typed
	 * ContentSet and Java picks overloads at compile time. ServerContentSet instances therefore
	 * lose their content here, which keeps this method and createEntity(ServerContentSet) from
	 * calling each other without end. A null map leaves the entity's list unset. The three covers
	 * must be present, since createEntity(ImageModel) reads them directly.
	 */
	public ContentDetailsEntity createEntity(ContentDetails contentDetailsModel) {
		ContentDetailsEntity contentDetailsEntity = new ContentDetailsEntity();
		contentDetailsEntity.setContentType(contentDetailsModel.getContentType());
		contentDetailsEntity.setName(contentDetailsModel.getName());
		for (Tag tag : contentDetailsModel.getTags().values()) {
			TagEntity tagEntity = createEntity(tag);
			tagEntity.setContentDetails(contentDetailsEntity);
			contentDetailsEntity.getTags().add(tagEntity);
		}
		contentDetailsEntity.setInfoCache(contentDetailsModel.getTorrentInfoHash());
		Map<Long, ContentSet> contentSetMap = contentDetailsModel.getContentSetMap();
		if(contentSetMap != null) {
			Collection<ContentSet> values = contentSetMap.values();
			ArrayList<ContentSetEntity> contentSets = new ArrayList<>(values.size());
			for(ContentSet contentSet : values) {
				ContentSetEntity createEntity = this.createEntity(contentSet);
				contentSets.add(createEntity);
			}
			contentDetailsEntity.setContentSets(contentSets);
		}
		contentDetailsEntity.setLargeCover(createEntity(contentDetailsModel.getLargeCover()));
		contentDetailsEntity.setOrigCover(createEntity(contentDetailsModel.getOrigCover()));
		contentDetailsEntity.setSmalCover(createEntity(contentDetailsModel.getSmalCover()));
		contentDetailsEntity.setAddingTime(contentDetailsModel.getAddingTime());
		contentDetailsEntity.setCreationTime(contentDetailsModel.getCreationTime());
		contentDetailsEntity.setYear(contentDetailsModel.getYear());
		contentDetailsEntity.setFilesSize(contentDetailsModel.getFilesSize());
		contentDetailsEntity.setDownloads(contentDetailsModel.getDownloads());
		contentDetailsEntity.setContentStatus(contentDetailsModel.getContentStatus());
		contentDetailsEntity.setUpdatingTime(contentDetailsModel.getUpdatingTime());
		return contentDetailsEntity;
	}
	
	public ImageModel createModel(ImageModelEntity imageModelEntity) {
		ImageModel imageModel = new ImageModel();
		imageModel.setExtension(imageModelEntity.getExtension());
		imageModel.setHexString(imageModelEntity.getHexstring());
		return imageModel;
	}
	
	/**
	 * Keeps the model's hex string if it has one; otherwise, if bytes are present, the hex string
	 * is computed from them with Utils.createHash. With neither, only a debug message is written
	 * and the entity ends up with an extension but no hex string.
	 */
	public ImageModelEntity createEntity(ImageModel imageModel) {
		ImageModelEntity imageModelEntity = new ImageModelEntity();
		imageModelEntity.setExtension(imageModel.getExtension());
		if(imageModel.getHexString() != null) {
			imageModelEntity.setHexstring(imageModel.getHexString());
		}else if(imageModel.getImgByte() != null){
			imageModelEntity.setHexstring(Utils.createHash(imageModel.getImgByte()));
		}else {
			log.debug("Image model with id {} don't contains data", imageModel.getCatalogId());
		}
		return imageModelEntity;
	}
	
	/**
	 * Copies only the descriptive fields of a set, not its content; sortOrder maps to order and
	 * sortedField to sortField, and createEntity(ContentSet) maps them back.
	 */
	public ServerContentSet createModel(ContentSetEntity contentSetEntity) {
		ServerContentSet contentSetModel = new ServerContentSet();
		contentSetModel.setId(contentSetEntity.getId());
		contentSetModel.setName(contentSetEntity.getName());
		contentSetModel.setDescription(contentSetEntity.getDescription());
		contentSetModel.setOrder(contentSetEntity.getSortOrder());
		contentSetModel.setContentType(contentSetEntity.getContentType());
		contentSetModel.setNews(contentSetEntity.isNews());
		contentSetModel.setSortField(contentSetEntity.getSortedField());
		return contentSetModel;
	}
	
	public ContentSetEntity createEntity(ContentSet contentSet) {
		ContentSetEntity contentSetEntity = new ContentSetEntity();
		contentSetEntity.setId(contentSet.getId());
		contentSetEntity.setName(contentSet.getName());
		contentSetEntity.setDescription(contentSet.getDescription());
		contentSetEntity.setSortOrder(contentSet.getOrder());
		contentSetEntity.setContentType(contentSet.getContentType());
		contentSetEntity.setNews(contentSet.isNews());
		contentSetEntity.setSortedField(contentSet.getSortField());
		return contentSetEntity;
	}
	
	/**
	 * The cast selects the ContentSet overload for the plain fields; without it the call would
	 * resolve to this method again and never return. The content details list is then replaced by
	 * a new list built from the content map, each item going through createEntity(ContentDetails),
	 * which converts its own sets without content, so the nesting stops after one level.
	 */
	public ContentSetEntity createEntity(ServerContentSet contentSet) {
		ContentSetEntity contentSetEntity = this.createEntity((ContentSet) contentSet);
		contentSetEntity.setContentDetails(new ArrayList<>());
		for(ContentDetails contentDetails : contentSet.getContentMap().values()) {
			ContentDetailsEntity createEntity = this.createEntity(contentDetails);
			contentSetEntity.getContentDetails().add(createEntity);
		}
		return contentSetEntity;
	}
	
	/**
	 * Returns the ids in input order; the list must not be null, since the loop iterates it
	 * directly.
	 */
	public List<Long> createModelListGalery(List<ImageModelEntity> entitys){
		List<Long> model = new ArrayList<>();
		for(ImageModelEntity imageEntity : entitys) {
			if(imageEntity != null) {
				model.add(imageEntity.getId());
			}
		}
		return model;
	}
	
	/**
	 * The output matches the input in size and order, including models that end up without a hex
	 * string.
	 */
	public List<ImageModelEntity> createEntitiesImageList(List<ImageModel> models){
		List<ImageModelEntity> listEntities = new ArrayList<>();
		for( ImageModel model : models ) {
			ImageModelEntity entity= this.createEntity(model);
			listEntities.add(entity);
		}
		return listEntities;
	}
	
	/**
	 * One ImageModel per entity, in the same order, each with only extension and hex string filled
	 * in.
	 */
	public List<ImageModel> createModelsImageList(List<ImageModelEntity> entities){
		List<ImageModel> listModels = new ArrayList<>();
		for( ImageModelEntity entity : entities ) {
			ImageModel model= this.createModel(entity);
			listModels.add(model);
		}
		return listModels;
	}

	public News createModel(NewsEntity newsEntity) {
		News model = new News();
		model.setId(newsEntity.getId());
		model.setDate(newsEntity.getDate());
		model.setTitle(newsEntity.getTitle());
		model.setTeaser(newsEntity.getTeaser());
		model.setRestDescription(newsEntity.getRestDescription());
		model.setLink(newsEntity.getLink());
		return model;
	}

	public NewsEntity createEntity(News model) {
		NewsEntity newsEntity = new NewsEntity();
		newsEntity.setId(model.getId());
		newsEntity.setDate(model.getDate());
		newsEntity.setTitle(model.getTitle());
		newsEntity.setTeaser(model.getTeaser());
		newsEntity.setRestDescription(model.getRestDescription());
		newsEntity.setLink(model.isLink());
		return newsEntity;
	}
}
