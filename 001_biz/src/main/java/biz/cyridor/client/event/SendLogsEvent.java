/*
 * Collects the values for a log or feedback submission: a file, several contact and message
 * strings, and an info flag. Every field is set once by the constructor, and the class offers only
 * getters.
 */
package biz.cyridor.client.event;

import java.io.File;

public class SendLogsEvent extends AppEvent {
	private static final long serialVersionUID = 1L;
	private File file;
	private String city;
	private String theme;
	private String name;
	private String phone;
	private String email;
	private String message;
	private boolean info;

	public File getFile() {
		return file;
	}

	public String getCity() {
		return city;
	}

	public String getTheme() {
		return theme;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getMessage() {
		return message;
	}

	public boolean isInfo() {
		return info;
	}

	/**
	 * Six String parameters follow the file in a row, so swapped arguments still compile; the
	 * order here must match the field assignments below.
	 */
	public SendLogsEvent(Object source, File file, String city, String theme, String name, String phone, String email,
			String message, boolean info) {
		super(source);
		this.file = file;
		this.city = city;
		this.theme = theme;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.message = message;
		this.info = info;
	}

}
