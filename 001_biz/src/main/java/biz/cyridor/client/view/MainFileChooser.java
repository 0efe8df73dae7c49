/*
 * Shows a torrent's files as a Swing tree with a three-state check box on each node, and keeps the
 * caller's size label and button in step with the checks. buildFilesTree splits each file path
 * into a TorrentFilesTree. buildTreeWindow turns that into DefaultMutableTreeNodes that hold
 * CheckBoxNodes and wires up mouse presses. A press sets a node and its whole subtree, then
 * recomputes each ancestor from its children. Size and the selected-file list are read from leaves
 * only, and folder states follow from them. The three-argument constructor leaves root null until
 * a subclass calls buildTreeWindow.
 */
package biz.cyridor.client.view;

import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.Torrent;
import biz.cyridor.util.ViewBites;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree of a torrent's files with a check box on every node. Checking a folder checks all it holds;
 * a folder with only some files checked is INDETERMINATE. Every change shows the size of the
 * checked files in selectedSize and enables the given button only while something is checked.
 */
public class MainFileChooser extends JScrollPane {

	private static final long serialVersionUID = -3946005447305216358L;

	/**
	 * Files checked when the tree is built; null checks every file.
	 */
	protected List<File> downloadedFiles;
	/**
	 * Replaced again in buildTreeWindow, so the label passed there is the one that gets updated.
	 */
	private JLabel selectedSize;
	private JButton enable;
	private JTree tree;
	/**
	 * Null until buildTreeWindow runs. Until then getLeaves returns an empty list, so the size
	 * shown is 0 and nothing counts as checked.
	 */
	private DefaultMutableTreeNode root;

	/**
	 * Leaves the tree to the subclass, which calls buildTreeWindow.
	 */
	public MainFileChooser(JLabel selectedSize, List<File> downloaded, JButton enable) {
		this.selectedSize = selectedSize;
		this.downloadedFiles = downloaded;
		this.enable = enable;
	}

	public MainFileChooser(ITorrent torrent, List<File> downloaded, JLabel selectedSize, JButton enable) {
		this(selectedSize, downloaded, enable);
		// The torrent's file list is read once here, so later changes to the torrent do not reach
		// the tree.
		buildTreeWindow(selectedSize, buildFilesTree(torrent.getFiles()));
	}

	protected List<File> getDownloadedFiles() {
		return downloadedFiles;
	}

	/**
	 * One node per path component under the root "Раздача"; the leaf keeps the torrent file.
	 */
	protected TorrentFilesTree buildFilesTree(List<Torrent.TorrentFile> torrentFiles) {
		TorrentFilesTree forest = new TorrentFilesTree("Раздача", null);
		for (Torrent.TorrentFile torrentFile : torrentFiles) {
			TorrentFilesTree current = forest;
			// The platform separator is quoted so that a backslash is taken literally rather than
			// as a regex escape. For example, "dir/a.mkv" on a slash platform yields the steps
			// "dir" then "a.mkv".
			for (String name : torrentFile.file.getPath().split(Pattern.quote(File.separator))) {
				current = current.child(name);
			}
			// Only the last path component gets the torrent file. Folder nodes keep none, which is
			// why later code checks getTorrentFile for null.
			current.setTorrentFile(torrentFile);
		}
		return forest;
	}

	protected void buildTreeWindow(JLabel selectedSize, TorrentFilesTree files) {
		this.selectedSize = selectedSize;
		// Built before the JTree so the starting checks come from downloadedFiles.
		root = createNode(files, getDownloadedFiles());
		tree = new JTree(new DefaultTreeModel(root));
		tree.setCellRenderer(new CheckBoxRenderer());
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					// Only a fully SELECTED node is cleared; an INDETERMINATE or DESELECTED one
					// becomes SELECTED. For example, pressing a folder with one of three files
					// checked checks all three.
					Status status = getStatus(node) == Status.SELECTED ? Status.DESELECTED : Status.SELECTED;
					setStatus(node, status);
					// Must run after setStatus so each ancestor, up to the root, is recomputed
					// from its children's new states.
					for (DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent(); parent != null; parent = (DefaultMutableTreeNode) parent
							.getParent()) {
						getCheckBoxNode(parent).setStatus(statusOfChildren(parent));
					}
					updateSelection();
				}
			}
		});
		// getRowCount grows as rows open, so the loop also reaches rows revealed by earlier
		// expansions and opens the whole tree.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		setViewportView(tree);
		updateSelection();
	}

	private DefaultMutableTreeNode createNode(TorrentFilesTree file, List<File> checked) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		List<TorrentFilesTree> children = file.getChildren();
		if (children.isEmpty()) {
			// With checked null every leaf starts SELECTED, including a childless node that
			// carries no torrent file.
			boolean selected = checked == null
					|| (file.getTorrentFile() != null && checked.contains(file.getTorrentFile().file));
			node.setUserObject(new CheckBoxNode(file, selected ? Status.SELECTED : Status.DESELECTED));
		} else {
			for (TorrentFilesTree child : children) {
				node.add(createNode(child, checked));
			}
			// Children are built first so the folder's status can be derived from theirs.
			node.setUserObject(new CheckBoxNode(file, statusOfChildren(node)));
		}
		return node;
	}

	private static CheckBoxNode getCheckBoxNode(DefaultMutableTreeNode node) {
		return (CheckBoxNode) node.getUserObject();
	}

	private static Status getStatus(DefaultMutableTreeNode node) {
		return getCheckBoxNode(node).getStatus();
	}

	private static Status statusOfChildren(DefaultMutableTreeNode node) {
		boolean selected = false;
		boolean deselected = false;
		for (int i = 0; i < node.getChildCount(); i++) {
			Status status = getStatus((DefaultMutableTreeNode) node.getChildAt(i));
			// A child counts as selected unless it is DESELECTED, and as deselected unless it is
			// SELECTED. So one INDETERMINATE child sets both and makes its parent INDETERMINATE.
			// With no children both stay false and the result is DESELECTED.
			selected |= status != Status.DESELECTED;
			deselected |= status != Status.SELECTED;
		}
		if (selected && deselected) {
			return Status.INDETERMINATE;
		}
		return selected ? Status.SELECTED : Status.DESELECTED;
	}

	private static void setStatus(DefaultMutableTreeNode node, Status status) {
		// The enumeration includes the node itself, so the pressed node and every descendant get
		// the same status.
		Enumeration<?> nodes = node.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			getCheckBoxNode((DefaultMutableTreeNode) nodes.nextElement()).setStatus(status);
		}
	}

	private List<CheckBoxNode> getLeaves() {
		List<CheckBoxNode> leaves = new ArrayList<CheckBoxNode>();
		if (root != null) {
			Enumeration<?> nodes = root.depthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				// A childless folder is a leaf here too. It counts toward the checked state but
				// adds no file and no size.
				if (node.isLeaf()) {
					leaves.add(getCheckBoxNode(node));
				}
			}
		}
		return leaves;
	}

	private void updateSelection() {
		boolean any = false;
		for (CheckBoxNode leaf : getLeaves()) {
			any |= leaf.getStatus() == Status.SELECTED;
		}
		// Every change walks all leaves again to recount the size and the enabled state.
		selectedSize.setText("Размер выбранного: " + ViewBites.changeViewBites(getSizeOfSelectedFiles()));
		enable.setEnabled(any);
		if (tree != null) {
			tree.repaint();
		}
	}

	public void chooseAll() {
		setStatus(root, Status.SELECTED);
		updateSelection();
	}

	public void chooseNothing() {
		setStatus(root, Status.DESELECTED);
		updateSelection();
	}

	/**
	 * The checked files, or null when every file is checked.
	 */
	public List<File> getSelectedFiles() {
		List<File> files = new ArrayList<File>();
		// Stays true only if every leaf is SELECTED, and an empty tree also leaves it true. For
		// example, three leaves all checked give null, while two of three give a list of those two
		// files.
		boolean all = true;
		for (CheckBoxNode leaf : getLeaves()) {
			if (leaf.getStatus() == Status.SELECTED) {
				if (leaf.file.getTorrentFile() != null) {
					files.add(leaf.file.getTorrentFile().file);
				}
			} else {
				all = false;
			}
		}
		return all ? null : files;
	}

	public long getSizeOfSelectedFiles() {
		long size = 0;
		for (CheckBoxNode leaf : getLeaves()) {
			if (leaf.getStatus() == Status.SELECTED && leaf.file.getTorrentFile() != null) {
				// Summed in a long, so totals above the int range do not overflow.
				size += leaf.file.getTorrentFile().size;
			}
		}
		return size;
	}

	/**
	 * A check box per node; INDETERMINATE is drawn as a pressed box.
	 */
	private static class CheckBoxRenderer implements TreeCellRenderer {

		/**
		 * One JCheckBox is reconfigured for each cell as it is painted, rather than one per node.
		 */
		private final JCheckBox checkBox = new JCheckBox();

		CheckBoxRenderer() {
			checkBox.setName("CheckBox.GreyText");
			checkBox.setFont(PTSansFont.REGULAR.getFont(13));
			checkBox.setOpaque(false);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			CheckBoxNode node = getCheckBoxNode((DefaultMutableTreeNode) value);
			boolean indeterminate = node.getStatus() == Status.INDETERMINATE;
			checkBox.setText(node.toString());
			checkBox.setSelected(node.getStatus() == Status.SELECTED);
			// Armed plus pressed makes the look and feel draw the box held down. This marks
			// INDETERMINATE even though setSelected above is false.
			checkBox.getModel().setArmed(indeterminate);
			checkBox.getModel().setPressed(indeterminate);
			return checkBox;
		}
	}
}
