/*
 * A Swing panel that shows one catalog entry as a list row: a cover picture on the left, a bold
 * HTML title line built from tag values, and a row of small icons for quality, platform,
 * translation and sound. setContentInfo fills the row from a ContentInfo, with TypeModel choosing
 * which tag types feed the title and the icons, and clear() empties it so the panel can be filled
 * again. A left-click on the panel or its text fires EventClickContentList through the
 * EventDispatcher, but only while content is set. setSelectedStyle switches the component name
 * between "Panel.Blue" and "Panel.ContentElement", depending on whether this entry is the catalog
 * model's current content.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.TagClassEnum;
import biz.cyridor.catalog.content.model.TypeConstants;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.tools.SoundQualityEnum;
import biz.cyridor.tools.TranslationEnum;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentElement extends JPanel {
	/**
	 * Used as the preferred height of both the picture label and its wrapper panel.
	 */
	public static final int HEIGHT = 91;
	private static final Logger log = LoggerFactory.getLogger(ContentElement.class);

	private static final long serialVersionUID = 1L;

	private EventDispatcher eventDispatcher;
	private ContentInfo contentInfo;
	private CatalogModel catalogModel;
	private MouseAdapter mouseAdapter;
	private JLabel mainPicture;
	private JLabel description;
	private TypeModel typeModel;
	private JPanel quolityPanel;

	/**
	 * Leaves every field null; only the three-argument constructor builds the child components the
	 * other methods use.
	 */
	public ContentElement(){
	}

	/**
	 * Column 0 holds the picture across both rows, while column 1 holds the description in row 0
	 * and the icon row in row 1.
	 */
	public ContentElement(final EventDispatcher eventDispatcher,
			final CatalogModel catalogModel, final TypeModel typeModel) {
		this.eventDispatcher = eventDispatcher;
		this.catalogModel = catalogModel;
		this.typeModel = typeModel;

		setName("Panel.ContentElement");
		setLayout(new GridBagLayout());
		mainPicture = new JLabel();
		Dimension dimension = new Dimension(78, HEIGHT);
		mainPicture.setPreferredSize(dimension);
		JPanel westPanel = new JPanel();
		westPanel.setLayout(new GridBagLayout());
		westPanel.setPreferredSize(dimension);
		westPanel.add(mainPicture, new GridBagConstraints(0, 0, 0, 0, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// A gridheight of 0 is GridBagConstraints.REMAINDER, so the picture column spans both
		// rows; the 16 px left inset indents the whole row.
		add(westPanel, new GridBagConstraints(0, 0, 1, 0, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 16, 0, 0), 0, 0));

		description = new JLabel();
		description.setVerticalAlignment(SwingConstants.TOP);
		description.setVerticalTextPosition(SwingConstants.TOP);
		description.setPreferredSize(new Dimension(50, 53));
		// The negative top inset lifts the text 3 px so its first line sits level with the top of
		// the picture.
		description.setBorder(BorderFactory.createEmptyBorder(-3, 0, 0, 0));
		description.setFont(PTSansFont.REGULAR.getFont(11));

		add(description, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 9, 5, 5), 0, 0));

		quolityPanel = new JPanel();
		quolityPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		add(quolityPanel, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 4, 5), 0, 0));
		// Must run after description is created, because the same adapter is attached to that
		// label too.
		registerMouseListener();
	}

	private void registerMouseListener() {
		mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The null check makes a cleared or never-filled panel ignore clicks.
				if (SwingUtilities.isLeftMouseButton(e) && contentInfo != null) {
					eventDispatcher.fireEvent(new EventClickContentList(
							ContentElement.this, catalogModel, contentInfo));
				}
			}
		};
		this.addMouseListener(mouseAdapter);
		// Also attached to the label, so a press over the text fires the same event as a press on
		// the panel.
		description.addMouseListener(mouseAdapter);

	}

	public JLabel getDescription(){
		return description;
	}

	/**
	 * Resets the picture, text, icons and name, but keeps the font and preferred size from the
	 * last fill.
	 */
	public void clear() {
		mainPicture.setIcon(null);
		this.description.setText("");
		this.quolityPanel.removeAll();
		contentInfo = null;
		this.setName("Panel.ContentElement");
	}

	/**
	 * Icons are only appended to quolityPanel and never removed here, so clear() must run before
	 * refilling or icons pile up; a null argument only shrinks the preferred size and leaves
	 * existing text and icons.
	 */
	public void setContentInfo(final ContentInfo contentInfo) {
		this.contentInfo = contentInfo;

		if(contentInfo != null){
			// Relies on this.contentInfo having been assigned just above.
			setSelectedStyle();
			final ContentTypeEnum contentType = contentInfo.getContentType();
			final List<TagType> tagTypesHeading = typeModel.getTagTypes(contentType, TagClassEnum.HEADING);
			final List<TagType> tagTypes = typeModel.getTagTypes(contentType, TagClassEnum.PRIMARY);
			final List<TagType> tagTypesFourth = typeModel.getTagTypes(contentType, TagClassEnum.FOURTH);

			// For OTHER, the FOURTH-class tags go into the title, since that type gets no icon row
			// below.
			if(contentType == ContentTypeEnum.OTHER){
				tagTypes.addAll(tagTypesFourth);
			}

			// Adding the "Платформа" type lets the icon loop below find the platform tag for games
			// and software.
			if(contentType == ContentTypeEnum.GAMES || contentType == ContentTypeEnum.SOFT){
				final TagType tagTypeByName = typeModel.getTagTypeByName(contentType, "Платформа");
				tagTypesFourth.add(tagTypeByName);
			}
			// Serial types use these four named types in this order; all other types append their
			// FIFTH-class tags instead.
			if(contentType == ContentTypeEnum.SERIALS || contentType == ContentTypeEnum.MULTS){
				tagTypes.add(typeModel.getTagTypeByName(contentType, "Номер сезона"));
				tagTypes.add(typeModel.getTagTypeByName(contentType, "Диапазон серий / номер серии"));
				tagTypes.add(typeModel.getTagTypeByName(contentType, "Страна"));
				tagTypes.add(typeModel.getTagTypeByName(contentType, "Год запуска сезона/серии"));
			}else{
				tagTypes.addAll(typeModel.getTagTypes(contentInfo
					.getContentType(), TagClassEnum.FIFTH));
			}

			final ImageModel smalCover = contentInfo.getSmalCover();
			// A missing or empty cover leaves the picture blank, except for IPTV, which gets a
			// bundled icon.
			if (smalCover != null && smalCover.getImgByte() != null) {
				final ImageIcon imageIcon = new ImageIcon(smalCover.getImgByte());
				mainPicture.setIcon(imageIcon);
			} else if(ContentTypeEnum.IPTV == contentType){
				mainPicture.setIcon(new ImageIcon(FirstView.loadImage("obbevik-icon64.png")));
			}

			final Map<Long, Tag> tags = contentInfo.getTags();

			StringBuilder s;
			List<String> tagValues  = new LinkedList<String>();

			// The first HEADING value is always the lead title. A second one is added only when
			// there are exactly two types and its trimmed value is non-empty and differs from the
			// first, so identical titles such as "Matrix" and "Matrix" appear once.
			final int sizeHeading = tagTypesHeading.size();
			if(sizeHeading > 0){
				final Long id = tagTypesHeading.get(0).getId();
				String valueRus = "";
				if(tags.containsKey(id)){
					final String headingValue = tags.get(id).getValue();
					valueRus = headingValue == null ? "" : headingValue.trim();
					if(valueRus != null && !"".equals(valueRus)){
						tagValues.add(valueRus);
					}
				}
				if(sizeHeading == 2){
					final Long idEng = tagTypesHeading.get(1).getId();
					if(tags.containsKey(idEng)){
						String valueEng = tags.get(idEng).getValue();
						if(valueEng != null){
							valueEng = valueEng.trim();
						}
						if(valueEng != null && !"".equals(valueEng) && !valueEng.equals(valueRus)){
							tagValues.add(valueEng);
						}
					}
				}
			}

			// Tags that are absent, or whose value is null or empty, add nothing to the title.
			for (final TagType tagType : tagTypes) {
				final Long id = tagType.getId();
				final String typeName = tagType.getName();
				if (tags.containsKey(id)) {
					String value = tags.get(id).getValue();
					if(value != null && !"".equals(value)){
						// For names in LIST_ENG, the last three characters are replaced with "РУС"
						// to find the companion type. When that tag holds the same value, this one
						// is skipped so the title does not repeat it. The name must be at least
						// three characters long.
						if(TypeConstants.LIST_ENG.contains(typeName)){
							String rusTypeName = typeName.substring(0, typeName.length() - 3) + "РУС";
							final TagType rusType = typeModel.getTagTypeByName(contentInfo.getContentType(), rusTypeName);
							final Tag rusTag = rusType == null ? null : tags.get(rusType.getId());
							final String rusValue = rusTag == null ? "" : rusTag.getValue();
							if(value.equals(rusValue)){
								continue;
							}
						}
						// Prefixes turn bare numbers into readable parts, e.g. season "2" becomes
						// "Сезон 2".
						if("Номер сезона".equals(typeName)){
							value = "Сезон " + value;
						}else if("Диапазон серий / номер серии".equals(typeName)){
							value = "Серии " + value;
						}
						tagValues.add(value);
					}
				}
			}

			// Joins the values with " / ", e.g. ["A", "B", "C"] gives "A / B / C"; an empty list
			// gives an empty title.
			int i = 0;
			s = new StringBuilder();
			for (String str : tagValues) {
				s.append(str);
				if (i < tagValues.size() -1) {
					s.append(" / ");
				}
				i++;
			}

			final StringBuilder text = new StringBuilder("<html><body><font color='black'><b>");
			// Escaped so tag text containing characters such as < or & shows literally inside the
			// HTML label.
			text.append(StringEscapeUtils.escapeHtml4(s.toString()));
			text.append("</b></font>");
			text.append("</body></html>");
			description.setText(text.toString());
			// The font is set on every fill, so a row reused after an IPTV entry drops back to
			// size 11.
			if(ContentTypeEnum.IPTV == contentType){
				description.setFont(PTSansFont.REGULAR.getFont(12));
			}else{
				description.setFont(PTSansFont.REGULAR.getFont(11));
			}
			if(contentType != ContentTypeEnum.OTHER && contentType != ContentTypeEnum.IPTV){
				Tag tagQuality = null;
				Tag tag;
				// When several matching types have tags, the last one in list order wins, and only
				// that tag's values become icons.
				for (i = 0; i < tagTypesFourth.size(); i++) { // Качество иконки
					final TagType type = tagTypesFourth.get(i);
					final String name = type.getName();
					if (name.equals("Качество") || name.equals("Платформа") || name.equals("Качество изображения") || name.equals("Формат аудио-файлов")) {
						final Long id = type.getId();
						tag = null;
						if (tags.containsKey(id)) {
							tag = tags.get(id);
							tagQuality = tag;
						}
					}
				}
				setQualityPicture(tagQuality);
			}
			// Translation and sound icons are appended after the quality icons, so the row reads
			// quality, translation, sound.
			if(contentType == ContentTypeEnum.MOVIES || contentType == ContentTypeEnum.SERIALS || contentType == ContentTypeEnum.MULTS
					|| contentType == ContentTypeEnum.ANIME || contentType == ContentTypeEnum.TV_SHOWS){
				final TagType tagtype = typeModel.getTagTypeByName(contentType, "Тип перевода");
				if (tagtype != null){
					final Long id = tagtype.getId();
					if(tags.containsKey(id)){
						setTranslationPicture(tags.get(id));
					}
				}
				final TagType typeSound = typeModel.getTagTypeByName(contentType, "Качество звука");
				if(typeSound != null){
					final Long id = typeSound.getId();
					if(tags.containsKey(id)){
						setQualitySoundPicture(tags.get(id));
					}
				}
			}
		}else{
			this.setPreferredSize(new Dimension(10, 80));
		}
	}

	/**
	 * getContentId must return non-null whenever the model has a current id, since equals is
	 * called on its result.
	 */
	public synchronized void setSelectedStyle() {
		if(contentInfo == null){
			return;
		}
		if (catalogModel.getCurrentContentInfoId() != null && catalogModel.getContentId(contentInfo).equals(catalogModel.getCurrentContentInfoId())) {
			this.setName("Panel.Blue");
		} else {
			this.setName("Panel.ContentElement");
		}
	}

	/**
	 * Each value maps to a lower-cased PNG name, e.g. "HD" to "hd.png" and "*nix" to "nix.png".
	 * When no image loads, the raw value is shown as text instead.
	 */
	private void setQualityPicture(final Tag tag) {
		if(tag == null){
			return;
		}
		List<TagValue> tagValues = tag.getTagValues();
		if(tagValues == null){
			return;
		}
		for (int i = 0; i < tagValues.size(); i++) {
			String value = tagValues.get(i).getValue();
			String lowerCase = value.toLowerCase();
			if(lowerCase.equals("*nix")){
				lowerCase = "nix";
			}
			Image loadImage = FirstView.loadImage(lowerCase + ".png");
			JLabel quolityPicture = new JLabel();
			if (loadImage != null) {
				quolityPicture.setIcon(new ImageIcon(loadImage));
			}else {
				quolityPicture.setText(value);
			}
			quolityPanel.add(quolityPicture);
		}
	}

	/**
	 * Values are matched exactly against SoundQualityEnum names; unmatched values add nothing,
	 * unlike the text fallback for quality icons.
	 */
	private void setQualitySoundPicture(final Tag tag) {
		if(tag == null){
			return;
		}
		List<TagValue> tagValues = tag.getTagValues();
		if(tagValues == null){
			return;
		}
		for (int i = 0; i < tagValues.size(); i++) {
			String value = tagValues.get(i).getValue();
			Image loadImage = null;
			for(SoundQualityEnum translation : SoundQualityEnum.values()){
				if(translation.getName().equals(value)){
					loadImage = FirstView.loadImage(translation.getNamePicture());
					break;
				}
			}
			if (loadImage != null) {
				final JLabel soundPicture = new JLabel();
				soundPicture.setIcon(new ImageIcon(loadImage));
				quolityPanel.add(soundPicture);
			}
		}
	}

	/**
	 * Same matching as the sound icons, using TranslationEnum, so an unknown translation value
	 * adds no label.
	 */
	private void setTranslationPicture(final Tag tag) {
		if(tag == null){
			return;
		}
		List<TagValue> tagValues = tag.getTagValues();
		if(tagValues == null){
			return;
		}
		for (int i = 0; i < tagValues.size(); i++) {
			String value = tagValues.get(i).getValue();
			Image loadImage = null;
			for(TranslationEnum translation : TranslationEnum.values()){
				if(translation.getName().equals(value)){
					loadImage = FirstView.loadImage(translation.getNamePicture());
					break;
				}
			}
			if (loadImage != null) {
				final JLabel translationPicture = new JLabel();
				translationPicture.setIcon(new ImageIcon(loadImage));
				quolityPanel.add(translationPicture);
			}
		}
	}

	/**
	 * Catalog ids are compared when both entries have one; otherwise local ids are compared when
	 * both have one. E.g. catalog ids 5 and null with local ids 7 and 7 gives true; any other mix
	 * gives false.
	 */
	public boolean isContainsContent(ContentInfo contentDetails) {
		if(contentInfo != null && contentDetails != null){
			if(contentInfo.getCatalogId() != null && contentDetails.getCatalogId() != null){
				return contentInfo.getCatalogId().equals(contentDetails.getCatalogId());
			}else if(contentInfo.getLocalId() != null && contentDetails.getLocalId() != null){
				return contentInfo.getLocalId().equals(contentDetails.getLocalId());
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Replaces the whole HTML title with the text as given, without escaping.
	 */
	public void setDescriptionText(String text) {
		this.description.setText(text);
	}
}
