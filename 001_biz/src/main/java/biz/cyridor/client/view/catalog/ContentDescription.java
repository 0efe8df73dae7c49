/*
 * Swing panel that shows the catalog entry currently selected in catalogModel and rebuilds all its
 * children on every update call. update picks one of several displays: the wait overlay, an IPTV
 * programme listing, a parental-control PIN prompt, the full details view, a deleted-entry notice
 * or a prompt to choose an entry, and the last two are placed straight into this panel rather than
 * the inherited mainBoxPanel. The details view stacks a fixed-height top panel, an action-button
 * panel and a series of HTML panes into mainBoxPanel, summing their heights into heightMainBox and
 * heightScrollPane to size it. Buttons and clickable values fire application events through
 * eventDispatcher instead of acting themselves, reading the contentInfo field at click time. The
 * allowed flag lets a correct PIN bypass the parental check until a different entry is shown.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.ContentButtonSet;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.TagClassEnum;
import biz.cyridor.catalog.content.model.TypeConstants;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.catalog.server.modelstorage.AbstractCommentStorage;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.ClickedDownloadButtonEvent;
import biz.cyridor.client.event.ContentCommentsEvent;
import biz.cyridor.client.event.CopyContentDescriptionEvent;
import biz.cyridor.client.event.ModelChangeEvent;
import biz.cyridor.client.event.PlayContentEvent;
import biz.cyridor.client.event.VoteEvent;
import biz.cyridor.client.event.catalog.CatalogOpenContent;
import biz.cyridor.client.event.catalog.EventSetFilterValue;
import biz.cyridor.client.event.subscription.OpenSubscriptionEditDialog;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlManager;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.CommentsDialog;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.ScreenshootBrowser;
import biz.cyridor.util.ViewBites;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ContentDescription extends CatalogDescViewScrollPane {
	private static final long serialVersionUID = 1L;
	protected static final Logger log = LoggerFactory.getLogger(ContentDescription.class);
	private GridBagLayout gridBagLayout;
	/**
	 * Catalog id of the entry shown before the current update; it is captured before contentInfo
	 * is replaced so the two can be compared to decide whether the PIN bypass is reset.
	 */
	protected Long oldContentInfoId;
	/**
	 * Entry being displayed, replaced at the start of each update; every listener below reads this
	 * field when it runs, so an action always applies to the entry shown at that moment.
	 */
	protected ContentInfo contentInfo;
	@Autowired
	protected ClientMemoryStorage clientMemoryStorage;
	@Autowired
	AbstractCommentStorage commentsModel;
	@Autowired
	private ParentControlManager parentControlManager;
	/**
	 * Created on the first showCommentsDialog call and reused afterwards; stays null until then,
	 * which the ModelChangeEvent listener checks.
	 */
	private CommentsDialog commentsDialog;
	@Autowired
	protected Model model;
	protected Font buttonFont;
	protected Font parameterFont;
	protected Font linkFont;
	@Autowired
	private ScreenshootBrowser screenshootBrowser;
	/**
	 * Running height of the content in mainBoxPanel, measured at the box width; its final value
	 * becomes the preferred height of mainBoxPanel.
	 */
	protected double heightMainBox;
	/**
	 * Same running total measured at widthScrollPane instead; its final value sizes the trailing
	 * filler added to mainBoxPanel.
	 */
	protected double heightScrollPane;
	/**
	 * Set true only after a correct PIN; while true checkParentControl shows details even for
	 * content the parental settings would hide. update clears it when no entry was shown before or
	 * the new entry has another catalog id.
	 */
	private boolean allowed;
	/**
	 * PIN entry field, recreated by each showNeedPinCode call; the confirm listener reads
	 * whichever field is current.
	 */
	private JPasswordField textCode;

	public ContentDescription() {
		setName("Panel.White");
		gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
		scrollPane.setPreferredSize(new Dimension(100, 10));

		// Fonts are built once and reused by every rebuild: 14 for action buttons and the PIN
		// prompt, 11 for parameter text, 12 for links and table values.
		buttonFont = PTSansFont.REGULAR.getFont(14);
		parameterFont = PTSansFont.REGULAR.getFont(11);
		linkFont = PTSansFont.REGULAR.getFont(12);
	}

	@Override
	public void init(CatalogModel pCatalogModel) {
		// The parent's init runs first; the listener is registered afterwards.
		super.init(pCatalogModel);
		eventDispatcher.addListener(ModelChangeEvent.class, new AppEventViewListener() {
			public void handleAppEvent(AppEvent appEvent) {
				// Only a visible dialog is refreshed with the model; a hidden one receives the
				// model again through setContentInfo when showCommentsDialog reopens it.
				if (commentsDialog != null && commentsDialog.isVisible()) {
					commentsDialog.setModel(model);
				}
			}
		});
	}

	@Override
	protected void update() {
		// ждем прогрузки от сервака
		if (!waitLayer.getWaitPanel().isVisible() && catalogModel.isWaitForContentDetails()) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					waitLayer.getWaitPanel().setVisible(true);
				}
			});
			return;
		}

		// The old id is taken from the previous contentInfo before it is overwritten; null when
		// nothing was shown.
		oldContentInfoId = (contentInfo == null) ? null : contentInfo.getCatalogId();
		contentInfo = catalogModel.getCurrentContentInfo();

		// Example: showing id 7 after id 5 clears allowed, showing 7 again after 7 keeps it, and
		// the very first display (old id null) always clears it. When the new entry is null the
		// flag is left as it was.
		if (oldContentInfoId == null || (contentInfo != null && !oldContentInfoId.equals(contentInfo.getCatalogId()))) {
			allowed = false;
		}

		// removeAll also detaches mainBoxPanel, which each branch adds back; labels is emptied so
		// it holds only the panes created by this build.
		removeAll();
		labels.clear();

		// IPTV channels skip the parental check and show the programme listing; every other type
		// goes through checkParentControl.
		if (contentInfo != null) {
			ContentTypeEnum contentType = contentInfo.getContentType();
			if (ContentTypeEnum.IPTV == contentType) {
				showListPrograms();
			} else {
				checkParentControl();
			}
		} else if (catalogModel.getContentList() != null && !catalogModel.getContentList().isEmpty()) {
			addFoundNothing();
		}
		super.update();
		// The scroll position is set later on the event thread so it applies to the rebuilt
		// layout. For IPTV it is a fraction of the box height, e.g. a preferred height of 2000 and
		// getProgrammPosition 0.25 give 500; other types scroll to the top.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				if (contentInfo != null) {
					ContentTypeEnum contentType = contentInfo.getContentType();
					if (ContentTypeEnum.IPTV == contentType) {
						float f = (float) mainBoxPanel.getPreferredSize().height *
								catalogModel.getProgrammPosition();
						scrollPane.getVerticalScrollBar().setValue((int) (f));
					} else {
						scrollPane.getVerticalScrollBar().setValue(0);
					}
				}
			}
		});
		// сворачиваем блокировочную панель если надо
		if (waitLayer.getWaitPanel().isVisible() && !catalogModel.isWaitForContentDetails()) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					waitLayer.getWaitPanel().setVisible(false);
				}
			});
		}
	}

	protected void checkParentControl() {
		// Only ContentDetails carry the data for the parental check; a plain ContentInfo means
		// details were not obtained.
		if (contentInfo instanceof ContentDetails) {
			// The PIN prompt appears only when parental control rejects the entry and no correct
			// PIN has been entered for it.
			if (!parentControlManager.isContentAlowedByParentControl((ContentDetails) contentInfo) && !allowed) {
				showNeedPinCode();
			} else {
				showContentDetails();
			}
		} else {
			// если детали не удалось получить
			if (!catalogModel.isWaitForContentDetails()) {
				// While details are still expected nothing is added, so the overlay shown by
				// update covers the empty panel.
				contentIsDeleted();
			}
		}
	}

	private void showListPrograms() {
		ContentTypeEnum contentType = contentInfo
				.getContentType();
		String value;
		JPanel currentPanel;

		mainBoxPanel.removeAll();

		// Text blocks are measured at the scroll pane width less 30 pixels, e.g. 430 for a
		// 460-pixel pane.
		int widthMainBoxPanel = scrollPane.getWidth() - 30;

		mainBoxPanel.setLayout(new BoxLayout(mainBoxPanel, BoxLayout.Y_AXIS));
		add(mainBoxPanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.2,
				0.2, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// The listing starts from a 10-pixel height; staticHeight and heightScrollPane are copied
		// before any text is measured, so they keep 10.
		heightMainBox = 10;
		staticHeight = heightMainBox;
		heightScrollPane = heightMainBox;

		// Описание
		String tagName = "Описание";
		// The "Описание" tag only selects the branch; the HTML actually displayed comes from
		// catalogModel.getIptvDescription().
		Tag tagDescription = typeModel.getTagByName(contentInfo, tagName);

		// A present tag with a null custom value counts as having no programme, giving the
		// fallback label.
		if (tagDescription != null && tagDescription.getCustomValue() != null) {
			value = catalogModel.getIptvDescription();
			// A non-editable HTML pane renders the programme markup; it is also registered in
			// labels.
			JEditorPane currentLabel = new JEditorPane();
			currentLabel.setContentType("text/html");
			currentLabel.setText(value);
			currentLabel.setFont(linkFont);
			currentLabel.setEditable(false);
			labels.add(currentLabel);
			heightMainBox += CatalogDescViewScrollPane.getFixedWidth(currentLabel,
					widthMainBoxPanel);
			currentPanel = new JPanel();
			currentPanel.setLayout(new GridBagLayout());
			currentPanel.add(currentLabel,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTH,
							GridBagConstraints.BOTH, new Insets(0, 18, 0, 0), 0,
							0));
			mainBoxPanel.add(currentPanel);

		} else {
			// если в списке нет программы передач
			JLabel currentLabel = new JLabel("Для данного канала нет программы передач");
			currentLabel.setFont(linkFont);
			heightMainBox += CatalogDescViewScrollPane.getFixedWidth(currentLabel,
					widthMainBoxPanel);
			currentPanel = new JPanel();
			currentPanel.setLayout(new GridBagLayout());
			currentPanel.add(currentLabel,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 18, 0, 0), 0,
							0));
			mainBoxPanel.add(currentPanel);
		}


		// The measured height becomes the box's preferred size, and a filler with that same
		// preferred and maximum size keeps the BoxLayout from shrinking it.
		Dimension dimensionMainBox = new Dimension(widthMainBoxPanel,
				new Double(heightMainBox).intValue());
		mainBoxPanel.setPreferredSize(dimensionMainBox);
		mainBoxPanel.add(new Box.Filler(new Dimension(1, 1), dimensionMainBox, dimensionMainBox));
	}

	protected void showContentDetails() {
		ContentTypeEnum contentType = contentInfo.getContentType();
		String value;
		TagType type;
		TagType typeNameEng;
		JPanel currentPanel;
		int count;

		// Heights are later reset from the top and action panels, so this zero only matters until
		// then.
		heightMainBox = 0;
		List<TagType> tagTypes = typeModel.getTagTypes(contentType, TagClassEnum.HEADING);

		// --- Обивка ---
		mainBoxPanel.removeAll();
		int widthMainBoxPanel = scrollPane.getWidth() - 30;
		// Extra height added for each description block, to both running totals.
		double shiftForScrollPane = 30;
		// The blocked banner goes into this panel above mainBoxPanel, using a relative grid row,
		// so it is not part of the measured box height.
		if (contentInfo instanceof ContentDetails) {
			ContentStatusEnum contentStatus = ((ContentDetails) contentInfo).getContentStatus();
			if (contentStatus != null && contentStatus == ContentStatusEnum.BLOCKED_COPYRIGHT_OWNER) {
				JLabel blockedPanel = new JLabel();
				blockedPanel.setFont(parameterFont);
				String text = "<html><body align=\"center\"><font color=\"RED\" size =\"5\" >Заблокированно <br>по требованию правообладателя!</font></body></html>";
				blockedPanel.setText(text);
				add(blockedPanel,
						new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.2,
								0.2, GridBagConstraints.FIRST_LINE_START,
								GridBagConstraints.HORIZONTAL,
								new Insets(2, 20, 2, 2), 0, 0));
			}
		}

		// mainBoxPanel is switched back to a vertical BoxLayout on every build because
		// showNeedPinCode replaces it with a GridBagLayout.
		mainBoxPanel.setLayout(new BoxLayout(mainBoxPanel, BoxLayout.Y_AXIS));
		add(mainBoxPanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.2,
				0.2, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// --- Верхняя панель ---
		JPanel main = new JPanel();
		// The top panel's preferred height is fixed to the cover image height, which later becomes
		// heightTop.
		int coverHight = ImageTypeEnum.COVER.getHeight();
		Dimension mainDimension = new Dimension(100, coverHight);
		main.setMinimumSize(mainDimension);
		main.setPreferredSize(mainDimension);
		main.setSize(mainDimension);
		main.setLayout(new GridBagLayout());

		// - Картинка -
		JLabel bigPicture = new JLabel();
		// A cover is shown only for ContentDetails whose large cover has image bytes; otherwise
		// the west panel stays empty but keeps the standard cover width so the text column stays
		// in place.
		ImageIcon image = null;
		if (contentInfo instanceof ContentDetails &&
				((ContentDetails) contentInfo).getLargeCover() != null &&
				((ContentDetails) contentInfo).getLargeCover().getImgByte() != null) {
			image = new ImageIcon(((ContentDetails) contentInfo).getLargeCover().getImgByte());
		}
		JPanel panelWest = new JPanel();
		Dimension dimension = new Dimension(ImageTypeEnum.COVER.getWidth(), coverHight);
		panelWest.setLayout(new GridBagLayout());
		if (image != null) {
			bigPicture.setIcon(image);
			bigPicture.setPreferredSize(new Dimension(image.getIconWidth(),
					image.getIconHeight()));
			// The west panel takes the real image width but keeps the standard cover height.
			dimension = new Dimension(image.getIconWidth(), coverHight);
			panelWest.add(bigPicture,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.2,
							GridBagConstraints.FIRST_LINE_START,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
							0));
		}
		panelWest.setPreferredSize(dimension);
		panelWest.setMinimumSize(dimension);
		panelWest.setSize(dimension);

		// The cover column spans all seven rows of column 0; column 1 holds the title in row 0,
		// the stars in rows 1 to 2 with the download count over row 1, parameters in row 3, seeds
		// in row 4, links in row 5 and the date and id in row 6.
		main.add(panelWest, new GridBagConstraints(0, 0, 1, 7, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(17, 18, 0, 5), 0, 0));

		// - Название -
		String header = "";

		// The first two HEADING types are taken as the main and alternative title. The HEADING
		// list therefore needs at least two entries, and the list from getTagTypes must be
		// modifiable. The alternative title is appended, after " / " when a main title is present,
		// only when it is non-empty and differs, e.g. "Матрица / The Matrix".
		type = tagTypes.remove(0);
		if (type != null && contentInfo.getTags().get(type.getId()) != null
				&& contentInfo.getTags().get(type.getId()).getValue() != null) {
			header += contentInfo.getTags().get(type.getId()).getValue().trim();
		}
		type = tagTypes.remove(0);
		if (type != null && contentInfo.getTags().get(type.getId()) != null) {
			value = contentInfo.getTags().get(type.getId()).getValue();
			if (value != null) {
				value = value.trim();
			}
			String nameEng = value;
			if (nameEng != null && !"".equals(nameEng)
					&& !nameEng.equals(header)) {
				header += header.isEmpty() ? "" : " / ";
				header += nameEng;
			}
		}
		// For music the artist is appended after the title, e.g. title "T", Russian artist "A" and
		// English artist "B" give "T / A / B"; the English artist is skipped when empty or
		// identical to the Russian one.
		if (ContentTypeEnum.MUSIC == contentType) {
			String headerArtist = "";
			TagType typeArtistRus = typeModel.getTagTypeByName(contentType,
					"Исполнитель РУС");
			if (typeArtistRus != null && contentInfo.getTags().get(typeArtistRus.getId()) != null) {
				headerArtist += contentInfo.getTags().get(typeArtistRus.getId()).getValue().trim();
			}
			typeNameEng = typeModel.getTagTypeByName(contentType,
					"Исполнитель АНГ");
			if (typeNameEng != null && contentInfo.getTags().get(typeNameEng.getId()) != null) {
				value = contentInfo.getTags().get(typeNameEng.getId()).getValue();
				if (value != null) {
					value = value.trim();
				}
				String artistEng = value;
				if (artistEng != null && !"".equals(artistEng)
						&& !artistEng.equals(headerArtist)) {
					headerArtist += " / ";
					headerArtist += artistEng;
				}
			}

			if (!headerArtist.isEmpty()) {
				header += " / ";
				header += headerArtist;
			}
		}
		
		// The title is shown in a disabled, word-wrapping text area with a fixed 44-pixel
		// preferred height.
		JTextArea textHeader = new JTextArea();
		textHeader.setName("TextArea.Header");
		textHeader.setFont(PTSansFont.BOLD.getFont(18));
		textHeader.setEnabled(false);
		textHeader.setText(header);
		textHeader.setWrapStyleWord(true);
		textHeader.setLineWrap(true);
		Dimension dimensionHeader = new Dimension(20, 44);
		textHeader.setPreferredSize(dimensionHeader);
		textHeader.setMinimumSize(dimensionHeader);
		main.add(textHeader,
				new GridBagConstraints(1, 0, 1, 1, 1, 0,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(17, 3, 3, 2),
						0, 0));

		// - Рейтинг -
		JPanel panelStarsAndYourRating = new JPanel();
		Dimension dimensionStarsAndRating = new Dimension(195, 38);
		panelStarsAndYourRating.setPreferredSize(dimensionStarsAndRating);
		panelStarsAndYourRating.setMinimumSize(dimensionStarsAndRating);
		panelStarsAndYourRating.setSize(dimensionStarsAndRating);
		panelStarsAndYourRating.setLayout(new BoxLayout(panelStarsAndYourRating, BoxLayout.Y_AXIS));

		JPanel panelStars = new JPanel();
		panelStars.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		MyButton[] buttonStar = new MyButton[5];
		// Stars are built only when the catalog is online; offline a notice replaces them and the
		// star array is left unfilled, which is safe here because nothing else reads it on that
		// path.
		if (model.isCatalogOnline()) {
			addButtonStars(panelStars, buttonStar);

			if (contentInfo instanceof ContentDetails) {
				// The average rating and the download count are available only on ContentDetails.
				addContentRating(buttonStar, ((ContentDetails) contentInfo).getRating());
				addCountDownloads(main, ((ContentDetails) contentInfo).getDownloads());
			}
		} else {
			JLabel overrideStarsLabel = new JLabel();
			overrideStarsLabel.setFont(parameterFont);
			overrideStarsLabel.setText("Нет соединения с сервером...");
			panelStars.add(overrideStarsLabel);
		}

		panelStarsAndYourRating.add(panelStars);

		// - Ваша оценка -
		JLabel yourRating = new JLabel();
		yourRating.setName("Label.SmallText");
		yourRating.setFont(parameterFont);
		// The own-rating label gets text only for ContentDetails, and shows an empty body when no
		// own rating exists.
		if (contentInfo instanceof ContentDetails) {
			StringBuilder strRating = new StringBuilder("<html><body>");
			// Блок "Ваша оценка"
			strRating.append("<font color=\"#959494\" >");
			if (((ContentDetails) contentInfo).getOwnRating() != null) {
				strRating.append("Твоя оценка: ");
				strRating.append("<font color=\"#2f2f2f\" >");
				// The own rating is shown as a whole number, e.g. 4.0 shows as "4".
				strRating.append(((ContentDetails) contentInfo).getOwnRating().intValue());
				strRating.append("</font>");
			} else {
				strRating.append("");
			}
			strRating.append("</font>");
			strRating.append("</body></html>");
			yourRating.setText(strRating.toString());
		}

		panelStarsAndYourRating.add(yourRating);

		main.add(panelStarsAndYourRating,
				new GridBagConstraints(1, 1, 1, 2, 1, 0,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));

		// - Параметры -
		JLabel paramaters = new JLabel();
		Dimension dimensionParameters = new Dimension(10, 45);
		paramaters.setPreferredSize(dimensionParameters);
		paramaters.setMinimumSize(dimensionParameters);
		paramaters.setSize(dimensionParameters);
		boolean first = true;

		// The HEADING types left after the two titles, plus SECONDARY and FOURTH, become one
		// comma-separated HTML line of grey names and bold coloured values.
		tagTypes.addAll(typeModel.getTagTypes(contentType, TagClassEnum.SECONDARY));
		tagTypes.addAll(typeModel.getTagTypes(contentType, TagClassEnum.FOURTH));

		// The platform tag is looked up by name only for games and software; a null result is
		// skipped by the loop.
		if (contentType == ContentTypeEnum.GAMES || contentType == ContentTypeEnum.SOFT) {
			// Платформа
			tagTypes.add(typeModel.getTagTypeByName(contentType, "Платформа"));
		}

		StringBuilder param = new StringBuilder("<html><body>");
		while (tagTypes.size() > 0) {
			type = tagTypes.remove(0);
			if (type != null) {
				Tag tag = contentInfo.getTags().get(type.getId());
				if (tag != null) {
					String tagName = type.getName();
					value = tag.getValue();
					if (value != null) {
						param.append("<font color=\"#565656\" >");
						// Only tags with a non-null value are printed, and the separator goes
						// before every printed item except the first.
						if (!first) {
							param.append(", ");
						}
						first = false;
						param.append(tagName);
						param.append("&nbsp;</font>");
						param.append("<font color=\"#ce3161\"><b>");
						// "Размер" is parsed as a long and formatted by ViewBites.changeViewBites;
						// a non-numeric value logs a warning and leaves the value cell empty while
						// the name is still printed.
						if (tagName.equals("Размер")) {
							Long parseLong = null;
							try {
								parseLong = Long.parseLong(value);
								param.append(ViewBites.changeViewBites(parseLong));
							} catch (Exception e) {
								log.warn("Exception on parse waight value");
							}
						} else {
							// Other values are escaped because they are inserted into HTML.
							param.append(escapeHtml(value));
						}
						param.append("</b></font>");
					}
				}
			}
		}
		param.append("</table></body></html>");
		paramaters.setFont(parameterFont);
		paramaters.setText(param.toString());
		paramaters.setVerticalAlignment(SwingConstants.TOP);
		main.add(paramaters, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(6, 3, 0, 3), 0, 0));

		// The link row holds screenshots in column 0, YouTube in column 1 and comments in column
		// 2.
		JPanel panelButtons = new JPanel();
		Dimension dimensionButtons = new Dimension(200, 13);
		panelButtons.setPreferredSize(dimensionButtons);
		panelButtons.setSize(dimensionButtons);
		panelButtons.setLayout(new GridBagLayout());
		// count records how many links precede the next one, choosing a 12-pixel left gap instead
		// of 3; e.g. with no screenshots YouTube gets 3 and comments 12.
		count = 0;
		if (contentInfo instanceof ContentDetails) {
			List<Long> smalScreenShots = ((ContentDetails) contentInfo).getSmalScreenShots();
			if (smalScreenShots != null && !smalScreenShots.isEmpty()) {
				panelButtons.add(createScreenshootButton(),
						new GridBagConstraints(0, 0, 1, 1, 0, 0,
								GridBagConstraints.FIRST_LINE_START,
								GridBagConstraints.NONE,
								new Insets(0, 3, 0, 0), 0, 0));
				count++;
			}
		}
		// The trailer tag is looked up through clientMemoryStorage's type model storage rather
		// than typeModel.
		Tag trailerTag = clientMemoryStorage.getTypeModelStorage().getTagByName(
				contentInfo,
				"Ссылка на трейлер");
		if (trailerTag != null) {
			MyButton youtube = new MyButton("YouTube");
			youtube.setName("Button.Link");
			youtube.setFont(linkFont);
			youtube.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The tag's custom value is passed to openYouTube when the button is clicked.
					PlatformProvider.getCurrentPlatform().openYouTube(trailerTag.getCustomValue());
				}
			});
			panelButtons.add(youtube,
					new GridBagConstraints(1, 0, 1, 1, 0, 0,
							GridBagConstraints.FIRST_LINE_START,
							GridBagConstraints.NONE,
							new Insets(0, count > 0 ? 12 : 3, 0, 0), 0, 0));
			count++;
		}
		if (contentInfo instanceof ContentDetails) {
			int commentsCount = ((ContentDetails) contentInfo).getCommentsCount();
			// A count of zero shows the plain caption; e.g. 7 comments give "Комментарии (7)".
			MyButton comments = new MyButton((commentsCount == 0) ? "Комментарии" :
					("Комментарии (" + commentsCount + ")"));
			comments.setName("Button.Link");
			comments.setFont(linkFont);
			comments.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					showCommentsDialog();
				}
			});
			panelButtons.add(comments,
					new GridBagConstraints(2, 0, 1, 1, 0, 0,
							GridBagConstraints.FIRST_LINE_START,
							GridBagConstraints.NONE,
							new Insets(0, count > 0 ? 12 : 3, 0, 0), 0, 0));
			// Seed and leecher counts need both ContentDetails and an online catalog.
			if (model.isCatalogOnline()) {
				addLeechersSeeds(main, ((ContentDetails) contentInfo).getLeechers(),
						((ContentDetails) contentInfo).getSeeders());
			}
		}

		main.add(panelButtons,
				new GridBagConstraints(1, 5, 1, 1, 1.0, 0,
						GridBagConstraints.LAST_LINE_START,
						GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		if (contentInfo instanceof ContentDetails) {
			addTimeAndId(main, ((ContentDetails) contentInfo).getAddingTime(),
					contentInfo.getCatalogId());
		}

		// --- Добавляем верхнюю мол. панель
		mainBoxPanel.add(main);
		// main's preferred size was set explicitly, so this equals the cover height whatever the
		// children need.
		double heightTop = main.getPreferredSize().getHeight();

		// --- Нижняя панель действий ---
		JPanel addActionPanel = addActionPanel();
		// 57 pixels, or 71 when the copy row for admins and partners is present.
		double heightDown = addActionPanel.getPreferredSize().getHeight();
		mainBoxPanel.add(addActionPanel);

		// Both totals restart from the top and action panels; staticHeight is set here, so it
		// covers only these two panels and not the blocks added below.
		heightMainBox = heightTop + heightDown;
		staticHeight = heightMainBox;
		heightScrollPane = heightMainBox;

		// --- Панель статуса раздачи ---
		Map<Long, Tag> tags = contentInfo.getTags();
		TagType tagTypeAboutAuthor = typeModel.getTagTypeByName(contentInfo.getContentType(), "Автор раздачи");
		Tag tagAuthor = tagTypeAboutAuthor == null ? null : tags.get(tagTypeAboutAuthor.getId());
		// A missing author tag type or tag leaves the status panel out.
		if (tagAuthor != null) {
			Login login = model.getLogin();
			if (login != null && login.getLogin().equals(tagAuthor.getCustomValue())) {
				addStatusOfContent(widthMainBoxPanel);
			}
		}

		// Third queue: DESCRIPTION tags and "Системные требования", each in its own HTML pane.
		tagTypes.addAll(typeModel.getTagTypes(contentInfo.getContentType(), TagClassEnum.DESCRIPTION));
		// Системные требования
		tagTypes.add(typeModel.getTagTypeByName(contentInfo.getContentType(), "Системные требования"));
		// Works as a multiplier for the top inset: the first block gets 15 pixels and the
		// "Panel.Description" name, later blocks get 0.
		int description = 1;
		while (tagTypes.size() > 0) {
			TagType tagType = tagTypes.remove(0);
			if (tagType != null && contentInfo.getTags().get(tagType.getId()) != null) {
				JEditorPane textPaneDescription = new JEditorPane();
				textPaneDescription.setName("EditorPane.Description");
				textPaneDescription.setEnabled(false);
				textPaneDescription.setContentType("text/html");
				textPaneDescription.setFont(parameterFont);
				textPaneDescription.setFont(PTSansFont.REGULAR.getFont(13));

				value = 	contentInfo.getTags().get(tagType.getId()).getValue();
				if (value != null) {
					// Each line is escaped and joined with <br>, e.g. "a<b\nc" becomes
					// "a&lt;b<br>c"; String.split drops trailing empty lines. A null value leaves
					// the pane empty, but it is still added and measured.
					String[] str = value.split("\n");
					StringBuilder showDescription = new StringBuilder();
					for (int i = 0; i < str.length; i++) {
						showDescription.append(escapeHtml(str[i]));
						if (i != str.length - 1) {
							showDescription.append("<br>");
						}
					}
					textPaneDescription.setText(showDescription.toString());
				}
				textPaneDescription.setMargin(new Insets(0, 0, 2, 0));
				labels.add(textPaneDescription);
				// Each block adds the fixed shift plus its measured height to both totals, at the
				// box width and the scroll width respectively.
				heightMainBox += shiftForScrollPane;
				heightMainBox += CatalogDescViewScrollPane.getFixedWidth(textPaneDescription,
						widthMainBoxPanel);
				heightScrollPane += shiftForScrollPane;
				heightScrollPane += CatalogDescViewScrollPane.getFixedWidth(textPaneDescription,
						widthScrollPane);
				currentPanel = new JPanel();
				if (description == 1) {
					currentPanel.setName("Panel.Description");
				}
				currentPanel.setLayout(new GridBagLayout());
				currentPanel.add(textPaneDescription,
						new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
								GridBagConstraints.NORTH,
								GridBagConstraints.BOTH,
								new Insets(15 * description, 18, 14, 0), 0, 0));
				mainBoxPanel.add(currentPanel);
				description = 0;
			}
		}

		// Жанры
		tagTypes.add(typeModel.getTagTypeByName(contentInfo.getContentType(), "Жанры"));
		tagTypes.addAll(typeModel.getTagTypes(contentInfo.getContentType(), TagClassEnum.FIFTH));
		// Значения тегов для таблицы
		tagTypes.addAll(typeModel.getTagTypes(contentInfo.getContentType(), TagClassEnum.THIRD));
		// Last queue: "Жанры", FIFTH and THIRD, each tag becoming a two-cell HTML table of name
		// and value.
		while (tagTypes.size() > 0) {
			type = tagTypes.remove(0);
			if (type == null) {
				continue;
			}
			String typeName = type.getName();

			Tag tag = tags.get(type.getId());
			// System requirements were already shown as a description block above, and LINK-class
			// tags are never shown in this table.
			if (tag == null || "Системные требования".equals(typeName) || TagClassEnum.LINK.equals(type.getTagClass())) {
				continue;
			}
			value = tag.getValue();
			// Null or empty values are skipped.
			if (value != null && !"".equals(value)) {
			} else {
				continue;
			}
			// An English-variant tag is hidden when it equals its Russian pair, whose name is made
			// by replacing the last three characters, e.g. "Название АНГ" becomes "Название РУС".
			if (TypeConstants.LIST_ENG.contains(typeName)) {
				// A missing Russian type or tag gives "", so a non-empty English value is then
				// always shown.
				String rusTypeName = typeName.substring(0, typeName.length() - 3) + "РУС";
				TagType rusType = typeModel.getTagTypeByName(contentInfo.getContentType(), rusTypeName);
				Tag rusTag = rusType == null ? null : tags.get(rusType.getId());
				String rusValue = rusTag == null ? "" : rusTag.getValue();
				if (value.equals(rusValue)) {
					continue;
				}
			}

			StringBuilder str = new StringBuilder(
					"<table><tr><td valign=\"top\" style=\"white-space: nowrap;\">");
			str.append("<font color=\"#565656\" >");
			str.append(type.getName() + " ");
			str.append("</font></td>");

			str.append("<td><font color=\"#ce3161\">");

			final String finalValue = value;
			boolean isLink = false;
			// Track names are split on ';' and shown one per line.
			if ("Названия треков".equals(typeName)) {
				String[] tracks = value.split(";");
				for (int i = 0, length = tracks.length; i < length; i++) {
					str.append(escapeHtml(tracks[i]));
					if (i < length - 1) {
						str.append("<br>");
					}
				}
			} else if ("Сайт разработчика".equals(typeName) || "Сайт издателя".equals(typeName)) {
				// Developer and publisher sites are rendered as an escaped anchor and flagged so a
				// click opens the raw value.
				str.append("<a href=\"").append(escapeHtml(value)).append("\">").append(escapeHtml(value)).append("</a>");
				isLink = true;
			} else {
				str.append(escapeHtml(value));
			}

			str.append("</font></td></tr>");
			str.append("<table>");

			final JEditorPane currentLabel = new JEditorPane();
			currentLabel.setContentType("text/html");
			currentLabel.setText(str.toString());
			currentLabel.setFont(linkFont);
			currentLabel.setEditable(false);

			// A click anywhere on a link pane opens the value in the browser; the anchor itself is
			// not followed by the pane.
			if (isLink) {
				currentLabel.addMouseListener(new MouseAdapter() {

					public void mouseClicked(MouseEvent e) {
						openLink(finalValue);
					}
				});
			} else if (!type.getName().equals("Названия треков")) {
				// Any other value except track names filters the catalog by the value under the
				// click.
				currentLabel.addMouseListener(new MouseAdapter() {

					public void mouseClicked(MouseEvent e) {
						try {
							// выбираем значение из списка через запятую по позиции курсора
							int typeLength = tag.getTagType().getName().length() + 2;
							// The offset skips the type name plus two characters to reach the
							// value part, and the caret offset is shifted by the same amount.
							int position = currentLabel.getCaretPosition() - typeLength;
							String value = "";
							String text = currentLabel.getDocument().getText(0, currentLabel
									.getDocument().getLength());
							String[] list = text.substring(
									typeLength,
									text.length()).replace("\n", " ")
									.split(",");
							// Part lengths are summed, plus one per comma, until the total reaches
							// the click position. With parts "драма" and " комедия": position 3
							// picks "драма" (5 ≥ 3); position 8 passes 5, adds 1 for the comma,
							// then reaches 14 and picks "комедия" after trimming.
							int count = 0;
							for (String word: list) {
								count += word.length();
								if (count >= position) {
									value = word.trim();
									break;
								}
								count++;
							}
							// A click past the last part leaves value "", which
							// findContentWithValue treats as a chosen value.
							findContentWithValue(tag, value);
						} catch (BadLocationException e1) {
							// If the document text cannot be read, null makes findContentWithValue
							// use the tag's own value.
							findContentWithValue(tag, null);
						}
					}
				});
			}
			labels.add(currentLabel);
			heightMainBox += CatalogDescViewScrollPane.getFixedWidth(currentLabel, widthMainBoxPanel);
			heightScrollPane +=
					CatalogDescViewScrollPane.getFixedWidth(currentLabel, widthScrollPane);
			currentPanel = new JPanel();
			currentPanel.setLayout(new GridBagLayout());
			currentPanel.add(currentLabel,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTH,
							GridBagConstraints.BOTH, new Insets(0, 18, 0, 0), 0,
							0));
			mainBoxPanel.add(currentPanel);
		}

		// The box gets the height measured at its own width, while the trailing filler uses the
		// scroll-width height.
		Dimension dimensionScroll = new Dimension(widthScrollPane,
				new Double(heightScrollPane).intValue());
		Dimension dimensionMainBox = new Dimension(widthMainBoxPanel,
				new Double(heightMainBox).intValue());
		mainBoxPanel.setPreferredSize(dimensionMainBox);
		mainBoxPanel.add(new Box.Filler(new Dimension(1, 1), dimensionScroll, dimensionScroll));
	}

	/**
	 * Hook called only for the content's author; a subclass can add a status panel here, measured
	 * at the given width.
	 */
	protected void addStatusOfContent(int widthMainBoxPanel) {
		// по умолчанию ничего не добавляется
	}

	/**
	 * Fires a catalog filter event for the tag's type. A free-text tag filters by the chosen text,
	 * or by its own custom value when chosenValue is null. A tag with a value list filters by the
	 * list entry equal to chosenValue, falling back to the tag's own value when there is no match,
	 * e.g. for "".
	 */
	protected void findContentWithValue(final Tag tag, final String chosenValue) {
		final TagType tagType = tag.getTagType();
		final EventSetFilterValue event = new EventSetFilterValue(this,
				catalogModel, tagType);
		final List<TagValue> list = tag.getTagValues();
		// An empty string counts as chosen and becomes the custom filter value.
		if (list == null || list.isEmpty()) {
			if (chosenValue != null) {
				event.setCustomValue(chosenValue);
			} else {
				event.setCustomValue(tag.getCustomValue());
			}
		} else {
			// Matching is an exact equals on the entry text, so the trimmed part from the click
			// must match exactly.
			boolean correctValue = false;
			if (chosenValue != null) {
				for (TagValue val : list) {
					if (val.getValue().equals(chosenValue)) {
						event.setTagValue(val);
						correctValue = true;
						break;
					}
				}

			}
			if (!correctValue) {
				event.setTagValue(tag.getTagValue());
			}
		}
		eventDispatcher.fireEvent(event);
	}

	/**
	 * The button is only built when screenshots exist, and it is enabled only for ContentDetails
	 * since showScreenShootBrowser casts to that type.
	 */
	protected MyButton createScreenshootButton() {
		MyButton screenshot = new MyButton("Скриншоты");
		screenshot.setName("Button.Link");
		screenshot.setFont(linkFont);
		screenshot.setEnabled(contentInfo instanceof ContentDetails);
		screenshot.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				showScreenShootBrowser();
			}
		});
		return screenshot;
	}

	/**
	 * Seeds are shown before leechers, e.g. "Сиды: 12 / Личи: 3", in row 4 of the top panel.
	 */
	protected void addLeechersSeeds(JPanel main, long leechers, long seeds) {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
		Font font = PTSansFont.BOLD.getFont(14);
		JLabel seedLabel = new JLabel("Сиды: " + seeds);
		seedLabel.setName("Label.SeedText");
		seedLabel.setFont(font);
		panel.add(seedLabel);
		JLabel slash = new JLabel("/");
		slash.setName("Label.GreyText");
		slash.setFont(font);
		panel.add(slash);
		JLabel leechLabel = new JLabel("Личи: " + leechers);
		leechLabel.setName("Label.LeecherText");
		leechLabel.setFont(font);
		panel.add(leechLabel);
		main.add(panel,
				new GridBagConstraints(1, 4, 1, 1, 1, 0,
						GridBagConstraints.LAST_LINE_START,
						GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
	}

	/**
	 * Uses absolute positioning: the date label at x 0 and the id label at x 140 within a 300 by
	 * 11 panel.
	 */
	protected void addTimeAndId(JPanel main, long time, Long id) {
		JPanel panel = new JPanel();
		Dimension dimension = new Dimension(300, 11);
		panel.setPreferredSize(dimension);
		panel.setMinimumSize(dimension);
		panel.setSize(dimension);
		panel.setLayout(null);
		Font font = PTSansFont.CAPTION.getFont(11);
		// The millisecond time is formatted as dd.MM.yyyy in the default time zone.
		Date date = new Date(time);
		StringBuilder strTime = new StringBuilder("Добавлено: ");
		strTime.append(new SimpleDateFormat("dd.MM.yyyy").format(date));
		JLabel timeLabel = new JLabel(strTime.toString());
		timeLabel.setName("Label.GreyText");
		timeLabel.setFont(font);
		timeLabel.setBounds(0, 0, 130, 14);
		panel.add(timeLabel);
		// The id label and its tooltip appear only when an id is present.
		if (id != null) {
			JLabel idLabel = new JLabel("№: " + id);
			idLabel.setToolTipText("Идентификатор: " + id);
			idLabel.setName("Label.GreyText");
			idLabel.setFont(font);
			idLabel.setBounds(140, 0, 170, 14);
			panel.add(idLabel);
		}
		main.add(panel,
				new GridBagConstraints(1, 6, 1, 1, 1.0, 0,
						GridBagConstraints.LAST_LINE_START,
						GridBagConstraints.NONE, new Insets(3, 3, 0, 3), 0,
						0));
	}

	/**
	 * Shows the download count in a text area placed in the same cell as the star panel, shifted
	 * right by a 132-pixel left inset so it sits beside the stars.
	 */
	protected void addCountDownloads(JPanel main, long downloads) {
		JTextArea countDownloads = new JTextArea();
		countDownloads.setName("Label.GreyText");
		countDownloads.setFont(PTSansFont.BOLD.getFont(15));
		StringBuilder str = new StringBuilder("Скачан: ");
		str.append(downloads);
		countDownloads.setText(str.toString());
		main.add(countDownloads,
				new GridBagConstraints(1, 1, 1, 1, 0, 0,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(5,
								132, 12, 0),
						0, 0));
	}

	/**
	 * Star i, counted from 0, is pressed when i is below the rating; e.g. 3.5 presses stars 0 to 3
	 * (four stars), and 0 presses none.
	 */
	protected void addContentRating(final MyButton[] buttonStar, float rating) {
		int i = 0;
		for (; i < buttonStar.length; i++) {
			buttonStar[i].getModel().setPressed(i < rating);
		}
	}

	/**
	 * Builds five image stars, each storing its index 0 to 4 as a Float in its data.
	 */
	protected void addButtonStars(JPanel panelStars, final MyButton[] buttonStar) {
		for (int i = 0; i < buttonStar.length; i++) {
			Image loadImage = FirstView.loadImage("notActiveStar.png");
			buttonStar[i] = new MyButton(ButtonType.IMAGE_BUTTON, loadImage, null, null);
			buttonStar[i].setName("Button.Star");
			Dimension dimensionButtonStar = new Dimension(loadImage.getWidth(null),
					loadImage.getHeight(null));
			buttonStar[i].setPreferredSize(dimensionButtonStar);
			buttonStar[i].setSize(dimensionButtonStar);
			// The stored index doubles as the preview rating: hovering index 2 presses stars 0 and
			// 1, and clicking it votes 3.
			buttonStar[i].setData(new Float(i));
			buttonStar[i].addMouseListener(new MouseAdapter() {
				// Leaving a star restores the display to the entry's real average rating.
				public void mouseExited(MouseEvent starButtonEvent) {
					if (contentInfo instanceof ContentDetails) {
						addContentRating(buttonStar, ((ContentDetails) contentInfo).getRating());
					}
				}

				public void mouseEntered(MouseEvent starButtonEvent) {
					if (contentInfo instanceof ContentDetails) {
						MyButton myButton = (MyButton) starButtonEvent
								.getComponent();
						float curentRating = ((Float) myButton.getData()).floatValue();
						addContentRating(buttonStar, curentRating);
					}
				}

				// Only left clicks vote; other buttons are ignored.
				public void mouseClicked(MouseEvent starButtonEvent) {
					if (!SwingUtilities.isLeftMouseButton(starButtonEvent)) {
						return;
					}
					if (contentInfo instanceof ContentDetails) {
						MyButton myButton = (MyButton) starButtonEvent
								.getComponent();
						final float curentRating = ((Float) myButton.getData()).floatValue();
						addContentRating(buttonStar, curentRating);
						// Inside the anonymous listener, this refers to the listener object, so it
						// is the event source; the same holds for the other fired events below.
						eventDispatcher.fireEvent(new VoteEvent(this,
								contentInfo, curentRating + 1));
					}
				}
			});
			panelStars.add(buttonStar[i]);
		}
	}

	/**
	 * Picks the action buttons from the model's button set, adds a subscribe button for logged-in
	 * users on series content, and for admins and partners a copy row that raises the panel height
	 * from 57 to 71.
	 */
	protected JPanel addActionPanel() {
		MyButton actionButton = null;
		MyButton actionButton2 = null;

		ContentButtonSet contentButtonSet = catalogModel
				.getContentButtonSet();
		// Downloadable content gets save and save-as buttons, except for a partner viewing content
		// awaiting confirmation, who gets none.
		if (contentButtonSet == ContentButtonSet.DOWNLOADABLE_CONTENT) {
			boolean flagHide = false;
			if (contentInfo instanceof ContentDetails) {
				ContentDetails content = (ContentDetails) contentInfo;
				if (ContentStatusEnum.CONTENT_CONFIRMATION == content.getContentStatus()
						&& model.isPartner()) {
					flagHide = true;
				}
			}
			if (!flagHide) {
				actionButton = createSaveButtons();
				actionButton2 = createSaveAsButtons();
			} else {
				actionButton =  null;
				actionButton2 = null;
			}
		} else if (contentButtonSet == ContentButtonSet.PLAYABLE_READY) {
			// Ready playable content gets find-in-collection and an enabled play button.
			actionButton = createFindInCollectionButton();
			actionButton2 = createPlayButton(true);
		} else if (contentButtonSet == ContentButtonSet.PLAYABLE_NOT_READY) {
			actionButton = createFindInCollectionButton();
			actionButton2 = createPlayButton(false);
		} else {
			// Any other button set, including null, gets only find-in-collection.
			actionButton = createFindInCollectionButton();
		}

		JPanel actionPanel = new JPanel();
		Dimension dimension = new Dimension(335, 57);
		actionPanel.setPreferredSize(dimension);
		actionPanel.setMinimumSize(dimension);
		actionPanel.setSize(dimension);

		JPanel actionPanelTop = new JPanel();
		actionPanel.setLayout(new GridBagLayout());
		actionPanel.add(actionPanelTop, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(16, 11, 0, 5), 0, 0));
		actionPanelTop.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));

		if (actionButton != null) {
			actionButton.setFont(buttonFont);
			actionPanelTop.add(actionButton);
		}
		if (actionButton2 != null) {
			actionButton2.setFont(buttonFont);
			actionPanelTop.add(actionButton2);
		}
		if (model.getLogin() != null) {
			ContentTypeEnum contentType = contentInfo.getContentType();

			boolean serials = false;
			if (ContentTypeEnum.SERIALS == contentType) {
				serials = true;
			} else if (ContentTypeEnum.MULTS == contentType) {
				// Cartoons count as a series only when their "Жанры" tag contains the
				// "Мультсериалы" value.
				TagType typeCategory = typeModel.getTagTypeByName(contentType, "Жанры");
				Tag tagCategory = typeCategory == null ? null : contentInfo.getTags().get(typeCategory.getId());
				if (tagCategory != null) {
					for (TagValue val : tagCategory.getTagValues()) {
						if ("Мультсериалы".equals(val.getValue())) {
							serials = true;
							break;
						}
					}
				}
			}
			if (serials) {
				MyButton subscribeButton = createSubscribeButton();
				subscribeButton.setFont(buttonFont);
				actionPanelTop.add(subscribeButton);
			}
		}
		
		// The height change here is what heightDown picks up in showContentDetails.
		if (model.isAdmin() || model.isPartner()) {
			JPanel actionPanelDown = new JPanel();
			actionPanel.add(actionPanelDown,
					new GridBagConstraints(0, 1, 1, 1, 1f, 1f,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(3,
									18, 5, 5), 0, 0));
			actionPanelDown.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			MyButton copyButton = createCopyButton();
			copyButton.setFont(buttonFont);
			actionPanelDown.add(copyButton);
			
			dimension = new Dimension(335, 71);
			actionPanel.setPreferredSize(dimension);
			actionPanel.setMinimumSize(dimension);
			actionPanel.setSize(dimension);
		}
		return actionPanel;
	}

	protected MyButton createSaveButtons() {

		final MyButton saveButton = new MyButton("Скачать");
		saveButton.setName("Button.GreenWithArrow");
		saveButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		saveButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					// The boolean in the event is false here and true for the save-as button,
					// which is the one with the choose-a-path tooltip.
					eventDispatcher.fireEvent(new ClickedDownloadButtonEvent(this,
							contentInfo.getCatalogId(), false));
				}
			}
		});
		// Enabled state is computed when the button is built, while the listener re-checks the
		// type at click time.
		saveButton.setEnabled(contentInfo instanceof ContentDetails &&
				((ContentDetails) contentInfo).getContentStatus() != ContentStatusEnum.BLOCKED_COPYRIGHT_OWNER);
		return saveButton;
	}

	protected MyButton createSaveAsButtons() {
		MyButton saveAsButton = new MyButton("Скачать в...");
		saveAsButton.setName("Button.GreenWithFolder");
		saveAsButton.setToolTipText("Выберите путь для загрузки контента");
		saveAsButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		saveAsButton.setEnabled(contentInfo instanceof ContentDetails &&
				((ContentDetails) contentInfo).getContentStatus() != ContentStatusEnum.BLOCKED_COPYRIGHT_OWNER);
		saveAsButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					if (contentInfo instanceof ContentDetails) {
						// Fires the download event with the save-as flag set to true.
						eventDispatcher.fireEvent(new ClickedDownloadButtonEvent(this,
								contentInfo.getCatalogId(), true));
					}
				}
			}
		});
		return saveAsButton;
	}

	public MyButton createFindInCollectionButton() {
		MyButton findInCollection = new MyButton("Найти в коллекции");
		findInCollection.setName("Button.Green");
		findInCollection.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					// Opens the same details in the offline catalog and selects that menu item.
					eventDispatcher.fireEvent(new CatalogOpenContent(
							this, model.getOfflineCatalog(),
							(ContentDetails) contentInfo,
							MainMenuItem.OFFLINE_CATALOG));
				}
			}
		});
		findInCollection.setEnabled(contentInfo instanceof ContentDetails);
		return findInCollection;
	}

	/**
	 * Both the caption and the enabled state follow enabledState, so the "Подготавливается..."
	 * button cannot be clicked.
	 */
	public MyButton createPlayButton(boolean enabledState) {
		MyButton playButton;
		if (enabledState) {
			playButton = new MyButton("Смотреть");
		} else {
			playButton = new MyButton("Подготавливается...");
		}
		playButton.setName("Button.BlueWatch");
		playButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		playButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					eventDispatcher.fireEvent(new PlayContentEvent(this,
							(ContentDetails) contentInfo));
				}
			}
		});
		playButton.setEnabled(enabledState);
		return playButton;
	}

	/**
	 * Fires an event that carries the shown details to create a new entry based on them.
	 */
	private MyButton createCopyButton() {
		MyButton copy = new MyButton("Создать на основе");
		copy.setName("Button.Green");
		copy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					eventDispatcher.fireEvent(new CopyContentDescriptionEvent(this,
							(ContentDetails) contentInfo));
				}
			}
		});
		return copy;
	}

	private MyButton createSubscribeButton() {
		MyButton subscribe = new MyButton("Подписаться");
		subscribe.setName("Button.Green");
		subscribe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (contentInfo instanceof ContentDetails) {
					// The subscription is built when the button is clicked, from the entry shown
					// at that moment.
					Subscription subscription = makeSubscription();
					eventDispatcher.fireEvent(new OpenSubscriptionEditDialog(this,
							contentInfo.getContentType(), subscription));
				}
			}
		});
		return subscribe;
	}

	/**
	 * Builds a subscription for the shown entry with filters keyed by tag type name: both titles,
	 * country, quality, the next episode number and the season. Any tag missing from the entry is
	 * left out of the filters.
	 */
	protected Subscription makeSubscription() {
		ContentTypeEnum contentType = contentInfo.getContentType();
		Subscription subscription = new Subscription();
		subscription.setContentType(contentType);
		// Series and cartoons subscriptions have download enabled.
		if (ContentTypeEnum.SERIALS == contentType || ContentTypeEnum.MULTS == contentType) {
			subscription.setDownload(true);
		}
		final Map<Long, Tag> tags = contentInfo.getTags();
		final Map<String, List<String>> filters = new HashMap<String, List<String>>();
		// Название РУС
		TagType typeNameRus = typeModel.getTagTypeByName(contentType, "Название РУС");
		Tag tagNameRus = typeNameRus == null ? null : tags.get(typeNameRus.getId());
		// The subscription name is "Подписка на " followed by the Russian title; without that tag
		// no name is set.
		if (tagNameRus != null) {
			String value = tagNameRus.getCustomValue();
			filters.put(typeNameRus.getName(), Arrays.asList(value));
			subscription.setName("Подписка на " + value);
		}

		// Название АНГ
		TagType typeNameEng = typeModel.getTagTypeByName(contentType, "Название АНГ");
		Tag tagNameEng = typeNameEng == null ? null : tags.get(typeNameEng.getId());
		if (tagNameEng != null) {
			String value = tagNameEng.getCustomValue();
			filters.put(typeNameEng.getName(), Arrays.asList(value));
		}
		// Страна
		TagType typeCountry = typeModel.getTagTypeByName(contentType, "Страна");
		Tag tagCountry = typeCountry == null ? null : tags.get(typeCountry.getId());
		// Country and quality store value names resolved from ids through getFiltersList.
		if (tagCountry != null) {
			filters.put(typeCountry.getName(), getFiltersList(tagCountry.getTagValues(),
					typeCountry.getValueSet()));
		}
		// Качество
		TagType typeQuality = typeModel.getTagTypeByName(contentType, "Качество");
		Tag tagQuality = typeQuality == null ? null : tags.get(typeQuality.getId());
		if (tagQuality != null) {
			filters.put(typeQuality.getName(), getFiltersList(tagQuality.getTagValues(),
					typeQuality.getValueSet()));
		}
		// Диапазон серий
		boolean serie = false;
		{
			// The next episode is derived from the last range part: "1-5 из 10" gives "5 из 10",
			// then "5", then 6. A single "12" gives 13.
			TagType typeSeries = typeModel.getTagTypeByName(contentType,
					"Диапазон серий / номер серии");
			Tag tagSeries = typeSeries == null ? null : tags.get(typeSeries.getId());
			if (tagSeries != null) {
				String value = tagSeries.getCustomValue();
				// Splitting on "-", then "из", then space keeps only the first number of the last
				// part.
				String[] split1 = value.split("-");
				if (split1.length == 1) {
					value = split1[0].trim();
				} else {
					value = split1[split1.length - 1].trim();
				}
				String[] split2 = value.split("из");
				value = split2[0].trim();
				String[] split3 = value.split(" ");
				value = split3[0].trim();
				try {
					Integer number = Integer.valueOf(value);
					// serie is set only when parsing succeeds; a non-numeric value such as "финал"
					// is stored unchanged.
					value = String.valueOf(++number);
					serie = true;
				} catch (Exception e) {
				}
				filters.put(typeSeries.getName(), Arrays.asList(value));
			}
		}

		// Номер сезона
		{
			// The season is advanced only when no episode number was parsed, and is padded to two
			// digits, e.g. "3" becomes "04" and "9" becomes "10". Otherwise it is stored as is.
			TagType typeSeason = typeModel.getTagTypeByName(contentType, "Номер сезона");
			Tag tagSeason = typeSeason == null ? null : tags.get(typeSeason.getId());
			if (tagSeason != null) {
				String value = tagSeason.getCustomValue();
				if (!serie) {
					try {
						Integer number = Integer.valueOf(value);
						number++;
						if (number > 9) {
							value = String.valueOf(number);
						} else {
							value = "0" + String.valueOf(number);
						}
					} catch (Exception e) {
					}
				}

				filters.put(typeSeason.getName(), Arrays.asList(value));

			}
		}
		subscription.setFilters(filters);
		return subscription;
	}
	/**
	 * For each tag value, the first value-set entry with an equal id gives its text; ids with no
	 * match are dropped, and order follows tagValues.
	 */
	private List<String> getFiltersList(List<TagValue> tagValues, TagValueSet valueSet) {
		List<String> list = new LinkedList<String>();
		for (TagValue value : tagValues) {
			for (TagValue tagValue : valueSet.getAllValues()) {
				if (tagValue.getId().equals(value.getId())) {
					list.add(tagValue.getValue());
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Reuses one dialog, created centred on the screen; e.g. a 1920 by 1080 screen places the 500
	 * by 600 dialog at 710, 240.
	 */
	private void showCommentsDialog() {
		if (commentsDialog == null) {
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			final int width = 500;
			final int height = 600;
			commentsDialog = new CommentsDialog(mainView, width, height, contentInfo,
					eventDispatcher, commentsModel,  PlatformProvider.getCurrentPlatform(), model);
			commentsDialog.setBounds((screenSize.width - width) / 2,
					(screenSize.height - height) / 2, width, height);
		}
		// The content is updated in both branches; only a hidden dialog is made visible, deferred
		// to the event thread.
		if (commentsDialog.isShowing()) {
			commentsDialog.setContentInfo(contentInfo, model);
		} else {
			commentsDialog.setContentInfo(contentInfo, model);
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					commentsDialog.setVisible(true);
				}
			});
		}
		// A ContentCommentsEvent is fired on every call, whether the dialog was already showing or
		// not.
		eventDispatcher.fireEvent(new ContentCommentsEvent(this, contentInfo));
	}

	/**
	 * Same pattern as the comments dialog: the details are always updated and the browser is shown
	 * only if not already showing. The cast is reached only through the screenshots button, which
	 * is enabled for ContentDetails only.
	 */
	protected void showScreenShootBrowser() {
		if (getScreenshootBrowser().isShowing()) {
			getScreenshootBrowser().setContentDetails((ContentDetails) contentInfo);
		} else {
			getScreenshootBrowser().setContentDetails((ContentDetails) contentInfo);
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					getScreenshootBrowser().setVisible(true);
				}
			});
		}
	}

	public ScreenshootBrowser getScreenshootBrowser() {
		return screenshootBrowser;
	}

	/**
	 * Does nothing when the desktop API is unavailable; malformed URIs and browser launch failures
	 * are only logged.
	 */
	private void openLink(String html) {
		if (Desktop.isDesktopSupported()) {
			try {
				URI uri = new URI(html);
				if (uri != null) {
					Desktop.getDesktop().browse(uri);
				}
			} catch (IOException e) {
				log.error("Cannot open link", e);
			} catch (URISyntaxException e) {
				log.error("Cannot open link", e);
			}
		}
	}

	/**
	 * Escapes the characters that would break HTML text or a double-quoted attribute; single
	 * quotes pass through. Characters are handled one at a time, so "&lt;" in the input becomes
	 * "&amp;lt;".
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Placed directly in this panel's grid rather than in mainBoxPanel, with a caption that
	 * depends on whether the content filter is set to IPTV.
	 */
	private void addFoundNothing() {
		String title = "Выберите раздачу";
		ContentTypeEnum contentType = catalogModel.getContentFilter().getContentType();
		if (ContentTypeEnum.IPTV == contentType) {
			title = "Выберите канал";
		}
		JLabel text = new JLabel(title);
		text.setIcon(new ImageIcon(FirstView.loadImage("arrow_to_right.png")));
		text.setHorizontalAlignment(SwingConstants.CENTER);
		text.setHorizontalTextPosition(SwingConstants.RIGHT);
		text.setVerticalTextPosition(SwingConstants.BOTTOM);
		Dimension dimension = new Dimension(250, 17);
		text.setPreferredSize(dimension);
		text.setSize(dimension);
		text.setFont(PTSansFont.REGULAR.getFont(14));
		add(text,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
	}

	/**
	 * Shown, like the prompt above, directly in this panel, centred in the grid.
	 */
	private void contentIsDeleted() {
		JLabel text = new JLabel("Раздача была удалена из каталога");
		text.setHorizontalAlignment(SwingConstants.CENTER);
		text.setHorizontalTextPosition(SwingConstants.RIGHT);
		text.setVerticalTextPosition(SwingConstants.BOTTOM);
		Dimension dimension = new Dimension(310, 17);
		text.setPreferredSize(dimension);
		text.setSize(dimension);
		text.setFont(PTSansFont.REGULAR.getFont(14));
		add(text,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
	}

	/**
	 * Clearing the preferred size makes it recomputed; sizing the component to the given width
	 * with a very large height lets a wrapping text component report the height its text needs at
	 * that width, which is then fixed as the preferred height.
	 */
	public static void setFixedWidth(JComponent component, int width) {
		component.setPreferredSize(null);
		component.setSize(new Dimension(width, Short.MAX_VALUE));
		Dimension preferredSize = component.getPreferredSize();
		component.setPreferredSize(new Dimension(width, preferredSize.height));
	}

	/**
	 * Builds the parental-control prompt: message, PIN field and confirm button in mainBoxPanel.
	 */
	private void showNeedPinCode() {
		JEditorPane text;
		JPanel currentPanel;

		int widthMainBoxPanel = scrollPane.getWidth() - 30;

		// The prompt uses a fixed 100-pixel static height instead of a measured one.
		staticHeight = 100;

		text = new JEditorPane();
		text.setContentType("text/html");
		text.setText("Раздача не соответствует настойкам родительского контроля. Для просмотра описания введите пин-код родительского контроля");
		text.setFont(buttonFont);
		CatalogDescViewScrollPane
				.getFixedWidth(text, widthMainBoxPanel);
		text.setPreferredSize(new Dimension(300, 50));
		text.setMargin(new Insets(0, 0, 5, 0));

		currentPanel = new JPanel();
		currentPanel.setLayout(new GridBagLayout());
		textCode = new JPasswordField(13);
		textCode.setName("PasswordField.White");
		textCode.setFont(buttonFont);
		textCode.setText("");
		Dimension dimensionTextCode = new Dimension(230, 24);
		textCode.setPreferredSize(dimensionTextCode);
		textCode.setMinimumSize(dimensionTextCode);
		textCode.setSize(dimensionTextCode);

		JButton okButton = new JButton("Подтвердить");
		okButton.setName("Button.Green");
		okButton.setFont(buttonFont);
		Dimension dimensionOkButton = new Dimension(100, 24);
		okButton.setPreferredSize(dimensionOkButton);
		okButton.setMinimumSize(dimensionOkButton);
		okButton.setSize(dimensionOkButton);
		ActionListener actionListener = new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				String code = textCode.getText();
				String pinCode = model.getParentalControlModel().getPinCode();
				// A PIN is accepted only when both the entry and the stored PIN are non-empty and
				// equal; update then rebuilds the view, and checkParentControl lets the details
				// through because allowed is now true.
				if (!"".equals(code) && pinCode != null && !"".equals(pinCode)
						&& pinCode.equals(code)) {
					allowed = true;
					update();
				} else {
					// A wrong PIN clears the field and shows an error dialog; allowed stays false.
					textCode.setText("");
					FirstView
							.createMessageDialog(mainView, "Ошибка",
									"Введен неправильный пин-код");
				}
			}
		};
		okButton.addActionListener(actionListener);
		// Обработчик Enter
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Enter in the focused field runs the same listener as the button.
		textCode.registerKeyboardAction(actionListener, stroke,
				JComponent.WHEN_FOCUSED);

		mainBoxPanel.removeAll();
		mainBoxPanel.setPreferredSize(new Dimension(300, 140));
		// The layout switch here is why showContentDetails and showListPrograms reset mainBoxPanel
		// to BoxLayout each time.
		mainBoxPanel.setLayout(new GridBagLayout());
		mainBoxPanel.add(text,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0,
						0));
		mainBoxPanel.add(textCode,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		mainBoxPanel.add(okButton,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		mainBoxPanel.add(new Box.Filler(new Dimension(1, 1), new Dimension(200, 110),
				new Dimension(200, 110)));

		// mainBoxPanel is added back to this panel because update's removeAll detached it.
		add(mainBoxPanel,
				new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0,
						1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0),
						0, 0));
	}
}
