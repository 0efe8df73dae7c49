/*
 * A file-selection tree for choosing torrent files to burn. The tree is built from the torrent's
 * own file list or, when files are already downloaded, from their paths relative to parentFolder,
 * and the full constructor hands it to the parent's buildTreeWindow. getSelectedFiles falls back
 * to every downloaded or torrent file when the parent reports no selection.
 */
package biz.cyridor.client.view;

import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.Torrent;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;

public class FileChooserForBurning extends MainFileChooser{

	private static final long serialVersionUID = 78657312976652481L;
	private List<File> selectedFilesForBurning;
    private ITorrent torrent;
    private String parentFolder;

    public FileChooserForBurning(ITorrent torrent, String parentFolder,
			List<File> downloaded,List<File> selectedFilesForBurning, JLabel selectedSize, JButton enable) throws NoSuchAlgorithmException, IOException {
    	super(selectedSize, downloaded, enable);
        this.torrent = torrent;
        this.parentFolder = parentFolder;
        this.selectedFilesForBurning = selectedFilesForBurning;
        TorrentFilesTree files;
        // With no downloaded list the tree comes from the torrent metadata. Otherwise it comes
        // from the files on disk.
        if (downloaded == null) {
            List<Torrent.TorrentFile> torrentFilesList = torrent.getFiles();
            files = buildFilesTree(torrentFilesList);
        } else {
            files = buildFilesTreeFromFiles(parentFolder, downloaded);
        }
        buildTreeWindow(selectedSize, files);
	}

	/**
	 * This constructor leaves parentFolder and selectedFilesForBurning of this class
	 * unset, so getDownloadedFiles returns null.
	 */
	public FileChooserForBurning(ITorrent torrent, List<File> downloaded, JLabel selectedSize, JButton enable)
            throws NoSuchAlgorithmException, IOException {
        super(torrent, downloaded, selectedSize, enable);
        this.torrent = torrent;
    }

    @Override
    protected List<File> getDownloadedFiles() {
    	// Returns the list given to the full constructor.
    	return selectedFilesForBurning;
    }

    /**
     * Each file's relative path becomes a chain of child nodes under the root "Раздача". The last
     * segment carries a TorrentFile whose size is read from parentFolder plus that path. For
     * example, a/b.txt becomes Раздача → a → b.txt, sized from parentFolder/a/b.txt, and
     * File.length gives 0 if the file is missing.
     */
    protected TorrentFilesTree buildFilesTreeFromFiles(String parentFolder, List<File> array){
        TorrentFilesTree forest = new TorrentFilesTree("Раздача",null);
        TorrentFilesTree current = forest;
        TorrentFilesTree root;
        for (File file : array){
            root = current;
            // Quoted because the separator is a backslash on Windows, which is a regex escape
            // character.
            String [] split = file.getPath().split(Pattern.quote(File.separator));
            for (int i = 0; i < split.length; ++i) {
                current = current.child(split[i]);
                if (i == split.length - 1) {
                    Torrent.TorrentFile torrentFile = new Torrent.TorrentFile(file,
                    	    new File(parentFolder, file.getPath()).length());
                    current.setTorrentFile(torrentFile);
                }
            }
            // Returns to the root before the next file, so every path is walked from the top of
            // the tree.
            current = root;
        }
        return forest;
    }

    @Override
    public List<File> getSelectedFiles(){
        List<File> selectedFilesList = super.getSelectedFiles();
        // A null selection from the parent means the user picked nothing, so every downloaded file
        // is returned, or failing that every file listed in the torrent.
        if(selectedFilesList == null){
            if(downloadedFiles != null) {
                selectedFilesList = downloadedFiles;
            } else {
                List<Torrent.TorrentFile> files = torrent.getFiles();
                selectedFilesList = new ArrayList<>(files.size());
                for (Torrent.TorrentFile torrentFile : files) {
                    selectedFilesList.add(torrentFile.file);
                }
            }
        }
        return selectedFilesList;
    }
}
