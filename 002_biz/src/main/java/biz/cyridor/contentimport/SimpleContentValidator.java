/*
 * Validates parsed content by looking up required tags by name in the TypeModelStorage and
 * throwing InvalidContentException when one is missing or empty. It is registered as a Spring
 * component named simpleContentValidator.
 */
package biz.cyridor.contentimport;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.util.Latinica;

import org.springframework.stereotype.Component;

@Component("simpleContentValidator")
public class SimpleContentValidator implements IContentValidator {

  /**
   * Has to be set through setTypeModelStorage before validate runs, otherwise the lookup in
   * validateTag throws NullPointerException.
   */
  TypeModelStorage typeModelStorage;

  private Latinica latinica = new Latinica();

  @Override
  public void validate(ContentDetails contentDetails) throws InvalidContentException {

    // Checks run in order, so the first missing or empty tag ends validation and names that tag in
    // the message.
    validateTag(contentDetails, "Название РУС");
    validateTag(contentDetails, "Жанры");
  }

  protected void validateTag(ContentDetails contentDetails, String tagName) throws InvalidContentException {
    Tag tg = typeModelStorage.getTagByName(contentDetails, tagName);
    if (isEmptyTag(tg)) {
      throw new InvalidContentException("Tag " + tagName + " is empty");
    }
  }
  
  /**
   * A tag that is absent from the details counts the same as one that is present but empty.
   */
  protected boolean isEmptyTag(Tag tag) {
    if (tag == null) {
      return true;
    }
    return tag.isEmpty();
  }

  @Override
  public void setTypeModelStorage(TypeModelStorage typeModelStorage) {
    this.typeModelStorage = typeModelStorage;
  }

}
