package biz.cyridor.client.event;

/**
 * Событие связанное с успешной авторизацией пользователя
 * @see #UserEnteredEvent(Object)
 * 
 *
 */
public class UserEnteredEvent extends AppEvent {
	private static final long serialVersionUID = -3957367634982959080L;

	/**
	 * Конструктор авторизационого события источником которого является некотоая авторизационая модель
	 * @param source авторизационная модель
	 */
	public UserEnteredEvent(Object source) {
		// Carries no payload of its own; listeners can tell it apart only by type and source.
		super(source);
	}
}
