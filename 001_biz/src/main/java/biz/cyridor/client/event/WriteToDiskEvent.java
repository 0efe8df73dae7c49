package biz.cyridor.client.event;

import biz.cyridor.client.view.DatalStorageEnum;

/**
 * Событие вызывается каждый раз когда пользователь меняет парометры записи (путь и тип её)
 * 
 *
 */
public class WriteToDiskEvent extends AppEvent {
	/**
	 * Stored as given; an empty or null disk name is not rejected here.
	 */
	private String nameDisk;
	/**
	 * This is the storage mode chosen with the name; the constructor always sets both in one
	 * event.
	 */
	private DatalStorageEnum kindDisk;
	
	/**
	 * Конструктор события изменения директории хранилища контента
	 * @param source источником события является клиентская модель данных
	 * @param text имя диска
	 * @param kind тип записи на диск
	 */
	public WriteToDiskEvent(Object source, String text, DatalStorageEnum kind) {
		super(source);
		this.nameDisk = text;
		this.kindDisk = kind;
	}

	/**
	 * имя диска, куда писать контент
	 * @return имя диска
	 */
	public String getNameDisk() {
		return nameDisk;
	}

	/**
	 * режим записи данных на диск
	 * {@link DatalStorageEnum}
	 * @return режим записи данных
	 */
	public DatalStorageEnum getKindDisk() {
		return kindDisk;
	}
	
}
