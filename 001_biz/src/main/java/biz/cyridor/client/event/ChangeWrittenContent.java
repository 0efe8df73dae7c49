/*
 * Event describing the files selected for one content item, with their total size already computed
 * by the sender.
 */
package biz.cyridor.client.event;

import java.io.File;
import java.util.List;

public class ChangeWrittenContent extends AppEvent{

    private Long contentId;
    private List<File> selectedFiles;
    private long sizeSelected;

    public ChangeWrittenContent(Object source, Long contentId, List<File> selectedFiles, long sizeSelected) {
        super(source);
        this.contentId = contentId;
        // The list reference is stored as given, so later edits made by the sender show through
        // getSelectedFiles.
        this.selectedFiles = selectedFiles;
        this.sizeSelected = sizeSelected;
    }

    public Long getContentId() {
        return contentId;
    }

    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    public long getSizeSelected() {
        return sizeSelected;
    }
}
