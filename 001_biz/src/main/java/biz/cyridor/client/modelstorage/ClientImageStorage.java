/*
 * Client image storage that keeps image metadata in the inherited imageById map and the image
 * bytes in files under the covers folder of the current platform's resource manager. init loads
 * every stored image entity into the map, addImage caches a copy without bytes, and loadImagesData
 * reads the bytes back from the files when needed.
 */
package biz.cyridor.client.modelstorage;

import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.contentdetails.ImageModelEntity;
import biz.cyridor.catalog.server.modelstorage.AbstractImageStorage;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;
import biz.cyridor.util.Utils;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 
 * Client side implementation of ImageStorage
 * 
 */
@Component
public class ClientImageStorage extends AbstractImageStorage {
	private static final Logger log = LoggerFactory.getLogger(ClientImageStorage.class);
	
	/**
	 * Resolved when the instance is constructed, so the current platform must already be available
	 * at that point.
	 */
	ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();

	public void init(){
		List<ImageModelEntity> list = imageModelDao.findAll();
		
		for(ImageModelEntity entity : list){
			ImageModel image = entityObjectFactory.createModel(entity);
			// Keyed by local id, so when entities share a local id only the last one loaded
			// remains.
			imageById.put(image.getLocalId(), image);
		}
	}
	
	@Override
	public void addImage(ImageModel imageModel){
		super.addImage(imageModel);
		// The cached copy has its bytes set to null, so the map holds metadata only, while the
		// caller's object keeps its bytes.
		ImageModel localCopy = new ImageModel(imageModel);
		localCopy.setImgByte(null);
		imageById.put(localCopy.getLocalId(), localCopy);
	}
	
	protected void addImageData(ImageModel imageModel, byte[] data) {
		File file = getImageFile(imageModel);
		Utils.writeFile(data, file);
	}

	protected byte[] getImageData(ImageModel imageModel) {
		File file = getImageFile(imageModel);
		byte[] data = Utils.readFile(file);
		return data;
	}
	
	protected void loadImagesData(Collection<ImageModel> imageModels){
		for(ImageModel imageModel : imageModels){
			imageModel.setImgByte(getImageData(imageModel));			
		}
	}

	protected void deleteImageData(ImageModel imageModel) {
		File file = getImageFile(imageModel);
		// A missing file, or a directory at this path, is skipped without a warning; only a failed
		// delete is logged.
		if (!file.exists() || !file.isFile()){
			return;
		}
		boolean delete = file.delete();
		if(!delete){
			log.warn("Can't delete image data. File "+file.getAbsolutePath()+" not found");
		}
	}
	
	private File getImageFile(ImageModel imageModel){
		File fileResource = resourceManager.getFileResource(ResourceEnum.COVERS_FOLDER);
		File folder = Utils.hashToFolder(fileResource, imageModel.getHexString());
		folder.mkdirs();
		// The file name is the hex string from its fifth character on, so ab12cd34 becomes cd34,
		// which means the hex string needs at least four characters.
		File file = new File(folder, imageModel.getHexString().substring(4));
		return file;
	}
}
