/*
 * Shows one promotion picture or, once the clock passes a fixed cutoff, a text label saying there
 * are none, inside a vertically scrolling grey panel. The constructor builds the scroll pane
 * around mainPanel and prepares both labels once. update clears mainPanel on the Swing event
 * thread and then calls updateActions, which adds whichever label applies and lays the panel out
 * again.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.client.MainView;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActionsPanel extends PanelForNewsContent {
	private static final long serialVersionUID = 2514690216796575933L;

	@Autowired
    private EventDispatcher eventDispatcher;
	
	@Autowired
	private MainView mainView;
	
	@Autowired
	private Model model;


	private JScrollPane scrollPane;
	private JLabel emptyLabel;
	private JPanel mainPanel;
	private JLabel actionLabel;

	public ActionsPanel(){
		Dimension dimension = new Dimension(888, 400);
		setPreferredSize(dimension);
		setLayout(new GridBagLayout());
		setName("Panel.Grey");

		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		//Устанавливаем скроллинг и заносим его в панель

		scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED ,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
		// mainPanel is the scroll viewport, so whatever updateActions adds scrolls only
		// vertically.
		scrollPane.setViewportView(mainPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		// Both the scroll pane and its viewport are transparent so that the panel's own background
		// shows behind the content.
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(2, 0, 1, 0), 0, 0));
		
		
		emptyLabel = new JLabel("На данный момент акций нет");
		emptyLabel.setFont(PTSansFont.REGULAR.getFont(14));
		
		actionLabel = new JLabel();
		Image img = FirstView.loadImage("action1.png");
		// If the image cannot be loaded, the label is still used, just without an icon.
		if(img != null){
			actionLabel.setIcon(new ImageIcon(img));
		}
	}
	
	public void update(){
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				// Clearing first matters because updateActions only adds; called on its own it
				// does not remove a label added earlier.
				mainPanel.removeAll();
				updateActions();
			}
		});
	}

	public void updateActions(){
		long nowTime = System.currentTimeMillis();
		 
		// The check uses the current wall-clock time in epoch milliseconds, so the result changes
		// with no other state involved; at or after the cutoff the empty label is shown.
		if(nowTime >= 1389744000000L){//эти миллисекунды соответствуют 15 января 2014 00:00:00 GMT
			mainPanel.add(emptyLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		}
		else{
			mainPanel.add(actionLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		}

		mainPanel.revalidate();
		repaint();
	}
}
