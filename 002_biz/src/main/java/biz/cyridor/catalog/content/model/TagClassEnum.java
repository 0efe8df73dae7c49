package biz.cyridor.catalog.content.model;

/**
 * Визуальный класс тэга
 */
public enum TagClassEnum {
	
	/**
	 * Первого уровня
	 * Большим шрифтом
	 */
	PRIMARY(true, false, false, false, false), 
	
	/**
	 * Второго уровня
	 * Обычным шрифтом
	 */
	SECONDARY(false, true, false, false, false),
	
	/**
	 * Третьего уровня
	 * Маленьким шрифтом
	 */
	THIRD(false, false, true, false, false),
	
	/**
	 * Четвертого уровня
	 * Заголовок
	 * Обычным шрифтом, жирным
	 */
	FOURTH(true, true, false, false, false),
	
	/**
	 * Пятого уровня
	 * Обычны шрифтом, курсивом, со своим цветом
	 */
	FIFTH(true, false, true, false, false),
	
	/**
	 * Первого уровня
	 * Заголовок
	 * Обычным шрифтом, жирным, курчивом, со своим цветом
	 */
	HEADING(true, true, false, true, false),
	
	/**
	 * Описание по таблице
	 * Маленьким шрифтом, курсивом, со своим цветом
	 */
	DESCRIPTION(false, false, true, false, true),
	
	/**
	 * Ссылка по таблице
	 * Обычным шрифтом, со своим цветом
	 */
	LINK(false, true, false, false, true),
	
	/**
	 * Служебный, нет стилей
	 */
	NONE(false, false, false, false, false),
	
	/**
	 * Нет отображения на сайте
	 */
	HIDDEN(false, false, false, false, false);
	
	/**
	 * These flags back isF1, isF2, isF3, isHeading and isDescription in that order. FOURTH, FIFTH
	 * and HEADING set two size flags at once. NONE and HIDDEN have identical flags, so telling
	 * them apart means comparing the constants themselves, not the flags.
	 */
	private boolean primary;
	private boolean secondary;
	private boolean third;
	private boolean heading;
	private boolean description;
	
	TagClassEnum (boolean primary, boolean secondary, boolean third, boolean heading, boolean description) {
		this.primary = primary;
		this.secondary = secondary;
		this.third = third;
		this.heading = heading;
		this.description = description;
	}
	
	public boolean isF1() {
		return primary;
	}
	
	public boolean isF2() {
		return secondary;
	}
	
	public boolean isF3() {
		return third;
	}
	
	public boolean isHeading() {
		return heading;
	}
	
	public boolean isDescription() {
		return description;
	}
	
}
