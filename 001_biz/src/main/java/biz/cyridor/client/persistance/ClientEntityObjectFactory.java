/*
 * Converts between persistence entities and in-memory models for the client, in both directions.
 * Each override first lets the inherited factory build the object and then adds the two
 * identifiers it leaves out. The entity's own id becomes the model's local id, the entity's
 * external id becomes the model's catalog id, and the reverse happens on the way back. The other
 * methods convert download records, parental-control settings and messages field by field.
 * Download records also look up their content details in the model storage and pack the selected
 * files into one string.
 */
package biz.cyridor.client.persistance;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.catalog.persistance.AbstractEntityObjectFactory;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.contentdetails.ContentDetailsEntity;
import biz.cyridor.catalog.persistance.contentdetails.ImageModelEntity;
import biz.cyridor.catalog.persistance.tag.TagEntity;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.server.modelstorage.MemoryModelStorage;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.ParentalControlModel;
import biz.cyridor.client.persistance.messages.ClientMessagesEntity;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlSettingsEntity;
import biz.cyridor.client.persistance.parentalcontrol.model.ContentTypeRatings;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ClientEntityObjectFactory extends AbstractEntityObjectFactory {
	private static final Logger log = LoggerFactory.getLogger(ClientEntityObjectFactory.class);

	@Override
	public ContentDetails createModel(TypeModel typeModel, ContentDetailsEntity contentDetailsEntity) {
		ContentDetails contentDetails = super.createModel(typeModel, contentDetailsEntity);
		// The entity id is the local database key and the external id links the item to the
		// catalog. Keeping both lets createEntity write the same row back.
		contentDetails.setLocalId(contentDetailsEntity.getId());
		contentDetails.setCatalogId(contentDetailsEntity.getExternalId());
		return contentDetails;
	}

	@Override
	public ContentDetails createModel(TypeModel typeModel, ContentDetailsEntity contentDetailsEntity, List<Long> idLargeScreenShots,
														List<Long> idSmalScreenShots) {
		ContentDetails contentDetails = super.createModel(typeModel, contentDetailsEntity, idLargeScreenShots, idSmalScreenShots);
		contentDetails.setLocalId(contentDetailsEntity.getId());
		contentDetails.setCatalogId(contentDetailsEntity.getExternalId());
		return contentDetails;
	}

	@Override
	public ContentDetailsEntity createEntity(ContentDetails contentDetails) {
		ContentDetailsEntity contentDetailsEntity = super.createEntity(contentDetails);
		contentDetailsEntity.setId(contentDetails.getLocalId());
		contentDetailsEntity.setExternalId(contentDetails.getCatalogId());
		return contentDetailsEntity;
	}

	public DownloadInfo createBean(MemoryModelStorage storage, DownloadInfoEntity entity) {
		DownloadInfo bean = new DownloadInfo();
		bean.setAddedOn(entity.getAdded());
		// Only the content id is stored in the row, so the details object is looked up in the
		// storage's id map; the bean gets whatever the map holds for that id.
		bean.setContentDetails(storage.getContentMapById().get(entity.getContentInfoId()));
		bean.setDownloadState(entity.getDownloadState());
		bean.setId(entity.getId());
		bean.setLastActive(entity.getLastActivity());
		bean.setParentFolder(entity.getParentFolder());
		bean.setExternal(entity.isExternal());
		// Favorites and downloaded are wrapper Booleans on the entity, and each is copied only
		// when set. A null in the row therefore leaves the bean's own value in place.
		if (entity.isFavorites() != null) {
			bean.setFavorites(entity.isFavorites());
		}
		if (entity.getDownloaded() != null) {
			bean.setDownloaded(entity.getDownloaded());
		}
		String selectedFiles = entity.getSelectedFiles();
		// The column holds URL-encoded paths joined by commas, and a null or empty column leaves
		// the bean's selected files untouched. Decoding turns, for example, "a%2Cb+c" back into
		// the path "a,b c".
		if (selectedFiles != null && !selectedFiles.isEmpty()) {
			String[] split = selectedFiles.split(",");
			List<File> selectedFilesList = new ArrayList<>(split.length);
			for (String selectedFile : split) {
				String decodedPath;
				decodedPath = URLDecoder.decode(selectedFile);
				File file = new File(decodedPath);
				selectedFilesList.add(file);
			}
			bean.setSelectedFiles(selectedFilesList);
		}
		return bean;
	}

	public DownloadInfoEntity createEntity(DownloadInfo bean) {
		DownloadInfoEntity entity = new DownloadInfoEntity();
		entity.setAdded(bean.getAddedOn());
		// Only the local id of the content details is stored, so the bean must carry content
		// details here; a null value ends in a NullPointerException.
		entity.setContentInfoId(bean.getContentDetails().getLocalId());
		entity.setDownloadState(bean.getDownloadState());
		entity.setId(bean.getId());
		entity.setLastActivity(bean.getLastActive());
		entity.setParentFolder(bean.getParentFolder());
		entity.setExternal(bean.isExternal());
		entity.setFavorites(bean.isFavorites());
		entity.setDownloaded(bean.isDownloaded());
		List<File> selectedFiles = bean.getSelectedFiles();
		// Each path is URL-encoded before it is joined, so a comma inside a path cannot split it:
		// "a,b c" is written as "a%2Cb+c". A null list leaves the column null.
		if (selectedFiles != null) {
			for (File file : selectedFiles) {
				String path = file.getPath();
				String encodedPath = URLEncoder.encode(path);
				entity.addSelectedFile(encodedPath);
			}
		}
		return entity;
	}

	@Override
	public TagEntity createEntity(Tag tag) {
		TagEntity entity = super.createEntity(tag);
		entity.setId(tag.getLocalId());
		entity.setExternalId(tag.getCatalogId());
		return entity;
	}

	@Override
	public Tag createModel(TagEntity tagEntity, TagType tagType) {
		Tag tag = super.createModel(tagEntity, tagType);
		tag.setLocalId(tagEntity.getId());
		tag.setCatalogId(tagEntity.getExternalId());
		return tag;
	}

	@Override
	public ImageModel createModel(ImageModelEntity imageModelEntity) {
		// A null entity gives a null model instead of reaching the inherited conversion.
		if (imageModelEntity == null) {
			return null;
		}
		ImageModel imageModel = super.createModel(imageModelEntity);
		imageModel.setCatalogId(imageModelEntity.getExternalId());
		imageModel.setLocalId(imageModelEntity.getId());
		return imageModel;
	}

	@Override
	public ImageModelEntity createEntity(ImageModel imageModel) {
		if (imageModel == null) {
			return null;
		}
		// Only the catalog id is added here; the entity id stays as the inherited conversion set
		// it.
		ImageModelEntity imageModelEntity = super.createEntity(imageModel);
		imageModelEntity.setExternalId(imageModel.getCatalogId());
		return imageModelEntity;
	}

	public ParentControlSettingsEntity createEntity(ParentalControlModel parentalControlModel) {

		ParentControlSettingsEntity settingsEntity = new ParentControlSettingsEntity();
		settingsEntity.setId(parentalControlModel.getId());
		settingsEntity.setEnabled(parentalControlModel.isEnabled());
		settingsEntity.setPinCode(parentalControlModel.getPinCode());
		// The model's show-unknown-rates flag is stored in the show-unrated-content column.
		settingsEntity.setShowUnratedContent(parentalControlModel.isShowUnknownRates());
		settingsEntity.setSelectedAge(parentalControlModel.getSelectedAge());
		settingsEntity.setEmail(parentalControlModel.getEmail());

		return settingsEntity;
	}

	public ParentalControlModel createModel(ParentControlSettingsEntity entity, Map<ContentTypeEnum, ContentTypeRatings> settings) {
		// The per-content-type ratings are not part of the settings row, so the caller supplies
		// them and they go straight into the model's constructor.
		ParentalControlModel model = new ParentalControlModel(settings);
		model.setId(entity.getId());
		model.setEnabled(entity.getEnabled());
		model.setPinCode(entity.getPinCode());
		model.setShowUnknownRates(entity.getShowUnratedContent());
		model.setSelectedAge(entity.getSelectedAge());
		model.setEmail(entity.getEmail());

		return model;
	}

	public ClientMessagesEntity createEntity(MessageModel message) {
		ClientMessagesEntity entity = new ClientMessagesEntity();

		// Messages map one to one, including the external id and the read flag, so a message
		// converted to an entity and back keeps all seven fields.
		entity.setId(message.getId());
		entity.setMessage(message.getMessage());
		entity.setMessageType(message.getMessageType());
		entity.setTime(message.getTime());
		entity.setTitle(message.getTitle());
		entity.setExternalId(message.getExternalId());
		entity.setRead(message.isRead());

		return entity;
	}

	public MessageModel createModel(ClientMessagesEntity entity) {
		MessageModel model = new MessageModel();

		model.setId(entity.getId());
		model.setMessage(entity.getMessage());
		model.setMessageType(entity.getMessageType());
		model.setTime(entity.getTime());
		model.setTitle(entity.getTitle());
		model.setExternalId(entity.getExternalId());
		model.setRead(entity.getRead());

		return model;
	}
}
