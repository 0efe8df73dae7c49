/*
 * Lists the allowed sort choices for content, each with a display label, the name of what is
 * sorted on, and two flags.
 */
package biz.cyridor.catalog.persistance;

/**
 * Допустимые значения для поля сортировки контента.
 *
 */
public enum SortContentEnum {

	/**
	 * RATING_IMDB has only the flag read by isMovieEnabled set. NONE has a null sort key and both
	 * flags off.
	 */
	DATE("Дата", "addingTime", true, true),
	RATING_OBBEVIK("Рейтинг Obbevik", "averageRating", true, true),
	RATING_IMDB("Рейтинг IMDB", "Оценка IMDB", true, false),
	POPULARITY("Популярность", "downloads", true, true),
	ALPHABET("Алфавит", "Название РУС", true, true),
	NONE("Скрыть сортировку", null, false, false);

	private String name;
	private boolean movieEnabled;
	private boolean otherEnabled;
	private String value;

	private SortContentEnum(String name, String value, boolean movieEnabled, boolean otherEnabled) {
		this.name = name;
		this.value = value;
		this.movieEnabled = movieEnabled;
		this.otherEnabled = otherEnabled;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isMovieEnabled() {
		return movieEnabled;
	}

	public boolean isOtherEnabled() {
		return otherEnabled;
	}
}
