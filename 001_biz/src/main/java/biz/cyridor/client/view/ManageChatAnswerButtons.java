package biz.cyridor.client.view;

/**
 * Items of the menu on a chat answer (AnswerElement). The name is the menu text.
 */
public enum ManageChatAnswerButtons {
	ANSWER("Ответить"), QUOTE("Цитировать"), COMPLAIN("Пожаловаться");

	private final String name;

	ManageChatAnswerButtons(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
