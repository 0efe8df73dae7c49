/*
 * Shows one toggle button per content set in a single row ordered by content type, and reports
 * presses through the overridable onContentSetSelect hook. init rebuilds the row from scratch.
 * contentSetButtons keeps the buttons so that update can later select the one whose stored id
 * matches, or clear every button when given null.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.client.view.MyToggleButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.JPanel;

public class ContentSetSelector extends JPanel {

	private List<MyToggleButton> contentSetButtons = new LinkedList<MyToggleButton>();
			
	public ContentSetSelector(){
		setLayout(new GridBagLayout());
	}
	
	public void init(List<ContentSet> contentSets){
		removeAll();
		contentSetButtons.clear();
		// The caller's own list is sorted, so the caller sees it reordered afterwards.
		Collections.sort(contentSets, new Comparator<ContentSet>() {
			@Override
			public int compare(ContentSet o1, ContentSet o2) {
				return o1.getContentType().compareTo(o2.getContentType());
			}
		});
		for (ContentSet contentSet : contentSets) {
			createFilterButton(contentSet);
		}
		validate();
		repaint();
	}
	
	private void createFilterButton(ContentSet contentSet){
		final MyToggleButton myButton = new MyToggleButton(contentSet.getName());
        myButton.setName("Button.ContentSet");
        myButton.setFont(PTSansFont.BOLD.getFont(14));
        // Both the click handler and update read this stored id back.
        myButton.setData(contentSet.getId());
        contentSetButtons.add(myButton);
        
        // RELATIVE in row 0 places each button to the right of the previous one, and equal weights
        // spread the buttons evenly across the width.
        add(myButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
	    myButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the pressed button's model is set here; deselecting the other buttons is
				// left to update.
				Long id = (Long) myButton.getData();
				ButtonModel buttonModel = myButton.getModel();
				boolean selected = myButton.getData() == id;
				buttonModel.setSelected(selected);
				onContentSetSelect(id);
			}
		});
	}
	
	protected void onContentSetSelect(Long contentSetId) {
		// Called when a content set button is pressed.
	}
	
	public void update(Long contentSetId){
		if(contentSetId == null){
			for (MyToggleButton contentSetButton : contentSetButtons) {
				contentSetButton.getModel().setSelected(false);				
			}
		}
		else {
			for (MyToggleButton contentSetButton : contentSetButtons) {
				// equals compares Long values, so an id of equal value matches even when it is a
				// different object.
				boolean selected = contentSetId.equals(contentSetButton.getData());
				contentSetButton.getModel().setSelected(selected);				
			}
		}
	}
}
