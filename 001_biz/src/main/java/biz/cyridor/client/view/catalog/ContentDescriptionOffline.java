/*
 * Builds the detail view for a catalog item that is already on this computer, as a subclass of
 * ContentDescription. addActionPanel reads the item's DownloadInfo from clientMemoryStorage twice,
 * by local id and by content object, and uses it to decide which buttons appear and which are
 * enabled. Each button's listener fires an event on eventDispatcher and does no work itself. Other
 * overrides supply an offline screenshot browser and add status and moderator-comment rows to
 * mainBoxPanel. Those rows also add their measured heights to the inherited heightMainBox and
 * heightScrollPane counters.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.ContentButtonSet;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.AddContentToDiskEvent;
import biz.cyridor.client.event.AddToFavoritesEvent;
import biz.cyridor.client.event.DeleteDownloadedContentEvent;
import biz.cyridor.client.event.DeleteFromFavoritesEvent;
import biz.cyridor.client.event.EventBeforeDownloadRest;
import biz.cyridor.client.event.OpenDownloadedContentEvent;
import biz.cyridor.client.event.ResumeDownloadEvent;
import biz.cyridor.client.event.ResumeDownloadRemovedEvent;
import biz.cyridor.client.event.catalog.CatalogOpenContent;
import biz.cyridor.client.event.catalog.MoveContentEvent;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FileChooser;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.ScreenshootBrowser;
import biz.cyridor.client.view.ScreenshootBrowserOffline;
import biz.cyridor.client.view.SimpleOptionDialog;
import biz.cyridor.client.view.TypeAnswerButton;
import biz.cyridor.client.view.settings.SettingsButtons;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives every injection point its own instance, so the button and dialog fields
 * below belong to one view.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ContentDescriptionOffline extends ContentDescription {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the play button when the current button set is playable. It is assigned only inside
	 * addActionPanel and is not cleared at the start of that method.
	 */
	private MyButton actionButton3 = null;
	
	/**
	 * Kept in a field rather than a local so the DialogListener callbacks, created before the
	 * assignment finishes, can hide the same dialog.
	 */
	private SimpleOptionDialog dialog;
	
	/**
	 * Offline variant of the screenshot browser, handed out by getScreenshootBrowser.
	 */
	@Autowired
	private ScreenshootBrowserOffline screenshootBrowser;

	/**
	 * Lays out a 335x71 GridBag panel with a top and a bottom FlowLayout row. A third row is added
	 * only when a resume button is needed, and the panel then grows to 335x100. The method returns
	 * the panel without adding it anywhere.
	 */
	@Override
	protected JPanel addActionPanel() {
		
		 // Lookup by local id. This value drives the Files event, the move, write-to-disk and
		 // resume buttons. Listeners capture it, so its state is read again at click time.
		 DownloadInfo downloadIndfo = clientMemoryStorage.getDownloadInfoByContentInfoId(contentInfo.getLocalId());
		
		final JPanel actionPanel = new JPanel();
		Dimension newDimension = new Dimension(335, 71);
		actionPanel.setPreferredSize(newDimension);
		actionPanel.setMinimumSize(newDimension);
		actionPanel.setSize(newDimension);
		final JPanel actionPanelTop = new JPanel();
		final JPanel actionPanelDown = new JPanel();
		actionPanel.setLayout(new GridBagLayout()); 
		// Both rows start 11 px from the left. The top row has 16 px above it and the bottom row 3
		// px, which separates the two button lines.
		actionPanel.add(actionPanelTop, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 11, 0, 5), 0, 0) );
		actionPanel.add(actionPanelDown, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 11, 3, 5), 0, 0) );
		actionPanelTop.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
		actionPanelDown.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
		
		final MyButton actionButton = new MyButton( " Найти в ...");
		actionButton.setName("Button.GreenWithFolder");	
		actionButton.setFont(buttonFont);
		actionButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		actionPanelTop.add( actionButton );
		actionButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					eventDispatcher.fireEvent(new OpenDownloadedContentEvent( this, (ContentDetails)contentInfo));
				}
			}
		});
		// Every listener also checks for ContentDetails, so disabling here only mirrors what a
		// click would do anyway.
		actionButton.setEnabled(contentInfo instanceof ContentDetails);

	    // Second lookup, keyed by the content object instead of its id. When it finds nothing, the
	    // play and Files buttons are skipped and the favorites heart shows the add state.
	    DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContent( contentInfo );
	    if ( downloadInfo != null ) {
	      DownloadState downloadState = downloadInfo.getDownloadState();
	      // PLAYABLE_READY passes true and PLAYABLE_NOT_READY passes false to createPlayButton.
	      // Any other set except OTHER_CONTENT leaves actionButton3 as it was.
	      if ( catalogModel.getContentButtonSet() != ContentButtonSet.OTHER_CONTENT ) {
	    	  if (catalogModel.getContentButtonSet() == ContentButtonSet.PLAYABLE_READY) {
	    		  
	    		  actionButton3 = createPlayButton(true) ;
	    	  } else if (catalogModel.getContentButtonSet() == ContentButtonSet.PLAYABLE_NOT_READY) {
	    		  
	    		  actionButton3 = createPlayButton(false);
	    	  }
	      }
	      else {
	        // Under OTHER_CONTENT only non-music items clear the field. A music item keeps
	        // whatever play button the field already held.
	        if ( downloadInfo.getContentDetails().getContentType() != ContentTypeEnum.MUSIC ) {
	          actionButton3 = null;
		    }
	      }
	      
	      if ( actionButton3 != null ) {
	    	actionButton3.setFont(buttonFont);
	    	actionPanelTop.add( actionButton3 );
	      }
	      
		  // A removed download gets no Files button. The event it fires carries downloadIndfo from
		  // the id lookup, not downloadInfo.
		  if (downloadState != DownloadState.REMOVED) {
			  final MyButton actionButtonFiles = new MyButton("Файлы");
				actionButtonFiles.setName("Button.GreenWithFolder");	
				actionButtonFiles.setFont(buttonFont);
				actionPanelTop.add( actionButtonFiles );
				actionButtonFiles.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						if (contentInfo instanceof ContentDetails) {
							eventDispatcher.fireEvent(new EventBeforeDownloadRest( this, (ContentDetails)contentInfo, downloadIndfo));
						}
					}
				});
		  }
	    }
		  	    
		final MyButton actionButton5 = new MyButton( "");
		// The heart's branch is fixed when the panel is built. After firing, each listener calls
		// update(), inherited from ContentDescription.
		if (downloadInfo != null && downloadInfo.isFavorites()) {
			actionButton5.setName("Button.DeleteHeart");
			actionButton5.setToolTipText("Удалить из избранного");
			actionButton5.addActionListener(new ActionListener() {
	
				@Override
				public void actionPerformed(ActionEvent e) {
					if (contentInfo instanceof ContentDetails) {
						eventDispatcher.fireEvent(new DeleteFromFavoritesEvent(this, contentInfo, model.getOfflineCatalog()));
						update();
					}
				}
			});
		} else {
			actionButton5.setName("Button.Heart");
			actionButton5.setToolTipText("Добавить в избранное");
			actionButton5.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (contentInfo instanceof ContentDetails) {
						eventDispatcher.fireEvent(new AddToFavoritesEvent(this, contentInfo, model.getOfflineCatalog()));
						update();
					}
				}
			});
		}
		actionPanelTop.add( actionButton5 );
		
		final MyButton actionButton4 = new MyButton( "Найти в каталоге");
		actionButton4.setName("Button.Green");
		actionButton4.setFont(buttonFont);
		actionButton4.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					eventDispatcher.fireEvent(new CatalogOpenContent(this, model.getOnlineCatalog(), (ContentDetails)contentInfo, MainMenuItem.ONLINE_CATALOG));
				}
			}
		});
		// Opening the item in the online catalog is offered only while model.isCatalogOnline() is
		// true at build time.
		actionButton4.setEnabled(model.isCatalogOnline());
		actionPanelDown.add( actionButton4 );
		
		final MyButton actionButton6 = new MyButton("Переместить контент");
		actionButton6.setName("Button.Green");
		actionButton6.setFont(buttonFont);
		actionButton6.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (contentInfo instanceof ContentDetails) {
					// The shared chooser is switched to directories only before being shown, since
					// the target is a folder to move the content into.
					final JFileChooser jFileChooser = FileChooser.getInstance();
					jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					// Showing the modal chooser is deferred to a later turn of the event queue
					// instead of blocking the click handler.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							int returnVal = jFileChooser.showOpenDialog(ContentDescriptionOffline.this);
							if (returnVal == JFileChooser.APPROVE_OPTION) {
								File file = jFileChooser.getSelectedFile();
								// DownloadInfo is looked up again after the user approves, so the
								// event gets the current object rather than the one captured when
								// the panel was built.
								final DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(contentInfo.getLocalId());
								// Here `this` is the Runnable, which becomes the event source.
								eventDispatcher.fireEvent(new MoveContentEvent(this, catalogModel, file, downloadInfo));
							}
						}
					});
				}
			}
		});
		// With no download record the move button is not added at all. Otherwise it is added but
		// stays disabled until the download is complete.
		if (downloadIndfo != null) {
			actionButton6.setEnabled(downloadIndfo.isDownloaded());
			actionPanelDown.add( actionButton6 );	
		}
			
		final MyButton actionButton2 = new MyButton( "");
		actionButton2.setName("Button.Delete");
		actionButton2.setHorizontalTextPosition(SwingConstants.RIGHT);
		actionButton2.addActionListener(new ActionListener() {
				
			@Override
			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					
						// The dialog is centred over mainView. For example, a window at x=100 with
						// width 1000 puts the dialog at 100 + (1000 - 390) / 2 = 405.
						int widthDialog = 390;
						int heightDialog = 155;
						Rectangle bounds = mainView.getBounds();
						// The button order maps to the listener: button 1, remove from collection,
						// fires the delete event with false. Button 2, remove from computer, fires
						// it with true. Button 3 cancels, and all three hide the dialog.
						dialog = new SimpleOptionDialog(
								mainView
								, "Удаление"			
								, "Вы уверены что хотите удалить файл из Коллекции?"					
								, widthDialog
								,heightDialog			
								,"Вы уверены что хотите удалить файл из Коллекции?"					
								, "<html>Удалить из<br>коллекции</html>"
								, "<html>Удалить из<br>компьютера</html>"
								, TypeAnswerButton.CANCEL.getName()
								,new DialogListener() {
									
									@Override
									public void clickButton3() {
										dialog.setVisible(false);
									}
									
									@Override
									public void clickButton2() {
										eventDispatcher.fireEvent(new DeleteDownloadedContentEvent(ContentDescriptionOffline.this, contentInfo, true));
										dialog.setVisible(false);
									}
									
									@Override
									public void clickButton1() {
										eventDispatcher.fireEvent(new DeleteDownloadedContentEvent(ContentDescriptionOffline.this, contentInfo, false));
										dialog.setVisible(false);
									}
								});
						
						// center the dialog over the main window
						dialog.setBounds(bounds.x + (bounds.width - widthDialog)/ 2, bounds.y + (bounds.height - heightDialog)/2, widthDialog, heightDialog);
						dialog.setVisible(true);
				}
			}
		});
		actionButton2.setEnabled(contentInfo instanceof ContentDetails);
		actionPanelDown.add( actionButton2 );
		
		// A null list from the platform means no settings buttons are hidden, so the write-to-disk
		// button is shown.
		List<SettingsButtons> unvisibleSettingsButtons = PlatformProvider.getCurrentPlatform().getUnvisibleSettingsButtons();
		if (unvisibleSettingsButtons == null || !unvisibleSettingsButtons.contains(SettingsButtons.WRITE_TO_DISK)) {
			final MyButton writeToDisk = new MyButton("");
			writeToDisk.setName("Button.Disk");
			writeToDisk.setToolTipText("Записать на диск");
			writeToDisk.setHorizontalTextPosition(SwingConstants.RIGHT);
			writeToDisk.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Rechecks enabled state because the listener fires regardless of it,
					// depending on how MyButton dispatches clicks.
					if (writeToDisk.isEnabled()) {
						eventDispatcher.fireEvent(new AddContentToDiskEvent(this, contentInfo));
					}
				}
			});
			// Disabled when no download record exists or the download is not finished.
			writeToDisk.setEnabled(downloadIndfo != null && downloadIndfo.isDownloaded());
			actionPanelDown.add(writeToDisk);
		}
	
		// `&&` binds tighter than `||`. The button shows for a REMOVED download, or for a paused
		// one that is incomplete. With 40 of 100 completed and PAUSED it appears; with 100 of 100
		// PAUSED it does not.
		if (downloadIndfo != null && 
			(downloadIndfo.getDownloadState() == DownloadState.REMOVED || 
			downloadIndfo.getCompletedLength() != downloadIndfo.getTotalLength() && downloadIndfo.getTorrentState() == TorrentState.PAUSED)) {
			final MyButton actionButton7 = new MyButton("Продолжить загрузку");
			actionButton7.setName("Button.Green");
			actionButton7.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (contentInfo instanceof ContentDetails) {
						// The state is read at click time, so a record that became REMOVED after
						// the panel was built takes the removed-resume path.
						if (downloadIndfo.getDownloadState() == DownloadState.REMOVED) {
							eventDispatcher.fireEvent(new ResumeDownloadRemovedEvent( this, (ContentDetails)contentInfo));
						} else {
							eventDispatcher.fireEvent(new ResumeDownloadEvent( this, (ContentDetails)contentInfo));
						}
					}
				}
			});
		
			final JPanel actionPanelLast = new JPanel();
			// The third row is indented 18 px, more than the other rows' 11, and has no FlowLayout
			// gap.
			actionPanel.add(actionPanelLast, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 18, 5, 5), 0, 0) );
			actionPanelLast.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			// The extra 29 px of height makes room for the resume row.
			newDimension = new Dimension(335, 100);
			actionPanel.setPreferredSize(newDimension);
			actionPanel.setMinimumSize(newDimension);
			actionPanel.setSize(newDimension);
			actionPanelLast.add( actionButton7 );
		} 
		
		return actionPanel;
	}
	
	/**
	 * Returns a link-styled button that is disabled for anything other than ContentDetails, so
	 * showScreenShootBrowser is reachable only for detailed items.
	 */
	@Override
	protected MyButton createScreenshootButton() {
		MyButton screenshot = new MyButton("Скриншоты");
		screenshot.setName("Button.Link");
		screenshot.setFont(linkFont);
		screenshot.setEnabled(contentInfo instanceof ContentDetails);
		screenshot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				showScreenShootBrowser();
			}
		});
		return screenshot;
	}
	
	/**
	 * Supplies the injected offline browser in place of the base class's browser.
	 */
	@Override
	public ScreenshootBrowser getScreenshootBrowser() {
		return screenshootBrowser;
	}
	
	/**
	 * Casts contentInfo to ContentDetails without checking, so any other type throws
	 * ClassCastException here. Each row is added only when its value is present.
	 */
	@Override
	protected void addStatusOfContent(int widthMainBoxPanel) {
		ContentStatusEnum contentStatus = ((ContentDetails)contentInfo).getContentStatus();
		if (contentStatus != null) {
			// Builds a two-cell HTML row with a grey label that does not wrap and the status name
			// in red.
			final StringBuilder strStatus = new StringBuilder("<table><tr><td valign=\"top\" style=\"white-space: nowrap;\">");
			strStatus.append("<font color=\"#565656\" >");
			strStatus.append("Статус ");
			strStatus.append("</font></td>");
			strStatus.append("<td><font color=\"#ce3161\">");
			strStatus.append(contentStatus.getName());
			strStatus.append("</font></td></tr>");
			strStatus.append("<table>");

			final JEditorPane statusLabel = new JEditorPane();
			statusLabel.setContentType("text/html");
			statusLabel.setText(strStatus.toString());
			statusLabel.setFont(linkFont);
			statusLabel.setEditable(false);
			// The value from getFixedWidth for the pane at each width is added to both height
			// counters. The main box and the scroll pane each grow by the row's height at their
			// own width.
			heightMainBox += CatalogDescViewScrollPane.getFixedWidth(statusLabel, widthMainBoxPanel);
			heightScrollPane += CatalogDescViewScrollPane.getFixedWidth(statusLabel, widthScrollPane);

			final JPanel statusPanel = new JPanel();
			statusPanel.setLayout(new GridBagLayout());
			// The pane fills its cell and is indented 18 px, matching the resume row's indent.
			statusPanel.add(statusLabel, new GridBagConstraints(0, 0 , 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 18, 0, 0), 0, 0));
			mainBoxPanel.add(statusPanel);
		}

		String lastComment = ((ContentDetails)contentInfo).getLastComment();
		// An empty comment is treated like a missing one, so no blank row is added. The text is
		// inserted into the HTML as it is.
		if (lastComment != null && !lastComment.isEmpty()) {
			final StringBuilder strComment = new StringBuilder("<table><tr><td valign=\"top\" style=\"white-space: nowrap;\">");
			strComment.append("<font color=\"#565656\" >");
			strComment.append("Комментарий модератора ");
			strComment.append("</font></td>");
			strComment.append("<td><font color=\"#ce3161\">");
			strComment.append(lastComment);
			strComment.append("</font></td></tr>");
			strComment.append("<table>");

			final JEditorPane commentLabel = new JEditorPane();
			commentLabel.setContentType("text/html");
			commentLabel.setText(strComment.toString());
			commentLabel.setFont(linkFont);
			commentLabel.setEditable(false);
			// Same height bookkeeping as the status row, so the counters include every row this
			// method adds.
			heightMainBox += CatalogDescViewScrollPane.getFixedWidth(commentLabel, widthMainBoxPanel);
			heightScrollPane += CatalogDescViewScrollPane.getFixedWidth(commentLabel, widthScrollPane);

			final JPanel commentPanel = new JPanel();
			commentPanel.setLayout(new GridBagLayout());
			commentPanel.add(commentLabel, new GridBagConstraints(0, 0 , 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 18, 0, 0), 0, 0));
			mainBoxPanel.add(commentPanel);
		}
	}
	
	
}
