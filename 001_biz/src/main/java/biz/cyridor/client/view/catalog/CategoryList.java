/*
 * Builds a vertical column of category buttons for the catalog from the current content filter and
 * model, and turns a button click into a category-selection event. update() clears the panel and
 * walks every CategoryTypeEnum value, skipping those not suited to the online or offline mode. It
 * adds one button per standard category, per user tag or per content set, and each button carries
 * its Tag, ContentSet or enum as data. After the column is built, the button whose data matches
 * the filter's category type and custom id is shown pressed. actionPerformed reads that same data
 * back to fire the event, so the data set on each button and isButtonMatch must stay in step.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.catalog.CategorySelectEvent;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MyButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Панель с кнопками, переключающими категорию для фильмов/сериалов в каталоге
 */
@Component
@Scope("prototype")
public class CategoryList extends CatalogViewScrollPane implements ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Shared by every button's background and built once in the static block.
     */
    private static final GradientPaint GRADIENT_PAINT;

    static {
        GRADIENT_PAINT = new GradientPaint(0.0f, 0.0f, new Color(202, 201, 189, 120), 0.0f, 0.0f, new Color(249, 249,
                244, 150));
    }

    /**
     * Buttons built by the latest update(), in display order; the list is replaced on each update
     * and filled only through addCategoryButton.
     */
    List<MyButton> list;

    /**
     * Only fixes sizes and layout; buttons appear once init supplies the model.
     */
    public CategoryList() {
        setName("Panel.Black");
        final Dimension dimension = new Dimension(200, 10);
        scrollPane.setPreferredSize(dimension);
        scrollPane.setMinimumSize(dimension);
        setLayout(new GridBagLayout());

    }

    /**
     * Decides whether a button stands for the filter's current selection. Enum-backed buttons
     * match by identity. Tag buttons match only when the selected type is CUSTOM and the id equals
     * the tag's TagValue id, or its catalog id when it has no TagValue. ContentSet buttons match
     * only for CONTENT_SET, by set id. For example, with CUSTOM and id 7, a Tag whose TagValue id
     * is 7 is pressed while the ALL button is not.
     */
    private static boolean isButtonMatch(MyButton myButton, CategoryTypeEnum categoryType, Long customId) {
        if (myButton.getData() instanceof CategoryTypeEnum) {
            return myButton.getData() == categoryType;
        } else if (categoryType == CategoryTypeEnum.CUSTOM
                && myButton.getData() instanceof Tag) {
            Tag data = (Tag) myButton.getData();
            TagValue tagValue = data.getTagValue();
            // Same id rule as actionPerformed, so a clicked tag is recognised as selected after
            // the next rebuild.
            Long id = tagValue == null ? data.getCatalogId() : tagValue.getId();
            return customId.equals(id);
        } else if (categoryType == CategoryTypeEnum.CONTENT_SET
                && myButton.getData() instanceof ContentSet) {
            return customId.equals(((ContentSet) myButton.getData()).getId());
        } else {
            return false;
        }
    }

    @Override
    public void init(CatalogModel catalogModel) {
        // The superclass sets the model that update() reads, so it must run first.
        super.init(catalogModel);
        update();
    }

    @Override
    public void update() {
        ClientContentFilter contentFilter = catalogModel.getContentFilter();
        ContentTypeEnum contentType = contentFilter.getContentType();
        CategoryTypeEnum categoryType = contentFilter.getCategoryType();
        Long customCategoryId = contentFilter.getCustomCategoryId();
        // Rebuilds from scratch: removeAll drops the old buttons and their panel before a fresh
        // list is made, so repeated calls do not stack duplicates.
        this.removeAll();
        list = new LinkedList<>();
        // Enum declaration order sets the button order, with tags and content sets expanding in
        // place of their single constant.
        for (CategoryTypeEnum categoryTypeEnum : CategoryTypeEnum.values()) {
            // Online mode keeps only types suitable for online use, and offline mode keeps only
            // those suitable for offline use.
            if (catalogModel.isOnline() && !categoryTypeEnum.isSuitableForOnline()
              || !catalogModel.isOnline() && !categoryTypeEnum.isSuitableForOffline()) {
                continue;
            }
            if (categoryTypeEnum == CategoryTypeEnum.CUSTOM) { // показываем
                // пользовательские
                // категории
                // если
                // есть
                if (catalogModel != null) {
                    Collection<Tag> categories = catalogModel.getCategories();
                    // Keyed by tag value, the TreeMap orders tags alphabetically by name; two tags
                    // with the same value keep only the later one.
                    TreeMap<String, Tag> sortCategories = new TreeMap<String, Tag>();
                    if (!categories.isEmpty()) {
                        // отсортируем категории
                        for (Tag tag : categories) {
                            sortCategories.put(tag.getValue(), tag);
                        }
                        for (String key : sortCategories.navigableKeySet()) {
                            Tag tag = sortCategories.get(key);

                            Long count = catalogModel.getContentCountByCategory(tag);

                            String value = tag.getValue();
                            // The count suffix is added only for a non-null, non-zero count: a tag
                            // "Drama" with count 12 becomes "Drama (12)", while with 0 or null it
                            // stays "Drama".
                            if (count != null && count != 0) {
                            	// сокращаем длинное название категории
                            	if ("Советские мультфильмы".equals(value)) {
                                    value = "Сов. мультфильмы";
                                }
                            	
                                value += " (" + count + ")";
                            }

                            MyButton myButton = new MyButton(ButtonType.CATEGORY_BUTTON, getImageByType(categoryTypeEnum),
                              getPressedImageByType(categoryTypeEnum), GRADIENT_PAINT, value);
                            myButton.setData(tag);

                            // длинные названия дублируем во всплывающей подсказке
                            if (value.length() > 19) {
                                myButton.setToolTipText(value);
                            }

                            addCategoryButton(myButton);
                        }
                    }
                }
            } else if (categoryTypeEnum == CategoryTypeEnum.CONTENT_SET
              && ContentTypeEnum.IPTV != contentType) { // показываем
                // подборки
                // если есть

                if (catalogModel != null) {
                    // This local list shadows the field only inside this block; addCategoryButton
                    // still appends to the field.
                    List<ContentSet> list = catalogModel.getContentSetList();

                    for (ContentSet contentSet : list) {
                        MyButton myButton = new MyButton(ButtonType.CATEGORY_BUTTON,
                          getImageByType(categoryTypeEnum), getPressedImageByType(categoryTypeEnum), GRADIENT_PAINT,
                          contentSet.getName());
                        myButton.setData(contentSet);
                        addCategoryButton(myButton);
                    }
                }
            } else if (categoryTypeEnum == CategoryTypeEnum.ALL) {
                Long countAll = catalogModel.getCountAll();
                String value = "";
                // A null total leaves the label as just the name for the content type.
                if (countAll != null) {
                    value = " (" + countAll + ")";
                }
                MyButton myButton = new MyButton(ButtonType.CATEGORY_BUTTON, getImageByType(categoryTypeEnum),
                  getPressedImageByType(categoryTypeEnum), GRADIENT_PAINT,
                  getNameForAll(contentFilter.getContentType()) + value);
                // The data is the enum itself, which isButtonMatch and actionPerformed treat as a
                // standard category with no custom id.
                myButton.setData(categoryTypeEnum);

                addCategoryButton(myButton);

            } else if (ContentTypeEnum.IPTV != contentType && categoryTypeEnum != CategoryTypeEnum.NEW_DAY) {
                MyButton myButton = new MyButton(ButtonType.CATEGORY_BUTTON, getImageByType(categoryTypeEnum),
                  getPressedImageByType(categoryTypeEnum), GRADIENT_PAINT, categoryTypeEnum.getName());
                myButton.setData(categoryTypeEnum);

                addCategoryButton(myButton);

            }
        }
        int size = list.size();
        JPanel boxPanel = new JPanel();
        // One row per button, so every button gets the same height in a single column.
        GridLayout gridLayout = new GridLayout(size, 1, 0, 0);
        boxPanel.setLayout(gridLayout);

        for (java.awt.Component component : list) {
            if (component instanceof MyButton) {
                MyButton myButton = (MyButton) component;
                // The pressed state is set directly on the button model, which marks the current
                // selection without firing an action.
                myButton.getModel().setPressed(isButtonMatch(myButton, categoryType, customCategoryId));
            }
        }

        for (int i = 0; i < size; i++) {
            // Icon on the left with the text to its right, vertically centred.
            list.get(i).setHorizontalAlignment(SwingConstants.LEFT);
            list.get(i).setHorizontalTextPosition(SwingConstants.RIGHT);
            list.get(i).setVerticalAlignment(SwingConstants.CENTER);
            boxPanel.add(list.get(i));
        }

        // The NORTH anchor with HORIZONTAL fill keeps the column at the top and stretched to full
        // width.
        this.add(boxPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
          0), 0, 0));
        // Called last, once the rebuilt panel is in place.
        super.update();
    }

    /**
     * Registers this panel as the click listener and gives every button the same fixed 188x30 size
     * before appending it.
     */
    private void addCategoryButton(MyButton myButton) {
        myButton.addActionListener(this);
        final Dimension dimension = new Dimension(188, 30);
        myButton.setMinimumSize(dimension);
        myButton.setPreferredSize(dimension);
        myButton.setSize(dimension);
        list.add(myButton);
    }

    /**
     * Maps a category type to an icon base name and loads that PNG; ALL and CUSTOM share one icon,
     * and NEW_DAY, NEW_WEEK and NEW_MONTH share another.
     */
    private Image getImageByType(CategoryTypeEnum categoryTypeEnum) {
        String name = "";
        switch (categoryTypeEnum) {
            case ALL:
            case CUSTOM: {
                name = "otherfilms";
                break;
            }
            case TOP_HIT: {
                name = "popular";
                break;
            }
            case CONTENT_SET:
                name = "contentset";
                break;
            case FAVORITES:
                name = "favorites";
                break;
            case NEW_DAY:
            case NEW_WEEK:
            case NEW_MONTH: {
                name = "new";
                break;
            }

            default: {
                break;
            }
        }

        Image image = FirstView.loadImage(name + ".png");
        return image;
    }

    /**
     * Same mapping as getImageByType with a "Pressed" suffix, so the two switches must list the
     * same cases.
     */
    private Image getPressedImageByType(CategoryTypeEnum categoryTypeEnum) {
        String name = "";
        switch (categoryTypeEnum) {
            case ALL:
            case CUSTOM: {
                name = "otherfilmsPressed";
                break;
            }
            case TOP_HIT: {
                name = "popularPressed";
                break;
            }
            case CONTENT_SET:
                name = "contentsetPressed";
                break;
            case FAVORITES:
                name = "favoritesPressed";
                break;
            case NEW_DAY:
            case NEW_WEEK:
            case NEW_MONTH: {
                name = "newPressed";
                break;
            }

            default: {
                break;
            }
        }

        Image image = FirstView.loadImage(name + ".png");
        return image;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast relies on the source being one of this panel's buttons, since addCategoryButton
        // is where this listener is registered.
        MyButton myButton = (MyButton) e.getSource();
        Object data = myButton.getData();
        if (data instanceof CategoryTypeEnum) {
            CategoryTypeEnum categoryTypeEnum = (CategoryTypeEnum) data;
            // Standard categories are sent with a null custom id.
            eventDispatcher.fireEvent(new CategorySelectEvent(this, catalogModel, categoryTypeEnum, null));
        } else if (data instanceof Tag) {
            Tag tag = (Tag) data;
            TagValue tagValue = tag.getTagValue();
            // The event carries the same id that isButtonMatch compares, so the pressed button
            // survives the rebuild that follows a selection.
            Long id = tagValue == null ? tag.getCatalogId() : tagValue.getId();
            CategoryTypeEnum categoryTypeEnum = CategoryTypeEnum.CUSTOM;
            eventDispatcher.fireEvent(new CategorySelectEvent(this, catalogModel, categoryTypeEnum, id));
        } else if (data instanceof ContentSet) {
            Long id = ((ContentSet) data).getId();
            CategoryTypeEnum categoryTypeEnum = CategoryTypeEnum.CONTENT_SET;
            eventDispatcher.fireEvent(new CategorySelectEvent(this, catalogModel, categoryTypeEnum, id));
        }
    }

    /**
     * Label for the ALL button, chosen by content type; a null or unlisted type falls back to the
     * generic label.
     */
    private String getNameForAll(ContentTypeEnum contentType) {
        if (contentType == null) {
            return "Все";
        }
        switch (contentType) {
            case MOVIES:
                return "Все фильмы";
            case SERIALS:
                return "Все сериалы";
            case MULTS:
                return "Все мультфильмы";
            case MUSIC:
                return "Вся музыка";
            case GAMES:
                return "Все игры";
            case SOFT:
                return "Все программы";
            case BOOKS:
                return "Все книги";
            case IPTV:
                return "Все каналы";
            case ANIME:
                return "Все аниме";
            case TV_SHOWS:
                return "Все тв-передачи";
            case AUDIOBOOKS:
                return "Все аудиокниги";
            case MAGAZINES:
                return "Все журналы";

            default:
                return "Все";
        }
    }
}
