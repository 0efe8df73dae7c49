/*
 * Lists catalog category kinds, each with a numeric id, a display name and whether it suits online
 * and offline use; ids run from 1 to 8 in declaration order.
 */
package biz.cyridor.catalog.content.model;

public enum  CategoryTypeEnum {

    TOP_HIT(1, "Абсолютные хиты", true, false)
    ,
    FAVORITES(2, "Избранное", false, true)
    ,
    NEW_MONTH(3, "Новое за месяц", true, false)
    ,
    NEW_WEEK(4, "Новое за неделю", true, false)
    ,
    NEW_DAY(5, "Новое за день", true, false)
    ,
    ALL(6, "Все", true, true)
    ,
    CONTENT_SET(7, "", true, false)
    ,
    CUSTOM(8, "", true, true);

    private final int id;

    public int getId() {
        return id;
    }

    private final String name;

    public String getName() {
        return name;
    }

    private final boolean suitableForOnline;
    private final boolean suitableForOffline;

    /**
     * The online flag comes before the offline one. FAVORITES suits only offline, ALL and CUSTOM
     * suit both, and the rest suit only online; CONTENT_SET and CUSTOM have empty names.
     */
    CategoryTypeEnum(int id, String name, boolean suitableForOnline, boolean suitableForOffline) {
        this.id = id;
        this.name = name;
        this.suitableForOnline = suitableForOnline;
        this.suitableForOffline = suitableForOffline;
    }

    public boolean isSuitableForOnline() {
        return suitableForOnline;
    }

    public boolean isSuitableForOffline() {
        return suitableForOffline;
    }
}
