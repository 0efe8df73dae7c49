/*
 * Collects content chosen for writing to a disk, keyed by catalog id, together with the disk's
 * kind and name. The map is created lazily by the getters and addContent. Removals, edits and
 * clear fire a change event through the dispatcher; addContent does not.
 */
package biz.cyridor.client.model;

import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.ModelForWritingChanged;
import biz.cyridor.client.view.DatalStorageEnum;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModelForWritingToDisk {
	@Autowired
	private EventDispatcher eventDispatcher;
	
	private Map<Long, WrittenContent> map;
	private DatalStorageEnum diskKind;
	private String diskName;
	
	public Map<Long, WrittenContent> getMap() {
		if (map == null) {
			map = new HashMap<Long, WrittenContent>();
		}
		return map;
	}
	
	public Collection<WrittenContent> getList() {
		if (map == null) {
			map = new HashMap<Long, WrittenContent>();
		}
		return map.values();
	}

	/**
	 * Replaces the whole map with the one supplied, which is then used directly.
	 */
	public void setList(Map<Long, WrittenContent> list) {
		this.map = list;
	}

	public DatalStorageEnum getDiskKind() {
		return diskKind;
	}

	public void setDiskKind(DatalStorageEnum diskKind) {
		this.diskKind = diskKind;
	}

	public String getDiskName() {
		return diskName;
	}

	public void setDiskName(String diskName) {
		this.diskName = diskName;
	}	
	
	/**
	 * An unknown id changes nothing and fires no event.
	 */
	public void removeContent(Long contentId) {
		if (getMap().containsKey(contentId)) {
			map.remove(contentId);
			fireChanged();
		}
	}
	
	public void addContent(DownloadInfo downloadInfo) {
		if (map == null) {
			map = new HashMap<Long, WrittenContent>();
		}
		Long catalogId = downloadInfo.getContentDetails().getCatalogId();
		// A second add for the same catalog id keeps the first entry.
		if (!map.containsKey(catalogId)) {
			map.put(catalogId, new WrittenContent(downloadInfo));
		}
	}
	
	/**
	 * Replaces the file list and size of a held item; an unknown id does nothing and fires no
	 * event.
	 */
	public void changeContent(Long contentId, List<File> selectedFiles, long size) {
		WrittenContent writtenContent = getMap().get(contentId);
		if (writtenContent != null) {
			writtenContent.setFilesToWrite(selectedFiles);
			writtenContent.setSize(size);
			fireChanged();
		}
	}
	
	/**
	 * Empties the map and resets the disk name but keeps the disk kind.
	 */
	public void clear() {
		getMap().clear();
		diskName = "";
		fireChanged();
	}
	private void fireChanged() {
		eventDispatcher.fireEvent( new ModelForWritingChanged(this));
	}

}
