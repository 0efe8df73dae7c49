/*
 * Fixed set of constants, each carrying the display label that getName returns.
 */
package biz.cyridor.client.view;

public enum HelpButtons {

	FAQ("FAQ"),
	AGREEMENT("Пользовательское соглашение"), RULES("Правила пользования"), SUPPORT("Техническая поддержка");
	private String name;
	public String getName() {
		return name;
	}

	private HelpButtons(String name){
		this.name = name;
	}
}
