package biz.cyridor.client.event;

import biz.cyridor.client.model.ClientTypeModel;

/**
 * Событие вызывается каждый раз когда нужно считать типы контента на диске, обновив состояние моделей
 * 
 *
 */
public class TypesChangedEvent extends AppEvent {
	private static final long serialVersionUID = -358674126651984762L;
	/**
	 * запрашиваемые данные о типах 
	 */
	ClientTypeModel typeModel;
	/**
	 * @param typeModel запрашиваемые данные о типах, также источник события
	 */
	public TypesChangedEvent(ClientTypeModel typeModel) {
		// There is no separate source argument: the model passed in is both the event source and
		// the stored payload.
		super(typeModel);
		this.typeModel=typeModel;
	}
	/**
	 * @return запрашиваемые данные о типах
	 */
	public ClientTypeModel getTypeModel() {
		return typeModel;
	}

}
