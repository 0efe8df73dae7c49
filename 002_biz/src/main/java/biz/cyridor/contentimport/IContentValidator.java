/*
 * Declares a validator that holds a TypeModelStorage and rejects content details by throwing
 * InvalidContentException.
 */
package biz.cyridor.contentimport;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;

public interface IContentValidator {
  
  public void setTypeModelStorage(TypeModelStorage typeModelStorage);
  
  public void validate(ContentDetails contentDetails) throws InvalidContentException;

}
