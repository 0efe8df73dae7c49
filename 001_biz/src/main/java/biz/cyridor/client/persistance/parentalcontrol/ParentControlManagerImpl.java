/*
 * Applies parental control to content and persists its settings. init must run first: it parses
 * /parentcontrol.xml into defaultSettings and subscribes to pin-change events. Without it, the
 * content check and loadSettings have no rating tables. The content check reads the current
 * ParentalControlModel from the shared Model. Settings live in one database row, which
 * saveSettings creates or updates and loadSettings turns back into a model.
 */
package biz.cyridor.client.persistance.parentalcontrol;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.ChangePinParentControl;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ParentalControlModel;
import biz.cyridor.client.persistance.ClientEntityObjectFactory;
import biz.cyridor.client.persistance.parentalcontrol.model.ContentTypeRatings;
import biz.cyridor.client.persistance.parentalcontrol.model.RatingModel;
import biz.cyridor.client.persistance.parentalcontrol.model.SystemTypeRatings;
import biz.cyridor.client.view.FirstView;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ParentControlManagerImpl implements ParentControlManager {
	
	@Autowired
	private MainView mainView;
	
	@Autowired
	private Model model;
	
	@Autowired
	private ParentControlSettingsDao parentControlSettingsDao;
	
	@Autowired
	private EventDispatcher eventDispatcher;
	
	@Autowired
	private ClientEntityObjectFactory factory;
	
	/**
	 * Rating tables for each content type, loaded once in init and then only read.
	 */
	private Map<ContentTypeEnum, ContentTypeRatings> defaultSettings;
	
	
	@PostConstruct
	public void init() throws Exception  {
		ParentControlXMlParser parser = new ParentControlXMlParser();
		defaultSettings = parser.parseFile(ParentControlManagerImpl.class.getResourceAsStream("/parentcontrol.xml") );
		// Pin-change events are routed to changePincode, which saves the new pin and shows a
		// dialog.
		eventDispatcher.addListener(ChangePinParentControl.class, new AppEventListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ChangePinParentControl event = (ChangePinParentControl) appEvent; 
				changePincode(event.getNewPincode(), event.isChange());
			}
		});
	}
	
	/**
	 * Checks are tried in order, and the first one that decides wins: disabled control allows
	 * everything. A content type missing from the defaults, or no selected age, falls back to the
	 * show-unrated setting.
	 */
	@Override
    public boolean isContentAlowedByParentControl(ContentDetails condentDetails) {
		ParentalControlModel parCntrModel = model.getParentalControlModel();
		if(!parCntrModel.isEnabled()) {
			return true;
		}
		ContentTypeEnum contentType = condentDetails.getContentType();
		if(!defaultSettings.containsKey(contentType)) {
			return parCntrModel.isShowUnknownRates();
		}
		
		if(parCntrModel.getSelectedAge() == null) {
			return parCntrModel.isShowUnknownRates();
		}
		Integer fromAge = parCntrModel.getSelectedAge();
		
		// The tag type is looked up by its display name for this content type; when it is missing
		// the checks skip to the rating tables below.
		TagType tagTypeRus = model.getTypeModel().getTagTypeByName(condentDetails.getContentType(),"Возрастной рейтинг России");
		
		if(tagTypeRus != null && condentDetails.getTags().containsKey(tagTypeRus.getId())) {
			Tag tag = condentDetails.getTags().get(tagTypeRus.getId());
			if(tag != null) {
				String value = new String(tag.getValue());
				// Strips plus signs before parsing, so "16+" becomes 16 and passes when the
				// selected age is 18. Text that does not parse falls through to the rating tables.
				try {
					Integer contentAge = Integer.parseInt(value.replaceAll("\\+","").trim());
					return contentAge <= fromAge;
				} catch (Exception e) {
				}
			}
		}
		
		ContentTypeRatings ratings = defaultSettings.get(contentType);
		
		boolean isRated = false;
		// Any rating system whose tag is present marks the content as rated.
		for (SystemTypeRatings systemTypeRatings : ratings.getRatings()) {
			if(condentDetails.getTags().containsKey(systemTypeRatings.getTagTypeId())) {
				Tag tag = condentDetails.getTags().get(systemTypeRatings.getTagTypeId());
				isRated = true;
				// Ages are scanned in list order and scanning stops at the first age above the
				// selected one; age 0 never stops it. A match at any scanned age allows the
				// content, and every scanned age must have an entry in getRatesByAge.
				for (Integer rateAge : ratings.getAvialableAges()) {
					if(rateAge > fromAge && rateAge != 0) {
						break;
					}
					Set<RatingModel> set = systemTypeRatings.getRatesByAge().get(rateAge);
					for (RatingModel ratingModel : set) {
						if(tag.getTagValue().getId().equals(ratingModel.getTagValueId())) {
							return true;
						}
					}	
				}
			}
		}
		
		// Unrated content follows the show-unrated setting, but rated content with no match is
		// refused.
		if(!isRated) {
			if(parCntrModel.isShowUnknownRates()) {
				return true;
			}
		}
		return false;
    }
	
	
	/**
	 * Manual check without Spring: wires the fields by hand, sets age 18 on movie content with two
	 * tags, and prints the result.
	 */
	public static void main(String[] args) throws Exception {
		ParentControlManagerImpl main = new ParentControlManagerImpl();
		main.eventDispatcher = new EventDispatcher();
		main.init();
		main.model = new Model();
		main.model.setTypeModel(new ClientTypeModel());
		ParentalControlModel parentalControlModel = new ParentalControlModel(main.defaultSettings);
		parentalControlModel.setEnabled(true);
		parentalControlModel.setSelectedAge(18);
		main.model.setParentalControlModel(parentalControlModel);
		ContentDetails details = new ContentDetails();
		details.setContentType(ContentTypeEnum.MOVIES);
		Tag tagRus = new Tag(new TagType(122L));
		tagRus.setCustomValue("12");
		
		Tag tagIDMB = new Tag(new TagType(121L), new TagValue(2002L, "PG-13"));
		
		details.addTag(tagRus);
		details.addTag(tagIDMB);
		
		
		boolean isALowed = main.isContentAlowedByParentControl(details);
		
		System.out.println(isALowed);
	}


	/**
	 * Keeps a single settings row: the first row from findAll is updated, or a new one is created
	 * when the table is empty.
	 */
	@Override
	public void saveSettings(ParentalControlModel model) {
		List<ParentControlSettingsEntity> list = parentControlSettingsDao.findAll();
		if(list.isEmpty()) {
			ParentControlSettingsEntity entity = new ParentControlSettingsEntity();
			updateSettings(entity, model);
			parentControlSettingsDao.create(entity);
		}else {
			ParentControlSettingsEntity entity = list.get(0);
			updateSettings(entity, model);
			parentControlSettingsDao.update(entity);
		}
	}
	/**
	 * Without a stored row, a fresh model is built from the XML defaults.
	 */
	@Override
	public ParentalControlModel loadSettings() {
		List<ParentControlSettingsEntity> list =parentControlSettingsDao.findAll();
		if(!list.isEmpty()) {
			ParentControlSettingsEntity entity = list.get(0);
			ParentalControlModel model =  factory.createModel(entity, defaultSettings);
			return model;
		}else {
			return new ParentalControlModel(defaultSettings);
		}
	}
	
	/**
	 * Copies five model fields onto the entity.
	 */
	private void updateSettings(ParentControlSettingsEntity entity, ParentalControlModel model) {
		entity.setEnabled(model.isEnabled());
		entity.setPinCode(model.getPinCode());
		entity.setSelectedAge(model.getSelectedAge());
		entity.setShowUnratedContent(model.isShowUnknownRates());
		entity.setEmail(model.getEmail());
		
	}

	/**
	 * Saves the new pin on the shared model and persists it; isChange picks the "changed" notice
	 * over the "saved" one.
	 */
	protected void changePincode(String newPincode, boolean isChange) {
		ParentalControlModel parentalControlModel = model.getParentalControlModel();
		parentalControlModel.setPinCode(newPincode);
		saveSettings(parentalControlModel);
		String message = "Пин-код родительского контроля был успешно сохранен";
		if(isChange){
			message = "Пин-код родительского контроля был успешно изменен";
		}
		FirstView.createMessageDialog(mainView, "Уведомление", message);		
	}
}
