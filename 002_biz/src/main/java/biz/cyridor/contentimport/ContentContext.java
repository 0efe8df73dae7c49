package biz.cyridor.contentimport;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;

import java.io.File;

/**
 * What the importer knows about the content folder it is working on, handed to the ImportListener
 * error callbacks. contentDetails stays null until the description has been parsed.
 */
public class ContentContext {

  private final File contentFolder;

  private ContentDetails contentDetails;

  public ContentContext(File contentFolder) {
    this.contentFolder = contentFolder;
  }

  public File getContentFolder() {
    return contentFolder;
  }

  public ContentDetails getContentDetails() {
    return contentDetails;
  }

  public void setContentDetails(ContentDetails contentDetails) {
    this.contentDetails = contentDetails;
  }

}
