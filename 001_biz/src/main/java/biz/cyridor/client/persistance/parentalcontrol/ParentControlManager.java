/*
 * Contract for parental control: checking content against the stored rules and saving or loading
 * settings, with every call transactional.
 */
package biz.cyridor.client.persistance.parentalcontrol;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.model.ParentalControlModel;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ParentControlManager {

    public boolean isContentAlowedByParentControl(ContentDetails content);

    public void saveSettings(ParentalControlModel model);

    public ParentalControlModel loadSettings();

}
