/*
 * Declares lower-case category labels for five content kinds, all in Cyrillic except one, and
 * builds them into CATEGORY_NAME_MAP. That map is a three-level array: one table per content kind,
 * and each table is a list of two-element rows. Every row shown pairs a label with itself, so each
 * label maps to identical text. Only the position of a table, not the label text, tells which kind
 * a row belongs to. As interface fields, all of these are implicitly public, static and final, and
 * a constant takes part in the map only through a row that names it.
 */
package biz.cyridor.contentimport;

/**
 * String constants that name content categories for movies, series, cartoons,
 * music and games.
 */
public interface CategoryNameMapping {
   /**
    * NONE is named by no row of CATEGORY_NAME_MAP, so it stays outside every table.
    */
   public static final String NONE = "";

   // Movies
   public static final String MOVIE_AVTORSKOE_KINO = "авторское кино";
   /**
    * Same text as SERIES_BOEVIKI and GAME_BOEVIKI, so code that holds only the label cannot tell
    * these kinds apart and must rely on which table of CATEGORY_NAME_MAP it reads.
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
   /**
    * Same string as GAME_PRICLUCHENIYA, while the series table holds a different word form for
    * this genre, so those two tables share no row text for it.
    */
   public static final String MOVIE_PRICLUCHENIA = "приключения";
   public static final String MOVIE_SOVETSKOE_KINO = "советское кино";
   public static final String MOVIE_TRILLERY = "триллеры";
   public static final String MOVIE_UZHASY_I_MISTIKA = "ужасы и мистика";
   public static final String MOVIE_FANTASTIKA = "фантастика";
   /**
    * Last movie constant; the first table of CATEGORY_NAME_MAP lists all 17 movie labels in this
    * declaration order.
    */
   public static final String MOVIE_FENTEZI = "фэнтези";

   // Series
   public static final String SERIES_BOEVIKI = "боевики";
   /**
    * Series labels are not sorted. The second table copies this declaration order for its 13 rows,
    * so a new constant here is mapped only once a matching row is added there.
    */
   public static final String SERIES_DETEKTIVNYE = "детективные";
   public static final String SERIES_KOMEDIINYE = "комедийные";
   public static final String SERIES_PRIKLUCHENCHESKIE = "приключенческие";
   public static final String SERIES_TRILLERY = "триллеры";
   public static final String SERIES_DRAMY = "драмы";
   public static final String SERIES_MELODRAMY = "мелодрамы";
   public static final String SERIES_SPORTIVNYE = "спортивные";
   public static final String SERIES_MYLNYE_OPERY = "мыльные оперы";
   /**
    * Shares its text with MOVIE_UZHASY_I_MISTIKA, as the series TRILLERY, DRAMY, MELODRAMY,
    * FANTASTIKA and FENTEZI constants do with their movie counterparts.
    */
   public static final String SERIES_UZHASY_I_MISTIKA = "ужасы и мистика";
   public static final String SERIES_ROSSIISKIE_SERIALY = "российские сериалы";
   public static final String SERIES_FANTASTIKA = "фантастика";
   public static final String SERIES_FENTEZI = "фэнтези";
   
   // Cartoons
   public static final String CARTOON_ANIME = "аниме";
   /**
    * The third table holds these six cartoon labels as self-mapping rows, in the order declared
    * here.
    */
   public static final String CARTOON_SOVETSKIE_MULTFILMY = "советские мультфильмы";
   public static final String CARTOON_MULTSERIALY = "мультсериалы";
   public static final String CARTOON_POLNOMETRAZHNYE = "полнометражные";
   public static final String CARTOON_DLAY_DETEI = "для детей";
   public static final String CARTOON_DLAY_VZROSLYH = "для взрослых";
   
   // Music
   public static final String MUSIC_ALTERNATIVA = "альтернатива";
   /**
    * Music labels fill the fourth and largest table, with 22 rows, each pairing a label with
    * itself.
    */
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
   /**
    * Declared apart from MUSIC_ROK, as MUSIC_HARD_ROK is, and each has a whole-label row of its
    * own, so this table folds none of the three into another.
    */
   public static final String MUSIC_RUSSIAN_ROK = "российский рок";
   public static final String MUSIC_SAUNDTREKI = "саундтреки";
   public static final String MUSIC_SOVETSKAYA_PESNYA = "советская песня";
   public static final String MUSIC_TANCEVALNAYA = "танцевальная";
   public static final String MUSIC_HARD_ROK = "хард рок";
   public static final String MUSIC_HIP_HOP_I_REP = "хип-хоп и рэп";
   public static final String MUSIC_SHANSON = "шансон";
   public static final String MUSIC_ELEKTRONNAYA_MUZYKA = "электронная музыка";
   public static final String MUSIC_ESTRADA = "эстрада";
   /**
    * The only label written in Latin letters, with its apostrophes as part of the text; its row
    * closes the music table.
    */
   public static final String MUSIC_R_N_B = "r'n'b";
   
   // Games
   public static final String GAME_ARKADA = "аркады";
   /**
    * A third constant with the text of MOVIE_BOEVIKI; in the games table it is the second row.
    */
   public static final String GAME_BOEVIKI = "боевики";
   public static final String GAME_GONKI = "гонки";
   public static final String GAME_DRAKI = "драки";
   public static final String GAME_KVESTY = "квесты";
   public static final String GAME_LOGICHESKIE = "логические";
   public static final String GAME_NASTOLNYE_IGRY = "настольные игры";
   public static final String GAME_ONLINE_IGRY = "онлайн-игры";
   public static final String GAME_PRICLUCHENIYA = "приключения";
   public static final String GAME_ROLEVYE_IGRY = "ролевые игры";
   public static final String GAME_SIMMULYATOR = "симулятор";
   public static final String GAME_SPORT = "спорт";
   public static final String GAME_STRATEGII = "стратегии";
   /**
    * Closes the 14 game labels, which the fifth table lists in this order. The eight empty tables
    * after it bring CATEGORY_NAME_MAP to 13 entries, so indexes 5 through 12 give a table of
    * length zero and any higher index throws ArrayIndexOutOfBoundsException.
    */
   public static final String GAME_STRELAYLKI = "стрелялки";

   /**
    * Category value maps ({original, mapped} rows, like the other *_NAME_MAP arrays), indexed by
    * ContentTypeEnum ordinal like TypeConstants.VALUE_SET_CATEGORY. Types without categories of
    * their own get an empty map.
    */
   public static final String[][][] CATEGORY_NAME_MAP = {
   // MOVIES
   {
     {MOVIE_AVTORSKOE_KINO, MOVIE_AVTORSKOE_KINO},
     {MOVIE_BOEVIKI, MOVIE_BOEVIKI},
     {MOVIE_VOENNOE_KINO, MOVIE_VOENNOE_KINO},
     {MOVIE_DETEKTIVY, MOVIE_DETEKTIVY},
     {MOVIE_DOKUMENTALNOE_KINO, MOVIE_DOKUMENTALNOE_KINO},
     {MOVIE_DRAMY, MOVIE_DRAMY},
     {MOVIE_KATASTROFY, MOVIE_KATASTROFY},
     {MOVIE_KOMEDII, MOVIE_KOMEDII},
     {MOVIE_KRIMINAL, MOVIE_KRIMINAL},
     {MOVIE_MELODRAMY, MOVIE_MELODRAMY},
     {MOVIE_MUSYKALNOE_KINO, MOVIE_MUSYKALNOE_KINO},
     {MOVIE_PRICLUCHENIA, MOVIE_PRICLUCHENIA},
     {MOVIE_SOVETSKOE_KINO, MOVIE_SOVETSKOE_KINO},
     {MOVIE_TRILLERY, MOVIE_TRILLERY},
     {MOVIE_UZHASY_I_MISTIKA, MOVIE_UZHASY_I_MISTIKA},
     {MOVIE_FANTASTIKA, MOVIE_FANTASTIKA},
     {MOVIE_FENTEZI, MOVIE_FENTEZI},
   },
   // SERIALS
   {
     {SERIES_BOEVIKI, SERIES_BOEVIKI},
     {SERIES_DETEKTIVNYE, SERIES_DETEKTIVNYE},
     {SERIES_KOMEDIINYE, SERIES_KOMEDIINYE},
     {SERIES_PRIKLUCHENCHESKIE, SERIES_PRIKLUCHENCHESKIE},
     {SERIES_TRILLERY, SERIES_TRILLERY},
     {SERIES_DRAMY, SERIES_DRAMY},
     {SERIES_MELODRAMY, SERIES_MELODRAMY},
     {SERIES_SPORTIVNYE, SERIES_SPORTIVNYE},
     {SERIES_MYLNYE_OPERY, SERIES_MYLNYE_OPERY},
     {SERIES_UZHASY_I_MISTIKA, SERIES_UZHASY_I_MISTIKA},
     {SERIES_ROSSIISKIE_SERIALY, SERIES_ROSSIISKIE_SERIALY},
     {SERIES_FANTASTIKA, SERIES_FANTASTIKA},
     {SERIES_FENTEZI, SERIES_FENTEZI},
   },
   // MULTS
   {
     {CARTOON_ANIME, CARTOON_ANIME},
     {CARTOON_SOVETSKIE_MULTFILMY, CARTOON_SOVETSKIE_MULTFILMY},
     {CARTOON_MULTSERIALY, CARTOON_MULTSERIALY},
     {CARTOON_POLNOMETRAZHNYE, CARTOON_POLNOMETRAZHNYE},
     {CARTOON_DLAY_DETEI, CARTOON_DLAY_DETEI},
     {CARTOON_DLAY_VZROSLYH, CARTOON_DLAY_VZROSLYH},
   },
   // MUSIC
   {
     {MUSIC_ALTERNATIVA, MUSIC_ALTERNATIVA},
     {MUSIC_BLYUZ, MUSIC_BLYUZ},
     {MUSIC_DZHAZ, MUSIC_DZHAZ},
     {MUSIC_KANTRI, MUSIC_KANTRI},
     {MUSIC_KLASSICHESKAYA_MUZYKA, MUSIC_KLASSICHESKAYA_MUZYKA},
     {MUSIC_METALL, MUSIC_METALL},
     {MUSIC_MUZYKA_RAZNYH_STRAN, MUSIC_MUZYKA_RAZNYH_STRAN},
     {MUSIC_PANK, MUSIC_PANK},
     {MUSIC_POPULARNAYA_MUZYKA, MUSIC_POPULARNAYA_MUZYKA},
     {MUSIC_REGGI, MUSIC_REGGI},
     {MUSIC_RELAKS, MUSIC_RELAKS},
     {MUSIC_ROK, MUSIC_ROK},
     {MUSIC_RUSSIAN_ROK, MUSIC_RUSSIAN_ROK},
     {MUSIC_SAUNDTREKI, MUSIC_SAUNDTREKI},
     {MUSIC_SOVETSKAYA_PESNYA, MUSIC_SOVETSKAYA_PESNYA},
     {MUSIC_TANCEVALNAYA, MUSIC_TANCEVALNAYA},
     {MUSIC_HARD_ROK, MUSIC_HARD_ROK},
     {MUSIC_HIP_HOP_I_REP, MUSIC_HIP_HOP_I_REP},
     {MUSIC_SHANSON, MUSIC_SHANSON},
     {MUSIC_ELEKTRONNAYA_MUZYKA, MUSIC_ELEKTRONNAYA_MUZYKA},
     {MUSIC_ESTRADA, MUSIC_ESTRADA},
     {MUSIC_R_N_B, MUSIC_R_N_B},
   },
   // GAMES
   {
     {GAME_ARKADA, GAME_ARKADA},
     {GAME_BOEVIKI, GAME_BOEVIKI},
     {GAME_GONKI, GAME_GONKI},
     {GAME_DRAKI, GAME_DRAKI},
     {GAME_KVESTY, GAME_KVESTY},
     {GAME_LOGICHESKIE, GAME_LOGICHESKIE},
     {GAME_NASTOLNYE_IGRY, GAME_NASTOLNYE_IGRY},
     {GAME_ONLINE_IGRY, GAME_ONLINE_IGRY},
     {GAME_PRICLUCHENIYA, GAME_PRICLUCHENIYA},
     {GAME_ROLEVYE_IGRY, GAME_ROLEVYE_IGRY},
     {GAME_SIMMULYATOR, GAME_SIMMULYATOR},
     {GAME_SPORT, GAME_SPORT},
     {GAME_STRATEGII, GAME_STRATEGII},
     {GAME_STRELAYLKI, GAME_STRELAYLKI},
   },
   // SOFT, BOOKS, OTHER, IPTV, ANIME, TV_SHOWS, AUDIOBOOKS, MAGAZINES
   {},
   {},
   {},
   {},
   {},
   {},
   {},
   {},
   };
   
}
