/*
 * Pairs a TorrentFilesTree entry with a Status for a checkbox tree node; toString shows the file's
 * name, and the one-argument constructor starts the node at INDETERMINATE.
 */
package biz.cyridor.client.view;

class CheckBoxNode {

    public final TorrentFilesTree file;
    private Status status;

    public CheckBoxNode(TorrentFilesTree file) {
        this.file = file;
        this.setStatus(Status.INDETERMINATE);
    }

    public CheckBoxNode(TorrentFilesTree file, Status status) {
        this.file = file;
        this.setStatus(status);
    }

    @Override
    public String toString() {
        String name = file.getName();
        return name;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
