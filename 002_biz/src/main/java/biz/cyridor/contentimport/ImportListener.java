/*
 * Declares the callbacks for adding tag types, tag values, value sets and content, and for
 * reporting invalid folders, invalid or duplicate content and import errors. Each report receives
 * the ContentContext involved, and the invalid-content and error reports also receive a message.
 */
package biz.cyridor.contentimport;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;

import java.io.File;
import java.util.Collection;

public interface ImportListener {
  
  public boolean onAddTagType(TagType tagType);
    
  public boolean onAddTagValue(TagValue tagValue);
  
  public boolean onAddTagValueSet(TagValueSet tagValueSet);

  /**
   * Receives the folder, its parsed details, the main file, and separate collections of additional
   * and image files; a duplicate can be signalled by throwing DuplicateContentException.
   */
  public boolean onAddContent(File contentFolder, ContentDetails contentDetails, File mainContentFile, Collection<File> additionalContentFiles, Collection<File> imgFiles) throws DuplicateContentException;
  
  public void onInvalidContentFolder(ContentContext content);
  
  public void onInvalidContent(ContentContext content, String contentMessage);
  
  public void onDuplicateContent(ContentContext content);
  
  public void onImportError(ContentContext content, String exceptionMessage);

}
