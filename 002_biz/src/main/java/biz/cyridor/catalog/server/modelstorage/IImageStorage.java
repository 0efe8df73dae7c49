/*
 * Operations of an image store: initialization, adding an image, fetching one or several images by
 * id, and deleting by id.
 */
package biz.cyridor.catalog.server.modelstorage;

import biz.cyridor.catalog.persistance.ImageModel;

import java.util.List;
import java.util.Map;

public interface IImageStorage {
	public void init();


    public void addImage(ImageModel imageModel);

    public ImageModel getImageModelById(long imageId);

    public void delImage(Long id);

    public Map<Long, ImageModel> getImageModels(List<Long> imageIds);
}
