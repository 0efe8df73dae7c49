/*
 * Shows a content item's screenshots in a dialog: a large viewer on top, wrapped by a wait
 * indicator, and below it a canvas strip of up to six thumbnails between two arrow images.
 * setContentDetails resets the state, takes the thumbnail and large-image id lists and asks for
 * the thumbnails through a GetAllThumbsEvent. Images come back through addImage into mapImage, and
 * both update and the canvas paint read from that map. Clicking a thumbnail selects the large
 * image at the same list index and, when isOnline is true, requests it with a GetScreenShootEvent.
 * init must run before the other methods, since it builds the label, wrapper and canvas they use.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.server.modelstorage.IImageStorage;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.GetAllThumbsEvent;
import biz.cyridor.client.event.GetScreenShootEvent;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScreenshootBrowser extends AbstractDialog {

	private static final Logger log = LoggerFactory.getLogger(ScreenshootBrowser.class);

	private static final long serialVersionUID = -7776828827508498039L;

	@Autowired
	protected EventDispatcher eventDispatcher;

	/**
	 * Holds thumbnails and large images together, keyed by catalog id; cleared whenever new
	 * content details arrive.
	 */
	protected Map<Long, ImageModel> mapImage = new HashMap<Long, ImageModel>();
	
	protected ContentDetails contentDetails;
	/**
	 * listSmallId and listLargeId are read as parallel lists: index i of one pairs with index i of
	 * the other, both for the highlight and for click selection.
	 */
	protected List<Long> listSmallId;	
	protected List<Long> listLargeId;	
	protected Long currentBigImageId;


	@Autowired
	protected IImageStorage imageStorage;
	
	/**
	 * Index in listSmallId of the leftmost visible thumbnail.
	 */
	protected int scrollPosition = 0;

	protected Canvas downCanvas;

	protected JPanel rootPanel;

	/**
	 * Always true here; subclasses change behaviour by overriding isOnline, since this private
	 * field is not visible to them.
	 */
	private final boolean online = true;

	/**
	 * Left offset in pixels of the strip's first thumbnail and of the left arrow; the click zones
	 * are measured from it too.
	 */
	private int indent = 31;

	private Dimension dimensionScroll = new Dimension(661, 111);

	private JLabel bigViewerLabel;

	private WaitComponentWrapper waitComponentWrapper;

	private JPanel topPanel;

	/**
	 * Centers the dialog on the screen using the size passed to the superclass.
	 */
	public ScreenshootBrowser() {
		super("Галерея", 679, 528,
				true, PlatformProvider.getCurrentPlatform());
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();		
		int width = getWidth();
		int height = getHeight();		
		setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width,height);
	}

	/**
	 * Builds the viewer, the strip and the click handling, and installs them as the dialog's
	 * content; call it once before setContentDetails or addImage, which use these fields.
	 */
	@SuppressWarnings("serial")
	public void init() {
		getCloseButton().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				actionEscButton();
			}
		});

		
		bigViewerLabel = new JLabel();
		int width = ImageTypeEnum.SCREEN_SHOOT.getWidth();
		int height = ImageTypeEnum.SCREEN_SHOOT.getHeight();
		bigViewerLabel.setPreferredSize(new Dimension(width, height));
		
		
		topPanel = new JPanel();
		topPanel.setName("Panel.Gallery");
		Dimension dimensionTopPanel = new Dimension(661, 378);
		topPanel.setPreferredSize(dimensionTopPanel);
		topPanel.setMinimumSize(dimensionTopPanel);
		topPanel.setSize(dimensionTopPanel);
	
		bigViewerLabel.setVerticalAlignment(SwingConstants.TOP);
		bigViewerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		topPanel.setLayout(new GridBagLayout());
		topPanel.add(bigViewerLabel, new GridBagConstraints(0, 0, 1, 1, 0., 0.2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		
		waitComponentWrapper = new WaitComponentWrapper();
		waitComponentWrapper.warpComponent(topPanel);

		listSmallImage = new ArrayList<ImageModel>();

		downCanvas = new Canvas() {
			@Override
			public void paint(Graphics g) {
				// Each paint draws the background band, the visible window of thumbnails and both
				// arrows; listSmallImage is rebuilt from mapImage every time, so it follows
				// listSmallId, with null for ids not yet received.
				downCanvas.setPreferredSize(dimensionScroll);
				downCanvas.setSize(dimensionScroll);				
				int smallWidth = ImageTypeEnum.SCREEN_SHOOT.getSmallWidth();		
				int smallHeight = ImageTypeEnum.SCREEN_SHOOT.getSmallHeight();
						
				int countImages = listSmallId.size();
				
				g.setColor(new Color(0x1f1f1f));
				g.fillRect(0, 0, downCanvas.getWidth(), smallHeight + 20);
				listSmallImage.clear();				
				for (Long imageId : listSmallId) {
					ImageModel image = mapImage.get(imageId);													
					listSmallImage.add(image);
				}
				
				// Shows at most six thumbnails starting at scrollPosition; if that window runs
				// past the end it is shifted back to show the last ones, so 8 images with
				// scrollPosition 5 give j = 11, then j = 8 and i = 2.
				int i = scrollPosition;
				int j = i + 6;
				if (j > countImages) {
					j = countImages;
					j = countImages;
					i = countImages - Math.min(6, countImages);
				}				
				int x = indent;
				
				for (; i < j; i++) {					
					ImageModel imageModel = listSmallImage.get(i);
					// No model yet means a loading text takes the slot; a model without bytes gets
					// the load-error text instead.
					if (imageModel != null) {
						byte[] imgByte = imageModel.getImgByte();
						if (imgByte != null) {
							Image image = new ImageIcon(imgByte).getImage();
							g.drawImage(image, x, 10, smallWidth, smallHeight, null);
							// The thumbnail is framed twice in red when the large id at the same
							// index equals currentBigImageId as compared by ==.
							if (listLargeId.get(i) == currentBigImageId) {
								g.setColor(new Color(0xcd2352));
								g.drawRect(x - 1, 9, smallWidth + 1, smallHeight + 1);
								g.drawRect(x - 2, 8, smallWidth + 3, smallHeight + 3);
							}
							x += smallWidth + 10; // width + gap							
						} else {				
							g.setFont(PTSansFont.REGULAR.getFont(12));
							g.setColor(Color.WHITE);
							g.drawString(new String("Ошибка загрузки..."), x + 5, 10 + smallHeight / 2);
							x += smallWidth + 10; // width + gap							
						}
					} else {													 
						g.setFont(PTSansFont.REGULAR.getFont(12));
						g.setColor(Color.WHITE);
						g.drawString(new String("Загрузка..."), x + 5, 10 + smallHeight / 2);
						x += smallWidth + 10; // width + gap						
					}
				}
						
				// The arrows are drawn last, so they lie over the ends of the strip.
				Image imageLeft = FirstView.loadImage("0-left.png");
				g.drawImage( imageLeft, indent, 10, imageLeft.getWidth(null), imageLeft.getHeight(null), null);
		
				Image imageRight = FirstView.loadImage("0-right.png");
				int widthRight = imageRight.getWidth(null);
				g.drawImage( imageRight, downCanvas.getWidth() - widthRight - indent - 3, 10, widthRight, imageRight.getHeight(null), null);
			}
		};

		downCanvas.setPreferredSize(dimensionScroll);
		downCanvas.setSize(dimensionScroll);

		

		downCanvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {				
				// Three click zones along x: the left arrow from indent to indent + 30, the right
				// arrow ending at rightSide = 661 - 31 = 630, and the thumbnails between them.
				log.info("canvas press " + e.getX());
				int countImages = listSmallId.size();
				int x = e.getX();

				int rightSide = (int) dimensionScroll.getWidth() - indent;
				
				if (x >= indent && x <= 30 + indent) {
					if (scrollPosition > 0) {
						scrollPosition--;
						repaint();
					}
				} else if (x >= rightSide - 30 && x <= rightSide) {

					// Scrolling right stops once the last six thumbnails are in view.
					if (scrollPosition < countImages - 6) {
						scrollPosition++;
						log.info(""+scrollPosition );
						repaint();
					}
				} else if (x >= 30 + indent && x <= rightSide - 30) {
					// Each slot is taken as 101 pixels wide: with scrollPosition 1, x = 250 gives
					// (250 - 31) / 101 + 1 = 3.
					int i = (x - indent) / 101 + scrollPosition;
					log.info("position " + scrollPosition + " " + (x / 101) + " " + i);
					if (i < countImages) {						
						currentBigImageId = listLargeId.get(i);
						// Online, the large image is requested and is shown when it arrives
						// through addImage; offline, it is taken straight from mapImage if
						// present.
						if (isOnline()){							
							eventDispatcher.fireEvent(new GetScreenShootEvent(this, currentBigImageId));
						}else {
							repaint();
							ImageModel bigImage = mapImage.get(currentBigImageId);
							if(bigImage != null) {												
								ImageIcon bigImageIcon = new ImageIcon(bigImage.getImgByte());
								bigViewerLabel.setIcon(bigImageIcon);
								if (log.isDebugEnabled()) {
									log.debug("bigViewer added image " + bigImage.getCatalogId());
								}																							
							}
						}						
					}
				}				
			};
		});
		
		
		
		
		rootPanel = new JPanel();
		
		rootPanel.setLayout(new GridBagLayout());
		rootPanel.add(waitComponentWrapper, new GridBagConstraints(0, 0, 1, 1, 0., 0.2, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		rootPanel.add(downCanvas, new GridBagConstraints(0, 1, 1, 1, 1., 0., GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		
		setRestPanel(rootPanel);

	}
	
	 
	/**
	 * Thumbnail models in listSmallId order, filled only by the canvas paint.
	 */
	private List<ImageModel> listSmallImage;

	@Override
	protected void actionEscButton() {
		// Hides the dialog on the event dispatch thread rather than disposing it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
			}
		});		
	}
	
	/**
	 * Selects the first large image when none is chosen yet and the thumbnail list is not empty,
	 * requesting it when online. The wait panel stays visible until the selected large image is in
	 * mapImage. Only offline does this method put the image into the viewer; a model without bytes
	 * shows an error text.
	 */
	protected synchronized void update() {
		if (listLargeId != null && currentBigImageId == null && listSmallId.size() != 0) {
			currentBigImageId = listLargeId.get(0);
			if (isOnline()){								
				eventDispatcher.fireEvent(new GetScreenShootEvent(this, currentBigImageId));
			}			
		}		
		
		
		ImageModel bigImage = mapImage.get(currentBigImageId);
		final boolean buttonsVisible = false;
		if (bigImage != null) {
			waitComponentWrapper.getWaitPanel().setVisible(buttonsVisible);
			
			if (!isOnline()) {
				byte[] imgByte = bigImage.getImgByte();				
				if(imgByte != null){
					ImageIcon bigImageIcon = new ImageIcon(imgByte);
					bigViewerLabel.setIcon(bigImageIcon);
				}else{
					bigViewerLabel.setText("<html><p style=\"color:#ffffff\">Ошибка!</p></html>");					
					log.warn("Exception loading image with id={}", bigImage.getCatalogId());
				}				
				if (log.isDebugEnabled()) {					
					log.debug("bigViewer added image " + bigImage.getCatalogId());
				}				
			}						
			
		} else {
			waitComponentWrapper.getWaitPanel().setVisible(true);
		}
		
		downCanvas.validate();				
		downCanvas.repaint();
		validate();
		repaint();
		
	}

	/**
	 * Resets scrolling, the image map and the selection before switching to the new content's id
	 * lists.
	 */
	public void setContentDetails(ContentDetails contentDetails) {
		this.contentDetails = contentDetails;

		scrollPosition = 0;
		mapImage.clear();
		currentBigImageId = null;
		listSmallId = contentDetails.getSmalScreenShots();
		listLargeId = contentDetails.getLargeScreenShots();
		// Missing lists are replaced by empty ones and written back into the content details, so
		// later code can use them without null checks.
		if (listSmallId == null) {
			listSmallId = new ArrayList<Long>();
			contentDetails.setSmalScreenShots(listSmallId);
		}

		if (listLargeId == null) {
			listLargeId = new ArrayList<Long>();
			contentDetails.setLargeScreenShots(listLargeId);
		}				
				
		// Thumbnails are requested only when there is at least one large image; update runs either
		// way.
		if (listLargeId != null){
			if (!listLargeId.isEmpty()) {
				eventDispatcher.fireEvent(new GetAllThumbsEvent(this, contentDetails));
			}
		}					
		update();
	}

	/**
	 * Stores an image that belongs to the current content and refreshes the view; ids in neither
	 * list are ignored. The first arrival of a thumbnail goes through update, which can also
	 * select and request the first large image.
	 */
	public synchronized void addImage(ImageModel image) {
		try {
				Long imageId = image.getCatalogId();

				boolean updateAccess = false;
				
				if (listSmallId.contains(imageId) || listLargeId.contains(imageId)) {
					// a newly arrived thumbnail requires a full refresh
					if (!mapImage.containsKey(imageId) && listSmallId.contains(imageId)) {
						updateAccess = true;
					}
					mapImage.put(imageId, image);					
					
					if (updateAccess) {
						update();
					} else {
						// Cleared only for the image shown next; a new thumbnail leaves the big image as it is.
						bigViewerLabel.setIcon(null);
						bigViewerLabel.setText(null);
						// Any other arrival, a large image or a repeated thumbnail, goes into the
						// viewer directly; this branch shows the image just stored, not the one
						// named by currentBigImageId.
						ImageModel bigImage = mapImage.get(imageId);
						final boolean buttonsVisible = false;
						if (bigImage != null) {
							waitComponentWrapper.getWaitPanel().setVisible(buttonsVisible);
							
							byte[] imgByte = bigImage.getImgByte();
							if(imgByte != null){
								ImageIcon bigImageIcon = new ImageIcon(imgByte);
								bigViewerLabel.setIcon(bigImageIcon);								
							}else {
								bigViewerLabel.setText("<html><p style=\"color:#ffffff\">Ошибка!</p></html>");
								log.warn("Image with id={} not contains data", imageId);
							}							
							if (log.isDebugEnabled()) {
								log.debug("bigViewer added image " + bigImage.getCatalogId());
							}
						} else {
							waitComponentWrapper.getWaitPanel().setVisible(true);
						}
						downCanvas.validate();
						downCanvas.repaint();
						validate();
						repaint();
					}
				}
		} catch (Exception e) {
			log.error("error in adding image to screenshoots " + e);
		}
	}

	/**
	 * Chooses between requesting images through events and reading them from mapImage; the offline
	 * subclass overrides it.
	 */
	protected boolean isOnline(){
		return online;
	}
	
	
	

}
