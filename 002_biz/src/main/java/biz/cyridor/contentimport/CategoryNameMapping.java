package biz.cyridor.contentimport;

/**
 * String constants that name content categories for movies, series, cartoons,
 * music and games.
 */
public interface CategoryNameMapping {
   /**
    * All interface fields are implicitly public, static and final. Being compile-time constants,
    * they are copied into calling classes, so changing a value needs those classes recompiled too.
    * NONE is empty, so it equals none of the named categories.
    */
   public static final String NONE = "";

   // Movies
   public static final String MOVIE_AVTORSKOE_KINO = "авторское кино";
   /**
    * The Cyrillic literals survive only if the compiler reads this file in the encoding it was
    * saved in, such as UTF-8. All values are lowercase, so a case-sensitive comparison with
    * mixed-case text finds no match.
    */
   public static final String MOVIE_BOEVIKI = "боевики";
   public static final String MOVIE_VOENNOE_KINO = "военное кино";
   public static final String MOVIE_DETEKTIVY = "детективы";
   public static final String MOVIE_DOKUMENTALNOE_KINO = "документальное кино";
   public static final String MOVIE_DRAMY = "драмы";
   public static final String MOVIE_KATASTROFY = "катастрофы";
   public static final String MOVIE_KOMEDII = "комедии";
   public static final String MOVIE_KRIMINAL = "криминал";
   public static final String MOVIE_MELODRAMY = "мелодрамы";
   public static final String MOVIE_MUSYKALNOE_KINO = "музыкальное кино";
   public static final String MOVIE_PRICLUCHENIA = "приключения";
   public static final String MOVIE_SOVETSKOE_KINO = "советское кино";
   public static final String MOVIE_TRILLERY = "триллеры";
   public static final String MOVIE_UZHASY_I_MISTIKA = "ужасы и мистика";
   public static final String MOVIE_FANTASTIKA = "фантастика";
   public static final String MOVIE_FENTEZI = "фэнтези";

   // Series
   public static final String SERIES_BOEVIKI = "боевики";
   /**
    * Several series values equal movie ones: "боевики", "триллеры", "драмы", "мелодрамы", "ужасы и
    * мистика", "фантастика" and "фэнтези". A lookup by value alone cannot tell these groups apart.
    */
   public static final String SERIES_DETEKTIVNYE = "детективные";
   public static final String SERIES_KOMEDIINYE = "комедийные";
   public static final String SERIES_PRIKLUCHENCHESKIE = "приключенческие";
   public static final String SERIES_TRILLERY = "триллеры";
   public static final String SERIES_DRAMY = "драмы";
   public static final String SERIES_MELODRAMY = "мелодрамы";
   public static final String SERIES_SPORTIVNYE = "спортивные";
   public static final String SERIES_MYLNYE_OPERY = "мыльные оперы";
   public static final String SERIES_UZHASY_I_MISTIKA = "ужасы и мистика";
   public static final String SERIES_ROSSIISKIE_SERIALY = "российские сериалы";
   public static final String SERIES_FANTASTIKA = "фантастика";
   public static final String SERIES_FENTEZI = "фэнтези";
   
   // Cartoons
   public static final String CARTOON_ANIME = "аниме";
   public static final String CARTOON_SOVETSKIE_MULTFILMY = "советские мультфильмы";
   public static final String CARTOON_MULTSERIALY = "мультсериалы";
   public static final String CARTOON_POLNOMETRAZHNYE = "полнометражные";
   public static final String CARTOON_DLAY_DETEI = "для детей";
   public static final String CARTOON_DLAY_VZROSLYH = "для взрослых";
   
   // Music
   public static final String MUSIC_ALTERNATIVA = "альтернатива";
   public static final String MUSIC_BLYUZ = "блюз";
   public static final String MUSIC_DZHAZ = "джаз";
   public static final String MUSIC_KANTRI = "кантри";
   public static final String MUSIC_KLASSICHESKAYA_MUZYKA = "классическая музыка";
   public static final String MUSIC_METALL = "металл";
   public static final String MUSIC_MUZYKA_RAZNYH_STRAN = "музыка разных стран";
   public static final String MUSIC_PANK = "панк";
   public static final String MUSIC_POPULARNAYA_MUZYKA = "популярная музыка";
   public static final String MUSIC_REGGI = "регги";
   public static final String MUSIC_RELAKS = "релакс";
   public static final String MUSIC_ROK = "рок";
   public static final String MUSIC_RUSSIAN_ROK = "российский рок";
   public static final String MUSIC_SAUNDTREKI = "саундтреки";
   public static final String MUSIC_SOVETSKAYA_PESNYA = "советская песня";
   public static final String MUSIC_TANCEVALNAYA = "танцевальная";
   public static final String MUSIC_HARD_ROK = "хард рок";
   public static final String MUSIC_HIP_HOP_I_REP = "хип-хоп и рэп";
   public static final String MUSIC_SHANSON = "шансон";
   public static final String MUSIC_ELEKTRONNAYA_MUZYKA = "электронная музыка";
   public static final String MUSIC_ESTRADA = "эстрада";
   public static final String MUSIC_R_N_B = "r'n'b";
   
   // Games
   public static final String GAME_ARKADA = "аркады";
   /**
    * GAME_BOEVIKI equals MOVIE_BOEVIKI and SERIES_BOEVIKI.
    */
   public static final String GAME_BOEVIKI = "боевики";
   public static final String GAME_GONKI = "гонки";
   public static final String GAME_DRAKI = "драки";
   public static final String GAME_KVESTY = "квесты";
   public static final String GAME_LOGICHESKIE = "логические";
   public static final String GAME_NASTOLNYE_IGRY = "настольные игры";
   public static final String GAME_ONLINE_IGRY = "онлайн-игры";
   /**
    * GAME_PRICLUCHENIYA equals MOVIE_PRICLUCHENIA.
    */
   public static final String GAME_PRICLUCHENIYA = "приключения";
   public static final String GAME_ROLEVYE_IGRY = "ролевые игры";
   public static final String GAME_SIMMULYATOR = "симулятор";
   public static final String GAME_SPORT = "спорт";
   public static final String GAME_STRATEGII = "стратегии";
   public static final String GAME_STRELAYLKI = "стрелялки";
   
}
