/*
 * Dialog answer buttons, each pairing a Russian display label with a style key; UpdateDialog finds
 * the download button by comparing its label.
 */
package biz.cyridor.client.view;

public enum TypeAnswerButton {
	YES("Да", "Button.Green"), NO("Нет", "Button.Green"), OK("OK", "Button.Green"), CANCEL(
			"Отмена", "Button.Black"), DOWNLOAD("Скачать", "Button.Green"), EXIT("Выход",
					"Button.Black"), ANOTHER_DIRECTORY("Другая папка", "Button.Green");

	private String name;
	private String color;

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	TypeAnswerButton(String name, String color) {
		this.name = name;
		this.color = color;
	}

}
