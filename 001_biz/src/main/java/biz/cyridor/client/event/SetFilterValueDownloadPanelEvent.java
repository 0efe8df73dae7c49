/*
 * Event that fixes a downloads model and a tag type in the constructor, and lets code holding the
 * event attach a chosen tag value or a free-text custom value afterwards through setters.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.model.DownloadsModel;

public class SetFilterValueDownloadPanelEvent extends AppEvent{
	private static final long serialVersionUID = -8751284981601704618L;
	private final DownloadsModel downloadsModel;
	/**
	 * Null until setTagValue is called; the constructor never sets it, and customValue below
	 * likewise stays null until its setter runs.
	 */
	private TagValue tagValue;
	private String customValue;
	private final TagType type;
	public SetFilterValueDownloadPanelEvent(Object source,DownloadsModel downloadsModel,TagType type) {
		super(source);
		this.downloadsModel = downloadsModel;
		this.type = type;
	}
	public TagValue getTagValue() {
		return tagValue;
	}
	public void setTagValue(TagValue tagValue) {
		this.tagValue = tagValue;
	}
	public String getCustomValue() {
		return customValue;
	}
	public void setCustomValue(String customValue) {
		this.customValue = customValue;
	}
	public DownloadsModel getDownloadsModel() {
		return downloadsModel;
	}
	public TagType getType() {
		return type;
	}
	
}
