/*
 * Maps numeric genre ids to display names per content type. Each constant carries an id plus names
 * for movies, serials and mults, and any of these may be null when the genre has no label for that
 * type. A static map is built once from values() to serve id lookups. getName picks the movie or
 * serial label from a ContentTypeEnum, while the mults label has its own getter.
 */
package biz.cyridor.imdb;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.util.HashMap;
import java.util.Map;

public enum KpGenreEnum {
    DRAMA(1, "Драмы", "Драмы", "Драма"),
    MELODRAMA(2, "Мелодрамы", "Мелодрамы", "Мелодрама"),
    COMEDY(3, "Комедии", "Комедийные", "Комедия"),
    HORROR(4, "Ужасы", "Ужасы", "Ужасы"),
    /**
     * A null name marks a genre with no label for that content type; DOCUMENTARY, for example, has
     * none for mults.
     */
    DOCUMENTARY(5, "Документальное кино", "Документальные", null),
    SHORT(6, "Короткометражное кино", "Короткометражные", "Короткометражный"),
    SCI_FI(7, "Фантастика", "Фантастика", "Фантастика"),
    THRILLER(8, "Триллеры", "Триллеры", "Триллер"),
    ACTION(9, "Боевики", "Боевики", "Боевик"),
    /**
     * Musical and Music carry identical names under different ids, so a name alone does not tell
     * them apart.
     */
    Musical(10, "Музыкальное кино", "Музыкальные", "Музыкальный"),
    WAR(11, "Военное кино", "Военные", "Военный"),
    CRIME(12, "Криминал", "Криминальные", "Криминал"),
    DETECTIVE(13, "Детективы", "Детективные", null),
    FANTASY(14, "Фэнтези", "Фэнтези", "Фэнтези"),
    REALITY_TV(15, null, "Реалити-шоу", null),
    ANIMATION(17, "Анимация", "Анимация", "Анимация"),
    WESTERN(18, "Вестерны", "Вестерн", "Вестерн"),
    ADVENTURE(19, "Приключения", "Приключенческие", "Приключение"),
    FAMILY(21, "Семейное кино", "Семейные", "Семейный"),
    Music(22, "Музыкальное кино", "Музыкальные", "Музыкальный"),
    ANIME(23, null, null, "Аниме"),
    BIOGRAPHY(24, "Биографии", "Биографические", "Биографический"),
    HISTORY(25, "Исторические", "Исторические", "Исторический"),
    TALK_SHOW(26, null, "Ток-шоу", null),
    SPORT(27, "Спортивные", "Спортивные", "Спорт"),
    NEWS(28, null, "Новости", null),
    CHILDREN(29, null, null, "Для детей"),
    FILM_NOIR(30, "Нуар", "Нуар", "Нуар");

    private final String moviesName;
    private final Integer kpGenreId;
    private final String serialsName;
    private final String multsName;

    /**
     * Filled in the static block from values(). The ids are distinct among the constants, so no
     * entry is overwritten.
     */
    private static final Map<Integer, KpGenreEnum> enumMapByGenreId;
    static {
        enumMapByGenreId = new HashMap<>();
        for(KpGenreEnum v : values()) enumMapByGenreId.put(v.getKpGenreId(), v);
    }

    KpGenreEnum(Integer genredId, String moviesName, String serialsName, String multsName) {
        this.kpGenreId = genredId;
        this.moviesName = moviesName;
        this.serialsName = serialsName;
        this.multsName = multsName;
    }

    public String getMoviesName() {
        return moviesName;
    }

    public Integer getKpGenreId() {
        return kpGenreId;
    }

    /**
     * Returns null for a null id or for any id without a constant, such as 16 or 20.
     */
    public static KpGenreEnum getByKpGenreId(Integer genreId) {
        return enumMapByGenreId.get(genreId);
    }

    /**
     * Only SERIALS selects the serial label; every other type, null included, gets the movie
     * label.
     */
    public String getName(ContentTypeEnum contentType) {
        if(contentType == ContentTypeEnum.SERIALS) return serialsName;
        return moviesName;
    }

    public String getMultsName() {
        return multsName;
    }
}
