package biz.cyridor.catalog.content.model;

import java.util.Arrays;
import java.util.List;

/**
 * Fields declared in an interface are implicitly public static final, so every value here is a
 * shared constant. An implementing class can use the names without qualifying them. The Cyrillic
 * text of each tag type, not its Java name, is what an equality check against a tag name sees, so
 * editing that text changes which tags match.
 */
public interface TypeConstants {
  // Russian name
  String TAG_TYPE_NAME_RUS = "Название РУС";
  // English name
  String TAG_TYPE_NAME_ENG = "Название АНГ";
  // category (genre)
  String TAG_TYPE_CATEGORY = "Жанры";
  // studio
  String TAG_TYPE_STUDIO = "Студия";
  // producer
  String TAG_TYPE_PRODUCER = "Режиссер";
  // country
  String TAG_TYPE_COUNTRY = "Страна";
  // year
  String TAG_TYPE_YEAR = "Год выхода";
  // month
  String TAG_TYPE_MONTH = "Месяц выхода";
  // role
  String TAG_TYPE_ROLES = "В ролях";
  // description
  String TAG_TYPE_DESCRIPTION = "Описание";
  // subtitle
  String TAG_TYPE_SUBTITLE = "Субтитры";
  // language
  String TAG_TYPE_LANGUAGE = "Языки";
  // translation type
  String TAG_TYPE_TRANSLATION_TYPE = "Тип перевода";
  // video format
  String TAG_TYPE_FORMAT_VIDEO = "Формат видео";
  // quality
  String TAG_TYPE_QUALITY = "Качество";
  // size
  String TAG_TYPE_SIZE = "Размер";
  // length
  String TAG_TYPE_LENGTH = "Длительность";
  // average length of an episode
  String TAG_TYPE_LENGTH_AVERAGE = "Средняя длительность одной серии";
  // author of the release
  String TAG_TYPE_AUTHOR = "Автор раздачи";
  // release posting date
  String TAG_TYPE_DATE = "Дата размещения раздачи";
  // link to a trailer
  String TAG_TYPE_LINK_TO_TRAILER = "Ссылка на трейлер";
  // release year of first episode
  String TAG_TYPE_YEAR_FIRST_SERIE = "Год выхода первой серии";
  // launch year of a season / episode
  String TAG_TYPE_YEAR_FIRST_SEASON = "Год запуска сезона/серии";
  // season number
  String TAG_TYPE_NUMBER_SEASON = "Номер сезона";
  // range of episodes / episode number
  String TAG_TYPE_RANGE_SERIES = "Диапазон серий / номер серии";
  // Russian artist
  String TAG_TYPE_ARTIST_RUS = "Исполнитель РУС";
  // English artist
  String TAG_TYPE_ARTIST_ENG = "Исполнитель АНГ";
  // label
  String TAG_TYPE_LABEL = "Лейбл / Студия";
  // release year of an album
  String TAG_TYPE_YEAR_ALBUM = "Год выхода альбома";
  // number of tracks
  String TAG_TYPE_NUMBER_TRACKS = "Кол-во треков";
  // track names
  String TAG_TYPE_NAMES_TRACKS = "Названия треков";
  // total running time
  String TAG_TYPE_CHRONOMETRY = "Общий хронометраж";
  // audio format
  String TAG_TYPE_FORMAT_AUDIO = "Формат аудио-файлов";
  // type (game, update)
  String TAG_TYPE_TYPE = "Тип (игра/обновление)";
  // platform
  String TAG_TYPE_PLATFORM = "Платформа";
  // version number
  String TAG_TYPE_NUMBER_VERSION = "Номер версии/диапазон версий";
  // developer
  String TAG_TYPE_DEVELOPER = "Разработчик";
  // developer's website
  String TAG_TYPE_DEVELOPER_SITE = "Сайт разработчика";
  // publisher
  String TAG_TYPE_PUBLISHER = "Издатель";
  // publisher's website
  String TAG_TYPE_PUBLISHER_SITE = "Сайт издателя";
  // interface language
  String TAG_TYPE_INTERFACE_LANGUAGE = "Язык интерфейса";
  // voice over's language
  String TAG_TYPE_VOICE_LANGUAGE = "Язык озвучки";
  // format file
  String TAG_TYPE_FILE_FORMAT = "Формат файла";
  // Russian author
  String TAG_TYPE_AUTHOR_RUS = "Автор РУС";
  // English author
  String TAG_TYPE_AUTHOR_ENG = "Автор АНГ";
  // Russian publisher
  String TAG_TYPE_PUBLISHING_RUS = "Издательство РУС";
  // English publisher
  String TAG_TYPE_PUBLISHING_ENG = "Издательство АНГ";
  // release year
  String TAG_TYPE_YEAR_PUBLISHING = "Год издания";
  // imaging quality
  String TAG_TYPE_IMAGE_QUALITY = "Качество изображения";
  // age rating USA
  String TAG_TYPE_AGE_RATING_USA = "Возрастной рейтинг США";
  // age rating Russia
  String TAG_TYPE_AGE_RATING_RUSSIA = "Возрастной рейтинг России";
  // IMDB rating
  String TAG_TYPE_RATING_IMDB = "Оценка IMDB";
  // system requirements for running a game or software
  String TAG_TYPE_SYSTEM_REQUIREMENTS = "Системные требования";
  // resolution
  String TAG_TYPE_RESOLUTION = "Разрешение";
  // Kinopoisk identifier
  String TAG_TYPE_IDENTIFIER_KINOPOISK = "Идентификатор Кинопоиска";
  // IMDB identifier
  String TAG_TYPE_IDENTIFIER_IMDB = "Идентификатор IMDB";
  // sound quality
  String TAG_TYPE_SOUND_QUALITY = "Качество звука";
  // Kinopoisk rating
  String TAG_TYPE_RATING_KINOPOISK = "Рейтинг Кинопоиск";
  // issue year
  String TAG_TYPE_YEAR_MAGAZINE = "Год выпуска";
  // to display on the web
  String TAG_TYPE_SHOW_ON_WEB = "Показывать на веб";

  // categories
  Long[] VALUE_SET_CATEGORY = new Long[] { 1L, 2L, 3L, 4L, 5L, 6L, 7L, 6L, null, 27L, 28L, 29L, 30L };
  // quality
  Long VALUE_SET_QUALITY = 8L;
  // country
  Long VALUE_SET_COUNTRY = 18L;
  // language
  Long VALUE_SET_LANGUAGE = 10L;
  // month
  Long VALUE_SET_MONTH = 19L;
  // subtitle
  Long VALUE_SET_SUBTITLE = 9L;
  // translation type
  Long VALUE_SET_TRANSLATION_TYPE = 11L;
  /**
   * Groups of tag-type names, built from the constants above so the text stays in one place.
   * Arrays.asList returns a fixed-size list, so add or remove throws
   * UnsupportedOperationException. set still works and would change the shared list for every
   * user.
   */
  List<String> LIST_YEAR = Arrays.asList(TAG_TYPE_YEAR, TAG_TYPE_YEAR_ALBUM, TAG_TYPE_YEAR_FIRST_SEASON,
      TAG_TYPE_YEAR_FIRST_SERIE, TAG_TYPE_YEAR_PUBLISHING, TAG_TYPE_YEAR_MAGAZINE);
  /**
   * A tag type can sit in several groups or in none; each list holds only what is named in it.
   */
  List<String> LIST_RUS_ENG = Arrays.asList(TAG_TYPE_ARTIST_RUS, TAG_TYPE_NAME_RUS);
  List<String> LIST_RUS = Arrays.asList(TAG_TYPE_AUTHOR_RUS, TAG_TYPE_PUBLISHING_RUS, TAG_TYPE_PRODUCER, TAG_TYPE_ROLES);
  List<String> LIST_ENG = Arrays.asList(TAG_TYPE_AUTHOR_ENG, TAG_TYPE_NAME_ENG, TAG_TYPE_PUBLISHING_ENG, TAG_TYPE_ARTIST_ENG);
  /**
   * Duration-style tags: total length, total running time and average episode length.
   */
  List<String> LIST_TIME = Arrays.asList(TAG_TYPE_LENGTH, TAG_TYPE_CHRONOMETRY, TAG_TYPE_LENGTH_AVERAGE);
  List<String> LIST_SITE = Arrays.asList(TAG_TYPE_PUBLISHER_SITE, TAG_TYPE_DEVELOPER_SITE);

  /**
   * Plain string keys. Any reader matching on them depends on this exact spelling, so renaming the
   * text breaks lookups made with the old value.
   */
  String USER_CHANGED_STATUS = "userChangedContentStatus";
  // количество скачиваний и дней
  String DOWNLOADS_AND_DAYS = "downloadsAndDays";
  // количество скачиваний
  String FIRST_N_DOWNLOADS = "firstNDownloads";
}
