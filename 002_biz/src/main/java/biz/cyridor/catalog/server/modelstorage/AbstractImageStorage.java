/*
 * In-memory store of image metadata keyed by image id, with the image bytes handled through
 * subclass hooks. Reads return copies made with the ImageModel copy constructor, filled with bytes
 * from getImageData or loadImagesData. Deleting removes the cached entry, cascades the delete
 * through ImageModelDao, and drops the byte data only when the usage count for the image's hex
 * string is at most 1.
 */
package biz.cyridor.catalog.server.modelstorage;

import biz.cyridor.catalog.content.images.ImageModelDao;
import biz.cyridor.catalog.persistance.AbstractEntityObjectFactory;
import biz.cyridor.catalog.persistance.ImageModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class AbstractImageStorage implements IImageStorage {

    @Autowired
    protected AbstractEntityObjectFactory entityObjectFactory;
    /**
     * Holds metadata only. Nothing in this class adds entries; addImage passes its data to
     * addImageData.
     */
    protected Map<Long, ImageModel> imageById = new HashMap<Long, ImageModel>();
    private static final Logger log = LoggerFactory.getLogger(AbstractImageStorage.class);
    @Autowired
    protected ImageModelDao imageModelDao;


    @Override
    public void addImage(ImageModel imageModel) {
        // A null model, or a model without bytes, is logged and ignored.
        if (imageModel == null || imageModel.getImgByte() == null) {
            log.warn("Exception on adding new image: {}", imageModel == null ? null : imageModel.toString());
            return;
        }
        byte[] data = imageModel.getImgByte();
        addImageData(imageModel, data);
    }


    @Override
    public ImageModel getImageModelById(long imageId) {
        ImageModel imageWithData = getClonedImageModel(imageId);
        if (imageWithData == null) {
            return null;
        }
        imageWithData.setImgByte(getImageData(imageWithData));
        return imageWithData;
    }

    @Override
    public Map<Long, ImageModel> getImageModels(List<Long> imageIdList) {
        Map<Long, ImageModel> res = new HashMap<Long, ImageModel>();
        for (Long imageId : imageIdList) {
            ImageModel image = getClonedImageModel(imageId);
            if (image != null) {
                res.put(imageId, image);
            }
        }
        loadImagesData(res.values());
        return res;
    }


    /**
     * Logs and returns null for an unknown id.
     */
    private ImageModel getClonedImageModel(Long imageId) {
        ImageModel imageModel = imageById.get(imageId);
        if (imageModel == null) {
            log.warn("Exception loading image. Image not found. ID = " + imageId);
            return null;
        } else {
            ImageModel clonedImage = new ImageModel(imageModel);
            return clonedImage;
        }
    }


    @Override
    public void delImage(Long id) {
        // The entry leaves the cache before the DAO delete, so it is gone locally even if the DAO
        // call throws.
        ImageModel imageModel = imageById.remove(id);
        if (imageModel == null) {
            log.warn("Can't delete image. Image not found id=" + id);
            return;
        }
        imageModelDao.cascadeDelete(id);
        // Usage is counted by hex string. A count of 0 or 1 deletes the stored bytes, while 2 or
        // more keeps them.
        if (imageModelDao.countImageUsage(imageModel.getHexString()) <= 1) {
            deleteImageData(imageModel);
        }
    }

    protected abstract void deleteImageData(ImageModel imageModel);

    protected abstract void addImageData(ImageModel imageModel, byte[] data);

    protected abstract byte[] getImageData(ImageModel imageModel);

    protected abstract void loadImagesData(Collection<ImageModel> images);

}
