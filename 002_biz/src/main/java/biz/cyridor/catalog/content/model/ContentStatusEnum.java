package biz.cyridor.catalog.content.model;

/**
 * Each constant carries a display label returned by getName(). The enum's own name() still returns
 * the identifier, such as PENDING.
 */
public enum ContentStatusEnum {

	/*
	 * Статус ожидания
	 */
	PENDING("В ожидании"),

	/*
	 * Статус одобрено
	 */
	APPROVED("Разрешено"),

	/*
	 * Статус пересмотреть
	 */
	FEEDBACK("Пересмотреть"),
	
	/*
	 * Статус отклонено
	 */
	DENIED("Закрыто"),

    // блок по требованию владельца авторских прав
    BLOCKED_COPYRIGHT_OWNER("Заблокировано правообладателем"),

    /*
     * Требуется подтверждение раздачи
     */
    CONTENT_CONFIRMATION("Подтверждение раздачи"),
    
    /*
     * Устаревший
     */
	DEPRICATED("Заменена"),

	/*
	 * Резерв
	 */
	RESERVE_1("Резерв 1"),
	
	/*
	 * Повтор
	 */
	RESERVE_2("Повтор"),
	
	/*
	 * Резерв
	 */
	RESERVE_3("Резерв 3"),
	
	/*
	 * Статус удалено
	 */
	DELETED("Удалено");
	
	private String name;
	
	public String getName() {
		return name;
	}
	
	ContentStatusEnum(String name) {
		this.name = name;
	}
}
