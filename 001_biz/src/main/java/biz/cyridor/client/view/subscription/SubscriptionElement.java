/*
 * Builds one row panel for a single subscription, with four columns: a type icon, a text
 * description, an edit button and a delete button. The description is the subscription's name
 * followed by every filter as "name: v1,v2;". Text longer than 56 characters is cut off, and the
 * full filter list is shown in an HTML tooltip. Edit calls clickButton2 and delete calls
 * clickButton1 on the given DialogListener.
 */
package biz.cyridor.client.view.subscription;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SubscriptionElement extends JPanel{
	private Subscription subscription;
	private DialogListener listener;
	/**
	 * The icon starts as movies.png and is replaced only when the subscription has a content type.
	 */
	private MyButton movie = new MyButton(ButtonType.IMAGE_BUTTON,
			FirstView.loadImage("movies.png"), null, null);
	
	public SubscriptionElement(Subscription element, DialogListener dialogListener){
		this.subscription = element;
		this.listener = dialogListener;
		setName("Panel.Answer");
		setLayout(new GridBagLayout());
		Font textFont = PTSansFont.REGULAR.getFont(13);
		ContentTypeEnum contentType = subscription.getContentType();
		if (contentType != null){
			// The image name is the content type's toString in lower case plus ".png".
			movie.setBackgroundImage(FirstView.loadImage(contentType.
					toString().toLowerCase() + ".png"));
			movie.setToolTipText(contentType.getName());
		}
		Dimension dimension = new Dimension(32,32);
		movie.setPreferredSize(dimension);
	    add(movie, new GridBagConstraints(0, 0, 1, 1, 0.2, 0,
	    		GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 10), 0, 0));
	    //Поле описание подписки
	    String newFilter = "";
	    // Example: name "X" with filters {genre: [a, b]} gives "X  genre: a,b;", with two spaces
	    // because both the name suffix and the filter prefix add one. The tooltip receives "
	    // genre: a,b;<br>".
	    StringBuilder str = new StringBuilder(subscription.getName() + " ");
	    StringBuilder toolTip = new StringBuilder("<html><body><font color='black'>");
	    Map<String, List<String>> filters = subscription.getFilters();
	    if (filters != null && !filters.isEmpty()){
	    	for(String filterName : filters.keySet()){	    		
	    		newFilter = " " + filterName + ": ";
	    		List<String> list = filters.get(filterName);
	    		int size = list.size();
	    		int i = 0;
	    		for (String value : list) {
					newFilter += value;
					i++;
					// A comma is added only between values, never after the last one. An empty
					// value list still produces "name: ;".
					if(i < size) newFilter += ",";
				}
	    		newFilter += ";";
	    		toolTip.append(newFilter).append("<br>");
	    		str.append(newFilter);
	    	}
	    }
	    toolTip.append("</font></body></html>");	    	    
		JLabel description = new JLabel();
		description.setFont(textFont);
		description.setHorizontalTextPosition(SwingConstants.LEFT);
		description.setPreferredSize(new Dimension(345, 25));
		// The tooltip is attached only when the text is truncated, so short descriptions have
		// none.
		if (str.length() > 56){
			description.setText(str.substring(0, 56) + "...");
			description.setToolTipText(toolTip.toString());
		} else {
			description.setText(str.toString());
		}		
		add(description, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		JButton editButton = new JButton("Изменить");
		editButton.setName("Button.Green");
		editButton.setFont(textFont);
		editButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.clickButton2();
			}
		});
		add(editButton, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(10, 5, 10, 0), 0, 0));
		
		JButton delButton = new JButton();
		delButton.setName("Button.Delete");
		delButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.clickButton1();
			}
		});
		add(delButton, new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(10, 5, 10, 10), 0, 0));		
	}
}
