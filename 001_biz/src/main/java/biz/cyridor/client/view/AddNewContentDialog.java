/*
 * Builds a Swing dialog where the user picks a content type, fills in tag editors generated from
 * that type's tag types, chooses a content file and a cover image, and confirms. The constructor
 * lays out the fixed parts: the type selector, cover button, scrollable editor area, file row,
 * license row and buttons. It then calls selectContentType, which clears tagEditors and rebuilds
 * editorsPanel through fillTagEditors each time the type changes. The ContentDetails draft, the
 * tagEditors map, the chosen file and the screenshot editor are shared by all handlers. OK checks
 * the fields outside debug mode, then sends a NewContentEvent through the view's event dispatcher
 * and hides the dialog; copyTags can preload the editors from existing content.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.ImageUtil;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.TypeConstants;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.client.MainView;
import biz.cyridor.client.Platform;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.NewContentEvent;
import biz.cyridor.client.event.RepaintAfterFileChooser;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.persistance.comparator.TagCountryComparator;
import biz.cyridor.client.persistance.comparator.TagMonthComparator;
import biz.cyridor.client.view.filter.ContentTypeSelector;
import biz.cyridor.contentimport.ImportSettings;
import biz.cyridor.contentimport.TestImport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All wiring happens in the constructor; only the area inside the scroll pane depends on the
 * selected content type and is rebuilt later.
 */
public class AddNewContentDialog extends AbstractDialog {

	private static final long serialVersionUID = -6656825565301071598L;
	private static final Logger log = LoggerFactory.getLogger(AddNewContentDialog.class);

	private JTextField fileNameField = new JTextField();
	private JButton browseButtonFile;
	private JButton browsePictureFile;
	private JButton btnOk;
	private JButton btnCancel;
	/**
	 * Supplies, per content type, the tag types and the lookups by name that decide which editors
	 * are built and where they are placed.
	 */
	private ClientTypeModel clientTypeModel;
	private Map<Long, TagEditor> tagEditors = new HashMap<Long, TagEditor>(); // элементы
																				// содержания
	private JScrollPane scrollPane; // сколл для панели со всем содержанием
	private File file; // выбранный файл
	private MainView view;
	private Model model;
	/**
	 * Draft being created. The drop handler, addMainPicture, the close icon and copyTags write its
	 * covers directly, while tags are added only when OK passes its checks.
	 */
	private ContentDetails contentDetails;
	private JCheckBox license = new JCheckBox("\u042f \u043e\u0441\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d \u0438 \u043f\u0440\u0438\u043d\u0438\u043c\u0430\u044e \u0443\u0441\u043b\u043e\u0432\u0438\u044f");
	/**
	 * Used only by the Cancel listener, in debug mode with Shift held.
	 */
	private TestImport testImport;
	// выбранный тип материала
	private ContentTypeEnum currentContentTypeEnum;
	// список типов материалов
	private ContentTypeSelector contentTypeSelector;
	private JPanel editorsPanel;
	/**
	 * Recreated on every fillTagEditors call. OK reads its images and its required flag, so it
	 * must exist before OK can be pressed.
	 */
	private TagEditorScreenshots screenshoots;
	/**
	 * Set by createHelpDialog and set back to null when that dialog's first button is clicked.
	 */
	protected HelpDialog helpdialog;
	private JButton imageButton;
	private Image imageClose;
	private Image imageEmpty;
	/**
	 * Image drawn by imageButton's last paint. mousePressed uses its size for the close-icon hit
	 * test, so it holds a value only after the button has been painted at least once.
	 */
	private Image image;
	/**
	 * Hover flag for imageButton; the close icon is drawn only while this is true and a small
	 * cover exists.
	 */
	private boolean overImage;

	public AddNewContentDialog(MainView pFrame, Model pModel, ClientTypeModel clientTypeModel,
			final ContentTypeEnum contentType, TestImport pTestImport, Platform platform) {
		super(pFrame, "\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u0440\u0430\u0437\u0434\u0430\u0447\u0438", 820, 680, true, platform);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int width = getWidth();
		int height = getHeight();
		// Centres the dialog on the screen using the size passed to the superclass. For example, a
		// 1920x1080 screen and an 820x680 dialog give x = (1920 - 820) / 2 = 550 and y = (1080 -
		// 680) / 2 = 200.
		setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);

		view = pFrame;
		model = pModel;
		currentContentTypeEnum = contentType;
		testImport = pTestImport;
		this.clientTypeModel = clientTypeModel;

		Font fontFile = PTSansFont.REGULAR.getFont(15);
		Font fontButtons = PTSansFont.REGULAR.getFont(14);
		Font fontLabel = PTSansFont.REGULAR.getFont(12);

		imageClose = FirstView.loadImage("closePicture.png");
		imageEmpty = FirstView.loadImage("nullPicture.png");

		contentDetails = new ContentDetails();
		contentDetails.setContentType(currentContentTypeEnum);
		// Placeholder name. The content type is set again from currentContentTypeEnum on OK,
		// because selectContentType may change it in the meantime.
		contentDetails.setName("new content name");

		// верхнее меню
		contentTypeSelector = new ContentTypeSelector() {
			@Override
			protected void onContentTypeSelect(ContentTypeEnum contentTypeEnum) {
				// A type picked in the top menu goes to selectContentType, which replaces every
				// editor with a blank one, so values typed so far are lost.
				selectContentType(contentTypeEnum);
			}
		};
		// Must run before selectContentType, which calls update on this selector.
		contentTypeSelector.init(null, false, model.getVisibilityContentTypeList(false));

		Dimension dimensionResource = new Dimension(width, 28);
		// подпанель, на которой расположены верхние кнопки
		JPanel panelMenu = new JPanel();
		panelMenu.setPreferredSize(dimensionResource);
		panelMenu.setSize(dimensionResource);
		panelMenu.setName("Panel.Submenu");
		panelMenu.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 2));
		panelMenu.add(contentTypeSelector);

		// основная панель на диалоговом окне
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the menu spans the whole first row.
		panel.add(panelMenu,
				new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// добавления изображения через перетаскивание
		TransferHandler handler = new TransferHandler() {
			@Override
			public boolean canImport(TransferHandler.TransferSupport support) {
				return true;
			}

			@Override
			public boolean importData(TransferHandler.TransferSupport support) {
				if (!canImport(support)) {
					return false;
				}

				// Получить Transferable
				Transferable t = support.getTransferable();

				try {
					@SuppressWarnings("unchecked")
					List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
					// Only a single dropped file is taken; a list of two or more is refused
					// without a message.
					if (files.size() > 1)
						return false;

					ImageModel[] imgBytes = null;
					try {
						// loadImage yields the cover in several sizes. IO and null-pointer
						// failures are only logged and leave imgBytes null, which the next branch
						// reports as a format error.
						imgBytes = ImageUtil.loadImage(files.get(0), true, ImageTypeEnum.COVER);
					} catch (IOException e1) {
						log.info("", e1);
					} catch (NullPointerException e1) {
						log.info("", e1);
					}
					if (imgBytes == null) {
						FirstView.createMessageDialog(AddNewContentDialog.this, "\u041e\u0448\u0438\u0431\u043a\u0430",
								"\u041d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 \u0444\u043e\u0440\u043c\u0430\u0442 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f!");
					} else if (imgBytes.length == 0) {
						// An empty array is treated as an image that is too small; the message
						// quotes the minimum width and height of COVER.
						FirstView.createMessageDialog(
								AddNewContentDialog.this,
								"\u041e\u0448\u0438\u0431\u043a\u0430",
								"\u0418\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u0435 \u0434\u043e\u043b\u0436\u043d\u043e \u0438\u043c\u0435\u0442\u044c \u0440\u0430\u0437\u043c\u0435\u0440\u044b, \u043d\u0435 \u043c\u0435\u043d\u044c\u0448\u0435 \u0447\u0435\u043c "
										+ ImageTypeEnum.COVER.getWidth()
										+ " \u043f\u043e \u0448\u0438\u0440\u0438\u043d\u0435 \u043d\u0430 "
										+ ImageTypeEnum.COVER.getHeight()
										+ " \u043f\u043e \u0432\u044b\u0441\u043e\u0442\u0435!");
					} else {
						// Array slots: index 1 is the small cover, 0 the large one and 2 the
						// original. The small one is what imageButton paints and what OK checks.
						contentDetails.setSmalCover(imgBytes[1]);
						contentDetails.setLargeCover(imgBytes[0]);
						contentDetails.setOrigCover(imgBytes[2]);
						// Hover is cleared so the close icon does not appear over the new cover
						// until the pointer enters again.
						overImage = false;
						imageButton.repaint();
					}

					// True is returned once a single file has been handled, including when an
					// error dialog was shown.
					return true;
				} catch (UnsupportedFlavorException ufe) {
					// A transfer that carries no file list, or one whose data cannot be read,
					// refuses the drop.
					return false;
				} catch (IOException ioe) {
					return false;
				}
			}
		};

		// Button painted by hand: instead of the normal button look it draws the current small
		// cover, or the placeholder when there is none, centred on a filled background.
		imageButton = new JButton() {
			@Override
			public void paint(Graphics g) {
				ImageModel smallCover = contentDetails.getSmalCover();

				image = null;
				if (smallCover == null) {
					image = imageEmpty;
				} else {
					// The cover bytes are decoded on every paint, so the button always shows the
					// cover now held in contentDetails, including one set by copyTags.
					image = new ImageIcon(smallCover.getImgByte()).getImage();
				}

				// Color built from a packed RGB int; the whole button is filled before the image
				// is drawn.
				g.setColor(new Color(16250871));
				g.fillRect(0, 0, getWidth(), getHeight());

				int widthImage = image.getWidth(null);
				int heightImage = image.getHeight(null);
				int x = (getWidth() - widthImage) / 2;
				// Centring example: a button 200 wide with an image 150 wide gives x = (200 - 150)
				// / 2 = 25. A dimension larger than the button gives a negative offset and the
				// image is clipped.
				int y = (getHeight() - heightImage) / 2;

				g.drawImage(image, x, y, widthImage, heightImage, null);

				if (overImage && smallCover != null) {
					// The close icon sits flush with the top-right corner of the drawn image: its
					// left edge is x + widthImage minus the icon width, and its top is y.
					g.drawImage(imageClose, x + widthImage - imageClose.getWidth(null), y, imageClose.getWidth(null), imageClose.getHeight(null), null);
				}
			}
		};
		// The button takes exactly the small-cover size of COVER, so a valid cover fills it.
		Dimension dimensionImage = new Dimension(ImageTypeEnum.COVER.getSmallWidth() , ImageTypeEnum.COVER.getSmallHeight());
		imageButton.setPreferredSize(dimensionImage);
		imageButton.setMinimumSize(dimensionImage);
		imageButton.setSize(dimensionImage);

		// The drop handler is attached only to imageButton, so a drop elsewhere in the dialog does
		// not set a cover.
		imageButton.setTransferHandler(handler);

		imageButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				overImage = true;
				// MouseAdapter has no repaint, so this call goes to the enclosing dialog's
				// repaint.
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				overImage = false;
				repaint();
			}

			@Override
			public void mousePressed(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();

				int widthClose = imageClose.getWidth(null); // возможна
															// ошибка
															// если еще
															// не
															// загружено
				int heightClose = imageClose.getHeight(null);

				// These values recompute the image's right edge and top edge from paint. Example:
				// a button 200 wide and an image 150 wide give lastWidthPoint = (200 + 150) / 2 =
				// 175, the same as 25 + 150; with a close icon 20 wide, presses at x from 155 to
				// 175 hit it.
				int lastWidthPoint = (imageButton.getWidth() + image.getWidth(null)) / 2;
				int startHeightPoint = (imageButton.getHeight() - image.getHeight(null)) / 2;

				// нажатие на крестик удаляет обложку, иначе выбор новой
				if (x >= lastWidthPoint - widthClose && x <= lastWidthPoint && y >= startHeightPoint && y <= startHeightPoint + heightClose) {
					// Clearing all three sizes keeps them consistent; the next paint falls back to
					// the placeholder image.
					contentDetails.setSmalCover(null);
					contentDetails.setLargeCover(null);
					contentDetails.setOrigCover(null);
					repaint();
				} else {
					// A press anywhere else on the button opens the cover file chooser, the same
					// as the cover button.
					addMainPicture();
				}

			}
		});

		// панель для свойств типа материала
		editorsPanel = new JPanel();
		// A vertical scroll bar is always shown and a horizontal one never is, so wide editors
		// must fit the viewport width. After the normal paint, paint draws two one-pixel lines
		// along the bottom edge.
		scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				int heightScroll = scrollPane.getHeight();
				int widthScroll = scrollPane.getWidth();
				g.setColor(new Color(11776947));
				g.drawLine(0, heightScroll - 2, widthScroll, heightScroll - 2);
				g.setColor(new Color(15724527));
				g.drawLine(0, heightScroll - 1, widthScroll, heightScroll - 1);
			}
		};
		scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
		// editorsPanel stays the viewport view for the dialog's whole life and fillTagEditors
		// refills it in place, so the scrollPane reference handed to editors stays valid.
		scrollPane.setViewportView(editorsPanel);
		// One arrow or wheel step scrolls 16 pixels instead of the default.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		panel.add(scrollPane,
				new GridBagConstraints(0, 1, 2, 1, 10.0, 10.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 1, 10, 1), 0, 0));

		// показываем страничку, если не задан материал, то показываем
		// "другие"
		selectContentType(contentType == null ? ContentTypeEnum.OTHER : contentType);

		Dimension textDimension = new Dimension(362, 24);
		// кнопки под редакторами основных свойств
		JPanel panelForBrowseButton = new JPanel();
		panelForBrowseButton.setLayout(new GridBagLayout());

		browseButtonFile = new JButton("\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0444\u0430\u0439\u043b");
		browseButtonFile.setName("Button.Black");
		browseButtonFile.setFont(fontButtons);

		panelForBrowseButton.add(browseButtonFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

		fileNameField.setName("TextField.FileName");
		fileNameField.setPreferredSize(textDimension);
		fileNameField.setMinimumSize(textDimension);
		fileNameField.setSize(textDimension);
		fileNameField.setFont(fontFile);
		// Disabled so the shown name can change only through setContentFile.
		fileNameField.setEnabled(false);

		// gridwidth 0 is REMAINDER, so the name field takes the rest of the row after the browse
		// button.
		panelForBrowseButton.add(fileNameField, new GridBagConstraints(1, 0, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

		browseButtonFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser jFileChooser = FileChooser.getInstance();
				// Directories can be picked as well as files, so the content sent on OK may be a
				// folder.
				jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

				// The chooser opens in the directory stored in the model from the last approved
				// choice.
				jFileChooser.setCurrentDirectory(new File(model.getFileDirectory()));

				int returnVal = jFileChooser.showOpenDialog(AddNewContentDialog.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// The directory is saved only when a choice is approved; the repaint event
					// below fires even when the chooser is cancelled.
					model.setFileDirectory(jFileChooser.getCurrentDirectory().getAbsolutePath());
					setContentFile(jFileChooser.getSelectedFile());
				}
				view.getEventDispatcher().fireEvent(new RepaintAfterFileChooser(this));
			}
		});

		// кнопка выбора главной картинки (обложки)
		browsePictureFile = new JButton("\u041e\u0431\u043b\u043e\u0436\u043a\u0430");
		browsePictureFile.setName("Button.Black");
		browsePictureFile.setFont(fontButtons);
		Dimension mainButtomDimension = new Dimension(105, 24);
		browsePictureFile.setPreferredSize(mainButtomDimension);
		browsePictureFile.setMinimumSize(mainButtomDimension);
		browsePictureFile.setSize(mainButtomDimension);
		browsePictureFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Same path as pressing imageButton outside its close icon.
				addMainPicture();
			}
		});

		panelForBrowseButton.add(browsePictureFile, new GridBagConstraints(2, 0, 1, 1, 0.2, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 15), 0, 0));

		// надпись, что помечены звездочкой обязательные поля
		JLabel noticeWorning = new JLabel("\u041f\u043e\u043b\u044f \u0441\u043e \u0437\u0432\u0435\u0437\u0434\u043e\u0447\u043a\u043e\u0439 \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u044b \u0434\u043b\u044f \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f");
		noticeWorning.setFont(fontLabel);
		noticeWorning.setIcon(new ImageIcon(FirstView.loadImage("necessaryField.png")));
		noticeWorning.setVerticalTextPosition(SwingConstants.CENTER);
		noticeWorning.setHorizontalTextPosition(SwingConstants.RIGHT);

		// Spans the three columns of the second row, under the browse controls.
		panelForBrowseButton.add(noticeWorning, new GridBagConstraints(0, 1, 3, 1, 0.2, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 15), 0,
				0));

		// добавлем кнопки
		panel.add(panelForBrowseButton,
				new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));

		JPanel panelForCheckBox = new JPanel();
		Dimension dimensionPanelCheckBox = new Dimension(355, 35);
		panelForCheckBox.setPreferredSize(dimensionPanelCheckBox);
		panelForCheckBox.setMinimumSize(dimensionPanelCheckBox);
		panelForCheckBox.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		// чек бокс
		license.setFont(fontLabel);
		license.setVerticalAlignment(SwingConstants.CENTER);
		panelForCheckBox.add(license);
		// Every change of the checkbox recomputes whether OK is enabled.
		license.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
				validation();

			}
		});

		// ссылка на пользовательское соглашение
		MyLink agreement = new MyLink(null, "\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u043e\u0433\u043e \u0441\u043e\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f");
		agreement.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// Opens a help dialog on the AGREEMENT section; each press builds a new one.
				createHelpDialog(HelpButtons.AGREEMENT);
			}
		});

		agreement.setVerticalAlignment(SwingConstants.BOTTOM);
		agreement.setFont(fontLabel);

		panelForCheckBox.add(agreement);

		// и
		JLabel jLabel = new JLabel("\u0438");
		jLabel.setFont(fontLabel);
		jLabel.setName("Label.TagEditor");
		jLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		panelForCheckBox.add(jLabel);

		// правила использования OBBEVIK
		MyLink rules = new MyLink(null, "\u041f\u0440\u0430\u0432\u0438\u043b \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u044f OBBEVIK");

		rules.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// Opens a help dialog on the RULES section.
				createHelpDialog(HelpButtons.RULES);
			}
		});

		rules.setVerticalAlignment(SwingConstants.BOTTOM);
		rules.setFont(fontLabel);

		panelForCheckBox.add(rules);

		// добавляем всю композицию с чек боксом
		panel.add(panelForCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 15, 10), 0, 0));

		// кнопки Готово(Ок) и Отмена
		JPanel panelButtons = new JPanel();
		// The buttons share row 3 with the checkbox panel but span two columns and are anchored
		// south-east, so they sit at the right end of that row.
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(10, 0, 10, 5);
		gbc_panel.anchor = GridBagConstraints.SOUTHEAST;
		gbc_panel.gridwidth = 2;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 3;
		panel.add(panelButtons, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();

		// пишем панель
		panelButtons.setLayout(gbl_panel);

		btnOk = new JButton("\u0413\u043e\u0442\u043e\u0432\u043e");
		btnOk.setName("Button.Green");
		btnOk.setFont(fontButtons);
		btnOk.setPreferredSize(mainButtomDimension);
		btnOk.setMinimumSize(mainButtomDimension);
		btnOk.setSize(mainButtomDimension);
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.insets = new Insets(5, 0, 5, 5);
		gbc_btnOk.gridx = 0;
		gbc_btnOk.gridy = 0;

		panelButtons.add(btnOk, gbc_btnOk);

		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// tagEditors is a HashMap, so editors are checked in no fixed order; when several
				// fields are bad, which one triggers the message first is undefined.
				Collection<TagEditor> values = tagEditors.values();
				List<Tag> tags = new LinkedList<Tag>();
				// In debug mode every check is skipped and only the non-null tags are collected,
				// so OK succeeds even without a file or cover.
				if (PlatformProvider.getCurrentPlatform().isDebug()) {
					for (TagEditor tagEditor : values) {
						Tag tag = tagEditor.getTag();
						if (tag != null)
							tags.add(tag);
					}
				} else {
					for (TagEditor tagEditor : values) {
						Tag tag = tagEditor.getTag();
						boolean visible = tagEditor.isVisible();

						// Hidden editors never block OK. For each editor an invalid value is
						// reported before a missing required one.
						if (tagEditor.isMistake() && visible) {
							FirstView.createMessageDialog(AddNewContentDialog.this, "\u041e\u0448\u0438\u0431\u043a\u0430",
									"\u041d\u0435 \u0432\u0441\u0435 \u043f\u043e\u043b\u044f \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u044b \u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u043e.");
							return;
						}

						if (tag == null && tagEditor.isNecessary() && visible) {
							FirstView.createMessageDialog(AddNewContentDialog.this, "\u041e\u0448\u0438\u0431\u043a\u0430",
									"\u041d\u0435 \u0432\u0441\u0435 \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u043f\u043e\u043b\u044f \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u044b.");
							return;
						}
						// An empty optional editor returns a null tag and adds nothing.
						if (tag != null)
							tags.add(tag);
					}
					// если нет скриншотов, а они обязательны
					if (!screenshoots.isContainsImages() && screenshoots.isNecessarily()) {
						FirstView.createMessageDialog(AddNewContentDialog.this, "\u041e\u0448\u0438\u0431\u043a\u0430",
								"\u041d\u0435 \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u044b \u0441\u043a\u0440\u0438\u043d\u0448\u043e\u0442\u044b.");
						return;
					}

					// A cover is required for every type except GAMES, SOFT and OTHER.
					if (contentDetails.getSmalCover() == null && (ContentTypeEnum.GAMES != currentContentTypeEnum) && (ContentTypeEnum.SOFT != currentContentTypeEnum)
							&& (ContentTypeEnum.OTHER != currentContentTypeEnum)) {
						FirstView.createMessageDialog(AddNewContentDialog.this, "\u041e\u0448\u0438\u0431\u043a\u0430",
								"\u041d\u0435 \u0432\u044b\u0431\u0440\u0430\u043d\u0430 \u043e\u0431\u043b\u043e\u0436\u043a\u0430.");
						return;
					}

					// The file is checked last, so a missing file is reported only once everything
					// else is valid.
					if (file == null) {
						FirstView.createMessageDialog(AddNewContentDialog.this, "\u041e\u0448\u0438\u0431\u043a\u0430",
								"\u041d\u0435 \u0432\u044b\u0431\u0440\u0430\u043d \u0444\u0430\u0439\u043b.");
						return;
					}
				}

				// Tags reach contentDetails only after all checks pass, so an OK that stops early
				// leaves it without tags.
				contentDetails.addTags(tags);
				contentDetails.setContentType(currentContentTypeEnum);

				// сообщить о новом материале
				NewContentEvent newContentEvent = new NewContentEvent(this, contentDetails, file, screenshoots.getScreenshoots());
				view.getEventDispatcher().fireEvent(newContentEvent);

				// The dialog is hidden, not disposed.
				setVisible(false);
			}
		});

		// кнопка отмена
		btnCancel = new JButton("\u041e\u0442\u043c\u0435\u043d\u0430");
		btnCancel.setName("Button.Black");
		btnCancel.setFont(fontButtons);
		btnCancel.setPreferredSize(mainButtomDimension);
		btnCancel.setMinimumSize(mainButtomDimension);
		btnCancel.setSize(mainButtomDimension);
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.insets = new Insets(0, 5, 0, 15);
		gbc_btnCancel.gridx = 1;
		gbc_btnCancel.gridy = 0;

		panelButtons.add(btnCancel, gbc_btnCancel);

		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (PlatformProvider.getCurrentPlatform().isDebug()) {
					// если shift, то тестовый импорт
					if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
						// Shift runs the test import instead of closing; Ctrl held as well sets
						// the ImportSettings flag. The import uses the file and type chosen so
						// far, and the dialog stays open.
						ImportSettings importSettings = new ImportSettings((e.getModifiers() & ActionEvent.CTRL_MASK) != 0, currentContentTypeEnum);
						testImport.start(file, importSettings);
					} else {
						setVisible(false);
					}
				} else
					setVisible(false);
			}
		};

		btnCancel.addActionListener(actionListener);

		// Runs once while the checkbox is still unselected, so OK starts disabled; btnOk must
		// already exist when this is called.
		validation();

		// добавляем главную панель на экран
		setRestPanel(panel);

		// закрытие окна работает так же, как отмена
		getCloseButton().addActionListener(actionListener);
	}

	/**
	 * текст ссылки, по умолчанию без изменений
	 */
	protected String createLink(String customValue) {
		return customValue;
	}

	// помошь поверх окна
	protected void createHelpDialog(HelpButtons type) {
		// Centres a help dialog of fixed size on the screen; on a 1920x1080 screen that is x =
		// (1920 - 640) / 2 = 640 and y = (1080 - 690) / 2 = 195.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int widthHelp = 640;
		int heightHelp = 690;

		// A new HelpDialog is created on every call, and the field then points to the newest one.
		helpdialog = new HelpDialog(view, widthHelp, heightHelp, view.getEventDispatcher(), PlatformProvider.getCurrentPlatform(), new DialogListener() {

			@Override
			public void clickButton3() {

			}

			@Override
			public void clickButton2() {

			}

			@Override
			public void clickButton1() {
				// Only the first button does anything: it hides this help dialog and clears the
				// field; the other two are empty.
				helpdialog.setVisible(false);
				helpdialog = null;
			}
		});
		helpdialog.setBounds((screenSize.width - widthHelp) / 2, (screenSize.height - heightHelp) / 2, widthHelp, heightHelp);

		helpdialog.selectType(type);

		helpdialog.setVisible(true);
	}

	/**
	 * смена выбранного типа контента
	 */
	protected void selectContentType(ContentTypeEnum contentTypeEnum) {
		// Must be set before fillTagEditors, which reads it to choose the tag types, year bounds
		// and required fields.
		currentContentTypeEnum = contentTypeEnum;

		contentTypeSelector.update(contentTypeEnum, null, model.getVisibilityContentTypeList(true));
		// Clears the old editors so fillTagEditors fills the map only with editors for the new
		// type.
		tagEditors.clear();

		// перемещаем ползунок в начало
		scrollPane.getVerticalScrollBar().setValue(0);

		// заполняем панель
		fillTagEditors(editorsPanel);

	}

	private void fillTagEditors(JPanel panel) {
		// removeAll also detaches imageButton and the old screenshot editor; both are added back
		// further down.
		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);
		panel.removeAll();

		// A null set means the type has no tag types; the panel then gets only the cover button
		// and, where the type allows it, screenshots.
		TreeSet<TagType> treeSet = clientTypeModel.getTagTypes(currentContentTypeEnum);

		ArrayList<TagType> tagTypes = new ArrayList<TagType>();
		// панель с которой берутся
		Map<Long, TagEditor> tagForPanel = new HashMap<Long, TagEditor>();

		if (treeSet != null)
			tagTypes.addAll(treeSet);

		// Sorted by TagType's natural order, which is also the order in which leftover editors are
		// placed at the end.
		Collections.sort(tagTypes);

		// Types whose names are in this list never get an editor, so they are neither shown,
		// checked nor saved.
		List<String> unvisible = Arrays.asList(new String[] { "\u0412\u043e\u0437\u0440\u0430\u0441\u0442\u043d\u043e\u0439 \u0440\u0435\u0439\u0442\u0438\u043d\u0433 \u0421\u0428\u0410",
				"\u0412\u043e\u0437\u0440\u0430\u0441\u0442\u043d\u043e\u0439 \u0440\u0435\u0439\u0442\u0438\u043d\u0433 \u0420\u043e\u0441\u0441\u0438\u0438",
				"\u041e\u0446\u0435\u043d\u043a\u0430 IMDB",
				"\u0418\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u043e\u0440 \u041a\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a\u0430",
				"\u0418\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u043e\u0440 IMDB",
				"\u041f\u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0442\u044c \u043d\u0430 \u0432\u0435\u0431" });

		// текущий год
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		calendar.setTime(new Date());
		// Current year in the default time zone; it is the upper bound for year editors.
		int currentYear = calendar.get(Calendar.YEAR);

		for (TagType tagType : tagTypes) {
			String nameType = tagType.getName();

			// Besides the names in unvisible, three pairs of tag name and content type are
			// skipped, so those types get no editor for those content types only.
			if (("\u041c\u0435\u0441\u044f\u0446 \u0432\u044b\u0445\u043e\u0434\u0430".equals(nameType) && (ContentTypeEnum.MOVIES == currentContentTypeEnum || ContentTypeEnum.GAMES == currentContentTypeEnum))
					|| ("\u0413\u043e\u0434 \u0432\u044b\u0445\u043e\u0434\u0430 \u043f\u0435\u0440\u0432\u043e\u0439 \u0441\u0435\u0440\u0438\u0438".equals(nameType) && (ContentTypeEnum.SERIALS == currentContentTypeEnum || ContentTypeEnum.MULTS == currentContentTypeEnum || ContentTypeEnum.TV_SHOWS == currentContentTypeEnum))
					|| ("\u0421\u0441\u044b\u043b\u043a\u0430 \u043d\u0430 \u0442\u0440\u0435\u0439\u043b\u0435\u0440".equals(nameType) && currentContentTypeEnum == ContentTypeEnum.MUSIC) || unvisible.contains(nameType)) {
				continue;
			}

			TagEditor tagEditor = null;
			// если тип задан списком
			TagValueSet valueSet = tagType.getValueSet();
			// Branches are tried in order and the first match wins, so a type with a value set
			// always gets a list editor whatever its name.
			if (valueSet != null) {
				List<TagValue> sortedValues;
				// отсортировать страны
				if ("\u0421\u0442\u0440\u0430\u043d\u0430".equals(nameType)) {
					sortedValues = new ArrayList<TagValue>(valueSet.getAllValues());

					Collections.sort(sortedValues, new TagCountryComparator());
				} else if ("\u041c\u0435\u0441\u044f\u0446 \u0432\u044b\u0445\u043e\u0434\u0430".equals(nameType)) {
					sortedValues = new ArrayList<TagValue>(valueSet.getAllValues());
					Collections.sort(sortedValues, new TagMonthComparator());
				} else
					sortedValues = new ArrayList<TagValue>(valueSet.getAllValues());

				// допустимое количество
				tagEditor = new TagEditor(this, sortedValues, view.getBounds(), tagType.getMinNumber(), tagType.getMaxNumber(), false);
			} else if (TypeConstants.LIST_YEAR.contains(nameType)) {
				// актуализация минимального года
				int minYear = 0;
				if (ContentTypeEnum.MOVIES == currentContentTypeEnum) {
					minYear = 1888;
				} else if (ContentTypeEnum.GAMES == currentContentTypeEnum) {
					minYear = 1962;
				} else if (ContentTypeEnum.SOFT == currentContentTypeEnum) {
					minYear = 1948;
				} else if (ContentTypeEnum.SERIALS == currentContentTypeEnum) {
					minYear = 1949;
				} else if (ContentTypeEnum.MULTS == currentContentTypeEnum) {
					minYear = 1906;
				} else if (ContentTypeEnum.ANIME == currentContentTypeEnum) {
					minYear = 1917;
				} else if (ContentTypeEnum.TV_SHOWS == currentContentTypeEnum) {
					minYear = 1936;
				} else if (ContentTypeEnum.AUDIOBOOKS == currentContentTypeEnum) {
					minYear = 1932;
				} else if (ContentTypeEnum.MAGAZINES == currentContentTypeEnum) {
					currentYear++;
				}

				tagEditor = new TagEditorYear(minYear, currentYear, false);
			} else if (TypeConstants.LIST_TIME.contains(nameType)) {
				// время: один разряд часов, для аудиокниг и музыки два
				int hourPlaces = 1;
				if (ContentTypeEnum.AUDIOBOOKS == currentContentTypeEnum || ContentTypeEnum.MUSIC == currentContentTypeEnum) {
					hourPlaces = 2;
				}
				// The editor is built with one hour digit, or two for AUDIOBOOKS and MUSIC.
				tagEditor = new TagEditorTime(hourPlaces);
			} else if (TypeConstants.LIST_RUS_ENG.contains(nameType)) {
				tagEditor = new TagEditorWithLanguage(true, true);
			} else if ("\u0420\u0435\u0436\u0438\u0441\u0441\u0435\u0440".equals(nameType)) {
				tagEditor = new TagEditorWithLanguageCheckSigns(true, false);
			} else if (TypeConstants.LIST_RUS.contains(nameType)) {
				tagEditor = new TagEditorWithLanguage(true, false);
			} else if (TypeConstants.LIST_ENG.contains(nameType)) {
				tagEditor = new TagEditorWithLanguage(false, true);
			} else if (TypeConstants.LIST_SITE.contains(nameType)) {
				tagEditor = new TagEditorLink(false);
			} else if ("\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435".equals(nameType) || "\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0435 \u0442\u0440\u0435\u0431\u043e\u0432\u0430\u043d\u0438\u044f".equals(nameType)) {
				tagEditor = new TagEditorDescription(scrollPane, true);
			} else if ("\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u044f \u0442\u0440\u0435\u043a\u043e\u0432".equals(nameType)) {
				tagEditor = new TagEditorDescription(scrollPane, false);
			} else if ("\u041d\u043e\u043c\u0435\u0440 \u0441\u0435\u0437\u043e\u043d\u0430".equals(nameType)) {
				tagEditor = new TagEditorNumber(2, true);
			} else if ("\u041a\u043e\u043b-\u0432\u043e \u0442\u0440\u0435\u043a\u043e\u0432".equals(nameType)) {
				tagEditor = new TagEditorNumber(0, true);
			} else if ("\u0421\u0441\u044b\u043b\u043a\u0430 \u043d\u0430 \u0442\u0440\u0435\u0439\u043b\u0435\u0440".equals(nameType)) {
				tagEditor = new TagEditorLink(true);
			} else if ("\u0414\u0438\u0430\u043f\u0430\u0437\u043e\u043d \u0441\u0435\u0440\u0438\u0439 / \u043d\u043e\u043c\u0435\u0440 \u0441\u0435\u0440\u0438\u0438".equals(nameType)) {
				tagEditor = new TagEditorNumber(0, false);
			} else {
				tagEditor = new TagEditor();
			}
			// Each editor starts blank; copyTags or the user fill it later.
			tagEditor.init(tagType, null);
			Long id = tagType.getId();
			// Stored in both maps: tagEditors is the set OK checks, while tagForPanel keeps only
			// editors not yet placed and shrinks as sections are laid out.
			tagEditors.put(id, tagEditor);

			tagForPanel.put(id, tagEditor);
		}
		// для мультфильмов и аниме проставить обязательность по категории
		if (ContentTypeEnum.MULTS == currentContentTypeEnum || ContentTypeEnum.ANIME == currentContentTypeEnum) {
			// Must run after the loop, because it looks up editors in tagEditors.
			checkMultSerials();
		}

		List<String> orderFirst = Arrays.asList(new String[] { "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0410\u041d\u0413",
				"\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0420\u0423\u0421" });
		List<String> orderSecond = Arrays.asList(new String[] { "\u0418\u0441\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c \u0410\u041d\u0413",
				"\u0418\u0441\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c \u0420\u0423\u0421",
				"\u0410\u0432\u0442\u043e\u0440 \u0410\u041d\u0413",
				"\u0410\u0432\u0442\u043e\u0440 \u0420\u0423\u0421" });
		List<String> orderThird = Arrays.asList(new String[] { "\u0421\u0442\u0440\u0430\u043d\u0430",
				"\u0413\u043e\u0434 \u0432\u044b\u0445\u043e\u0434\u0430",
				"\u041c\u0435\u0441\u044f\u0446 \u0432\u044b\u0445\u043e\u0434\u0430",
				"\u0413\u043e\u0434 \u0432\u044b\u0445\u043e\u0434\u0430 \u0430\u043b\u044c\u0431\u043e\u043c\u0430",
				"\u041b\u0435\u0439\u0431\u043b / \u0421\u0442\u0443\u0434\u0438\u044f",
				"\u041a\u043e\u043b-\u0432\u043e \u0442\u0440\u0435\u043a\u043e\u0432",
				"\u041d\u043e\u043c\u0435\u0440 \u0441\u0435\u0437\u043e\u043d\u0430",
				"\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e",
				"\u0414\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c",
				"\u041e\u0431\u0449\u0438\u0439 \u0445\u0440\u043e\u043d\u043e\u043c\u0435\u0442\u0440\u0430\u0436",
				"\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f",
				"\u041f\u043b\u0430\u0442\u0444\u043e\u0440\u043c\u0430",
				"\u041d\u043e\u043c\u0435\u0440 \u0432\u0435\u0440\u0441\u0438\u0438/\u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d \u0432\u0435\u0440\u0441\u0438\u0439",
				"\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b",
				"\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e \u0437\u0432\u0443\u043a\u0430" });
		List<String> orderFourth = Arrays.asList(new String[] { "\u0416\u0430\u043d\u0440\u044b",
				"\u0424\u043e\u0440\u043c\u0430\u0442 \u0432\u0438\u0434\u0435\u043e",
				"\u0424\u043e\u0440\u043c\u0430\u0442 \u0430\u0443\u0434\u0438\u043e-\u0444\u0430\u0439\u043b\u043e\u0432",
				"\u0420\u0435\u0436\u0438\u0441\u0441\u0435\u0440", "\u0421\u0442\u0443\u0434\u0438\u044f",
				"\u0422\u0438\u043f (\u0438\u0433\u0440\u0430/\u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435)",
				"\u0414\u0438\u0430\u043f\u0430\u0437\u043e\u043d \u0441\u0435\u0440\u0438\u0439 / \u043d\u043e\u043c\u0435\u0440 \u0441\u0435\u0440\u0438\u0438",
				"\u0413\u043e\u0434 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0441\u0435\u0437\u043e\u043d\u0430/\u0441\u0435\u0440\u0438\u0438",
				"\u0421\u0440\u0435\u0434\u043d\u044f\u044f \u0434\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u043e\u0434\u043d\u043e\u0439 \u0441\u0435\u0440\u0438\u0438" });

		// Row counter for the sections stacked in column 0.
		int gridy = 0;

		// заполняем автоматически имя англ именем рус
		fillEngNameAutomatically();

		// названия
		panel.add(orderTags(1, orderFirst, tagForPanel), new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		// The cover button sits in column 1 of row 0, to the right of the first section, which
		// took row 0 before gridy was incremented.
		panel.add(imageButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 5), 0, 0));

		// актерствующий состав
		panel.add(orderTags(1, orderSecond, tagForPanel), new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
				0));

		// в двумя колонками
		panel.add(orderTags(2, orderFourth, tagForPanel), new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
				0));

		// в ролях
		TagType tagTypeRoles = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u0412 \u0440\u043e\u043b\u044f\u0445");
		// The roles editor gets a full-width row of its own between the two-column and
		// three-column groups, but only if the loop built it (tagForPanel still holds it).
		if (tagTypeRoles != null) {
			Long idRoles = tagTypeRoles.getId();
			if (tagForPanel.get(idRoles) != null) {
				panel.add(tagEditors.get(idRoles), new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				// удаляем из панели с которой берем
				tagForPanel.remove(idRoles);
			}
		}
		// дальше в три колонки
		panel.add(orderTags(3, orderThird, tagForPanel), new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
				0));

		// скриншоты
		screenshoots = new TagEditorScreenshots(this, scrollPane, model);

		// в музыке и аудиокнигах скринщотов нет
		if (ContentTypeEnum.MUSIC != currentContentTypeEnum && ContentTypeEnum.AUDIOBOOKS != currentContentTypeEnum) {
			// для всего кроме книг, программ и других
			if (ContentTypeEnum.BOOKS != currentContentTypeEnum && ContentTypeEnum.SOFT != currentContentTypeEnum && ContentTypeEnum.OTHER != currentContentTypeEnum)
				screenshoots.init(true);

			// The screenshot editor is created for every type so that OK can always ask it. It is
			// added to the panel for all types except MUSIC and AUDIOBOOKS, and init(true) is
			// skipped for BOOKS, SOFT and OTHER. gridy -1 is GridBagConstraints.RELATIVE, which
			// puts it below the previous component.
			panel.add(screenshoots, new GridBagConstraints(0, -1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		}

		// остальные поля без увеличения
		for (TagType tagType : tagTypes) {
			// Editors not placed by any ordered section go last, one per full-width row, in
			// TagType order, again with RELATIVE rows.
			Long idType = tagType.getId();
			if (tagForPanel.get(idType) != null) {
				panel.add(tagEditors.get(idType), new GridBagConstraints(0, -1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
		}

		// проверяем всю панельку
		validate();
		// репаинтим
		repaint();
	}

	/**
	 * заполняем автоматически имя англ именем рус
	 */
	private void fillEngNameAutomatically() {

		// Both types must exist for the current content type and both editors must have been
		// built; otherwise no listener is added.
		TagType rusName = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0420\u0423\u0421");
		TagType engName = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0410\u041d\u0413");
		if (rusName != null && engName != null) {
			Long rusType = rusName.getId();
			// поле с рус названием
			final TagEditor tagRusName = tagEditors.get(rusType);
			if (tagRusName != null) {
				Long engType = engName.getId();
				// поле с англ названием
				final TagEditor tagEngName = tagEditors.get(engType);
				// если можно искать
				if (tagEngName != null) {
					// When the tagRusName editor loses focus, its value is copied into tagEngName,
					// but only if tagEngName is empty and accepts the value.
					tagRusName.addFocusListener(new FocusAdapter() {
						@Override
						public void focusLost(FocusEvent e) {
							// заполнять поле с англ значением, если оно не
							// было заполнено
							// то есть пустое

							// не тот тэг, с тем же типом
							Tag tagRus = new Tag();
							// получаем Тэг
							Tag tag = tagRusName.getTag();
							// A new Tag is filled from the source and then given the type engName,
							// so the Tag returned by tagRusName is not the one that gets retyped.
							if (tag != null) {
								tagRus.set(tag);
								// получаем Тэг англ
								Tag tagEng = tagEngName.getTag();
								String valueEng = tagEng == null ? null : tagEng.getValue();
								if (valueEng == null || valueEng.isEmpty()) {
									tagRus.setTagType(engName);
									// если подходит, то проставляем
									if (tagEngName.isCorrectValue(tagRus)) {
										tagEngName.setValue(tagRus);
									}
								}
							}
							super.focusLost(e);
						}
					});
				}
			}
		}
	}

	/**
	 * обязательность полей в зависимости от того, выбран ли сериальный жанр
	 */
	private void checkMultSerials() {
		// Each lookup is expected to succeed for MULTS and ANIME, because getId is called on the
		// results and on the editors found for them without a null check.
		TagType typeCategory = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u0416\u0430\u043d\u0440\u044b");
		TagType typeSeasonYear = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u0413\u043e\u0434 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0441\u0435\u0437\u043e\u043d\u0430/\u0441\u0435\u0440\u0438\u0438");
		TagType typeYear = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u0413\u043e\u0434 \u0432\u044b\u0445\u043e\u0434\u0430");
		TagType typeRange = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u0414\u0438\u0430\u043f\u0430\u0437\u043e\u043d \u0441\u0435\u0440\u0438\u0439 / \u043d\u043e\u043c\u0435\u0440 \u0441\u0435\u0440\u0438\u0438");
		TagType typeSeasonNumber = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u041d\u043e\u043c\u0435\u0440 \u0441\u0435\u0437\u043e\u043d\u0430");
		TagType typeLength = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u0414\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c");
		TagType typeLengthAvrage = clientTypeModel.getTagTypeByName(currentContentTypeEnum, "\u0421\u0440\u0435\u0434\u043d\u044f\u044f \u0434\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u043e\u0434\u043d\u043e\u0439 \u0441\u0435\u0440\u0438\u0438");

		// The listener below keeps these exact editor instances, which are replaced on the next
		// rebuild along with the listener.
		final TagEditor tagEditorCategory = tagEditors.get(typeCategory.getId());
		final TagEditor tagEditorSeasonYear = tagEditors.get(typeSeasonYear.getId());
		final TagEditor tagEditorYear = tagEditors.get(typeYear.getId());
		final TagEditor tagEditorRange = tagEditors.get(typeRange.getId());
		final TagEditor tagEditorSeasonNumber = tagEditors.get(typeSeasonNumber.getId());
		final TagEditor tagEditorLength = tagEditors.get(typeLength.getId());
		final TagEditor tagEditorLengthAvrage = tagEditors.get(typeLengthAvrage.getId());

		ActionListener listener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				// проверка категории, если сериалы, то все сериальные если не
				// то другое
				Tag categoryTag = tagEditorCategory.getTag();
				List<TagValue> values = categoryTag == null ? Collections.<TagValue> emptyList() : categoryTag.getTagValues();
				boolean serials = false;
				for (TagValue val : values) {
					// Any single category value equal to one of these two literals switches to
					// serial mode.
					if ("\u041c\u0443\u043b\u044c\u0442\u0441\u0435\u0440\u0438\u0430\u043b\u044b".equals(val.getValue())
							|| "\u041c\u043d\u043e\u0433\u043e\u0441\u0435\u0440\u0438\u0439\u043d\u044b\u0435".equals(val.getValue())) {
						serials = true;
						break;
					}
				}

				// In serial mode the season year, range, season number and average length become
				// required and year and length optional; otherwise it is the reverse. OK reads
				// these flags through isNecessary.
				if (serials) {
					tagEditorSeasonYear.makeNecessary(true);
					tagEditorYear.makeNecessary(false);
					tagEditorRange.makeNecessary(true);

					tagEditorSeasonNumber.makeNecessary(true);
					tagEditorLength.makeNecessary(false);

					tagEditorLengthAvrage.makeNecessary(true);
				} else {
					tagEditorSeasonYear.makeNecessary(false);
					tagEditorYear.makeNecessary(true);
					tagEditorRange.makeNecessary(false);
					tagEditorSeasonNumber.makeNecessary(false);
					tagEditorLength.makeNecessary(true);

					tagEditorLengthAvrage.makeNecessary(false);
				}

			}
		};
		// Required flags change only when the category editor fires an action; until then they
		// keep whatever init set.
		tagEditorCategory.addListener(listener);
	}

	public void setContentFile(File content) {
		file = content;
		// content must not be null, since its name is read at once; a chosen directory is stored
		// the same way as a file.
		fileNameField.setText(content.getName());
		// Moves the caret to the start so a long name shows its beginning in the fixed-width
		// field.
		fileNameField.setCaretPosition(0);
	}

	/**
	 * Lays out the editors named in listOrder, in that order, in a grid with column cells per row,
	 * and removes each type found from tagForPanel so it is not placed again at the end. A type
	 * whose editor was skipped is removed as well, and leaves no gap in the grid.
	 */
	private JPanel orderTags(int column, List<String> listOrder, Map<Long, TagEditor> tagForPanel) {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		int count = 0;
		int gridx = 0;
		int gridy = 0;

		// заполняем в указанном порядке
		for (int i = 0; i < listOrder.size(); i++) {
			TagType tagTypeByName = clientTypeModel.getTagTypeByName(currentContentTypeEnum, listOrder.get(i));
			if (tagTypeByName != null) {
				Long idType = tagTypeByName.getId();

				Insets insets = new Insets(0, 0, 5, 5);
				if (count < column)
					insets = new Insets(0, 0, 5, 5);

				TagEditor tagEditor = tagEditors.get(idType);
				if (tagEditor != null) {
					panel.add(tagEditor, new GridBagConstraints(gridx, gridy, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, insets, 0, 0));
					gridx++;
					// Example with column = 3 and five editors found: cells (0,0), (1,0), (2,0);
					// gridx then reaches 3, and 3 % 3 == 0 resets it, so the last two take (0,1)
					// and (1,1).
					if (gridx % column == 0) {
						gridx = 0;
						gridy++;
					}
				}
				// удаляем из общей коллекции
				tagForPanel.remove(idType);
			}

		}

		return panel;
	}

	/**
	 * добавление обложки
	 */
	private void addMainPicture() {
		// Picks a cover through the chooser and runs the same checks and slot mapping as the drop
		// handler.
		JFileChooser jFileChooser = FileChooser.getInstance();

		jFileChooser.setCurrentDirectory(new File(model.getFileDirectory()));

		int returnVal = jFileChooser.showOpenDialog(AddNewContentDialog.this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			model.setFileDirectory(jFileChooser.getCurrentDirectory().getAbsolutePath());
			// This local variable hides the field file, so choosing a cover never changes the
			// content file.
			File file = jFileChooser.getSelectedFile();
			ImageModel[] imgBytes = null;
			try {
				imgBytes = ImageUtil.loadImage(file, true, ImageTypeEnum.COVER);
			} catch (IOException e1) {
				log.info("", e1);
			} catch (NullPointerException e1) {
				log.info("", e1);
			}
			if (imgBytes == null) {
				FirstView.createMessageDialog(AddNewContentDialog.this, "\u041e\u0448\u0438\u0431\u043a\u0430",
						"\u041d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 \u0444\u043e\u0440\u043c\u0430\u0442 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f!");
			} else if (imgBytes.length == 0) {
				FirstView.createMessageDialog(AddNewContentDialog.this, "\u041e\u0448\u0438\u0431\u043a\u0430",
						"\u0418\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u0435 \u0434\u043e\u043b\u0436\u043d\u043e \u0438\u043c\u0435\u0442\u044c \u0440\u0430\u0437\u043c\u0435\u0440\u044b, \u043d\u0435 \u043c\u0435\u043d\u044c\u0448\u0435 \u0447\u0435\u043c "
								+ ImageTypeEnum.COVER.getWidth()
								+ " \u043f\u043e \u0448\u0438\u0440\u0438\u043d\u0435 \u043d\u0430 "
								+ ImageTypeEnum.COVER.getHeight() + " \u043f\u043e \u0432\u044b\u0441\u043e\u0442\u0435!");
			} else {
				// Same slot mapping as for a drop: 1 small, 0 large, 2 original.
				contentDetails.setSmalCover(imgBytes[1]);
				contentDetails.setLargeCover(imgBytes[0]);
				contentDetails.setOrigCover(imgBytes[2]);
				overImage = false;
				repaint();
			}
		}
		// Fired whether the chooser was approved or cancelled.
		view.getEventDispatcher().fireEvent(new RepaintAfterFileChooser(this));
	}

	/**
	 * скопировать данные предыдущего
	 * 
	 * @param content
	 *            - материал, из которого копируются данные
	 */
	public void copyTags(ContentDetails content) {
		// Selecting the type first rebuilds the editors for it, so the loop below fills editors of
		// the copied content's type; every value typed before is lost.
		selectContentType(content.getContentType());
		Map<Long, Tag> contentTags = content.getTags();
		// копируем обложки
		contentDetails.setSmalCover(content.getSmalCover());
		contentDetails.setLargeCover(content.getLargeCover());
		contentDetails.setOrigCover(content.getOrigCover());

		Collection<TagEditor> values = tagEditors.values();
		for (TagEditor tagEditor : values) {
			// устанавливаем тег
			Tag contentTag = contentTags.get(tagEditor.getTagType().getId());
			if (contentTag != null)
				tagEditor.setValue(contentTag);
		}

		repaint();
	}

	// включается/отключается енаблед кнопки
	private void validation() {
		// OK is enabled exactly when the checkbox is ticked; the other fields are checked only
		// when OK is pressed.
		if (license.isSelected()) {
			btnOk.setEnabled(true);
		} else {
			btnOk.setEnabled(false);
		}

		repaint();
	}
}
