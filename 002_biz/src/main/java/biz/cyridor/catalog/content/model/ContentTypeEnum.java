/*
 * Lists content categories, each with a display name, a playable flag, a hidden flag, an optional
 * numeric type id and a sort position.
 */
package biz.cyridor.catalog.content.model;

/**
 * Перечисление имен для категорий контента
 */
public enum ContentTypeEnum {

	/**
	 * sortId orders categories apart from declaration order: MOVIES 1, SERIALS 2, TV_SHOWS 3,
	 * MULTS 4, ANIME 5. Only the first four entries have a typeId and the rest pass null; IPTV is
	 * the only hidden entry.
	 */
	MOVIES("Кино", true, false,1001,1), 
	SERIALS("Сериалы", true, false,1002, 2),
	MULTS("Мультфильмы", true, false,1003, 4),
	MUSIC("Музыка", false, false, 1004,6),
	GAMES("Игры", false, false, null, 7),
	SOFT("Программы", false, false, null, 8),
	BOOKS("Книги", false, false, null, 10),
	OTHER("Разное", false, false, null, 12),
	IPTV("ТВ", true, true, null,13),
	ANIME("Аниме", true, false, null,5), 
	TV_SHOWS("ТВ-шоу", true, false, null,3),
	AUDIOBOOKS("Аудиокниги", false, false, null, 11),
	MAGAZINES("Журналы", false, false, null, 9);
		
	private final String name;
	private final boolean playable;
	private final boolean hiden;
	private final Integer typeId;
	private final int sortId;

	
	ContentTypeEnum(String name, boolean playable, boolean hiden, Integer typeId, int sortId) {
		this.name = name;
		this.playable = playable;
		this.hiden = hiden;
		this.typeId = typeId;
		this.sortId = sortId;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isPlayable() {
		return playable;
	}
	
	public boolean isHiden() {
		return hiden;
	}
	
	public Integer getTypeId() {
		return typeId;
	}

	public int getSortId() {
		return sortId;
	}

}
