/*
 * Runs a recursive content import from a folder on a new thread, using this object as the
 * importer's listener. For each content it receives, it loads cover and screenshot images and
 * hands the result to `Controller.onTestAddContentInfo`. It then logs how many contents were
 * collected and every value of the type's tag value sets. The type model comes from the first
 * `TypesChangedEvent`, so that event must arrive before `start` is called.
 */
package biz.cyridor.contentimport;

import biz.cyridor.catalog.ImageUtil;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.client.Controller;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.TypesChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.annotation.PostConstruct;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TestImport implements ImportListener {
	private final static Logger log = LoggerFactory
			.getLogger(TestImport.class);

	/**
	 * Set once from the first `TypesChangedEvent`; later events leave it unchanged.
	 */
	private TypeModelStorage typeModel;

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private ContentImporter contentImporter;

	/**
	 * Grows on every `onAddContent` call across all runs; nothing in this class clears it, so the
	 * logged count includes earlier imports.
	 */
	private List<ContentDetails> contentDetailsList = new ArrayList<>();

	@Autowired
	private EventDispatcher eventDispatcher;

	@PostConstruct
	public void init() {
		eventDispatcher.addListener(TypesChangedEvent.class,
				new AppEventListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						TypesChangedEvent event = (TypesChangedEvent) appEvent;
						if (typeModel == null) {
							typeModel = event.getTypeModel();
						}
					}
				});
	}

	@Autowired
	private Controller controller;

	/**
	 * The importer is re-initialised with the current type model on each call, and the tag dump
	 * runs only after `startImportRecurcive` returns on the same thread.
	 */
	public void start(final File folder, final ImportSettings importSettings) {
		new Thread() {
			@Override
			public void run() {
				contentImporter.init(typeModel, TestImport.this);
				contentImporter.startImportRecurcive(folder, importSettings);
				log.info("Imported {} content infos", contentDetailsList.size());

				TreeSet<TagType> tagTypes = typeModel
						.getTagTypes(importSettings.getContentTypeEnum());

				// Only tag types that have a value set are logged, one line per value.
				for (TagType tagType : tagTypes) {
					if (tagType.getValueSet() != null) {
						log.info("All values for {}", tagType.getName());
						List<TagValue> allValues = tagType.getValueSet()
								.getAllValues();
						for (TagValue tagValue : allValues) {
							log.info(tagValue.getValue());
						}
					}
				}

			}
		}.start();
	}

	/**
	 * Records the content first, so it is counted even if image loading or the controller call
	 * fails. Any failure is logged and never stops the import, and the method always returns
	 * `true`.
	 */
	@Override
	public boolean onAddContent(File parentFolder,
			ContentDetails contentDetails, File cover,
			Collection<File> contentFiles, Collection<File> screenshotFiles) {
		contentDetailsList.add(contentDetails);
		try {
			// Index 0 is the large cover, 1 the small one and 2 the original. If loading fails,
			// all three stay unset.
			ImageModel covers[] = ImageUtil.loadImage(cover, false,
					ImageTypeEnum.COVER);
			contentDetails.setLargeCover(covers[0]);
			contentDetails.setSmalCover(covers[1]);
			contentDetails.setOrigCover(covers[2]);
		} catch (Throwable t) {
			log.warn("Unable to import covers: ", t);
		}
		// Stays null when no screenshot files are given and is passed on as null. A file that
		// fails to load is skipped, so the list can be shorter than the input.
		List<ContentScreenshots> contentScreenshots = null;
		if(screenshotFiles != null){
			int size = screenshotFiles.size();
			contentScreenshots = new ArrayList<ContentScreenshots>(size);
			for(File screenshotFile : screenshotFiles){
				try {
					ImageModel screenShot[] = ImageUtil.loadImage(
							screenshotFile, false, ImageTypeEnum.SCREEN_SHOOT);
					ContentScreenshots contentScreens = new ContentScreenshots();
					contentScreens.setLargeScreenshoot(screenShot[0]);
					contentScreens.setSmallScreenshoot(screenShot[1]);
					contentScreenshots.add(contentScreens);
				} catch (Throwable t) {
					log.warn("Unable to import screenshots: ", t);
				}
			}
		}
		
		try {
			controller.onTestAddContentInfo(contentDetails, contentFiles, false, contentScreenshots);
		} catch (Throwable e) {
			log.error("Error :", e);
		}
		return true;
	}

	/**
	 * Tag types, values and value sets are all answered with `false`, and the error callbacks
	 * below do nothing.
	 */
	@Override
	public boolean onAddTagType(TagType tagType) {
		return false;
	}

	@Override
	public boolean onAddTagValue(TagValue tagValue) {
		return false;
	}

	@Override
	public boolean onAddTagValueSet(TagValueSet tagValueSet) {
		return false;
	}

	@Override
	public void onInvalidContentFolder(ContentContext contentContextr) {

	}

	@Override
	public void onInvalidContent(ContentContext contentContext, String error) {

	}

	@Override
	public void onDuplicateContent(ContentContext contentContext) {

	}

	@Override
	public void onImportError(ContentContext contentContext, String message) {

	}

}
