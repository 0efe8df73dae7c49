/*
 * Torrent states, each paired with a display label and a colour. Downloading, seeding and paused
 * get distinct RGB colours; the other three use black.
 */
package biz.cyridor.client.model;

import java.awt.Color;

public enum TorrentState {
	DOWNLOADING("загружается", new Color(82, 157, 36)),
	SEEDING("раздается", new Color(62, 109, 192)),
	PAUSED("остановлено", new Color(203, 35, 86)), 
	INITIALIZING("подготавливается", Color.BLACK), 
	ERROR("ошибка", Color.BLACK), 
	DONE("готово", Color.BLACK);
	
	
	private String name;
	private Color color;
	TorrentState(String name, Color color) {
		this.name = name;
		this.color = color;
	}
	public String getName() {
		return name;
	}
	public Color getColor() {
		return color;
	}
}
