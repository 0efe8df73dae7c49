/*
 * Lists US film and TV age ratings, each with a display label, a short code, an age range and two
 * flags. Labels and codes are fixed per constant, and several constants share a label, such as G
 * and TV_G.
 */
package biz.cyridor.catalog.content.model;

public enum AgeRatingUSAEnum {
    G("Без ограничений", "G", 0, -1, false, false)
    ,
    PG("Смотреть с родителями", "PG", 0, 6, false, true)
    ,
    PG_13("До 13 с родителями", "PG-13", 0, 13, false, true)
    ,
    R("До 17 с родителем", "R", 0, 17, false, true)
    ,
    NC_17("Старше 17", "NC-17", 0, 18, true, false)
    ,
    TV_Y("Дети 2-6 лет", "TV-Y", 2, 6, false, false)
    ,
    TV_Y7("Старше 7 лет", "TV-Y7", 0, 7, true, false)
    ,
    TV_G("Без ограничений", "TV-G", 0, -1, false, false)
    ,
    TV_PG("Смотреть с родителями", "TV-PG", 0, 6, false, true)
    ,
    TV_14("Старше 14", "TV-14", 0, 14, true, false)
    ,
    TV_MA("До 17 запрещено", "TV-MA", 0, 17, true, false)
    ,
    UR("Не оценивается", "UR", 0, -1, false, false)
    ,
    NR("Без оценки", "NR", 0, -1, false, false)
    ,
    Banned("Запрещен", "Banned", -1, -1, false, false);

    /**
     * Holds the display label; the rating code, such as "PG-13", is stored in description.
     */
    private final String name;

    public String getName() {
        return name;
    }

    private String description;
    private final boolean parent;
    private final int minAge;
    private final int maxAge;
    private final boolean deniedRange;

    /**
     * Takes deniedRange before parent, so PG_13(..., 0, 13, false, true) gives minAge 0, maxAge
     * 13, deniedRange false and parent true.
     */
    AgeRatingUSAEnum(String name, String description, int minAge, int maxAge, boolean deniedRange, boolean parent) {
        this.name = name;
        this.description = description;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.deniedRange = deniedRange;
        this.parent = parent;
    }


    public boolean isParent() {
        return parent;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public boolean isDeniedRange() {
        return deniedRange;
    }
}
