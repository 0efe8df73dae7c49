/*
 * Offline variant of the screenshot dialog: instead of firing thumbnail and screenshot events, it
 * reads every thumbnail and large image from imageStorage up front. isOnline returns false, so
 * update and thumbnail clicks show images straight from mapImage.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.persistance.ImageModel;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ScreenshootBrowserOffline extends ScreenshootBrowser{

	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(ScreenshootBrowserOffline.class);
	
	/**
	 * Read through the overriding isOnline; the parent's own private field stays true.
	 */
	private final boolean online = false;	

	private static final long serialVersionUID = 222803298708624164L;

	

	@Override
	public void setContentDetails(ContentDetails contentDetails) {
		this.contentDetails = contentDetails;

		scrollPosition = 0;
		mapImage.clear();
		currentBigImageId = null;
		listSmallId = contentDetails.getSmalScreenShots();
		listLargeId = contentDetails.getLargeScreenShots();
		if (listSmallId == null) {
			listSmallId = new ArrayList<Long>();
			contentDetails.setSmalScreenShots(listSmallId);
		}

		if (listLargeId == null) {
			listLargeId = new ArrayList<Long>();
			contentDetails.setLargeScreenShots(listLargeId);
		}
		
		// Both lists are loaded only when the large list is not empty; each result is stored as
		// returned, and a null entry makes the strip draw its loading text.
		if (listLargeId != null){
			if (!listLargeId.isEmpty()) {				
					for (Long id : listSmallId) {
						ImageModel image = imageStorage.getImageModelById(id);
						mapImage.put(id, image);	
					}			
					for (Long id : listLargeId) {
						ImageModel image = imageStorage.getImageModelById(id);
						mapImage.put(id, image);	
					}												
			}
		}		 
		update();
	}
	
	@Override
	protected boolean isOnline(){
		return online;
	}


}
